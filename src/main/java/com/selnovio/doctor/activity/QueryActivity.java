/*
 * A goods search screen that swaps between a search-history view and one goods-results fragment.
 * The launch bundle supplies a target user id and a collection flag, and both are passed to the
 * fragment when it is created. Tapping the edit box shows history and hides results. The IME
 * search action or the search buttons go through validationData, which saves the keyword and then
 * calls searchData; a history entry calls searchData directly. searchData writes the keyword back
 * into the box, shows the results and asks the fragment to refresh. Network events toggle an
 * offline tip, and an OK result for request 1001 updates one goods entry in the fragment.
 */
package com.selnovio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.im.db.model.search.SearchHistory;
import com.app.library.eventbus.EventBusConstant;
import com.app.library.eventbus.EventBusContent;
import com.app.library.utils.NetworkUtil;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.query.widget.CommSearchHistoryView;
import com.selnovio.doctor.fragment.HomeFragment;
import com.selnovio.doctor.fragment.QueryGoodsFragment;

import java.util.ArrayList;

public class QueryActivity extends BaseActivity {

    FrameLayout fragmentContainer;

    QueryGoodsFragment mQueryGoodsFragment;

    /**
     * Hint used when the current type is goods; changeSearchPrompt only sets it for that type.
     */
    final String GOODS_HINT_STR = "请输要搜索的商品名称";
    /**
     * The only type handled by setTabSelected and changeSearchPrompt; any other value adds no
     * fragment and leaves the hint unchanged.
     */
    final int TYPE_GOODS = 1;

    int mCurrentType;

    TextView tvTip;
    EditText edtSearch;
    CommSearchHistoryView searchHistoryLayout;

    String mToUserId;
    boolean mIsCollection;//是否是收藏

