/*
 * Holder for a title row in the recommend list; both hooks are empty, so the row displays the
 * layout below unchanged and binds no data.
 */
package com.app.knowledge.holder.recommend;

import android.support.v4.app.Fragment;
import android.view.View;

import com.app.base.mvp.base.BaseHolderRV;
import com.app.knowledge.R;

/*
 * 推荐列表的标题展示holder
 * */
public class RecommendTitleHolder extends BaseHolderRV {

    /**
     * Layout resource paired with this holder.
     */
    public static final int LAYOUT_ID = R.layout.item_recommend_title_rv_view;

    public RecommendTitleHolder(View itemView, Fragment fragment) {
        super(itemView, fragment);
    }

    @Override
    protected void initUI() {

    }

    @Override
    protected void bindData() {

    }
}
