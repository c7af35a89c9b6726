/*
 * Runs a keyword search screen in two stages. While the user edits the box, isSearchMode is on,
 * and typed text debounced by 500 ms is sent to PublicRepository.searchGoods to fill a suggestion
 * list. Submitting through the keyboard action, the search button or a history entry turns that
 * mode off and calls startSearch, which saves history and asks SearchPresenter for results.
 * Results come back to responseTabData as per-type counts and item lists, shown as tabs with one
 * CommSearchFragment each. Launch values live in static SearchParams fields, set in beforeInitUI
 * and reset in onDestroy.
 */
package com.selnovio.doctor.activity.query;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.im.db.model.login.LoginManager;
import com.app.im.db.model.search.SearchHistory;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.library.adapter.viewpager.ViewPagerAdapter;
import com.app.library.utils.KeyBoardUtil;
import com.app.library.utils.StringUtil;
import com.app.library.widget.dialog.MProgressWheel;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.query.adapter.MultipleSearchItem;
import com.selnovio.doctor.activity.query.contract.SearchContract;
import com.selnovio.doctor.activity.query.enums.SearchTypeEnum;
import com.selnovio.doctor.activity.query.model.SearchParams;
import com.selnovio.doctor.activity.query.presenter.SearchPresenter;
import com.selnovio.doctor.activity.query.widget.CommSearchBottomView;
import com.selnovio.doctor.activity.query.widget.CommSearchHistoryView;
import com.selnovio.doctor.adapter.PublicSearchGoodsAdapter;
import com.selnovio.doctor.beans.PublicSearchGoodsResponseBean;
import com.selnovio.doctor.manager.repository.PublicRepository;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * desc   : 搜索入口
 */

public class CommSearchActivity extends BaseActivity implements SearchContract.View, TextView.OnEditorActionListener, CommSearchHistoryView.CallBack {

    EditText mEdtSearchContent;
    LinearLayout mLaySearch;
    MProgressWheel mProgress;
    TextView mTvPrompt;
    TextView mTvReload;
    CommSearchHistoryView mSearchHistoryView;
    TabLayout mTabLayout;
    ViewPager mViewPager;
    CommSearchBottomView mDrugBottomBoxLayout;
    /**
     * Stays null until the first successful responseTabData. After that, it marks that tabs and
     * fragments exist, which sends later results down the update path and enables the
     * duplicate-keyword check in filterEditorContent.
     */
    List<String> titleList;
    List<Fragment> fragmentList;
    ViewPagerAdapter viewPagerAdapter;
    SearchPresenter mSearchPresenter;

    static final String KEY_WORD = "keyWord";
    static final String TO_USER_ID = "toUserId";
    static final String DRUG_TYPE = "drugType";
    static final String MACHINE_ID = "MACHINE_ID";
    static final String IS_ONLY_MACHINE = "IS_ONLY_MACHINE";
    private String mMachineId;


    /**
     * The shorter forms pass an empty keyword, no target user, drug type 1 and isOnlyMachine
     * false; with no target user, the bottom box is never initialised.
     */
    public static void open(Context context, String MachineId) {
        open(context, MachineId, "", null, 1, false);
    }

    public static void open(Context context, String MachineId, String keyWord) {
        open(context, MachineId, keyWord, null, 1, false);
    }

