/*
 * Search screen that switches between goods (商品) and store (商铺) searches. A popup picks the type.
 * That swaps which fragment is visible in fragmentContainer, changes the input hint, points the
 * history view at that type and shows the history list. A search can start from the search text,
 * the keyboard search action or a history item. The first two save the query first; all three show
 * the results container and call refreshData on the fragment for mCurrentType. A result for
 * request 1001 is forwarded to the goods fragment so it can update one item's cabinet state.
 */
package com.selnovio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.im.db.model.search.SearchHistory;
import com.app.library.utils.StringUtil;
import com.app.library.widget.popwindow.CustomPopWindow;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.query.widget.CommSearchHistoryView;
import com.selnovio.doctor.fragment.SearchGoodsFragment;
import com.selnovio.doctor.fragment.SearchStoreFragment;

import java.util.ArrayList;

@Deprecated
public class SearchActivity extends BaseActivity {

    /**
     * Input hints chosen by changeSearchPrompt from mCurrentType.
     */
    final String GOODS_HINT_STR = "请输要搜索的商品名称";
    final String STORE_HINT_STR = "请输要搜索的店铺名称";

    /**
     * Labels written to tvSearchTitle when a type is picked in the popup.
     */
    final String GOODS_TITLE = "商品";
    final String STORE_TITLE = "商铺";


    /**
     * Each value serves both as the setTabSelected position and as the type passed to the history
     * view.
     */
    final int TYPE_GOODS = 1;
    final int TYPE_STORE = 2;
    TextView tvSearch, tvSearchTitle;
    EditText edtSearch;
    LinearLayout chooseTitleView;
    LayoutInflater mInflater;
    View popWindowView;
    CustomPopWindow customPopWindow;

    /**
     * 搜索历史
     */
    CommSearchHistoryView searchHistoryLayout;


    /**
     * 搜索视图绑定fragment布局
     */
    FrameLayout fragmentContainer;


    /**
     * Every fragment added to the container is also recorded here, so hideFragment can hide all of
     * them before one is shown.
     */
    ArrayList<Fragment> mFragments;
    SearchGoodsFragment mSearchGoodsFragment;
    SearchStoreFragment mSearchStoreFragment;


    /**
     * Decides the hint, the history type and which fragment searchData refreshes.
     */
    int mCurrentType;

    /**
     * The list exists before any lifecycle callback runs, so setTabSelected can add to it during
     * initData.
     */
    public SearchActivity() {
        mFragments = new ArrayList<>();
    }

