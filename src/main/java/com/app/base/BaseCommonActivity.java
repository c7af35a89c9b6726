/*
 * Gives every screen one startup and shutdown sequence around a layout chosen by the subclass.
 * onCreate sets the layout, registers the screen with ActUtil and wires an optional back-arrow
 * toolbar. It then calls initImmersionBar, initView, initData and initEevnt in that order, so
 * later steps can rely on views and bars set up by earlier ones. The class holds one toast, one
 * loading dialog and one click timestamp, each replaced in place. On close, finish and onDestroy
 * release the dialog, pending OkGo and RxHttpManager requests and the status bar helper.
 */
package com.app.base;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.app.library.utils.ActUtil;
import com.app.library.widget.dialog.MProgressDialog;
import com.app.mylibrary.manage.RxHttpManager;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.OkGo;

/**
 * 界面基类：布局为getResLayoutId()，布局中有id为toolbar的Toolbar时作为标题栏（带返回键）。
 * 创建顺序：initImmersionBar → initView → initData(savedInstanceState) → initEevnt；
 * 关闭时beforeFinish → finish → backPendingTransition，销毁时unBind。
 */
public abstract class BaseCommonActivity extends AppCompatActivity {

    /**
     * Created in initImmersionBar and destroyed and nulled in onDestroy; a subclass that overrides
     * initImmersionBar without setting it leaves it null, which onDestroy tolerates.
     */
    protected ImmersionBar mImmersionBar;
    protected Toolbar mToolbar;
    /**
     * At most one dialog is tracked; showLoadingDialog replaces it and hideLoadingDialog clears
     * it.
     */
    private MProgressDialog mProgressDialog;
    /**
     * The last toast is kept so that the next showToast can cancel it.
     */
    private Toast mToast;
    /**
     * Starts at 0, so the first call to isFastDoubleClick is always accepted.
     */
    private long mLastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById below can find the toolbar.
        setContentView(getResLayoutId());
        ActUtil.getInstance().addActivity(this);
        mToolbar = findViewById(R.id.toolbar);
        // Layouts without a toolbar keep the window's own title, which setToolbarTitle then sets
        // through setTitle.
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            mToolbar.setNavigationIcon(R.drawable.library_icon_back);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routing the arrow through onBackPressed lets subclass overrides of back
                    // handling apply to it too.
                    onBackPressed();
                }
            });
        }
        // Bars come first, then views, then data, then listeners, so each step can use what the
        // earlier ones built.
        initImmersionBar();
        initView();
        initData(savedInstanceState);
        initEevnt();
    }

    public abstract int getResLayoutId();

    public abstract void initView();

    protected void initData(Bundle savedInstanceState) {
    }

    protected void initEevnt() {
    }

    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.fitsSystemWindows(true);
        mImmersionBar.statusBarColor(R.color.color_bar_bg);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.init();
    }

    public void setToolbarTitle(String title) {
        if (mToolbar != null) {
            // 经由ActionBar设置：直接设在Toolbar上的标题会被onPostCreate时界面的title（应用名）覆盖
            getSupportActionBar().setTitle(title);
        } else {
            setTitle(title);
        }
    }

    public void setToolbarTitle(@StringRes int resId) {
        setToolbarTitle(getString(resId));
    }

    public void showToast(String msg) {
        // Null or empty text is ignored and does not cancel a toast already showing.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (mToast != null) {
            // Cancelling first makes a new message replace the one on screen instead of queueing
            // behind it.
            mToast.cancel();
        }
        // The application context keeps the toast from holding on to this activity.
        mToast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public void showToast(@StringRes int resId) {
        showToast(getString(resId));
    }

    public MProgressDialog showLoadingDialog(String msg, boolean cancelable) {
        // Any earlier dialog is dismissed first, so repeated calls never leave an untracked dialog
        // on screen.
        hideLoadingDialog();
        mProgressDialog = new MProgressDialog(this);
        mProgressDialog.setCancelable(cancelable);
        // One flag controls both the back key and touches outside the dialog.
        mProgressDialog.setCanceledOnTouchOutside(cancelable);
        // Null or empty text shows the spinner alone.
        if (TextUtils.isEmpty(msg)) {
            mProgressDialog.showNoText();
        } else {
            mProgressDialog.show(msg);
        }
        return mProgressDialog;
    }

    public MProgressDialog showLoadingDialog(@StringRes int resId, boolean cancelable) {
        return showLoadingDialog(getString(resId), cancelable);
    }

    public void hideLoadingDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so the next show always
        // builds a new dialog.
        mProgressDialog = null;
    }

    /**
     * 1秒内的重复点击返回true
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // The stamp only moves on an accepted click: with the last click at 10000 ms, a tap at
        // 10500 returns true and leaves the stamp at 10000, and a tap at 11000 returns false and
        // moves it to 11000.
        if (time - mLastClickTime < 1000) {
            return true;
        }
        mLastClickTime = time;
        return false;
    }

    /**
     * 关闭当前界面
     */
    public void killSelf() {
        finish();
    }

    /**
     * finish之前调用，可在此setResult
     */
    protected void beforeFinish() {
    }

    /**
     * 关闭界面的动画
     */
    protected void backPendingTransition() {
    }

    @Override
    public void finish() {
        // beforeFinish runs before super.finish so that a result set there is delivered with the
        // close.
        beforeFinish();
        super.finish();
        // The exit transition is applied right after finish, where Android expects
        // overridePendingTransition to be called.
        backPendingTransition();
    }

    /**
     * onDestroy时解除绑定（取消请求、注销监听等）
     */
    protected void unBind() {
    }

    @Override
    protected void onDestroy() {
        // The subclass releases its own bindings before the shared cleanup below.
        unBind();
        // Dismissing the dialog here keeps it from outliving its window.
        hideLoadingDialog();
        // Requests that were tagged with this activity are cancelled so their callbacks do not
        // reach a destroyed screen.
        OkGo.getInstance().cancelTag(this);
        RxHttpManager.get().cancel(this);
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
            mImmersionBar = null;
        }
        // Hands the activity back to ActUtil, which received it in onCreate.
        ActUtil.getInstance().finishActivity(this);
        super.onDestroy();
    }
}
