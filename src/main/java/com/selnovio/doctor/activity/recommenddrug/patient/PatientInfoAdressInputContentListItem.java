/*
 * A single row holding a detailed address that the user edits through a text dialog. Clicking
 * opens EditTextDialog prefilled with the text currently shown. A non-empty answer replaces both
 * the item's content and the visible text. The value stays on the item; nothing here sends it to a
 * view model.
 */
package com.selnovio.doctor.activity.recommenddrug.patient;

import android.animation.Animator;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.app.mylibrary.ViewHelper;
import com.selnovio.doctor.R;
import com.selnovio.doctor.dialog.EditTextDialog;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

public class PatientInfoAdressInputContentListItem extends AbstractFlexibleItem<PatientInfoAdressInputContentListItem.LayoutViewHolder> {
    private String content;

    public PatientInfoAdressInputContentListItem withContent(String content) {
        this.content = content;
        return this;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, LayoutViewHolder holder, int position, List payloads) {
        holder.mTvContent.setText(content);
        // The prefill is read from the TextView, so the dialog starts with exactly what the user
        // sees.
        holder.itemView.setOnClickListener(v -> {
            EditTextDialog dialog = EditTextDialog.newInstance(holder.mTvContent.getText().toString(), "请输入详细地址", "");
            dialog.setOnClickPasswordListener((dialog1, content1) -> {
                // Empty input leaves the dialog open and keeps the old content.
                if (!TextUtils.isEmpty(content1)) {
                    content=content1;
                    holder.mTvContent.setText(content);
                    dialog.dismiss();
                }
            });
            dialog.show(((AppCompatActivity) ViewHelper.getActivityFromView(holder.mTvContent)).getSupportFragmentManager(), "dialog");
        });
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LayoutViewHolder(view, adapter);
    }

    /**
     * Always false, so the adapter never matches this item with any other, not even one holding
     * the same content.
     */
    @Override
    public boolean equals(Object o) {
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_patient_info_adress_input_conent_rv_view;
    }

    public static class LayoutViewHolder extends FlexibleViewHolder {
        private AppCompatTextView mTvContent;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            mTvContent = view.findViewById(R.id.tv_content);
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }
}
