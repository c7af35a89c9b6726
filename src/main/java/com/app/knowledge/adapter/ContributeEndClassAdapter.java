/*
 * Single-type list adapter: every row uses ContributeEndClassHolder's layout and a holder built
 * with this adapter. The adapter keeps the currently selected category in mSelect for holders and
 * callers to read and change.
 */
package com.app.knowledge.adapter;

import android.view.View;

import com.app.base.mvp.base.BaseAdapterRV;
import com.app.base.mvp.base.BaseHolderRV;
import com.app.knowledge.bean.CategoryBean;
import com.app.knowledge.holder.ContributeEndClassHolder;

/**
 * 描述：发布文章-选择分类-末级-列表
 */

public class ContributeEndClassAdapter extends BaseAdapterRV {
    private CategoryBean.ModelsBean.ArticleCategoryListBean mSelect;

    public CategoryBean.ModelsBean.ArticleCategoryListBean getSelect() {
        return mSelect;
    }

    public void setSelect( CategoryBean.ModelsBean.ArticleCategoryListBean select ) {
        mSelect = select;
    }

    @Override
    protected int getLayoutResID( int viewType ) {
        return ContributeEndClassHolder.LAYOUT_ID;
    }

    @Override
    protected BaseHolderRV createViewHolder( View view, int viewType ) {
        return new ContributeEndClassHolder(view, this);
    }
}
