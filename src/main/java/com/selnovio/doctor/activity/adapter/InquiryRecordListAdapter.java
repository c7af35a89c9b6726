/*
 * Binds each inquiry record row: nickname, a buyer summary line, pay time, amount, a status view
 * and a rounded avatar. The whole row is registered as a child-click target, so taps reach the
 * item-child-click listener set on this adapter rather than a listener of its own.
 */
package com.selnovio.doctor.activity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.app.library.glide.GlideUtil;
import com.app.library.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.reception.inquiryRecorder.InquiryRecorderDetailBean;
import com.selnovio.doctor.widget.InquiryStatusView;

import java.util.List;

public class InquiryRecordListAdapter extends BaseQuickAdapter<InquiryRecorderDetailBean, BaseViewHolder> {
    public InquiryRecordListAdapter(List<InquiryRecorderDetailBean> data) {
        super(R.layout.item_record_list_msg, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final InquiryRecorderDetailBean item) {
        helper.addOnClickListener(R.id.lay_item_record_list_msg);
        // 名称
        helper.setText(R.id.tv_nick_name, item.getNickName());
        TextView textView = helper.getView(R.id.tv_name);
        // The summary needs both a non-empty buyer name and an age above zero; otherwise the
        // placeholder text is shown. For example, a buyer with age 0 falls back to the placeholder
        // even when the name is set, and a complete record reads name / sex / age.
        if(StringUtil.isEmpty(item.getBuyerName()) || item.getBuyerAges()<=0){
            // 暂无详细记录
            textView.setText("暂无详细记录");
        }else {
            textView.setText(item.getBuyerName()+" / "+item.getBuyerSexStr()+" / "+item.getBuyerAges());
        }

        helper.setText(R.id.iv_date, item.getPayTime());
        // Concatenating with "" turns whatever getAmount returns into text in its default string
        // form, with no fixed number of decimals.
        helper.setText(R.id.tv_money, item.getAmount() + "");

        InquiryStatusView inquiryStatusView = helper.getView(R.id.tv_inquiry_status);
        inquiryStatusView.setStatus(item.getStatus());

        ImageView ivHead = helper.getView(R.id.iv_head);
        GlideUtil.getInstance().getImageDisplayer().
                displayRoundPhoto(mContext, ivHead, item.getUserHead());

    }

}
