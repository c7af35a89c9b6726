/*
 * Binds InquiryStatusModel entries to swipeable message rows. Each row shows a name, a time
 * description from msgTime, a status view, a coloured status line, an unread badge and a rounded
 * avatar. Two click listeners hand row actions to one CallBack; with no callback set, both clicks
 * do nothing, including deletion. The delete path closes the swipe menu and removes the row from
 * the adapter's data, and only then calls onDelClick.
 */
package com.selnovio.doctor.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.utils.StringUitls;
import com.app.im.db.model.reception.InquiryStatusModel;
import com.app.im.utils.DateUtil;
import com.app.library.glide.GlideUtil;
import com.app.library.widget.deletelayout.SwipeMenuLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.widget.InquiryStatusView;
import com.netease.nim.uikit.business.session.extension.IMEnum;

import java.util.List;

public class NewMsgAdapter extends BaseQuickAdapter<InquiryStatusModel, BaseViewHolder> {


    public NewMsgAdapter(List<InquiryStatusModel> list) {
        super(R.layout.item_new_msg, list);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final InquiryStatusModel item) {
        helper.setText(R.id.tv_name, item.nickName);
        helper.setText(R.id.tv_data, DateUtil.getTimeDescribeModify(mContext, item.msgTime));
        // This text is set again below, after its colour is chosen.
        helper.setText(R.id.iv_content, item.inquiryStatusStr);

        InquiryStatusView tv_inquiry_status = helper.getView(R.id.tv_inquiry_status);
        tv_inquiry_status.setStatus(item.status);

        TextView tv_is_read = helper.getView(R.id.iv_content);
        // Colour order: the waiting status wins over text content. Next, text containing 追问 turns
        // green. Anything else, including null or empty text, gets the light colour.
        if (item.status == IMEnum.InquiryStatusEnum.WAIT_STATUS.getCode()) {
            tv_is_read.setTextColor(mContext.getResources().getColor(R.color.color_orange));
        } else if (!StringUitls.isEmpty(item.inquiryStatusStr) && item.inquiryStatusStr.contains("追问")) {
            tv_is_read.setTextColor(ContextCompat.getColor(mContext, R.color.color_dark_green_add));
        } else {
            tv_is_read.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_light));
        }

        tv_is_read.setText(item.inquiryStatusStr);

        // The badge shows the unread count only when it is above zero; zero or a negative value
        // hides it.
        if (item.noReadNum > 0) {
            helper.setText(R.id.tv_is_read, String.valueOf(item.noReadNum));
            helper.setVisible(R.id.tv_is_read, true);
        } else {
            helper.setVisible(R.id.tv_is_read, false);
        }

        ImageView imageview = helper.getView(R.id.iv_head);
        GlideUtil.getInstance().getImageDisplayer().displayRoundPhoto(mContext, imageview, item.userHead, 4);

        // The row's root view must be a SwipeMenuLayout, because this listener casts itemView to
        // it.
        helper.getView(com.app.knowledge.R.id.tv_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack == null) return;
                ((SwipeMenuLayout) helper.itemView).smoothClose();
                // The item leaves the data list here, so onDelClick runs after removal.
                NewMsgAdapter.this.remove(helper.getAdapterPosition());
                mCallBack.onDelClick(item, helper.getAdapterPosition());
            }
        });
        helper.getView(R.id.lay_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack == null) return;
                // The position is read at click time through getAdapterPosition, so it follows
                // rows that moved after binding.
                mCallBack.onItemClick(item, helper.getAdapterPosition());
            }
        });
    }

    /**
     * Shared by every row's listeners. Each click reads this field, so replacing it also affects
     * rows already bound.
     */
    private CallBack mCallBack;

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Both methods receive the bound item and a position taken from getAdapterPosition.
     */
    public interface CallBack {
        void onDelClick(InquiryStatusModel item, int i);
        void onItemClick(InquiryStatusModel item, int i);
    }
}
