/*
 * Shows the patient's name and phone in a list row, or a prompt to fill them in when both are
 * empty. Tapping the row opens NamePhoneInputActivity for result, so the hosting activity receives
 * the edited values. The values are set through the chained with-methods before binding.
 */
package com.selnovio.doctor.activity.recommenddrug.send;

import android.animation.Animator;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.recommenddrug.patient.NamePhoneInputActivity;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

/**
 * Carries only the two strings; no other state is kept between binds.
 */
public class PatientInfoListItem extends AbstractFlexibleItem<PatientInfoListItem.LayoutViewHolder> {

    private String patientName;
    private String patientPhone;

    public PatientInfoListItem withPatientName(String patientName) {
        this.patientName = patientName;
        return this;
    }

    public PatientInfoListItem withPatientPhone(String patientPhone) {
        this.patientPhone = patientPhone;
        return this;
    }

    /**
     * Compares names only, null-safely through TextUtils.equals. The phone plays no part, so two
     * items with the same name and different phones are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof PatientInfoListItem) {
            PatientInfoListItem inItem = (PatientInfoListItem) o;
            return TextUtils.equals(inItem.patientName, patientName);
        }
        return false;
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LayoutViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, LayoutViewHolder holder, int position, List payloads) {

        // The prompt appears only when both values are null or empty. If just one is set, the
        // patient block shows and the other field gets null or empty text.
        if (TextUtils.isEmpty(patientName) && TextUtils.isEmpty(patientPhone)) {
            holder.mLlPatient.setVisibility(View.GONE);
            holder.mTvInfoTips.setVisibility(View.VISIBLE);
        } else {
            holder.mLlPatient.setVisibility(View.VISIBLE);
            holder.mTvInfoTips.setVisibility(View.GONE);
            holder.mTvPatientName.setText(patientName);
            holder.mTvPatientPhone.setText(patientPhone);
        }

        // The click handler casts the view's context to AppCompatActivity, so the row must sit
        // directly in such an activity; otherwise the cast throws ClassCastException.
        holder.itemView.setOnClickListener(view -> {
            AppCompatActivity activity = (AppCompatActivity) view.getContext();
            // Null or empty values are passed as "", so the input screen always receives non-null
            // strings.
            NamePhoneInputActivity.openForResult(activity,TextUtils.isEmpty(patientName) ? "" : patientName,!TextUtils.isEmpty(patientPhone) ? patientPhone : "");
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_patient_info_rv_view;
    }

    public static class LayoutViewHolder extends FlexibleViewHolder {

        private AppCompatTextView mTvInfoTips; //    完善信息
        private LinearLayout mLlPatient;// 患者姓名和手机号
        private AppCompatTextView mTvPatientName;
        private AppCompatTextView mTvPatientPhone;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);

            mTvInfoTips = view.findViewById(R.id.tv_info_tips);
            mLlPatient = view.findViewById(R.id.ll_patient);
            mTvPatientName = view.findViewById(R.id.tv_patient_name);
            mTvPatientPhone = view.findViewById(R.id.tv_patient_phone);
        }

        /**
         * Rows slide in from the top as they scroll into view.
         */
        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }
}
