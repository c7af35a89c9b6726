/*
 * Shows one patient search result as a swipeable row with avatar, name and an optional remark.
 * Tapping the content reports the patient's member id to an optional listener. The swipe menu's
 * delete button clears that patient's local chat session from several database tables and then
 * emits a notification. The bean is set with withSearchMyPatientsBean before binding; the listener
 * can be set at any time, because it is read only when a click happens.
 */
package com.selnovio.doctor.adapter.item;

import android.animation.Animator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.app.im.db.DBManager;
import com.app.im.db.model.login.LoginManager;
import com.app.im.db.model.reception.InquiryStatusManager;
import com.app.im.manager.BaseMsgManager;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.library.glide.GlideUtil;
import com.app.library.widget.ShapeButton;
import com.app.library.widget.deletelayout.SwipeMenuLayout;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.user.MyPatientsBeans;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

public class PatientSearchItem extends AbstractFlexibleItem<PatientSearchItem.LayoutViewHolder> {

    private MyPatientsBeans.ResultBean.RowsBean mItemsBean;
    private PatientSearchItemListener mListener;
    public PatientSearchItem withSearchMyPatientsBean(MyPatientsBeans.ResultBean.RowsBean itemsBean) {
        mItemsBean = itemsBean;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Returns false for every argument, including the same instance, so no item ever compares
        // equal to another object or to itself.
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_patient_search_rv_view;
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LayoutViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, LayoutViewHolder holder, int i, List list) {
        // Falls back to the plain name when the patient name is null or empty.
        if (TextUtils.isEmpty(mItemsBean.getPatientName())) {
            holder.mTvName.setText(mItemsBean.getName());
        } else {
            holder.mTvName.setText(mItemsBean.getPatientName());
        }
        // The remark view is removed from layout when there is no remark, and shown again
        // otherwise, since rows are reused.
        if (TextUtils.isEmpty(mItemsBean.getRemark())) {
            holder.mTvRemark.setVisibility(View.GONE);
        } else {
            holder.mTvRemark.setVisibility(View.VISIBLE);
            holder.mTvRemark.setText(mItemsBean.getRemark());
        }

        GlideUtil.getInstance().getImageDisplayer().displayRoundPhoto(holder.mIvAvatar.getContext(), holder.mIvAvatar, mItemsBean.getAvatarUrl());
        holder.mTvDeleteMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the swipe menu immediately, so the row shows its content again while the
                // local data is removed.
                holder.mSwipeMenuLayout.quickClose();
                // Session id built from the logged-in member id and the patient's member id. It is
                // the key for every delete and counter reset below.
                String sessionId = BaseMsgManager.createSessionId(LoginManager.getInstance().getLoginInfo().memberId, mItemsBean.getMemberId());
                // Column names and values are matched by position; here a single sessionId column
                // is filtered on.
                String[] column = new String[]{"sessionId"};
                Object[] value = new Object[]{sessionId};
                //删除会话聊天记录
                DBManager.getInstance().mChatMsgDao.deleteByColumn(column, value);
                //置零未读消息数量
                DBManager.getInstance().mChatNotifyDao.setNoReadNumToZero(0, sessionId);
                // Unread counters are zeroed in both the chat notify and the inquiry status tables
                // before the inquiry status rows for this session are deleted.
                InquiryStatusManager.getInstance().getInquiryStatusDao().setNoReadNumToZero(sessionId);
                //清除 数据库问诊会话中的记录
                InquiryStatusManager.getInstance().getInquiryStatusDao().deleteByColumn(column, value);
                // Marks the session as deleted by click, then emits event 1017 through
                // ChatNotifyEmitter so its listeners can react.
                DBManager.getInstance().mChatOperationDao.setClickDelete(sessionId, true);
                ChatNotifyEmitter.sendInternetStatus(1017);
            }
        });

        holder.mLayContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, so a tap does nothing until setOnItemClickedListener
                // has been called.
                if (mListener!=null){
                    mListener.onItemClick(mItemsBean.getMemberId());
                }
            }
        });
    }

    public void setOnItemClickedListener(PatientSearchItemListener listener){
        mListener=listener;
    }

    public interface PatientSearchItemListener{
        void onItemClick(String patientId);
    }

    /**
     * Holds the row's views, including the swipe menu that the delete handler closes and the
     * content layout that receives taps.
     */
    public static class LayoutViewHolder extends FlexibleViewHolder {
        private TextView mTvHeader;
        private SwipeMenuLayout mSwipeMenuLayout;
        private RelativeLayout mLayContent;
        private ImageView mIvAvatar;
        private TextView mTvName;
        private TextView mTvRemark;
        private ShapeButton mTvDeleteMsg;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            mTvHeader = view.findViewById(R.id.tv_header);
            mSwipeMenuLayout = view.findViewById(R.id.swipeMenuLayout);
            mLayContent = view.findViewById(R.id.lay_content);
            mIvAvatar = view.findViewById(R.id.iv_avatar);
            mTvName = view.findViewById(R.id.tv_name);
            mTvRemark = view.findViewById(R.id.tv_remark);
            mTvDeleteMsg = view.findViewById(R.id.tv_delete_msg);
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            // Rows slide in from the top as they scroll into view, whatever the position or
            // direction.
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }
}
