/*
 * A bottom sheet that shows one inquiry service record, passed in as a Serializable argument.
 * newInstance packs the bean into the arguments, and onCreateDialog builds the whole sheet. It
 * inflates the layout, sets it as content, configures the sheet behavior, and fills the title, the
 * status marker and the doctor amount from the bean. Dragging the sheet fully hidden dismisses the
 * fragment.
 */
package com.selnovio.doctor.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.ServiceRecordInquiryListBean;

public class ServiceRecordInquiryDialog extends BottomSheetDialogFragment {

    private static final String ARGUMENTS_SEVICERECORD = "Arguments_SeviceRecord";

    private BottomSheetBehavior mBehavior;

    public static BottomSheetDialogFragment newInstance(ServiceRecordInquiryListBean.ResultBean.ServiceRecordInquiryBean serviceRecordInquiryBean) {
        ServiceRecordInquiryDialog serviceRecordInquiryDialog = new ServiceRecordInquiryDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARGUMENTS_SEVICERECORD, serviceRecordInquiryBean);
        serviceRecordInquiryDialog.setArguments(bundle);
        return serviceRecordInquiryDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.dialog_service_record_inquiry, null);
        bottomSheetDialog.setContentView(view);
        // The behavior belongs to the container that setContentView wraps the view in. This lookup
        // must therefore come after setContentView, because before it the view has no parent.
        mBehavior = BottomSheetBehavior.from(((View) view.getParent()));
        // -1 equals BottomSheetBehavior.PEEK_HEIGHT_AUTO, which lets the behavior choose the
        // collapsed height.
        mBehavior.setPeekHeight(-1);
        mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Dismissing on the hidden state ends the fragment once the sheet has been swiped
                // off screen.
                if (BottomSheetBehavior.STATE_HIDDEN == newState) {
                    dismiss();
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });
        AppCompatImageView ivServiceRecordStatus = view.findViewById(R.id.iv_inquiry_service_status);
        AppCompatTextView tvStatusTitle = view.findViewById(R.id.tv_inquiry_service_status_title);
        AppCompatTextView tvServiceRecordStatus = view.findViewById(R.id.tv_inquiry_service_status_text);

        AppCompatTextView tvTotalPay = view.findViewById(R.id.tv_inquiry_total_pay);
        AppCompatTextView tvServiceMoney = view.findViewById(R.id.tv_inquiry_service_money);
        AppCompatTextView tvDoctorMoney = view.findViewById(R.id.tv_inquiry_doctor_money);

        // The bean is read back from the arguments, so it must have been supplied through
        // newInstance.
        ServiceRecordInquiryListBean.ResultBean.ServiceRecordInquiryBean bean = (ServiceRecordInquiryListBean.ResultBean.ServiceRecordInquiryBean) getArguments().getSerializable(ARGUMENTS_SEVICERECORD);

        tvStatusTitle.setText(bean.getBuyerName() + " 图文问诊");

        // Statuses 3 and 4 share the yellow marker and its text, 5 uses green and 6 uses red. Any
        // other value leaves the layout's default marker and text untouched.
        switch (bean.getStatus()) {
            case 3:
            case 4:
                ivServiceRecordStatus.setImageResource(R.drawable.shape_oval_yellow);
                tvServiceRecordStatus.setText("诊金在路上");
                break;
            case 5:
                ivServiceRecordStatus.setImageResource(R.drawable.shape_oval_green);
                tvServiceRecordStatus.setText("诊金已到账");
                break;
            case 6:
                ivServiceRecordStatus.setImageResource(R.drawable.shape_oval_red);
                tvServiceRecordStatus.setText("订单取消");
                break;
        }

        // The amount is appended as the getter returns it, after a fixed prefix.
        tvDoctorMoney.setText("诊金 " + bean.getDocAmount());
        return bottomSheetDialog;
    }

}
