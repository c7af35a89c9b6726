/*
 * Defines a list row for FlexibleAdapter that, besides the author header, counters and a text
 * view, holds three image views. The item names the layout, keeps an article bean set by
 * withArticleBaseListBean, and builds a LayoutViewHolder from the row view. That holder caches
 * every child view by id when it is created and supplies a slide-in-from-top scroll animation.
 */
package com.app.knowledge.adapter.item.circle;

import android.animation.Animator;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.flexibleadapter.items.IFlexible;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.app.knowledge.R;
import com.app.knowledge.bean.CircleMainBean;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

public class CircleContentMorePicItem extends AbstractFlexibleItem<CircleContentMorePicItem.LayoutViewHolder> {
    private CircleMainBean.ModelsBean.ArticleBaseListBean mArticleBaseListBean;

    /**
     * Assigns the bean and returns the same item so construction and setup fit in one expression.
     */
    public CircleContentMorePicItem withArticleBaseListBean(CircleMainBean.ModelsBean.ArticleBaseListBean bean) {
        mArticleBaseListBean = bean;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }

    @Override
    public int getLayoutRes() {
        // The three image views looked up below must exist in this layout, or their fields end up
        // null.
        return R.layout.item_circle_doctor_content_more_pic_rv_view;
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        // Called with a view made from getLayoutRes; the new holder resolves its child views right
        // away.
        return new LayoutViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, LayoutViewHolder holder, int position, List<Object> payloads) {

    }

    /**
     * Static nested holder, so it keeps no reference to an item instance and can be reused for
     * whichever item the adapter binds to it.
     */
    public static class LayoutViewHolder extends FlexibleViewHolder {

        private AppCompatImageView mIvDoctorHead;
        private AppCompatTextView mTvNickName;
        private AppCompatTextView mTvJob;
        private AppCompatImageView mIvDel;
        private AppCompatTextView mTvContent;
        private AppCompatImageView mIvContentPic1;
        private AppCompatImageView mIvContentPic2;
        private AppCompatImageView mIvContentPic3;
        private AppCompatTextView mTvGmtCreate;
        private LinearLayout mLlViewCount;
        private AppCompatTextView mTvViewCount;
        private LinearLayout mLlPraise;
        private AppCompatImageView mIvPraise;
        private AppCompatTextView mTvPraiseCount;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            // The third argument false marks the holder as not a sticky header.
            super(view, adapter, false);
            mIvDoctorHead = (AppCompatImageView) view.findViewById(R.id.iv_doctor_head);
            mTvNickName = (AppCompatTextView) view.findViewById(R.id.tv_nick_name);
            mTvJob = (AppCompatTextView) view.findViewById(R.id.tv_job);
            mIvDel = (AppCompatImageView) view.findViewById(R.id.iv_del);
            mTvContent = (AppCompatTextView) view.findViewById(R.id.tv_content);
            // The three picture slots are looked up separately as mIvContentPic1 to
            // mIvContentPic3; a layout id of another widget type here fails the cast when the
            // holder is built.
            mIvContentPic1 = (AppCompatImageView) view.findViewById(R.id.iv_content_pic1);
            mIvContentPic2 = (AppCompatImageView) view.findViewById(R.id.iv_content_pic2);
            mIvContentPic3 = (AppCompatImageView) view.findViewById(R.id.iv_content_pic3);
            mTvGmtCreate = (AppCompatTextView) view.findViewById(R.id.tv_gmt_create);
            mLlViewCount = (LinearLayout) view.findViewById(R.id.ll_view_count);
            mTvViewCount = (AppCompatTextView) view.findViewById(R.id.tv_view_count);
            mLlPraise = (LinearLayout) view.findViewById(R.id.ll_praise);
            mIvPraise = (AppCompatImageView) view.findViewById(R.id.iv_praise);
            mTvPraiseCount = (AppCompatTextView) view.findViewById(R.id.tv_praise_count);
        }

        //Add animation on scrolling
        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            // Adds one animator to the list the adapter passes in; position and isForward do not
            // change it.
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }
}
