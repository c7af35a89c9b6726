/*
 * Binds each ChatNotify row of the service team list and forwards taps to a CallBack that the
 * screen sets. Each row shows the name, the last text, an optional time and an optional unread
 * badge, loads the avatar as a round photo, and has a swipe delete action. Both click handlers are
 * attached on every bind and do nothing while no callback is set.
 */
package com.selnovio.doctor.activity.team.adapter;

import android.view.View;
import android.widget.ImageView;

import com.app.im.db.model.ChatNotify;
import com.app.im.utils.DateUtil;
import com.app.library.glide.GlideUtil;
import com.app.library.widget.deletelayout.SwipeMenuLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;

import java.util.List;

public class ServiceTeamAdapter extends BaseQuickAdapter<ChatNotify, BaseViewHolder> {

    private CallBack mCallBack;

    public ServiceTeamAdapter(List<ChatNotify> chatNotifyList) {
        super(R.layout.item_rcv_service_team, chatNotifyList);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ChatNotify item) {
        helper.setText(R.id.tv_name, item.nickName);
        // Hidden by default and shown only when msgTime is above zero, so placeholder rows with
        // msgTime 0 show no time; the reset matters because views are recycled.
        helper.setVisible(R.id.tv_data, false);
        if (item.msgTime > 0L) {
            helper.setVisible(R.id.tv_data, true);
            helper.setText(R.id.tv_data, DateUtil.getTimeDescribeModify(mContext, item.msgTime));
        }

        helper.setText(R.id.tv_content, item.msgTxt);
        // The unread badge appears only for a positive count, and zero hides it.
        if (item.noReadNum > 0) {
            helper.setText(R.id.tv_is_read, String.valueOf(item.noReadNum));
            helper.setVisible(R.id.tv_is_read, true);
        } else {
            helper.setVisible(R.id.tv_is_read, false);
        }
        ImageView ivHeader = helper.getView(R.id.iv_header);
        GlideUtil.getInstance().getImageDisplayer().displayRoundPhoto(mContext, ivHeader, item.avatar);

        helper.getView(com.app.knowledge.R.id.tv_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row root is cast to SwipeMenuLayout, so the item layout must use one as its
                // root; the menu is closed before the callback check, even when no callback is
                // set.
                SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) helper.itemView;
                swipeMenuLayout.quickClose();
                if (mCallBack == null) {
                    return;
                }

                // getAdapterPosition is read at click time rather than bind time, so it reflects
                // any moves since the row was bound.
                mCallBack.onDelClick(item, helper.getAdapterPosition());
            }
        });

        helper.getView(R.id.lay_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallBack == null) {
                    return;
                }

                mCallBack.onItemClick(item, helper.getAdapterPosition());
            }
        });
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public interface CallBack {
        void onDelClick(ChatNotify item, int adapterPosition);

        void onItemClick(ChatNotify item, int adapterPosition);
    }

}
