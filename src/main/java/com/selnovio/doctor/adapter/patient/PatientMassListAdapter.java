/*
 * Shows patients grouped under collapsible headers for a bulk message screen. The list mixes two
 * kinds of entry: headers wrapping a group bean and details wrapping a patient bean, each mapped
 * to its layout by type in the constructor. Tapping a header expands or collapses its patients in
 * place through the base adapter. Detail rows show an avatar, a name, an optional remark and a
 * selected mark.
 */
package com.selnovio.doctor.adapter.patient;

import android.widget.ImageView;

import com.app.library.glide.GlideUtil;
import com.app.library.utils.StringUtil;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.patient.PatientMassGroupDetailMultiItemBean;
import com.selnovio.doctor.beans.patient.PatientMassGroupHeaderMultiItemBean;

import java.util.List;

/**
 * 群发列表适配器
 *
 */

public class PatientMassListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity,BaseViewHolder> {

    /**
     * These codes must match what each entry returns as its item type, since convert casts the
     * item on the view type alone.
     */
    public static final int TYPE_LEVEL_HEAD = 0;
    public static final int TYPE_LEVEL_DETAIL= 1;

    public PatientMassListAdapter(List<MultiItemEntity> list) {
        super(list);
        // Headers reuse the group row layout, and the count view is hidden when they are bound.
        addItemType(TYPE_LEVEL_HEAD, R.layout.item_patient_group);
        addItemType(TYPE_LEVEL_DETAIL, R.layout.item_patient_mass_list_detail);
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_LEVEL_HEAD://分组标题
                PatientMassGroupHeaderMultiItemBean headerItem = (PatientMassGroupHeaderMultiItemBean) item;
                String groupName = headerItem.groupBean.getGroupName();
                helper.setText(R.id.tv_group_name, StringUtil.isEmpty(groupName) ? "" : groupName)
                        .setGone(R.id.tv_group_count,false)
                        .setImageResource(R.id.iv_left_arrow,headerItem.isExpanded() ? R.mipmap.icon_patient_arrow_down : R.mipmap.icon_patient_arrow);
                // The position is read at tap time, not bind time, because expanding or collapsing
                // other groups shifts this header's place in the list.
                helper.itemView.setOnClickListener(v -> {
                    int pos = helper.getAdapterPosition();
                    if (headerItem.isExpanded()) {
                        collapse(pos);
                    }
                    else {
                        expand(pos);
                    }
                });
                break;
            case TYPE_LEVEL_DETAIL:
                PatientMassGroupDetailMultiItemBean patient = (PatientMassGroupDetailMultiItemBean) item;

                ImageView mImageView = helper.getView(R.id.iv_avatar);

                // With no avatar URL no image is loaded and the view is cleared, so a recycled view
                // does not keep the previous row's picture.
                if (!StringUtil.isEmpty(patient.detailBean.getAvatarUrl())){
                    GlideUtil.getInstance().getImageDisplayer().displayRoundPhoto(mContext, mImageView,patient.detailBean.getAvatarUrl()+"", 4);
                } else {
                    mImageView.setImageDrawable(null);
                }


                // The shown name is patientName if set, otherwise name, otherwise blank.
                if(StringUtil.isEmpty(patient.detailBean.getPatientName())){
                    helper.setText(R.id.tv_name,StringUtil.isEmpty(patient.detailBean.getName())? "" : patient.detailBean.getName());
                }else{
                    helper.setText(R.id.tv_name, patient.detailBean.getPatientName());
                }

                // setGone with true shows the remark and with false removes it from the layout, so
                // rows without a remark take no space.
                helper.setGone(R.id.tv_remark,!StringUtil.isEmpty(patient.detailBean.getRemark()));

                if(!StringUtil.isEmpty(patient.detailBean.getRemark())){
                    helper.setText(R.id.tv_remark, patient.detailBean.getRemark());
                }

                // The mark is set in both branches so a recycled row never keeps another patient's
                // selection state.
                if(patient.detailBean.isHasSelected()) {
                   helper.setImageResource(R.id.iv_selected,R.mipmap.icon_circle_selected);
                }else {
                    helper.setImageResource(R.id.iv_selected,R.mipmap.icon_circle_unselected);
                }

                break;
            default:
                break;
        }
    }
}
