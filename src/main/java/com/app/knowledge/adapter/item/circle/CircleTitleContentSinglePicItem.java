/*
 * Represents a FlexibleAdapter row with a title, text content and one image view, plus the shared
 * header and counter views. The item keeps an article bean given through withArticleBaseListBean,
 * names its layout, and creates a LayoutViewHolder from the row view. The holder casts and caches
 * all thirteen child views in its constructor and adds a slide-in-from-top animator as the row
 * scrolls in.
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

public class CircleTitleContentSinglePicItem extends AbstractFlexibleItem<CircleTitleContentSinglePicItem.LayoutViewHolder> {
    private CircleMainBean.ModelsBean.ArticleBaseListBean mArticleBaseListBean;

    /**
     * Records the bean and returns this, so setting it can follow the constructor in the same
     * expression.
     */
    public CircleTitleContentSinglePicItem withArticleBaseListBean(CircleMainBean.ModelsBean.ArticleBaseListBean bean) {
        mArticleBaseListBean = bean;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }

    @Override
    public int getLayoutRes() {
        // This layout must supply the single picture id iv_content_pic along with the title,
        // content and counter ids the holder reads.
        return R.layout.item_circle_doctor_title_content_single_pic_rv_view;
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        // The view here is created for the layout from getLayoutRes, which the holder's lookups
        // assume.
        return new LayoutViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, LayoutViewHolder holder, int position, List<Object> payloads) {

    }

    /**
     * Static holder that caches its child views once, so rebinding the row needs no further id
     * lookups.
     */
    public static class LayoutViewHolder extends FlexibleViewHolder {
        private AppCompatImageView mIvDoctorHead;
        private AppCompatTextView mTvNickName;
        private AppCompatTextView mTvJob;
        private AppCompatImageView mIvDel;
        private AppCompatTextView mTvTitle;
        private AppCompatTextView mTvContent;
        private AppCompatImageView mIvContentPic;
        private AppCompatTextView mTvGmtCreate;
        private LinearLayout mLlViewCount;
        private AppCompatTextView mTvViewCount;
        private LinearLayout mLlPraise;
        private AppCompatImageView mIvPraise;
        private AppCompatTextView mTvPraiseCount;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            // false signals FlexibleViewHolder that this row is not a sticky header.
            super(view, adapter, false);
            mIvDoctorHead = (AppCompatImageView) view.findViewById(R.id.iv_doctor_head);
            mTvNickName = (AppCompatTextView) view.findViewById(R.id.tv_nick_name);
            mTvJob = (AppCompatTextView) view.findViewById(R.id.tv_job);
            mIvDel = (AppCompatImageView) view.findViewById(R.id.iv_del);
            mTvTitle = (AppCompatTextView) view.findViewById(R.id.tv_title);
            mTvContent = (AppCompatTextView) view.findViewById(R.id.tv_content);
            // Only one picture view is looked up here; if iv_content_pic is missing the field
            // stays null, and a non-AppCompatImageView there makes the cast throw.
            mIvContentPic = (AppCompatImageView) view.findViewById(R.id.iv_content_pic);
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
            // Position and isForward are unused, so every row slides in from the top alike.
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }
}