    @Override
    protected int getLayoutId() {
        return R.layout.activity_query;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void onEventComing(EventBusContent eventBusCenter) {
        // Locks the HomeFragment class object, so this handler cannot run at the same time as any
        // other block synchronized on that same class.
        synchronized (HomeFragment.class) {
            // Only the two network codes change the tip; all other events are ignored. The
            // visibility checks skip redundant setVisibility calls.
            switch (eventBusCenter.getEventCode()) {
                case EventBusConstant.INTERNET_CONNECTED:
                    if (tvTip.getVisibility() == View.VISIBLE) {
                        tvTip.setVisibility(View.GONE);
                    }
                    break;
                case EventBusConstant.INTERNET_DISCONNECTED:
                    if (tvTip.getVisibility() == View.GONE) {
                        tvTip.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void beforeInitUI(Bundle bundle) {
        super.beforeInitUI(bundle);
        // Assumes a non-null bundle; an absent key yields a null id and a false collection flag.
        mToUserId = bundle.getString("toUserId");
        mIsCollection = bundle.getBoolean("isCollection");
    }

    @Override
    protected void initUI() {
        // The title bar is hidden, so back navigation depends on the lay_back click.
        mTitleBar.setVisibility(View.GONE);
        edtSearch = findView(R.id.edt_search);
        tvTip = findView(R.id.tv_tip);
        fragmentContainer = findView(R.id.fragmentContainer);
        searchHistoryLayout = findView(R.id.SearchLayout);
        addClick(R.id.lay_back);
        addClick(R.id.edt_search);
        addClick(R.id.lay_search);
        addClick(R.id.tv_search);

        // The keyboard search key follows the same path as the search buttons. Returning true
        // consumes the action; other actions return false and get default handling.
        edtSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                validationData();
                return true;
            }
            return false;
        });
    }

    @Override
    protected void initData() {
        // The fragment must exist before any search, because searchData and onActivityResult
        // dereference mQueryGoodsFragment without a null check. mCurrentType is set before
        // changeSearchType because both the hint and the history view read it.
        setTabSelected(TYPE_GOODS);
        mCurrentType = TYPE_GOODS;
        changeSearchType();
        // Covers starting offline before any connect or disconnect event has arrived.
        if (!NetworkUtil.isConnected(mActivity) && tvTip.getVisibility() == View.GONE) {
            tvTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onClick(int id, View v) {
        switch (id) {
            case R.id.lay_back:
                mActivity.finish();
                break;
            case R.id.lay_search:
            case R.id.tv_search:
                validationData();
                break;
            case R.id.edt_search:
                // Editing hides the results until the next searchData call shows them again.
                changedSearchViewLayout(true);
                changedFragmentLayout(false);
                break;
            default:
                break;
        }
    }

    /**
     * Fragments added by this activity, kept so hideFragment can hide all of them before the
     * chosen one is shown.
     */
    ArrayList<Fragment> mFragments = new ArrayList<>();

    private void hideFragment(FragmentTransaction transaction) {
        for (Fragment fragment : mFragments) {
            transaction.hide(fragment);
        }
    }

    /**
     * On the first call the goods fragment is created from the bundle values, added and tracked;
     * later calls hide every tracked fragment and show it again. commitAllowingStateLoss lets the
     * commit go through even after state has been saved, at the risk of the change not surviving a
     * restore.
     */
    private void setTabSelected(int id) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragment(transaction);
        switch (id) {
            case TYPE_GOODS:
                if (mQueryGoodsFragment == null) {
                    mQueryGoodsFragment = QueryGoodsFragment.getInstance(mToUserId, mIsCollection);
                    transaction.add(R.id.fragmentContainer, mQueryGoodsFragment);
                    mFragments.add(mQueryGoodsFragment);
                } else {
                    transaction.show(mQueryGoodsFragment);
                }
                break;
            default:
                break;
        }
        transaction.commitAllowingStateLoss();
    }

    private void changeSearchType() {
        changeSearchPrompt();
        // A history entry is searched without calling saveSearchContent again, so choosing it does
        // not save it a second time.
        searchHistoryLayout.setCurrentSearchType(mCurrentType, new CommSearchHistoryView.CallBack() {
            @Override
            public void onItemClick(SearchHistory Model) {
                searchData(Model.content);
            }
        });
    }

    private void changeSearchPrompt() {
        if (mCurrentType == TYPE_GOODS) {
            edtSearch.setHint(GOODS_HINT_STR);
        }
    }

    /**
     * Moves the cursor to the end of the text, so for "abc" the cursor lands at 3 and further
     * typing appends.
     */
    private void setEdtSearchContent(String content) {
        edtSearch.setText(content);
        Editable editable = edtSearch.getText();
        Selection.setSelection(editable, editable.length());
    }

    /**
     * true shows the results container; false uses GONE, so it takes no layout space.
     */
    private void changedFragmentLayout(boolean isChanged) {
        if (isChanged) {
            fragmentContainer.setVisibility(View.VISIBLE);
        } else {
            fragmentContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Same on/off pattern for the history view, which always takes the opposite state from the
     * results in the calls below.
     */
    private void changedSearchViewLayout(boolean isChanged) {
        if (isChanged) {
            searchHistoryLayout.setVisibility(View.VISIBLE);
        } else {
            searchHistoryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * An empty box becomes "", which is still saved and searched. The text is not trimmed, so "  a
     * " is searched exactly as typed.
     */
    private void validationData() {
        String searchKeyword;
        if (TextUtils.isEmpty(edtSearch.getText())) {
            searchKeyword = "";
        } else {
            searchKeyword = edtSearch.getText().toString();
        }
        searchHistoryLayout.saveSearchContent(searchKeyword);
        searchData(searchKeyword);
    }

    private void searchData(String searchKeyword) {
        // Rewriting the box matters when a history item starts the search, so the box matches what
        // was searched.
        setEdtSearchContent(searchKeyword);
        changedSearchViewLayout(false);
        changedFragmentLayout(true);
        mQueryGoodsFragment.refreshData(searchKeyword, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancel, is ignored.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 1001) {
            // Assumes data and its extras are present for an OK result with request code 1001.
            boolean isAlreadyJoinCabinet = data.getExtras().getBoolean("isAlreadyJoinCabinet");
            String goodsId = data.getExtras().getString("goodsId");
            mQueryGoodsFragment.changeGoodsInfo(isAlreadyJoinCabinet, goodsId);
        }
    }

}
