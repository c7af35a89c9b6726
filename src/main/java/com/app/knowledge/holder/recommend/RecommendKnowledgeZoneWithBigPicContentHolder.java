/*
 * Holder for a knowledge-circle row with a large picture; initUI and bindData are empty, so the
 * row shows the layout below as inflated and binds no data.
 */
package com.app.knowledge.holder.recommend;

import android.support.v4.app.Fragment;
import android.view.View;

import com.app.base.mvp.base.BaseHolderRV;
import com.app.knowledge.R;

/**
 * 知识圈内容的展示holder（大图）
 */
public class RecommendKnowledgeZoneWithBigPicContentHolder extends BaseHolderRV {

    /**
     * Layout resource paired with this holder.
     */
    public static final int LAYOUT_ID = R.layout.item_recommend_knowledge_zone_with_bigpic_content_rv_view;

    public RecommendKnowledgeZoneWithBigPicContentHolder(View itemView, Fragment fragment) {
        super(itemView, fragment);
    }

    @Override
    protected void initUI() {

    }

    @Override
    protected void bindData() {

    }
}
