/*
 * Fragment that inflates getResLayoutId, then runs initViews and restoreData when the view is
 * created. It runs initData once per view, at the first moment the view exists, the page is marked
 * visible to the user and the fragment is resumed. Both setUserVisibleHint and onResume try the
 * load, because either may be the last of the three conditions to become true. onDestroyView
 * clears both flags, so a view that is built again loads again.
 */
package com.app.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * 懒加载的Fragment：视图创建后initViews(view)、restoreData(savedInstanceState)，
 * initData()在第一次对用户可见（且已resume）时才调用
 */
public abstract class BaseLazyFragment extends Fragment {

    /**
     * True from onViewCreated until onDestroyView.
     */
    private boolean mIsViewCreated;
    /**
     * Keeps initData to one call per view.
     */
    private boolean mIsLoaded;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getResLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        restoreData(savedInstanceState);
        // The flag is set only after views and restored data are ready, so a load cannot start
        // before them.
        mIsViewCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This call can come before the view exists; in that case lazyLoad does nothing and a
        // later onResume tries again.
        lazyLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        lazyLoad();
    }

    private void lazyLoad() {
        // For an off-screen page in a ViewPager, the hint is false at onResume, so nothing loads.
        // When the user swipes to it, setUserVisibleHint(true) finds all the conditions met and
        // initData runs once.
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

    public abstract int getResLayoutId();

    protected abstract void initViews(View view);

    protected abstract void initData();

    /**
     * 在initViews之后、initData之前恢复数据
     */
    protected void restoreData(Bundle savedInstanceState) {
    }

    protected abstract void setDefaultFragmentTitle(String title);

    public void showMessage(String message) {
        if (getContext() != null && message != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
