/*
 * Binds a list of patient groups to rows that show each group's name and patient count, using the
 * shared item_patient_group layout.
 */
package com.selnovio.doctor.adapter.patient;

import com.app.library.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.patient.PatientDoctorGroupNameBean;

import java.util.List;

/**
 * 患者分组
 *
 */

public class PatientGroupAdapter extends BaseQuickAdapter<PatientDoctorGroupNameBean,BaseViewHolder> {


    public PatientGroupAdapter(List<PatientDoctorGroupNameBean> list) {
        super(R.layout.item_patient_group,list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PatientDoctorGroupNameBean bean) {
        // A name that StringUtil reports as empty is shown as blank text. The count is joined with
        // an empty string because an int passed to setText would be read as a string resource id.
        baseViewHolder.setText(R.id.tv_group_name, StringUtil.isEmpty(bean.getGroupName()) ? "" : bean.getGroupName())
                .setText(R.id.tv_group_count,bean.getPatientNumber()+"");
    }
}
