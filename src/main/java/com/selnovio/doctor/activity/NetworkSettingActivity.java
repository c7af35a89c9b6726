/*
 * Screen shown while the network is unavailable. It warns the user, offers a button that opens the
 * system wireless settings, and closes itself when an INTERNET_CONNECTED event arrives on the
 * event bus it subscribes to.
 */
package com.selnovio.doctor.activity;

import android.view.View;

import com.app.base.BaseActivity;
import com.app.library.eventbus.EventBusConstant;
import com.app.library.eventbus.EventBusContent;
import com.app.library.utils.NetworkUtil;
import com.selnovio.doctor.R;

public class NetworkSettingActivity extends BaseActivity {

    @Override
    protected void onEventComing(EventBusContent data) {
        int eventCode = data.getEventCode();
        switch (eventCode) {
            case EventBusConstant.INTERNET_CONNECTED:
                // Any connectivity-restored event closes the screen, whether or not the user
                // opened settings.
                mActivity.finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_network_setting;
    }

    @Override
    protected void initUI() {
        addClick(R.id.tv_setting);
    }

    @Override
    protected void initData() {
        setTitle("网络设置");
        mActivity.showMessage("当前网络不可用，请检查您的信号或网络设置");
    }

    @Override
    protected void onClick(int id, View v) {
        super.onClick(id, v);
        switch (id) {
            case R.id.tv_setting:
                // Opens the system wireless settings; this screen stays open until a connected
                // event arrives.
                NetworkUtil.openWirelessSettings(mActivity);
                break;
        }
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }
}
