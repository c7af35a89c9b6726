/*
 * Provides a FlexibleAdapter row whose holder, next to the shared header, text and counter views,
 * caches a reprint-resource group (container, image, text) and a category name view. The item
 * stores an article bean through withArticleBaseListBean, names its layout, and creates the holder
 * from the row view. The holder resolves all views once in its constructor and adds a
 * slide-in-from-top animator while scrolling.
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

public class CircleResendContentItem extends AbstractFlexibleItem<CircleResendContentItem.LayoutViewHolder> {
    private CircleMainBean.ModelsBean.ArticleBaseListBean mArticleBaseListBean;

    /**
     * Keeps the given bean in mArticleBaseListBean and returns this, allowing a chained call after
     * the constructor.
     */
    public CircleResendContentItem withArticleBaseListBean(CircleMainBean.ModelsBean.ArticleBaseListBean bean) {
        mArticleBaseListBean = bean;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }

    @Override
    public int getLayoutRes() {
        // The holder below depends on this layout holding every id it looks up, including
        // ll_reprint_resource, iv_reprint_resource, tv_reprint_resource and tv_category_name.
        return R.layout.item_circle_doctor_resend_content_rv_view;
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        // The view given here is the one built for this item's layout, so the holder's id lookups
        // match it.
        return new LayoutViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, LayoutViewHolder holder, int position, List<Object> payloads) {

    }

    /**
     * Caches fifteen child views so later work on the row does not walk the view tree again.
     */
    public static class LayoutViewHolder extends FlexibleViewHolder {

        private AppCompatImageView mIvDoctorHead;
        private AppCompatTextView mTvNickName;
        private AppCompatTextView mTvJob;
        private AppCompatImageView mIvDel;
        private AppCompatTextView mTvContent;
        private LinearLayout mLlReprintResource;
        private AppCompatImageView mIvReprintResource;
        private AppCompatTextView mTvReprintResource;
        private AppCompatTextView mTvCategoryName;
        private AppCompatTextView mTvGmtCreate;
        private LinearLayout mLlViewCount;
        private AppCompatTextView mTvViewCount;
        private LinearLayout mLlPraise;
        private AppCompatImageView mIvPraise;
        private AppCompatTextView mTvPraiseCount;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            // false passes "not a sticky header" to FlexibleViewHolder.
            super(view, adapter, false);
            mIvDoctorHead = (AppCompatImageView) view.findViewById(R.id.iv_doctor_head);
            mTvNickName = (AppCompatTextView) view.findViewById(R.id.tv_nick_name);
            mTvJob = (AppCompatTextView) view.findViewById(R.id.tv_job);
            mIvDel = (AppCompatImageView) view.findViewById(R.id.iv_del);
            mTvContent = (AppCompatTextView) view.findViewById(R.id.tv_content);
            // The reprint container and its image and text child are fetched as separate views; a
            // view in the layout with a different class at one of these ids makes the cast throw.
            mLlReprintResource = (LinearLayout) view.findViewById(R.id.ll_reprint_resource);
            mIvReprintResource = (AppCompatImageView) view.findViewById(R.id.iv_reprint_resource);
            mTvReprintResource = (AppCompatTextView) view.findViewById(R.id.tv_reprint_resource);
            mTvCategoryName = (AppCompatTextView) view.findViewById(R.id.tv_category_name);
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
            // Uses the same top slide-in for every row; the position and direction arguments are
            // ignored.
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }
}
