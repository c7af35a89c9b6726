/*
 * Describes one row kind for a FlexibleAdapter list: the item names its row layout, wraps a view
 * made from that layout in a LayoutViewHolder, and carries an article bean set through
 * withArticleBaseListBean. The holder finds its child views by id once, in its constructor, and
 * adds a slide-in animator when the row scrolls into view.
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

/**
 * The type argument ties this item to its nested LayoutViewHolder, so createViewHolder must return
 * that class.
 */
public class CircleContentItem extends AbstractFlexibleItem<CircleContentItem.LayoutViewHolder> {
    private CircleMainBean.ModelsBean.ArticleBaseListBean mArticleBaseListBean;

    /**
     * Stores the bean and returns this item, so the call can be chained right after construction,
     * e.g. new CircleContentItem().withArticleBaseListBean(bean).
     */
    public CircleContentItem withArticleBaseListBean(CircleMainBean.ModelsBean.ArticleBaseListBean bean) {
        mArticleBaseListBean = bean;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_circle_doctor_content_rv_view;
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        // The holder constructor expects this view to come from the layout named in getLayoutRes,
        // since it looks up that layout's ids.
        return new LayoutViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, LayoutViewHolder holder, int position, List<Object> payloads) {

    }

    public static class LayoutViewHolder extends FlexibleViewHolder {

        private AppCompatImageView mIvDoctorHead;
        private AppCompatTextView mTvNickName;
        private AppCompatTextView mTvJob;
        private AppCompatImageView mIvDel;
        private AppCompatTextView mTvGmtCreate;
        private LinearLayout mLlViewCount;
        private AppCompatTextView mTvViewCount;
        private LinearLayout mLlPraise;
        private AppCompatImageView mIvPraise;
        private AppCompatTextView mTvPraiseCount;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            // false tells FlexibleViewHolder that this holder is not a sticky header.
            super(view, adapter, false);
            // findViewById returns null for an id the layout lacks, and each cast throws
            // ClassCastException if the view has another type, so the layout must keep these ids
            // and widget types.
            mIvDoctorHead = (AppCompatImageView) view.findViewById(R.id.iv_doctor_head);
            mTvNickName = (AppCompatTextView) view.findViewById(R.id.tv_nick_name);
            mTvJob = (AppCompatTextView) view.findViewById(R.id.tv_job);
            mIvDel = (AppCompatImageView) view.findViewById(R.id.iv_del);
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
            // position and isForward are not read, so every row slides in from the top the same
            // way in both scroll directions.
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }
}