    /**
     * 收藏进入
     */
    boolean mIsCollection;
    /**
     * 传进来要操作的user id */
    String mToUserId;

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        super.beforeInitUI(savedInstanceState);
        // Same keys as DrugActivity uses; both values are handed to each search fragment when it
        // is created.
        mToUserId = savedInstanceState.getString("toUserId");
        mIsCollection = savedInstanceState.getBoolean("isCollection");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initUI() {
        mTitleBar.setVisibility(View.GONE);
        edtSearch = (EditText) findView(R.id.edt_search);
        tvSearch = (TextView) findView(R.id.tv_search);
        chooseTitleView = (LinearLayout) findView(R.id.lay_choose_title);
        tvSearchTitle = (TextView) findView(R.id.tv_search_title);
        searchHistoryLayout = (CommSearchHistoryView) findView(R.id.SearchLayout);
        fragmentContainer = (FrameLayout) findView(R.id.fragmentContainer);
        // The popup's content view and its two item listeners are built once here. showPopWindow
        // wraps that view in a new window on each click.
        createPopWindow();
        addClick(R.id.lay_back);
        addClick(R.id.edt_search);
        addClick(R.id.tv_search);
        addClick(R.id.lay_choose_title);
        // The keyboard search action runs the same path as tapping tv_search. Other actions return
        // false so default handling continues.
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        //这里是做搜索按钮的监听的
                        validationData();
                        return true;
                }
                return false;
            }
        });
    }


    /**
     * 加载页面数据
     */
    @Override
    protected void initData() {
        // 设置默认选项选中店铺
        setTabSelected(TYPE_STORE);
        // Selecting the store first and then the goods type means both fragments exist after
        // initData. searchData and onActivityResult call them without a null check. The screen
        // ends on goods with the goods hint and history.
        mCurrentType = TYPE_STORE;
        // 设置默认搜索历史选项
        changeSearchType();

        // 默认显示商品fragment
        setTabSelected(TYPE_GOODS);
        mCurrentType = TYPE_GOODS;
        changeSearchType();
    }

    @Override
    protected void onClick(int resId, View v) {
        switch (resId) {
            case R.id.lay_back:
                mActivity.finish();
                break;
            case R.id.lay_choose_title:
                showPopWindow(popWindowView, chooseTitleView);
                break;
            case R.id.tv_search:
                validationData();
                break;
            // Tapping the input goes back to the history view and hides the results for the
            // current type.
            case R.id.edt_search:
                changeSearchType();
                changedSearchViewLayout(true);
                changedFragmentLayout(false);
                break;
        }
    }


    /**
     * 隐藏所有fragment
     */
    private void hideFragment(FragmentTransaction fragmentTransaction) {
        // Only queues hide operations on the transaction; nothing changes until the caller
        // commits.
        for (Fragment fragment : mFragments) {
            fragmentTransaction.hide(fragment);
        }
    }

    /**
     * 选项切换
     */
    private void setTabSelected(int position) {
        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();

        /**
         * 隐藏全部fragment
         * */
        hideFragment(ft);

        // The first selection of a type creates and adds its fragment, and later selections only
        // show it. A position matching neither case leaves every fragment hidden.
        switch (position) {
            // 商品
            case TYPE_GOODS:
                if (mSearchGoodsFragment == null) {
                    mSearchGoodsFragment = SearchGoodsFragment.getInstance(mToUserId,mIsCollection);
                    ft.add(R.id.fragmentContainer, mSearchGoodsFragment);
                    mFragments.add(mSearchGoodsFragment);
                } else {
                    ft.show(mSearchGoodsFragment);
                }
                break;
            //商铺
            case TYPE_STORE:
                if (mSearchStoreFragment == null) {
                    mSearchStoreFragment = SearchStoreFragment.getInstance(mToUserId,mIsCollection);
                    ft.add(R.id.fragmentContainer, mSearchStoreFragment);
                    mFragments.add(mSearchStoreFragment);
                } else {
                    ft.show(mSearchStoreFragment);
                }
                break;
        }
        // commitAllowingStateLoss avoids the exception commit would throw if this ran after the
        // state was saved. The change is then not kept in saved state.
        ft.commitAllowingStateLoss();
    }

    private void createPopWindow() {
        mInflater = LayoutInflater.from(mActivity);
        // Inflated without a parent; CustomPopWindow supplies the window it is shown in.
        popWindowView = mInflater.inflate(R.layout.search_pop_window, null);

        TextView tvGoods = (TextView) popWindowView.findViewById(R.id.tv_goods);
        tvGoods.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // customPopWindow is null until showPopWindow first runs, so this dismisses only a
                // popup that was actually shown.
                if (!StringUtil.isEmpty(customPopWindow)) {
                    customPopWindow.dismiss();
                }
                //切换商品显示界面
                tvSearchTitle.setText(GOODS_TITLE);
                mCurrentType = TYPE_GOODS;
                setTabSelected(mCurrentType);
                changeSearchType();
                // 显示搜索历史
                changedSearchViewLayout(true);
                // 隐藏fragment区域
                changedFragmentLayout(false);
            }
        });
        TextView tvStore = (TextView) popWindowView.findViewById(R.id.tv_store);
        tvStore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!StringUtil.isEmpty(customPopWindow)) {
                    customPopWindow.dismiss();
                }
                //切换商铺显示状态
                tvSearchTitle.setText(STORE_TITLE);
                mCurrentType = TYPE_STORE;
                setTabSelected(mCurrentType);
                changeSearchType();
                changedSearchViewLayout(true);
                changedFragmentLayout(false);
            }
        });
    }

    /**
     * 显示创建标题pop window
     */
    private void showPopWindow(View contentView, View anchorView) {
        // Builds a new focusable popup on each click around the shared popWindowView, dropped 10
        // px below the anchor. Tapping outside closes it.
        customPopWindow = new CustomPopWindow.PopupWindowBuilder(this).setView(contentView).setFocusable(true).setOutsideTouchable(true)
                .setAnimationStyle(R.style.CustomPopWindowStyle).setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                }).create().showAsDropDown(anchorView, 0, 10);
    }


    /**
     * Shows or removes the result fragments' container; GONE also frees its layout space.
     */
    private void changedFragmentLayout(boolean isShow) {
        if (isShow) {
            fragmentContainer.setVisibility(View.VISIBLE);
        } else {
            fragmentContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The history list and the results container are always toggled in opposite directions by the
     * callers.
     */
    private void changedSearchViewLayout(boolean isShow) {
        if (isShow) {
            searchHistoryLayout.setVisibility(View.VISIBLE);
        } else {
            searchHistoryLayout.setVisibility(View.GONE);
        }
    }


    /**
     * 切换搜索类型(商铺,商品)
     * 更新一下搜索历史类型以及搜索框占位符变化
     */
    private void changeSearchType() {
        changeSearchPrompt();
        // A history item goes straight to searchData, bypassing validationData, so picking an old
        // query does not save it again.
        searchHistoryLayout.setCurrentSearchType(mCurrentType, new CommSearchHistoryView.CallBack() {
            @Override
            public void onItemClick(SearchHistory searchHistory) {
                searchData(searchHistory.content);
            }
        });
    }

    /**
     * 改变搜索提示符
     */
    private void changeSearchPrompt() {
        // Any type other than TYPE_GOODS gets the store hint.
        if (mCurrentType == TYPE_GOODS) {
            edtSearch.setHint(GOODS_HINT_STR);
        } else {
            edtSearch.setHint(STORE_HINT_STR);
        }
    }

    /**
     * 设置搜索框value
     */
    private void setEdtSearchContent(String searchStr) {
        // 设置文字
        edtSearch.setText(searchStr);
        // 重新定位光标位置
        Editable editable = edtSearch.getText();
        // Moves the cursor to the end of the new text, for example after a history item fills in
        // the query.
        Selection.setSelection(editable, editable.length());
    }

    /**
     * 数据输入校验
     */
    private void validationData() {
        // Empty input stays the empty string and is still saved to history and searched.
        String inputStr = "";
        if (!TextUtils.isEmpty(edtSearch.getText())) {
            inputStr = edtSearch.getText().toString();
        }
        // 保存历史搜索内容
        searchHistoryLayout.saveSearchContent(inputStr);

        changedSearchViewLayout(false);
        changedFragmentLayout(true);
        // 搜索数据
        searchData(inputStr);
    }


    /**
     * Writes the query back into the input, switches to the results view and refreshes the
     * fragment for mCurrentType. That fragment must already exist, which initData ensures.
     */
    private void searchData(String searchStr) {
        setEdtSearchContent(searchStr);
        changedSearchViewLayout(false);
        changedFragmentLayout(true);

        // 刷新数据
        if (mCurrentType == TYPE_GOODS) {
            mSearchGoodsFragment.refreshData(searchStr, true);
        } else {
            mSearchStoreFragment.refreshData(searchStr, true);
        }
    }

    /**
     * 在商品详情页面中，是否已经加入到药柜中
     * 没有加入，isAlreadyJoinCabinet = false;
     * 已经加入，isAlreadyJoinCabinet = true;
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored before the extras are read.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The detail screen returns the goods id and whether it is now in the cabinet, and the
        // goods fragment updates that one item.
        if (requestCode == 1001) {
            boolean isAlreadyJoinCabinet = data.getExtras().getBoolean("isAlreadyJoinCabinet");
            String goodsId = data.getExtras().getString("goodsId");
            mSearchGoodsFragment.changeGoodsInfo(isAlreadyJoinCabinet, goodsId);
        }
    }
}
