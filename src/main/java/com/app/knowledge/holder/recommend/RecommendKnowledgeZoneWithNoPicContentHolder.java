/*
 * Holder for a knowledge-circle row without a picture; both hooks are empty, so the row displays
 * only what the layout below defines and binds no data.
 */
package com.app.knowledge.holder.recommend;

import android.support.v4.app.Fragment;
import android.view.View;

import com.app.base.mvp.base.BaseHolderRV;
import com.app.knowledge.R;

/**
 * 知识圈内容的展示holder（无图）
 */
public class RecommendKnowledgeZoneWithNoPicContentHolder extends BaseHolderRV {

    /**
     * Layout resource paired with this holder.
     */
    public static final int LAYOUT_ID = R.layout.item_recommend_knowledge_zone_with_nopic_content_rv_view;

    public RecommendKnowledgeZoneWithNoPicContentHolder(View itemView, Fragment fragment) {
        super(itemView, fragment);
    }

    @Override
    protected void initUI() {

    }

    @Override
    protected void bindData() {

    }
}
