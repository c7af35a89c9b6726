/*
 * Fixed end-of-list row. It hands the view and its owning fragment to the base holder and neither
 * finds views nor binds data.
 */
package com.app.knowledge.holder;

import android.support.v4.app.Fragment;
import android.view.View;

import com.app.base.mvp.base.BaseHolderRV;
import com.app.knowledge.R;

public class NoMoreHolder extends BaseHolderRV
{
    public static final int LAYOUT_ID= R.layout.item_no_more_view;

    public NoMoreHolder(View itemView, Fragment fragment)
    {
        super(itemView, fragment);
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
