/*
 * Models a FlexibleAdapter row that adds a title view above the text content, along with the
 * shared header and counter views. The item stores an article bean via withArticleBaseListBean,
 * reports its layout resource, and makes a LayoutViewHolder for the row view. The holder fetches
 * and casts each child view once in its constructor and gives the row a slide-in-from-top
 * animation on scroll.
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

public class CircleTitleContentItem extends AbstractFlexibleItem<CircleTitleContentItem.LayoutViewHolder> {
    private CircleMainBean.ModelsBean.ArticleBaseListBean mArticleBaseListBean;

    /**
     * Sets the bean and hands back this item, e.g. list.add(new
     * CircleTitleContentItem().withArticleBaseListBean(bean)).
     */
    public CircleTitleContentItem withArticleBaseListBean(CircleMainBean.ModelsBean.ArticleBaseListBean bean) {
        mArticleBaseListBean = bean;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }

    @Override
    public int getLayoutRes() {
        // Every id read in the holder constructor, tv_title among them, has to be present in this
        // layout.
        return R.layout.item_circle_doctor_title_content_rv_view;
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        // Builds the holder on the view made for this item's layout.
        return new LayoutViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, LayoutViewHolder holder, int position, List<Object> payloads) {

    }

    /**
     * Holds twelve child views found once per created holder rather than per bind.
     */
    public static class LayoutViewHolder extends FlexibleViewHolder {

        private AppCompatImageView mIvDoctorHead;
        private AppCompatTextView mTvNickName;
        private AppCompatTextView mTvJob;
        private AppCompatImageView mIvDel;
        private AppCompatTextView mTvTitle;
        private AppCompatTextView mTvContent;
        private AppCompatTextView mTvGmtCreate;
        private LinearLayout mLlViewCount;
        private AppCompatTextView mTvViewCount;
        private LinearLayout mLlPraise;
        private AppCompatImageView mIvPraise;
        private AppCompatTextView mTvPraiseCount;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            // Passing false keeps this holder out of sticky-header handling.
            super(view, adapter, false);
            mIvDoctorHead = (AppCompatImageView) view.findViewById(R.id.iv_doctor_head);
            mTvNickName = (AppCompatTextView) view.findViewById(R.id.tv_nick_name);
            mTvJob = (AppCompatTextView) view.findViewById(R.id.tv_job);
            mIvDel = (AppCompatImageView) view.findViewById(R.id.iv_del);
            // tv_title must be an AppCompatTextView in the layout; otherwise the cast throws when
            // the holder is created.
            mTvTitle = (AppCompatTextView) view.findViewById(R.id.tv_title);
            mTvContent = (AppCompatTextView) view.findViewById(R.id.tv_content);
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
            // Appends the slide-in animator to the adapter's list; neither position nor scroll
            // direction changes the result.
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }
}
