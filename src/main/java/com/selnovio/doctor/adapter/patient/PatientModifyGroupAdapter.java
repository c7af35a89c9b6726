/*
 * Lists patient groups for picking, showing each group name and a mark on the groups whose bean is
 * flagged selected.
 */
package com.selnovio.doctor.adapter.patient;

import com.app.library.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.patient.PatientDoctorGroupBean;

import java.util.List;

/**
 * 修改分组列表
 *
 */

public class PatientModifyGroupAdapter extends BaseQuickAdapter<PatientDoctorGroupBean,BaseViewHolder> {


    public PatientModifyGroupAdapter(List<PatientDoctorGroupBean> list) {
        super(R.layout.item_patient_modify_group,list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PatientDoctorGroupBean bean) {
        baseViewHolder.setText(R.id.tv_name, StringUtil.isEmpty(bean.getGroupName()) ? "" : bean.getGroupName());
        // setVisible hides with INVISIBLE rather than GONE, so the mark keeps its space and names
        // stay aligned whether or not a group is chosen.
        baseViewHolder.setVisible(R.id.iv_select,bean.isHasSelected());
    }
}
