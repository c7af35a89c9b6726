/*
 * Holder for the "for you" heading row of the recommend list; both hooks are empty, so only the
 * static layout below is shown and no data is bound.
 */
package com.app.knowledge.holder.recommend;

import android.support.v4.app.Fragment;
import android.view.View;

import com.app.base.mvp.base.BaseHolderRV;
import com.app.knowledge.R;

/*
 * 为你推荐的头部展示holder
 * */
public class RecommendForYouTitleHolder extends BaseHolderRV {

    /**
     * Layout resource paired with this holder.
     */
    public static final int LAYOUT_ID = R.layout.item_recommend_for_you_title_rv_view;

    public RecommendForYouTitleHolder(View itemView, Fragment fragment) {
        super(itemView, fragment);
    }

    @Override
    protected void initUI() {

    }

    @Override
    protected void bindData() {

    }
}
