/*
 * Base fragment that inflates the layout given by setLayoutViewId and caches child lookups in a
 * ViewFinder. After the view exists, onViewCreated passes any arguments to beforeInitUI and then
 * calls initUI and loadData, and by default loadData calls initData. When isBindEventBus returns
 * true, the fragment is registered with EventBusHelper from onCreate to onDestroy and receives
 * EventBusContent on the main thread. Clicks on views registered with addClick are sent to
 * onClick(id, view). In onDestroy, OkGo requests tagged with the class's simple name are
 * cancelled.
 */
package com.app.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.base.utils.ViewFinder;
import com.app.library.eventbus.EventBusContent;
import com.app.library.eventbus.EventBusHelper;
import com.lzy.okgo.OkGo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Fragment基类，与BaseActivity的写法一致：布局为setLayoutViewId()，
 * 有arguments时先beforeInitUI(arguments)，然后initUI()、initData()
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Null when the host activity is not a BaseActivity.
     */
    protected BaseActivity mActivity;
    protected View mRootLayout;
    protected ViewFinder mViewFinder;
    /**
     * Simple class name, used in onDestroy as the OkGo tag to cancel, so requests meant to be
     * cancelled with this fragment must carry it.
     */
    protected String mClassName;
    private long mLastClickTime;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            mActivity = (BaseActivity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mClassName = getClass().getSimpleName();
        // The same check runs in onDestroy, so isBindEventBus must give the same answer both times
        // or registration and unregistration will not pair up.
        if (isBindEventBus()) {
            EventBusHelper.getInstance().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootLayout = inflater.inflate(setLayoutViewId(), container, false);
        // findView and addClick depend on this finder, so they can only be used after
        // onCreateView.
        mViewFinder = new ViewFinder(mRootLayout);
        return mRootLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // beforeInitUI is skipped when the fragment has no arguments, so fields it fills keep
        // their defaults.
        if (arguments != null) {
            beforeInitUI(arguments);
        }
        initUI();
        loadData();
    }

    /**
     * 加载数据的时机，LazyFragment改为首次可见时
     */
    void loadData() {
        initData();
    }

    protected abstract int setLayoutViewId();

    protected void beforeInitUI(Bundle bundle) {
    }

    protected abstract void initUI();

    protected void initData() {
    }

    protected boolean isBindEventBus() {
        return false;
    }

    protected void onEventComing(EventBusContent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusContent event) {
        // Null events are dropped before they reach subclasses.
        if (event != null) {
            onEventComing(event);
        }
    }

    protected <T extends View> T findView(int resId) {
        return mViewFinder.findView(resId);
    }

    protected void addClick(int id) {
        View view = findView(id);
        // Ids missing from the layout are ignored, so addClick does not fail on optional views.
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Subclasses switch on the id rather than overriding this method.
        onClick(v.getId(), v);
    }

    protected void onClick(int id, View v) {
    }

    /**
     * 1.5秒内的重复点击返回true
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - mLastClickTime;
        // With the last click at 10000 ms, a tap at 11000 gives 1000 and returns true, while a tap
        // at 12000 gives 2000 and is accepted. A difference of 0 or less, from the same
        // millisecond or a clock set backwards, is also accepted.
        if (0 < timeD && timeD < 1500) {
            return true;
        }
        mLastClickTime = time;
        return false;
    }

    /**
     * 让PopupMenu显示菜单项的图标
     */
    protected void popupMenuSetIconEnable(PopupMenu popupMenu) {
        try {
            // Reaches the helper inside PopupMenu through its private field; if that field or
            // method is not found, the exception is printed and the menu shows without icons.
            Field field = popupMenu.getClass().getDeclaredField("mPopup");
            field.setAccessible(true);
            Object helper = field.get(popupMenu);
            Method method = helper.getClass().getDeclaredMethod("setForceShowIcon", boolean.class);
            method.setAccessible(true);
            method.invoke(helper, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isBindEventBus()) {
            EventBusHelper.getInstance().unRegister(this);
        }
        // Only requests tagged with mClassName are cancelled.
        OkGo.getInstance().cancelTag(mClassName);
    }
}
