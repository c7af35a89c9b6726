/*
 * Binds patient search results to the same detail row used in the grouped bulk-message list, so a
 * found patient looks the same and shows selection the same way. Each bind sets the avatar,
 * display name, optional remark and selected mark from the bean.
 */
package com.selnovio.doctor.adapter.patient;

import android.widget.ImageView;

import com.app.library.glide.GlideUtil;
import com.app.library.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.patient.PatientGetGroupPatientPageBean;

import java.util.List;

/**
 * 患者管理搜索适配器
 *
 */

public class PatientMassListSearchAdapter extends BaseQuickAdapter<PatientGetGroupPatientPageBean,BaseViewHolder> {

    public PatientMassListSearchAdapter(List<PatientGetGroupPatientPageBean> list) {
        super(R.layout.item_patient_mass_list_detail,list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PatientGetGroupPatientPageBean bean) {
        // With an empty avatar URL nothing is loaded and the view is cleared.
        ImageView mImageView = baseViewHolder.getView(R.id.iv_avatar);

        if (!StringUtil.isEmpty(bean.getAvatarUrl())){
            GlideUtil.getInstance().getImageDisplayer().displayRoundPhoto(mContext,
                    mImageView, bean.getAvatarUrl(), 4);
        }else{
            mImageView.setImageDrawable(null);
        }


        // The shown name is patientName when present, otherwise name, otherwise blank.
        if(StringUtil.isEmpty(bean.getPatientName())){
            baseViewHolder.setText(R.id.tv_name,StringUtil.isEmpty(bean.getName())? "" : bean.getName());
        }else{
            baseViewHolder.setText(R.id.tv_name, bean.getPatientName());
        }

        // The remark view is removed from the layout when the remark is empty, so empty remarks
        // take no space.
        baseViewHolder.setGone(R.id.tv_remark,!StringUtil.isEmpty(bean.getRemark()));

        if(!StringUtil.isEmpty(bean.getRemark())){

            baseViewHolder.setText(R.id.tv_remark, bean.getRemark());

        }

        // Both icon states are set on every bind so recycled rows show the current selection.
        if(bean.isHasSelected()) {
            baseViewHolder.setImageResource(R.id.iv_selected,R.mipmap.icon_circle_selected);

        }else {
            baseViewHolder.setImageResource(R.id.iv_selected,R.mipmap.icon_circle_unselected);

        }
    }
}