    public static void open(Context context, String MachineId, String keyWord, String toUserId, int drugType, boolean isOnlyMachine) {
        Intent intent = new Intent(context, CommSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_WORD, keyWord);
        bundle.putString(TO_USER_ID, toUserId);
        bundle.putInt(DRUG_TYPE, drugType);
        bundle.putString(MACHINE_ID, MachineId);
        bundle.putBoolean(IS_ONLY_MACHINE, isOnlyMachine);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comm_query;
    }

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        super.beforeInitUI(savedInstanceState);
        // Launch values go into static SearchParams fields, which outlive this instance until
        // onDestroy clears them. A missing key reads as null, 0 or false. Only drug type 2 sets
        // the collection flag, so the short open forms, which pass 1, never do.
        SearchParams.mMemberId = LoginManager.getInstance().getLoginInfo().memberId;
        SearchParams.mUnionId = LoginManager.getInstance().getLoginInfo().unionId;
        SearchParams.mKeyWord = savedInstanceState.getString(KEY_WORD);
        SearchParams.mToUserId = savedInstanceState.getString(TO_USER_ID);
        SearchParams.mDrugType = savedInstanceState.getInt(DRUG_TYPE);
        SearchParams.mIsCollection = SearchParams.mDrugType == 2;
        SearchParams.mMachineId = savedInstanceState.getString(MACHINE_ID);
        SearchParams.mIsOnlyMachine = savedInstanceState.getBoolean(IS_ONLY_MACHINE);
    }

    @Override
    protected void initUI() {
        mTitleBar.setVisibility(View.GONE);
        mEdtSearchContent = (EditText) findView(R.id.edt_search_content);
        mLaySearch = (LinearLayout) findView(R.id.lay_search);
        mProgress = (MProgressWheel) findView(R.id.progress);
        mTvPrompt = (TextView) findView(R.id.tv_prompt);
        mTvReload = (TextView) findView(R.id.tv_reload);
        mSearchHistoryView = (CommSearchHistoryView) findView(R.id.SearchHistoryView);
        mTabLayout = (TabLayout) findView(R.id.tab_layout);
        mViewPager = (ViewPager) findView(R.id.view_pager);
        mDrugBottomBoxLayout = (CommSearchBottomView) findView(R.id.SearchBottomView);
        mTabLayout.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
        addClick(R.id.lay_back);
        addClick(R.id.edt_search_content);
        addClick(R.id.iv_search_delete);
        addClick(R.id.lay_search);
        addClick(R.id.tv_reload);
        mEdtSearchContent.setOnEditorActionListener(this);
        // History entries are loaded for the UNKNOWN type, and taps on them come back to this
        // activity through onItemClick.
        mSearchHistoryView.setCurrentSearchType(SearchTypeEnum.UNKNOWN.getCode(), this);
        mSearchHistoryView.loadHistoryData();
        rcv_search = (RecyclerView) findView(R.id.rcv_search);
        searchAdapter = new PublicSearchGoodsAdapter(searchList);
        // This layout is set as the adapter's empty view, so a suggestion response with no goods
        // shows it instead of a blank list.
        View view = LayoutInflater.from(this).inflate(R.layout.comm_no_data, null);
        searchAdapter.setEmptyView(view);
        rcv_search.setLayoutManager(new LinearLayoutManager(this));
        rcv_search.setAdapter(searchAdapter);
    }

    @Override
    protected void initData() {
        closeProgress();
        // Picking a suggestion only fills the box and does not search. Clearing isSearchMode right
        // after setText matters: the debounced text change fires 500 ms later, fails the filter
        // because search mode is off, and hides the list instead of fetching suggestions for the
        // chosen name.
        searchAdapter.setOnItemClickListener((adapter, view, position) -> {
            PublicSearchGoodsResponseBean.PageBean.PublicSearchGoodsBean publicSearchGoodsBean = (PublicSearchGoodsResponseBean.PageBean.PublicSearchGoodsBean) adapter.getItem(position);
            mEdtSearchContent.setText(publicSearchGoodsBean.getName());
            rcv_search.setVisibility(View.GONE);
            isSearchMode = false;
        });
        // Gaining focus re-enters search mode and, if the box already holds text, fetches
        // suggestions at once without waiting for typing.
        RxView.focusChanges(mEdtSearchContent).subscribe(hasFocus -> {
            if (hasFocus) {
                changeSearchMode();
            }
        });
        // A touch also enters search mode, which covers taps while the box already has focus and
        // so gets no focus change. Returning false leaves the touch to the EditText for cursor,
        // keyboard and click handling.
        mEdtSearchContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    changeSearchMode();
                }
                return false;
            }
        });
        // Debounced suggestions while typing in search mode
        RxTextView.textChanges(mEdtSearchContent)
                .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread()).filter(charSequence -> {
                    // The filter also drives visibility: non-blank text in search mode shows the
                    // suggestion list, while anything else hides it and stops there. For example,
                    // reducing the box to spaces hides the list and sends no request.
                    if ((!StringUtil.isEmpty(charSequence.toString().trim()) && isSearchMode)) {
                        if (rcv_search.getVisibility() == View.GONE) {
                            rcv_search.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (rcv_search.getVisibility() == View.VISIBLE) {
                            rcv_search.setVisibility(View.GONE);
                        }
                    }
                    return (!StringUtil.isEmpty((charSequence.toString()).trim())) && isSearchMode;
                }).map(charSequence -> charSequence.toString())
                .flatMap(new Function<String, ObservableSource<PublicSearchGoodsResponseBean>>() {
                    @Override
                    public ObservableSource<PublicSearchGoodsResponseBean> apply(@io.reactivex.annotations.NonNull String s) throws Exception {
                        // The inner error is replaced by an empty source, so a failure ends only
                        // that request and never reaches the outer text stream. The call uses the
                        // same fixed arguments as searchGoodsListWithKeyWord.
                        return PublicRepository.INSTANCE.searchGoods(s, "e82057f42efc11eb8acd3497f65475c7", 1, 10)
                                .onErrorResumeNext(Observable.<PublicSearchGoodsResponseBean>empty());
                    }
                }).subscribe(new TagObserver<PublicSearchGoodsResponseBean>(this) {
                    @Override
                    public void onNext(PublicSearchGoodsResponseBean publicSearchGoodsResponseBean) {
                        List<PublicSearchGoodsResponseBean.PageBean.PublicSearchGoodsBean> list = new ArrayList<>();
                        // A null response, a null page or empty content yields an empty list,
                        // which makes the adapter show its empty view; any arriving response also
                        // makes the list visible.
                        if (!(publicSearchGoodsResponseBean == null || publicSearchGoodsResponseBean.getPage() == null || StringUtil.isEmpty(publicSearchGoodsResponseBean.getPage().getContent()))) {
                            list.addAll(publicSearchGoodsResponseBean.getPage().getContent());
                        }
                        if (rcv_search.getVisibility() == View.GONE) {
                            rcv_search.setVisibility(View.VISIBLE);
                        }
                        // searchList is the list given to the adapter's constructor; it is
                        // refilled in place, and then the whole adapter is refreshed.
                        searchList.clear();
                        searchList.addAll(list);
                        searchAdapter.notifyDataSetChanged();
                    }

                    // A failed request gives no suggestions and leaves the stream running.
                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        ChatNotifyEmitter.refreshDoctorOrderModel();
        // The presenter is created only here, after the streams are set up. startSearch and the
        // reload button call it, so they must not run before initData finishes.
        mSearchPresenter = new SearchPresenter(getLifecycle(), this);
        // The prefilled keyword also passes through the text stream, but while search mode is off
        // the filter drops it, so on its own it starts no search and shows no suggestions.
        mEdtSearchContent.setText(StringUtil.convertToString(SearchParams.mKeyWord));
    }

    /**
     * filterEditorContent has already cleared isSearchMode, so the setText below reaches the
     * debounced stream without fetching suggestions. The keyword is stored in SearchParams and
     * history before pending presenter work is cancelled and a new request is sent.
     */
    public void startSearch(String newSearch) {
        showProgress();
        KeyBoardUtil.hideSoftInput(mActivity);
        mEdtSearchContent.setText(newSearch);
        mEdtSearchContent.setSelection(mEdtSearchContent.getText().length());
        mTabLayout.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
        SearchParams.mKeyWord = newSearch;
        mSearchHistoryView.saveSearchContent(newSearch);
        mSearchPresenter.cancel();
        mSearchPresenter.requestSearch(mActivity);
    }

    public void showProgress() {
        if (!mProgress.isSpinning()) {
            mProgress.spin();
            mProgress.setVisibility(View.VISIBLE);
        }
    }

    public void closeProgress() {
        if (mProgress.isSpinning()) {
            mProgress.stopSpinning();
            mProgress.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onClick(int id, View view) {
        switch (id) {
            case R.id.lay_back: {
                goBack();
            }
            break;
            case R.id.iv_search_delete: {
                cleanKeyWord();
            }
            break;
            case R.id.edt_search_content: {
                setSearchHistoryView(true);
            }
            break;
            case R.id.lay_search: {
                setSearchHistoryView(false);
                parseEditorContent();
            }
            break;
            // Retry sends the request again with whatever SearchParams hold now. That is the last
            // keyword passed to startSearch, unless the box was cleared since then.
            case R.id.tv_reload: {
                setReLoadView(false);
                showProgress();
                mSearchPresenter.requestSearch(mActivity);
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unRegister runs under the same target-user condition as register in responseTabData. The
        // static SearchParams are then reset so a later search screen does not inherit this
        // screen's keyword, user or machine values.
        if (!TextUtils.isEmpty(SearchParams.mToUserId)) {
            mDrugBottomBoxLayout.unRegister();
        }
        SearchParams.mKeyWord = null;
        SearchParams.mMemberId = null;
        SearchParams.mUnionId = null;
        SearchParams.mToUserId = null;
        SearchParams.mIsCollection = false;
        SearchParams.mDrugType = 0;
        SearchParams.mMachineId = null;
        SearchParams.mIsOnlyMachine = false;
    }

    @Override
    public void responseSearchData(ArrayList<MultipleSearchItem> data, boolean isOk, String msg) {
    }

    /**
     * Builds the tabs on the first successful result and updates them in place afterwards. Each
     * title is the type label followed by its count in brackets, and the first type with a count
     * above zero is selected, otherwise tab 0. For example, counts 0, 5 and 2 in map order select
     * index 1. A count that is not a decimal integer makes Integer.parseInt throw
     * NumberFormatException.
     */
    @Override
    public void responseTabData(Map<SearchTypeEnum, String> countMap, Map<SearchTypeEnum, ArrayList<MultipleSearchItem>> map, boolean isOk, String msg) {
        closeProgress();
        if (isOk) {
            if (titleList == null) {
                titleList = new LinkedList<>();
                fragmentList = new ArrayList<>();
                int index = 0;
                int mSelectIndex = -1;
                for (SearchTypeEnum searchTypeEnum : countMap.keySet()) {
                    titleList.add(searchTypeEnum.getStr() + "(" +
                            countMap.get(searchTypeEnum) +
                            ")");
                    // Fragments are created once, in countMap's iteration order; later results
                    // reuse them by that index.
                    fragmentList.add(CommSearchFragment.getInstance(searchTypeEnum.getCode(), map.get(searchTypeEnum)));
                    if (Integer.parseInt(countMap.get(searchTypeEnum)) > 0 && mSelectIndex == -1) {
                        mSelectIndex = index;
                    }
                    index++;
                }
                viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
                viewPagerAdapter.setTitleData(titleList);
                mViewPager.setAdapter(viewPagerAdapter);
                mViewPager.setOffscreenPageLimit(3);
                mTabLayout.setupWithViewPager(mViewPager);
                mTabLayout.setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.VISIBLE);
                mViewPager.setCurrentItem(mSelectIndex == -1 ? 0 : mSelectIndex);
            } else {
                int index = 0;
                int mSelectIndex = -1;
                for (SearchTypeEnum searchTypeEnum : countMap.keySet()) {
                    viewPagerAdapter.updateTitle(searchTypeEnum.getStr() + "(" +
                            countMap.get(searchTypeEnum) + ")", index);
                    // Fragments are fetched by position, so later results must list the same types
                    // in the same order, and no more types than the first result. Otherwise the
                    // wrong fragment is updated or the lookup throws IndexOutOfBoundsException.
                    CommSearchFragment drugSearchFragment = (CommSearchFragment) fragmentList.get(index);
                    drugSearchFragment.cleanData();
                    drugSearchFragment.responseSearchData(map.get(searchTypeEnum), true, null);
                    if (Integer.parseInt(countMap.get(searchTypeEnum)) > 0 && mSelectIndex == -1) {
                        mSelectIndex = index;
                    }
                    index++;
                }
                mTabLayout.setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.VISIBLE);
                mViewPager.setCurrentItem(mSelectIndex == -1 ? 0 : mSelectIndex);
                viewPagerAdapter.notifyDataSetChanged();
            }
            // The bottom box is shown and initialised only when a target user was passed at
            // launch; its collection flag comes from drug type 2.
            if (!TextUtils.isEmpty(SearchParams.mToUserId)) {
                mDrugBottomBoxLayout.setVisibility(View.VISIBLE);
                mDrugBottomBoxLayout.register();
                mDrugBottomBoxLayout.init(mActivity, SearchParams.mToUserId, SearchParams.mIsCollection);
            }
        } else {
            // On failure, the tabs hidden by startSearch stay hidden, the message is shown, and
            // tv_reload becomes available to repeat the request.
            showMessage(msg);
            setReLoadView(true);
        }
    }

    @Override
    public void responseAddDrug(String drugId, boolean isOk, String msg) {
    }

    @Override
    public int getSearchType() {
        return SearchTypeEnum.UNKNOWN.getCode();
    }

    @Override
    public int getSkipCount() {
        return 0;
    }

    @Override
    public int getPageNum() {
        return 0;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard search action is consumed; returning false for other actions leaves
        // them to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            setSearchHistoryView(false);
            parseEditorContent();
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(SearchHistory searchHistory) {
        setSearchHistoryView(false);
        // A history entry goes through the same checks as typed text, and startSearch then copies
        // it into the box.
        filterEditorContent(searchHistory.content);
    }

    private void goBack() {
        // Back first closes an open history view; only a second back finishes the activity.
        if (mSearchHistoryView.getVisibility() == View.VISIBLE) {
            setSearchHistoryView(false);
        } else {
            mActivity.finish();
        }
    }

    /**
     * Sets the search history view
     */
    private void setSearchHistoryView(boolean showSearchHistoryView) {
        mSearchHistoryView.setVisibility(showSearchHistoryView ? View.VISIBLE : View.GONE);
        // History is reloaded each time it is shown, so entries saved by startSearch since the
        // last display appear.
        if (showSearchHistoryView) {
            mSearchHistoryView.loadHistoryData();
        }
    }

    /**
     * clean up keywords
     */
    private void cleanKeyWord() {
        mEdtSearchContent.setText("");
        // Clearing the stored keyword also disarms the duplicate check in filterEditorContent, so
        // searching the same word again after clearing runs a new search.
        SearchParams.mKeyWord = null;
    }

    /**
     * Set the retry view
     */
    private void setReLoadView(boolean isMustReLoad) {
        mTvPrompt.setVisibility(isMustReLoad ? View.VISIBLE : View.GONE);
        mTvReload.setVisibility(isMustReLoad ? View.VISIBLE : View.GONE);
    }

    /**
     * Obtain the content of the input box to start the parsing and searching
     */
    private void parseEditorContent() {
        // An empty box maps to an empty string, which filterEditorContent rejects with a prompt.
        filterEditorContent(TextUtils.isEmpty(mEdtSearchContent.getText()) ? "" : mEdtSearchContent.getText().toString().trim());
    }

    /**
     * Determine whether the search criteria are valid and execute the search
     */
    private void filterEditorContent(String searchContent) {
        // Submitting leaves search mode and hides suggestions first, even when the input is then
        // rejected.
        isSearchMode = false;
        if (rcv_search.getVisibility() == View.VISIBLE) {
            rcv_search.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(searchContent)) {
            showMessage("请输入搜索关键字");
            return;
        }
        // A keyword equal to the stored one is skipped only once tabs exist. For example, after
        // results for abc, submitting abc again does nothing, but before any successful result the
        // search runs again.
        if (titleList != null && searchContent.equals(SearchParams.mKeyWord)) {
            return;
        }
        startSearch(searchContent);
    }

    private List<PublicSearchGoodsResponseBean.PageBean.PublicSearchGoodsBean> searchList = new ArrayList<>();
    private PublicSearchGoodsAdapter searchAdapter;
    private RecyclerView rcv_search;
    /**
     * True while the user is editing (set on focus or touch) and false after a suggestion pick or
     * a submit; it decides whether text changes and searchGoodsListWithKeyWord fetch suggestions.
     */
    private boolean isSearchMode;

    /**
     * Immediate, undebounced fetch used when search mode is entered. Its result updates the list
     * the same way as the debounced stream, and a failure is ignored.
     */
    private void searchGoodsListWithKeyWord(String s) {
        if (!isSearchMode) {
            return;
        }
        PublicRepository.INSTANCE.searchGoods(s, "e82057f42efc11eb8acd3497f65475c7", 1, 10).subscribe(new TagObserver<PublicSearchGoodsResponseBean>(this) {
            @Override
            public void onNext(PublicSearchGoodsResponseBean publicSearchGoodsResponseBean) {
                List<PublicSearchGoodsResponseBean.PageBean.PublicSearchGoodsBean> list = new ArrayList<>();
                if (!(publicSearchGoodsResponseBean == null || publicSearchGoodsResponseBean.getPage() == null || StringUtil.isEmpty(publicSearchGoodsResponseBean.getPage().getContent()))) {
                    list.addAll(publicSearchGoodsResponseBean.getPage().getContent());
                }
                if (rcv_search.getVisibility() == View.GONE) {
                    rcv_search.setVisibility(View.VISIBLE);
                }
                searchList.clear();
                searchList.addAll(list);
                searchAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * For example, returning to a box that holds abc turns search mode on and fetches suggestions
     * for abc at once; a blank box only turns the mode on.
     */
    private void changeSearchMode() {
        if (!isSearchMode) {
            isSearchMode = true;
        }
        if (!StringUtil.isEmpty(mEdtSearchContent.getText().toString().trim())) {
            searchGoodsListWithKeyWord(mEdtSearchContent.getText().toString().trim());
        }
    }
}
