/*
 * Base class for screens that places each subclass layout inside a shared root with a title bar,
 * then runs a fixed setup order: hooks around super.onCreate, optional EventBus registration,
 * beforeInitUI with the intent extras, the immersion status bar, initUI and initData. Subclasses
 * adjust behaviour through small boolean and value hooks. It also provides navigation helpers,
 * click routing to onClick(id, view), keyboard hiding on outside taps, a guarded loading dialog, a
 * network-warning countdown and a fixed font scale. The mIsFinish flag makes the lifecycle methods
 * skip their work.
 */
package com.app.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.app.base.utils.ViewFinder;
import com.app.library.eventbus.EventBusContent;
import com.app.library.eventbus.EventBusHelper;
import com.app.library.utils.ActUtil;
import com.app.library.utils.CountTimeUtils;
import com.app.library.utils.KeyBoardUtil;
import com.app.library.utils.NetworkUtil;
import com.app.library.utils.NotificationUtil;
import com.app.library.utils.StringUtil;
import com.app.library.widget.dialog.MProgressDialog;
import com.app.library.widget.titlebar.TitleBar;
import com.app.mylibrary.manage.RxHttpManager;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected View mRootLayout;
    protected ViewFinder mViewFinder;
    protected String mClassName;
    /**
     * 沉浸式管理器
     */
    protected ImmersionBar mImmersionBar;

    protected TitleBar mTitleBar;
    protected Handler mHandler;
    protected FrameLayout mLayContainer;

    /**
     * Self-reference set in onCreate; it also serves as the lock in showLoadingDialog.
     */
    public BaseActivity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // beforeOnCreate runs before super.onCreate and afterOnCreate right after it. Calling
        // setIsFinish(true) in either hook makes onCreate return before any view, handler or
        // registration is set up.
        beforeOnCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        afterOnCreate(savedInstanceState);
        if (mIsFinish) {
            return;
        }
        setContentView(R.layout.activity_root);

        mClassName = getClass().getSimpleName();
        mActivity = this;
        ActUtil.getInstance().addActivity(mActivity);
        // Messages posted to mHandler run on the main thread and reach subclasses through
        // onHandlerMessage.
        mHandler = new Handler(this.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                onHandlerMessage(msg);
            }
        };
        // mRootLayout is null here unless a subclass assigned it in an earlier hook. In that case
        // the title bar and container setup is skipped and mViewFinder stays null.
        if (mRootLayout == null) {
            mRootLayout = this.findViewById(R.id.lay_root_container);
            mViewFinder = new ViewFinder(mRootLayout);
            mTitleBar = findView(R.id.title_bar);
            mLayContainer = (FrameLayout) findView(R.id.lay_container);
            // Inflated with a null parent, so the root element's layout_ attributes are ignored
            // and the container's default layout parameters apply.
            mLayContainer.addView(getLayoutInflater().inflate(getLayoutId(), null));
            mTitleBar.setCenterTitleColor(getResources().getColor(R.color.color_title_text));
            if (isToolBarHaveDivide()) {
                mTitleBar.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.layer_title_bg));
            } else {
                mTitleBar.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_title_bg));
            }
            // Shows the back arrow with no title; the title comes later through setTitle.
            initToolBar(mTitleBar, true, null);
        }
        // onDestroy unregisters under the same isBindEventBus check, so that override should
        // return the same value both times.
        if (isBindEventBus()) {
            EventBusHelper.getInstance().register(this);
        }
        // 初始化数据
        Bundle bundle = getIntent().getExtras();
        // beforeInitUI runs only when the intent carries extras, and it always runs before initUI
        // and initData, so values read from the bundle are ready when the views are built.
        if (bundle != null) {
            beforeInitUI(bundle);
        }

        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }
        initUI();
        initData();
    }

    protected void beforeOnCreate(Bundle savedInstanceState) {

    }

    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    protected void beforeInitUI(Bundle bundle) {
    }

    //是否是底部是间隔的
    protected boolean isToolBarHaveDivide() {
        return true;
    }

    @Override
    public void setTitle(CharSequence title) {
        if (mTitleBar != null) {
            mTitleBar.setCenterTitle(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        if (mTitleBar != null) {
            mTitleBar.setCenterTitle(titleId);
        }
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        this.startActivity(intent);
    }

    public void openActivityForResult(Class<?> cls, int requestCode) {
        openActivityForResult(cls, null, requestCode);
    }

    public void openActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent startIntent = new Intent();
        startIntent.setClass(this, cls);
        if (bundle != null) {
            startIntent.putExtras(bundle);
        }
        this.startActivityForResult(startIntent, requestCode);
    }

    @Override
    public void finish() {
        super.finish();
    }

    public void finishResult(Intent data) {
        setResult(Activity.RESULT_OK, data);
        this.finish();
    }

    public void finishResult() {
        setResult(Activity.RESULT_OK);
        this.finish();
    }

    public void hiddenNavigationIcon() {
        mTitleBar.setNavigationIcon(null);
    }

    public void showNavigationIcon() {
        mTitleBar.setNavigationIcon(R.drawable.vector_action_back);
    }

    /**
     * 添加toolbar
     *
     * @param toolbar         toolbar控件
     * @param isHomeAsUp      是否显示返回键
     * @param titleResourceId 标题资源id
     */
    public void initToolBar(Toolbar toolbar, boolean isHomeAsUp, int titleResourceId) {
        initToolBar(toolbar, isHomeAsUp, getString(titleResourceId));
    }

    /**
     * 添加toolbar
     *
     * @param toolbar    toolbar控件
     * @param isHomeAsUp 是否显示返回键
     * @param title      标题
     */
    public void initToolBar(Toolbar toolbar, boolean isHomeAsUp, String title) {
        //Toolbar - Toolbar的使用
        setSupportActionBar(toolbar);
        //Toolbar - 去掉标题 (的确不好，占用了布局空间)
        getSupportActionBar().setDisplayShowTitleEnabled(false); // 隐藏默认标题，使用android:text代替
        // 此时可以设置Toolbar的标题了
        setTitle(title);
        // The arrow calls onBackPressed, so any subclass override of onBackPressed also handles
        // the toolbar arrow.
        if (isHomeAsUp) {
            toolbar.setNavigationIcon(R.drawable.library_icon_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * 获取根布局
     *
     * @return
     */
    protected abstract int getLayoutId();

    /**
     * 初始化数据
     */
    protected void initData() {
    }

    /**
     * 初始化控件对象,初始化数据
     */
    protected abstract void initUI();

    /**
     * Depends on mViewFinder, which exists only after onCreate's root setup, so this must not be
     * called from beforeOnCreate or afterOnCreate.
     */
    protected <T extends View> T findView(int resId) {
        return mViewFinder.findView(resId);
    }

    protected void addClick(int id) {
        addClick(mViewFinder.<View>findView(id));
    }

    protected void addClick(View view) {
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Every view registered through addClick arrives here and is forwarded with its id to
        // onClick(int, View), which subclasses override.
        onClick(v.getId(), v);
    }

    protected void onClick(int id, View v) {
    }

    /**
     * When true, onCreate returns early, onResume, onPause and onDestroy skip their work, and
     * touches bypass window dispatch.
     */
    protected boolean mIsFinish = false;

    protected void setIsFinish(boolean isFinish) {
        mIsFinish = isFinish;
    }


    /**
     * 是否使用沉浸式
     *
     * @return
     */
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    /**
     * 初始化沉浸式
     * Init immersion bar.
     */
    protected void initImmersionBar() {
        // reset clears earlier settings on this activity's bar before the branches apply new ones.
        // If both hooks are false, only init runs on the reset state.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.reset();
        if (isHideStatusBar()) {//隐藏状态栏
            mImmersionBar.statusBarDarkFont(isBlackStatusMode(), statusAlpha()); // 隐藏状态栏时,认为要的就是沉浸式体验,那么状态栏白色文字也没必要
        } else if (isColoringStatusBar()) {//着色状态栏（4.4以上系统有效）
            //解决方案一：首先界面布局可以全屏，在setContentView之前通过mImmersionBar.statusBarDarkFont(true).init()来设置透明；然后调用这行代码，通过statusBarView把View向下移动来处理。
            //解决方案二：调用fitsSystemWindows(boolean fitsSystemWindows)，给原先的view设置paddingTop为系统状态栏的高度实现。
            // 新近的版本方案二已经可以达到statusBarColor(statusBarColor, statusAlpha)方法的效果：在4.4-5.0之间的setStatusBarColor（）无效的系统，给statusBarView设置相应的状态栏颜色。
            mImmersionBar.fitsSystemWindows(true);
            // With the default hooks this branch applies: color_bar_bg, dark icons and 0.2 alpha.
            mImmersionBar.statusBarColor(statusBarColor());
            mImmersionBar.statusBarDarkFont(isBlackStatusMode(), statusAlpha());
        }
        mImmersionBar.init();
    }

    /**
     * 隐藏状态栏，认为是沉浸式体验。
     */
    protected boolean isHideStatusBar() {
        return false;
    }

    /**
     * @return true, 着色状态栏颜色，false无额外操作
     */
    protected boolean isColoringStatusBar() {
        return true;
    }

    protected int statusBarColor() {
        return R.color.color_bar_bg;
    }

    /**
     * true 状态栏字体和图标颜色为深色
     *
     * @return
     */
    protected boolean isBlackStatusMode() {
        return true;
    }

    protected float statusAlpha() {
        return 0.2f;
    }

    public void changeToolBarStyle(int colorIcon, int textColor, int color) {
        if (mTitleBar != null) {// 替换图标
            mTitleBar.setNavigationIcon(colorIcon);
            mTitleBar.setBackgroundColor(color);
            mTitleBar.setCenterTitleColor(textColor);
        }
    }

    /**
     * 处理来自eventbus的事件
     *
     * @param event
     */
    protected void onEventComing(EventBusContent event) {
    }

    protected void onHandlerMessage(Message message) {
    }

    protected boolean isBindEventBus() {
        return false;
    }

    /**
     * EventBus calls this on the main thread only while the activity is registered, that is, when
     * isBindEventBus returns true. Null events are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusContent event) {
        if (event != null) {
            onEventComing(event);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mIsFinish) {// 在调用Finish() 后 调用子类的方法会产生空指针
            return onTouchEvent(ev);
        }
        if (!isAutoHideSoftInput()) {// 不用系统分发,用本身已有的的方法分发,不操作view的焦点
            return super.dispatchTouchEvent(ev);
        }
        /**
         * 解决安卓点击空白处隐藏软件盘
         */
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isShouldHideInput(getCurrentFocus(), ev)) {
                KeyBoardUtil.hideSoftInput(mActivity); // 点击空白处隐藏键盘
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    protected boolean isAutoHideSoftInput() {
        return true;
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘
     *
     * @param view
     * @param event
     * @return
     */
    private boolean isShouldHideInput(View view, MotionEvent event) {
        // Both coordinate sets are window coordinates. Example: an EditText at (100, 200) sized
        // 300 by 50 spans x 100 to 400 and y 200 to 250. A tap at (50, 220) returns true and a tap
        // at (150, 220) returns false. Edges count as outside because the comparisons are strict.
        // No focus, or focus on a view other than an EditText, returns false.
        if ((view != null) && (view instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置(在指定窗口的坐标)
            view.getLocationInWindow(leftTop);// 输入框的x,y值
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            return !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    public void showMessage(Object message) {
        // Shows the toast only while the app is in the foreground and ActUtil's current activity
        // name equals this class's simple name, so screens in the background stay silent.
        if (NotificationUtil.getInstance().isAppRunningForeground() && ActUtil.getInstance().getCurrentActivityName().equals(mClassName)) {
            Toast toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            toast.setText(message.toString());
            toast.show();
        }
    }

    protected boolean isDialogLoading;

    public void showLoadingDialog(String msg) {
        if (isDialogLoading) {
            return;
        }
        // The flag is checked both before and inside the lock, so a repeated call while a dialog
        // is up returns without creating a second one. The dismiss listener clears the flag and
        // stops the request countdown.
        synchronized (mActivity) {
            if (isDialogLoading)
                return;
            progressDialog = new MProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.setOnDialogDismissListener(new MProgressDialog.OnDialogDismissListener() {
                @Override
                public void dismiss() {
                    isDialogLoading = false;
                    closeRequestMessage();
                }
            });
            if (StringUtil.isEmpty(msg)) {
                progressDialog.showNoText();
            } else {
                progressDialog.show(msg);
            }

            isDialogLoading = true;
        }
    }

    protected MProgressDialog progressDialog;

    public void closeLoadingDialog() {
        // Returns at once if no dialog was ever created; otherwise it dismisses only while the
        // flag is set.
        if (progressDialog == null) {
            return;
        }
        if (isDialogLoading) {
            progressDialog.dismiss();
            isDialogLoading = false;
        }

    }

    /**
     * 关闭滚动回弹效果
     *
     * @param view
     */
    public void setOverScrollMode(View view) {
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Zero until the first accepted click, so the first call always returns false.
     */
    private long lastClickTime;

    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Example: an accepted click at T returns false and stores T, a call at T+500 returns true
        // without storing, and a call at T+1600 returns false and stores T+1600. A zero or
        // negative difference counts as not fast.
        if (0 < timeD && timeD < 1500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    CountTimeUtils mCountTimeUtils;

    public void showRequestMessage() {
        // Any running countdown is stopped first, so only one runs at a time. For progress values
        // that are multiples of 3 below 20, every such tick shows a toast while offline; while
        // connected, only ticks 15 and 3 show one. Each toast ends with mClassName.
        closeRequestMessage();
        mCountTimeUtils = new CountTimeUtils(30);
        mCountTimeUtils.start(new CountTimeUtils.CallBack() {
            @Override
            public void onProgress(long progress) {
                if (progress % 3 == 0 && progress < 20) {
                    if (NetworkUtil.isConnected(mActivity)) {
                        if (progress == 15) {
                            showMessage("信号过弱或断网，请检查您的网络设置" + mClassName);
                        } else if (progress == 3) {
                            showMessage("当前网络不可用，请检查您的信号或网络设置" + mClassName);
                        }
                    } else {
                        showMessage("当前网络不可用，请检查您的信号或网络设置" + mClassName);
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


    @Override
    protected void onResume() {
        super.onResume();
        if (mIsFinish) {
            return;
        }
        //统计页面
        MobclickAgent.onPageStart(mClassName);
        //记录应用时长
        MobclickAgent.onResume(mActivity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mIsFinish) {
            return;
        }
        // The countdown stops whenever the screen pauses, so its toasts do not appear while the
        // screen is paused.
        closeRequestMessage();
        //（必须调用此方法，否则页面信息将无法被记录）
        MobclickAgent.onPageEnd(mClassName);
        //停止记录应用时长
        MobclickAgent.onPause(mActivity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mIsFinish) {
            return;
        }
        // Teardown order: hide the keyboard, destroy the bar, unregister from EventBus, cancel the
        // OkGo requests tagged with mClassName, close the dialog, call RxHttpManager.cancel(this),
        // then pass this class to ActUtil.finishActivity. Only requests tagged with the simple
        // class name are cancelled.
        KeyBoardUtil.hideSoftInput(mActivity);
        // 销毁沉浸式，否则内存泄露
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
            mImmersionBar = null;
        }
        if (isBindEventBus()) {
            EventBusHelper.getInstance().unRegister(mActivity);
        }
        OkGo.getInstance().cancelTag(mClassName);
        closeLoadingDialog();
        RxHttpManager.get().cancel(this);
        ActUtil.getInstance().finishActivity(mActivity.getClass());
    }


    /**
     * 字体缩放改变时恢复默认缩放
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A non-default font scale calls getResources, which resets the scale before the framework
        // handles the change.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Replaces any configuration that has a non-default font scale with a default one, whose
        // font scale is 1, on these same Resources. Example: with the system font at 1.3, sp sizes
        // are computed at 1.0. This check runs on every resource lookup.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//默认100%缩放
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }
}
