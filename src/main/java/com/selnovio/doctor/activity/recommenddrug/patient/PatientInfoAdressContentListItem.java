/*
 * One item class backs several patient rows, told apart by the string resource id in nameTips,
 * which is both the shown title and the key for the click behaviour. bindViewHolder shows the
 * title and content, then attaches a click action chosen by that title. The address row asks the
 * shared PatientInputViewModel for top-level regions, which opens the selector in OnlineFragment.
 * The detail and phone rows open an edit dialog whose non-empty result is stored on the item,
 * shown, and pushed to the view model. Two items are equal when their titles match.
 */
package com.selnovio.doctor.activity.recommenddrug.patient;

import android.animation.Animator;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.app.library.utils.KeyBoardUtil;
import com.app.mylibrary.ViewHelper;
import com.selnovio.doctor.R;
import com.selnovio.doctor.dialog.EditTextDialog;
import com.selnovio.doctor.dialog.PhoneEditTextDialog;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

public class PatientInfoAdressContentListItem extends AbstractFlexibleItem<PatientInfoAdressContentListItem.LayoutViewHolder> {
    /**
     * String resource id used as the title and as the switch key. OnlineFragment also locates rows
     * by it.
     */
    private int nameTips;
    private boolean isShowProgress = false;
    /**
     * Text shown under the title. The dialogs write here, so a later rebind shows the same value.
     */
    private String content;

    public int getNameTips() {
        return nameTips;
    }

    public PatientInfoAdressContentListItem withNameTips(int nameTips) {
        this.nameTips = nameTips;
        return this;
    }

    public PatientInfoAdressContentListItem withShowProgress(boolean showProgress) {
        isShowProgress = showProgress;
        return this;
    }

    public PatientInfoAdressContentListItem withContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * Only nameTips is compared, so two items with the same title count as equal whatever their
     * content.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof PatientInfoAdressContentListItem) {
            PatientInfoAdressContentListItem item = (PatientInfoAdressContentListItem) o;
            return item.nameTips == nameTips;
        }
        return false;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, LayoutViewHolder holder, int position, List payloads) {
        holder.mTvContentTitle.setText(nameTips);
        holder.mTvContent.setText(content);
        switch (nameTips) {
            case R.string.patient_info_adress: //提供数据
                holder.mIvArrow.setVisibility(View.VISIBLE);
                // Acts only when the host is PatientInputActivity. Area id "0" requests the
                // top-level region list that OnlineFragment turns into the selector dialog.
                holder.itemView.setOnClickListener(v -> {
                    if (ViewHelper.getActivityFromView(holder.itemView) instanceof PatientInputActivity) {
                        PatientInputViewModel inputViewModel = ViewModelProviders.of((PatientInputActivity) ViewHelper.getActivityFromView(holder.itemView)).get(PatientInputViewModel.class);
                        inputViewModel.setAreasIdLiveData("0");
                    }
                });
                break;
            case R.string.patient_info_adress_detail:
                holder.mIvArrow.setVisibility(View.VISIBLE);
                holder.itemView.setOnClickListener(v -> {
                    PatientInputViewModel inputViewModel = ViewModelProviders.of((PatientInputActivity) ViewHelper.getActivityFromView(holder.itemView)).get(PatientInputViewModel.class);
                    // The dialog starts empty each time, not prefilled with the current detail.
                    EditTextDialog dialog = EditTextDialog.newInstance("", "请输入详细地址", "");
                    dialog.setOnClickPasswordListener((dialog1, content) -> {
                        // Empty input is ignored and the dialog stays open. Otherwise the item,
                        // the visible text and the view model all get the new value before the
                        // dialog closes.
                        if (!TextUtils.isEmpty(content)) {
                            this.content = content;
                            holder.mTvContent.setText(this.content);

                            inputViewModel.setPatientAddressDetail(this.content);
                            dialog.dismiss();
                        }
                    });
                    dialog.show(((AppCompatActivity) ViewHelper.getActivityFromView(holder.mTvContent)).getSupportFragmentManager(), "dialog");
                });
                break;
            case R.string.patient_info_phone:
                // The arrow is hidden for this row, but the row still responds to clicks.
                holder.mIvArrow.setVisibility(View.INVISIBLE);
                holder.itemView.setOnClickListener(v -> {
                    PatientInputViewModel inputViewModel = ViewModelProviders.of((PatientInputActivity) ViewHelper.getActivityFromView(holder.itemView)).get(PatientInputViewModel.class);
                    PhoneEditTextDialog dialog = PhoneEditTextDialog.newInstance("", "请输入患者电话");
                    dialog.setOnClickPasswordListener((dialog1, content) -> {
                        if (!TextUtils.isEmpty(content)) {
                            this.content = content;
                            holder.mTvContent.setText(this.content);
                            inputViewModel.setPatientPhone(this.content);
                            dialog.dismiss();
                        }
                    });
                    dialog.show(((AppCompatActivity) ViewHelper.getActivityFromView(holder.mTvContent)).getSupportFragmentManager(), "dialog");
                    // Asks for the keyboard on the dialog's edit field right after the dialog is
                    // shown.
                    KeyBoardUtil.showInputMethod(dialog.getEditText(), 200);
                });
                break;
        }
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LayoutViewHolder(view, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_patient_info_adress_conent_rv_view;
    }

    public static class LayoutViewHolder extends FlexibleViewHolder {
        private AppCompatTextView mTvContentTitle, mTvContent;
        private AppCompatImageView mIvArrow;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            mTvContentTitle = view.findViewById(R.id.tv_content_title);
            mTvContent = view.findViewById(R.id.tv_content);
            mIvArrow = view.findViewById(R.id.iv_arrow);
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            // Rows slide in from the top as they scroll into view.
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }
}
