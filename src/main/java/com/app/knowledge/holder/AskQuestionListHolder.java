/*
 * Row holder with empty initUI and bindData, so each row shows the item view exactly as it was
 * inflated.
 */
package com.app.knowledge.holder;

import android.view.View;

import com.app.base.mvp.base.BaseHolderRV;

public class AskQuestionListHolder extends BaseHolderRV
{
    public AskQuestionListHolder(View itemView)
    {
        super(itemView);
    }

    @Override
    protected void initUI()
    {

    }

    @Override
    protected void bindData()
    {

    }
}
