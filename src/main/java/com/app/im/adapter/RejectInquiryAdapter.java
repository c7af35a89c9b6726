/*
 * Binds each RejectReasonBean to one row of item_inquiry_rejection, showing its content text and
 * registering that text view as a child click target, so the dialog's item-child listener receives
 * the taps.
 */
package com.app.im.adapter;

import com.app.im.R;
import com.app.im.db.model.reception.RejectReasonBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RejectInquiryAdapter extends BaseQuickAdapter<RejectReasonBean, BaseViewHolder> {
    public RejectInquiryAdapter(List<RejectReasonBean> data) {
        super(R.layout.item_inquiry_rejection, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RejectReasonBean item) {
            helper.setText(R.id.tv_inquiry_reject_reason, item.getContent()); //内容
            // A disabled view marks the selected reason, since the dialog sets enable to false
            // only on the tapped item.
            helper.getView(R.id.tv_inquiry_reject_reason).setEnabled(item.isEnable());
            helper.addOnClickListener(R.id.tv_inquiry_reject_reason);
    }
}
