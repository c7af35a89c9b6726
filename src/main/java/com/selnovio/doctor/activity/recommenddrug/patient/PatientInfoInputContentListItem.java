/*
 * Renders the clinical diagnosis row of the patient form as tappable text that opens an edit
 * dialog. The dialog starts from the text currently shown. A non-empty answer is written to the
 * item's content, the row's text and the activity-scoped PatientInputViewModel, so a later rebind
 * shows it and the rest of the activity can read it.
 */
package com.selnovio.doctor.activity.recommenddrug.patient;

import android.animation.Animator;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.NonNull;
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

public class PatientInfoInputContentListItem extends AbstractFlexibleItem<PatientInfoInputContentListItem.LayoutViewHolder> {
    private String content;

    public PatientInfoInputContentListItem withContent(String content) {
        this.content = content;
        return this;
    }


    /**
     * Never equal to anything, itself included, so the adapter cannot match this row to an
     * existing one by equality.
     */
    @Override
    public boolean equals(Object o) {
        return false;
    }

    @Override
    public void bindViewHolder(@NonNull FlexibleAdapter adapter, final LayoutViewHolder holder, int position,
                               List payloads) {
        holder.mTvContent.setText(content);
        // The listener is reattached on every bind, so a recycled holder always edits the item
        // bound to it.
        holder.itemView.setOnClickListener(v -> {
            final PatientInputViewModel inputViewModel = ViewModelProviders.of((PatientInputActivity) ViewHelper.getActivityFromView(holder.itemView))
                    .get(PatientInputViewModel.class);
            // Prefilled from the displayed text, so the dialog opens with exactly what the row
            // shows.
            EditTextDialog dialog = EditTextDialog.newInstance(holder.mTvContent.getText().toString(), "请输入临床诊断", "");
            // The lambda's content parameter shadows the field, hence this.content. Empty input is
            // ignored and the dialog stays open.
            dialog.setOnClickPasswordListener((view, content) -> {
                if (!TextUtils.isEmpty(content)) {
                    this.content = content;
                    holder.mTvContent.setText(this.content);
                    inputViewModel.setPatientDiagnosis(this.content);
                    dialog.dismiss();
                }
            });
            dialog.show(((PatientInputActivity) ViewHelper.getActivityFromView(holder.itemView)).getSupportFragmentManager(), "dialog");
        });
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LayoutViewHolder(view, adapter);
    }


    @Override
    public int getLayoutRes() {
        return R.layout.item_patient_info_input_conent_rv_view;
    }

    public static class LayoutViewHolder extends FlexibleViewHolder {

        private AppCompatTextView mTvContentTitle;
        private AppCompatTextView mTvContent;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            mTvContentTitle = view.findViewById(R.id.tv_content_title);
            mTvContent = view.findViewById(R.id.tv_content);
        }

        /**
         * Rows slide in from the top as they scroll into view.
         */
        @Override
        public void scrollAnimators(@NonNull List<Animator> animators, int position, boolean isForward) {
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }
}
