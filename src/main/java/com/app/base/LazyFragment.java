/*
 * Gives BaseFragment a delayed first load: initUI still runs as soon as the view is created, but
 * initData waits until the view exists, the page is visible and the fragment is resumed, once per
 * view.
 */
package com.app.base;

/**
 * 懒加载的BaseFragment：initUI()随视图创建，initData()推迟到第一次对用户可见时
 */
public abstract class LazyFragment extends BaseFragment {

    private boolean mIsViewCreated;
    private boolean mIsLoaded;

    @Override
    void loadData() {
        // Replaces BaseFragment's immediate initData call. It marks the view ready and loads at
        // once if the page is already visible and resumed.
        mIsViewCreated = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        lazyLoad();
    }

    private void lazyLoad() {
        if (mIsViewCreated && !mIsLoaded && getUserVisibleHint() && isResumed()) {
            mIsLoaded = true;
            initData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mIsViewCreated = false;
        mIsLoaded = false;
    }
}
