/*
 * Base activity with shared helpers for chat screens: ImmersionBar status-bar styling, toolbar
 * setup with an optional back arrow, a two-second repeat-call guard, a single loading dialog, and
 * a timer that shows network warnings while a request is outstanding. showRequestMessage and
 * closeRequestMessage share one CountTimeUtils field, so starting a new timer first stops the old
 * one. onDestroy hides the soft keyboard and closes any loading dialog, so subclasses that call
 * super.onDestroy get this cleanup.
 */
package com.app.im.view;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.app.im.R;
import com.app.library.utils.CountTimeUtils;
import com.app.library.utils.KeyBoardUtil;
import com.app.library.utils.NetworkUtil;
import com.app.library.utils.StringUtil;
import com.app.library.utils.ToastUtil;
import com.app.library.widget.dialog.MProgressDialog;
import com.gyf.barlibrary.ImmersionBar;

public class BaseChatMsgActivity extends AppCompatActivity {
    protected ImmersionBar mImmersionBar;

    protected void initImmersionBar() {
        //设置共同沉浸式样式
        mImmersionBar = ImmersionBar.with(this).keyboardEnable(true);
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.statusBarColor(R.color.color_bar_bg);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.init();
    }

    protected void initToolBar(Toolbar toolbar, boolean showBack, String title) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setTitle(title);
        if (showBack) {
            toolbar.setNavigationIcon(R.drawable.library_icon_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Static, so every instance of this class and its subclasses shares one two-second window.
     */
    private static long mLastTime;

    /**
     * Returns true when called within 2000 ms of the last accepted call. Rejected calls leave
     * mLastTime unchanged: calls at 0, 1500 and 2500 ms give false, true, false, because 2500 is
     * measured from 0. A delta of zero or less counts as a new call.
     */
    protected static boolean isContinuous() {
        long nowTime = System.currentTimeMillis();
        long delta = nowTime - mLastTime;
        if (0 < delta && delta < 2 * 1000) {
            return true;
        }
        mLastTime = nowTime;
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeyBoardUtil.hideSoftInput(this);
        closeLoadingDialog();
    }


    public void showMessage(Object obj) {
        ToastUtil.init(true);
        ToastUtil.showShortToastSafe(this, obj.toString());
    }

    private boolean isDialogLoading = false;
    private MProgressDialog progressDialog;

    public void showLoadingDialog(String msg) {
        if (isDialogLoading) {
            return;
        }
        // The first check avoids locking when a dialog already shows. Checking again under the
        // lock stops two callers that both passed the first check from each creating a dialog.
        synchronized (this) {
            if (isDialogLoading) {
                return;
            }
            progressDialog = new MProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(true);
            if (StringUtil.isEmpty(msg)) {
                progressDialog.showNoText();
            } else {
                progressDialog.show(msg);
            }
            // The flag is set only after the dialog is shown, so closeLoadingDialog dismisses only
            // a dialog that was shown.
            isDialogLoading = true;
        }
    }

    /**
     * Returns at once when no dialog was ever created. After a dismissal the flag is false, so
     * repeated calls do nothing.
     */
    public void closeLoadingDialog() {
        if (progressDialog == null) {
            return;
        }
        if (isDialogLoading) {
            progressDialog.dismiss();
            isDialogLoading = false;
        }
    }


    CountTimeUtils mCountTimeUtils;

    public void showRequestMessage() {
        // Stops any running timer first, so only one warning timer runs at a time.
        closeRequestMessage();
        mCountTimeUtils = new CountTimeUtils(30);
        mCountTimeUtils.start(new CountTimeUtils.CallBack() {
            @Override
            public void onProgress(long progress) {
                // Acts only on progress values that are multiples of 3 below 20. When connected,
                // only 15 (weak signal) and 3 (network unavailable) show a toast. When not
                // connected, every such value shows the unavailable message.
                if (progress % 3 == 0 && progress < 20) {
                    if (NetworkUtil.isConnected(BaseChatMsgActivity.this)) {
                        if (progress == 15) {
                            showMessage("信号过弱或断网，请检查您的网络设置");
                        } else if (progress == 3) {
                            showMessage("当前网络不可用，请检查您的信号或网络设置");
                        }
                    } else {
                        showMessage("当前网络不可用，请检查您的信号或网络设置");
                    }
                }

            }

            @Override
            public void onFinishCount() {


            }
        });
    }

    public void closeRequestMessage() {
        if (mCountTimeUtils != null) {
            mCountTimeUtils.stop();
            mCountTimeUtils = null;
        }
    }
}
