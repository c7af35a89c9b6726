/*
 * Inflates a network-settings panel into this layout; a tap on its setting text opens the system
 * wireless settings through NetworkUtil. Every touch that reaches the layout itself is consumed
 * rather than handed back to its parent.
 */
package com.selnovio.doctor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.library.utils.NetworkUtil;
import com.selnovio.doctor.R;

public class NetworkSettingLayout extends LinearLayout {
    View mView;

    public NetworkSettingLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public NetworkSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public NetworkSettingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(final Context context, AttributeSet attrs) {
        // Inflating with this as the root attaches the views as children and returns the root, so
        // mView is this layout itself.
        mView = LayoutInflater.from(context).inflate(R.layout.layout_network_setting, this);
        TextView tvSetting = (TextView) mView.findViewById(R.id.tv_setting);
        tvSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context captured from the constructor is what launches the settings screen.
                NetworkUtil.openWirelessSettings(context);
            }
        });
    }


    /**
     * Returning true claims each touch that reaches this layout, so views behind the panel never
     * receive it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }


}
