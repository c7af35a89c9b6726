/*
 * A LinearLayout whose three constructors each call initView. Because that method is empty, the
 * view behaves as a plain LinearLayout with no children or setup of its own.
 */
package com.selnovio.doctor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ServiceTeamLayout extends LinearLayout {

    public ServiceTeamLayout(Context context) {
        super(context);
        initView();

    }

    public ServiceTeamLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ServiceTeamLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
    }
}
