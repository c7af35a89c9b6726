/*
 * Shows the doctor's patient groups for management, each row with a name plus delete and edit
 * icons whose taps go to the adapter's child-click listener.
 */
package com.selnovio.doctor.adapter.patient;

import com.app.library.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.patient.PatientDoctorGroupBean;

import java.util.List;

/**
 * 分组管理列表
 *
 */

public class PatientManageGroupAdapter extends BaseQuickAdapter<PatientDoctorGroupBean,BaseViewHolder> {


    public PatientManageGroupAdapter(List<PatientDoctorGroupBean> list) {
        super(R.layout.item_patient_manage_group,list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PatientDoctorGroupBean bean) {

        baseViewHolder.setText(R.id.tv_name, StringUtil.isEmpty(bean.getGroupName()) ? "" : bean.getGroupName());
        // Registering both icons here lets the host tell delete from edit by view id in one
        // child-click handler, with the row position supplied by the adapter.
        baseViewHolder.addOnClickListener(R.id.iv_delete)
                .addOnClickListener(R.id.iv_edit);
    }
}
