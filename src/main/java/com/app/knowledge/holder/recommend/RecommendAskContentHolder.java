/*
 * Holder for a question row in the recommend list; its initUI and bindData are empty, so the row
 * shows its layout as inflated and reads nothing from any data item.
 */
package com.app.knowledge.holder.recommend;

import android.support.v4.app.Fragment;
import android.view.View;

import com.app.base.mvp.base.BaseHolderRV;
import com.app.knowledge.R;

/**
 * 推荐中问题内容的展示holder
 */
public class RecommendAskContentHolder extends BaseHolderRV {

    /**
     * Layout resource paired with this holder.
     */
    public static final int LAYOUT_ID = R.layout.item_recommend_ask_content_rv_view;

    public RecommendAskContentHolder(View itemView, Fragment fragment) {
        super(itemView, fragment);
    }

    @Override
    protected void initUI() {

    }

    @Override
    protected void bindData() {

    }
}
