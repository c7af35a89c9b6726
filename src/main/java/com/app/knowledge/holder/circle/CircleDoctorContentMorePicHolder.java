/*
 * Holder for the multi-picture content row. It only passes the view and fragment to the base
 * class, and initUI and bindData are empty.
 */
package com.app.knowledge.holder.circle;

import android.support.v4.app.Fragment;
import android.view.View;

import com.app.base.mvp.base.BaseHolderRV;
import com.app.knowledge.R;

public class CircleDoctorContentMorePicHolder extends BaseHolderRV
{
    public static final int LAYOUT_ID= R.layout.item_circle_doctor_content_more_pic_rv_view;
    public CircleDoctorContentMorePicHolder(View itemView, Fragment fragment)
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
