/*
 * Drug search screen with two search paths driven by one text box. Once the box is focused or
 * touched, typing feeds a debounced RxJava pipeline that shows up to ten remote product
 * suggestions in a list over the tabs; picking one copies its name into the box. Submitting
 * through the IME search key, the search button or a history entry hides the suggestions, records
 * the keyword in the history view and the static SearchParams, and asks each
 * DrugTypeSearchFragment to search. The isSearchMode flag is the shared state that decides whether
 * text changes produce suggestions. When opened from the prescription chat, a bottom bar shows the
 * cart totals, refreshed by event bus, and leads on to the recipe page.
 */
package com.selnovio.doctor.activity.seek;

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
import com.app.im.db.model.drug.Drug;
import com.app.im.db.model.search.SearchHistory;
import com.app.im.manager.PrescriptionManager;
import com.app.im.notify.type.IEvent;
import com.app.im.utils.PrefsRecipeUtils;
import com.app.library.adapter.viewpager.ViewPagerAdapter;
import com.app.library.eventbus.EventBusHelper;
import com.app.library.utils.KeyBoardUtil;
import com.app.library.utils.StringUtil;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.query.enums.SearchTypeEnum;
import com.selnovio.doctor.activity.query.model.SearchParams;
import com.selnovio.doctor.activity.query.widget.CommSearchHistoryView;
import com.selnovio.doctor.activity.recipe.SendToRecipeActivity;
import com.selnovio.doctor.adapter.PublicSearchGoodsAdapter;
import com.selnovio.doctor.beans.PublicSearchGoodsResponseBean;
import com.selnovio.doctor.manager.repository.PublicRepository;
import com.selnovio.doctor.utils.CourierSearchControlUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles the IME search action itself and receives taps on search-history entries through the
 * CommSearchHistoryView callback.
 */
public class DrugTypeSearchActivity extends BaseActivity implements TextView.OnEditorActionListener, CommSearchHistoryView.CallBack {

    /**
     * 关键字
     */
    static final String KEY_WORD = "KEY_WORD";

    EditText mEdtSearchContent;
    LinearLayout mLaySearch;
    CommSearchHistoryView mSearchHistoryView;
    TabLayout mTabLayout;
    ViewPager mViewPager;
    LinearLayout mLayBottomBox;
    TextView mTvTotalNum;
    TextView mTvTotalPrice;

    List<String> mTitleList;

    /**
     * Holds every fragment createFragmentList built, even when only the first one is placed in the
     * pager; searchData iterates this list.
     */
    List<Fragment> mFragmentList;

    ViewPagerAdapter mPagerAdapter;


    /**
     * 关键字
     */
    String mKeyWord;
    /**
     * Conversation partner id; when empty, the bottom bar's next action does nothing.
     */
    String mToUserId;

    /**
     * Passed to PrescriptionManager and to every fragment; the value 0 selects the local-drug
     * check and recipe-page branch in goToSendToRecipeActivity.
     */
    int mOrderType;

    /**
     * 搜索页来源于处方聊天页面
     */
    boolean mIsFromPageIM;

    /**
     * Suggestion list; its visibility is switched by the pipeline filter, by onNext, by a
     * suggestion pick and by parseEditorContent.
     */
    private RecyclerView rcv_search;
    private PublicSearchGoodsAdapter searchAdapter;

    /**
     * Backing list handed to the adapter once; it is cleared and refilled in place so the adapter
     * keeps the same reference.
     */
    private List<PublicSearchGoodsResponseBean.PageBean.PublicSearchGoodsBean> searchList = new ArrayList<>();

    /**
     * Passes a null keyword, so initData starts no initial search.
     */
    public static void openActivity(Context context) {
        openActivity(context, null);
    }

    public static void openActivity(Context context, String keyword) {
        Intent i = new Intent(context, DrugTypeSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_WORD, keyword);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    /**
     * Leaves fromPageIM unset, so the tab strip shows and the bottom bar stays hidden.
     */
    public static void openActivity(Context context, String toUserId, int orderType) {
        Intent i = new Intent(context, DrugTypeSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("toUserId", toUserId);
        bundle.putInt("KEY_ORDER_TYPE_COURIER", orderType);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    /**
     * With fromPageIM true the pager gets only the first tab and the bottom bar with cart totals
     * is shown.
     */
    public static void openActivity(Context context, String toUserId, int orderType, boolean fromPageIM) {
        Intent i = new Intent(context, DrugTypeSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("toUserId", toUserId);
        bundle.putInt("KEY_ORDER_TYPE_COURIER", orderType);
        bundle.putBoolean("fromPageIM", fromPageIM);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        super.beforeInitUI(savedInstanceState);
        // initUI reads mIsFromPageIM and createFragmentList reads the other three, so these must
        // be filled before either runs; absent keys give null, 0 and false.
        mKeyWord = savedInstanceState.getString(KEY_WORD);
        mToUserId = savedInstanceState.getString("toUserId");
        mOrderType = savedInstanceState.getInt("KEY_ORDER_TYPE_COURIER");
        mIsFromPageIM = savedInstanceState.getBoolean("fromPageIM");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drug_type_search;
    }

    @Override
    protected void initUI() {
        mTitleBar.setVisibility(View.GONE);
        mEdtSearchContent = (EditText) findView(R.id.edt_search_content);
        mLaySearch = (LinearLayout) findView(R.id.lay_search);
        mSearchHistoryView = (CommSearchHistoryView) findView(R.id.SearchHistoryView);
        addClick(R.id.lay_back);
        addClick(R.id.edt_search_content);
        addClick(R.id.iv_search_delete);
        addClick(R.id.lay_search);
        mEdtSearchContent.setOnEditorActionListener(this);
        mSearchHistoryView.setCurrentSearchType(SearchTypeEnum.UNKNOWN.getCode(), this);
        mTabLayout = (TabLayout) findView(R.id.tab_layout);
        mViewPager = (ViewPager) findView(R.id.view_pager);
        // Fragments are built once here, which also fills mFragmentList for later searchData
        // calls.
        mPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), getFragmentList());
        mPagerAdapter.setTitleData(getTitleList());
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // Only one page exists in IM mode, so the tab strip is hidden.
        mTabLayout.setVisibility(mIsFromPageIM ? View.GONE : View.VISIBLE);
        mViewPager.setVisibility(View.VISIBLE);
        mViewPager.setCurrentItem(0);
        setSearchHistoryView(true);
        // This id comes from the library module's R class, not the app's.
        mLayBottomBox = (LinearLayout) findView(com.app.im.R.id.lay_bottom_box);
        mTvTotalNum = (TextView) findView(R.id.tv_total_num);
        mTvTotalPrice = (TextView) findView(R.id.tv_total_price);
        addClick(R.id.tv_next);
        mLayBottomBox.setVisibility(mIsFromPageIM ? View.VISIBLE : View.GONE);
        // Fills the bar from the current cart before any CourierDrugEvent arrives.
        refreshBottomViewData();

        rcv_search = (RecyclerView) findView(R.id.rcv_search);
        searchAdapter = new PublicSearchGoodsAdapter(searchList);
        // The adapter shows this view whenever searchList is empty.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.comm_no_data, null);
        searchAdapter.setEmptyView(emptyView);
        rcv_search.setLayoutManager(new LinearLayoutManager(this));
        rcv_search.setAdapter(searchAdapter);

    }

    @Override
    protected void initData() {
        // setText below feeds the text pipeline, but isSearchMode is false by the time the 500 ms
        // debounce ends, so the filter hides the list and sends no request; no fragment search is
        // started.
        searchAdapter.setOnItemClickListener((adapter, view, position) -> {
            PublicSearchGoodsResponseBean.PageBean.PublicSearchGoodsBean item = (PublicSearchGoodsResponseBean.PageBean.PublicSearchGoodsBean) adapter.getItem(position);
            mEdtSearchContent.setText(item.getName());
            rcv_search.setVisibility(View.GONE);
            isSearchMode = false;
        });

        // Gaining focus enters search mode and fetches suggestions for text already in the box.
        RxView.focusChanges(mEdtSearchContent).subscribe(aBoolean -> {
            if (aBoolean) {
                changeSearchMode();
            }
        });

        // Covers taps on a box that is already focused, where no focus change fires; returning
        // false lets the EditText still handle the touch.
        mEdtSearchContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    changeSearchMode();
                }
                return false;
            }
        });


        // Only the text left standing 500 ms after the last change passes; typing three letters
        // quickly gives one request. The filter also sets the list's visibility as a side effect
        // before deciding.
        RxTextView.textChanges(mEdtSearchContent).debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread()).filter(new Predicate<CharSequence>() {
            @Override
            public boolean test(CharSequence charSequence) throws Exception {
                if (StringUtil.isEmpty(charSequence.toString().trim()) || !isSearchMode) {
                    if (rcv_search.getVisibility() == View.VISIBLE) {
                        rcv_search.setVisibility(View.GONE);
                    }
                } else {
                    if (rcv_search.getVisibility() == View.GONE) {
                        rcv_search.setVisibility(View.VISIBLE);
                    }
                }

                // Passes only non-blank text while in search mode.
                return !StringUtil.isEmpty(charSequence.toString().trim()) && isSearchMode;
            }
        }).map(new Function<CharSequence, String>() {
            @Override
            public String apply(CharSequence charSequence) throws Exception {
                // The request uses the untrimmed text, while the filter tested the trimmed form.
                return charSequence.toString();
            }
        }).flatMap(new Function<String, ObservableSource<PublicSearchGoodsResponseBean>>() {
            @Override
            public ObservableSource<PublicSearchGoodsResponseBean> apply(String s) throws Exception {
                // A failed request becomes an empty stream, so an error does not end the
                // text-change subscription and later keystrokes still search; page 1, size 10.
                return PublicRepository.INSTANCE.searchGoods(s, "e82057f42efc11eb8acd3497f65475c7", 1, 10)
                        .onErrorResumeNext(Observable.<PublicSearchGoodsResponseBean>empty());
            }
        }).subscribe(new TagObserver<PublicSearchGoodsResponseBean>(this) {
            @Override
            public void onNext(PublicSearchGoodsResponseBean response) {
                // A null response or empty content leaves this list empty, so the adapter shows
                // its empty view.
                List<PublicSearchGoodsResponseBean.PageBean.PublicSearchGoodsBean> list = new ArrayList<>();
                if (response != null
                        && response.getPage() != null
                        && !StringUtil.isEmpty(response.getPage().getContent())) {
                    list.addAll(response.getPage().getContent());
                }
                if (rcv_search.getVisibility() == View.GONE) {
                    rcv_search.setVisibility(View.VISIBLE);
                }
                searchList.clear();
                searchList.addAll(list);
                searchAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });


        mEdtSearchContent.setText(StringUtil.convertToString(mKeyWord));
        // A keyword from the bundle runs a search at once; a blank one leaves the screen idle.
        if (!TextUtils.isEmpty(mKeyWord)) {
            mEdtSearchContent.setSelection(mEdtSearchContent.length());
            startSearch(mKeyWord);
        }
    }

    /**
     * True after the box is focused or touched; false after a submit, a history pick or a
     * suggestion pick.
     */
    private boolean isSearchMode;

    @Override
    protected void onClick(int id, View v) {
        switch (id) {
            case R.id.lay_back:
                goBack();
                break;
            case R.id.edt_search_content:
                // Tapping the box brings the history back.
                setSearchHistoryView(true);
                break;
            case R.id.iv_search_delete:
                cleanKeyWord();
                break;
            case R.id.lay_search:
                parseEditorContent();
                break;
            case R.id.tv_next:
                goToSendToRecipeActivity();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Consumes only the search action; other actions return false for default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            parseEditorContent();
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(SearchHistory searchHistory) {
        // Search mode is cleared before filterEditorContent writes the text, so the debounced
        // pipeline hides suggestions instead of fetching them.
        isSearchMode = false;
        setSearchHistoryView(false);
        filterEditorContent(searchHistory.content);
    }

    private List<String> getTitleList() {
        // In IM mode only the first title is kept, matching getFragmentList, so the pager gets one
        // title and one page.
        List list = createTitleList();
        if (mIsFromPageIM) {
            List<String> backList = new ArrayList<>();
            backList.add((String) list.get(0));
            return backList;
        }
        return list;
    }

    private List<Fragment> getFragmentList() {
        List list = createFragmentList();
        if (mIsFromPageIM) {
            List<Fragment> backList = new ArrayList<>();
            backList.add((Fragment) list.get(0));
            return backList;
        }
        return list;
    }

    private List<String> createTitleList() {
        // The four flags are checked in the same order as in createFragmentList, so title i labels
        // fragment i; a non-empty name from prefs replaces the enum's default label.
        mTitleList = new LinkedList<>();
        if (PrefsRecipeUtils.getHaveComm(mActivity)) {
            String name = PrefsRecipeUtils.getHaveCommName(mActivity);
            name = StringUtil.isEmpty(name) ? SearchTypeEnum.COURIER_MAIL.getStr() : name;
            mTitleList.add(name);
        }
        if (PrefsRecipeUtils.getHaveMachine(mActivity)) {
            String name = PrefsRecipeUtils.getHaveMachineName(mActivity);
            name = StringUtil.isEmpty(name) ? SearchTypeEnum.MACHINE_INVITE.getStr() : name;
            mTitleList.add(name);
        }
        if (PrefsRecipeUtils.getHaveHospitalout(mActivity)) {
            String name = PrefsRecipeUtils.getHaveHospitaloutName(mActivity);
            name = StringUtil.isEmpty(name) ? SearchTypeEnum.PHARMACY_INVITE.getStr() : name;
            mTitleList.add(name);
        }
        if (PrefsRecipeUtils.getHaveOther(mActivity)) {
            String name = PrefsRecipeUtils.getHaveOtherName(mActivity);
            name = StringUtil.isEmpty(name) ? SearchTypeEnum.MY_COLLECTION.getStr() : name;
            mTitleList.add(name);
        }
        return mTitleList;
    }

    private List<Fragment> createFragmentList() {
        mFragmentList = new LinkedList<>();
        if (PrefsRecipeUtils.getHaveComm(mActivity)) {
            mFragmentList.add(DrugTypeSearchFragment.getInstance(SearchTypeEnum.COURIER_MAIL.getCode(), mKeyWord, mToUserId, mOrderType));
        }
        if (PrefsRecipeUtils.getHaveMachine(mActivity)) {
            mFragmentList.add(DrugTypeSearchFragment.getInstance(SearchTypeEnum.MACHINE_INVITE.getCode(), mKeyWord, mToUserId, mOrderType));
        }
        if (PrefsRecipeUtils.getHaveHospitalout(mActivity)) {
            mFragmentList.add(DrugTypeSearchFragment.getInstance(SearchTypeEnum.PHARMACY_INVITE.getCode(), mKeyWord, mToUserId, mOrderType));
        }
        if (PrefsRecipeUtils.getHaveOther(mActivity)) {
            mFragmentList.add(DrugTypeSearchFragment.getInstance(SearchTypeEnum.MY_COLLECTION.getCode(), mKeyWord, mToUserId, mOrderType));
        }
        return mFragmentList;
    }

    private void searchData(String keyWord) {
        // Dispatches the keyword to every fragment created, including any not placed in the pager.
        for (Fragment fragment : mFragmentList) {
            if (fragment instanceof DrugTypeSearchFragment) {
                DrugTypeSearchFragment drugTypeSearchFragment = (DrugTypeSearchFragment) fragment;
                drugTypeSearchFragment.search(keyWord);
            }
        }
    }

    /**
     * 返回
     */
    private void goBack() {
        // History is hidden before the activity finishes.
        if (mSearchHistoryView.getVisibility() == View.VISIBLE) {
            setSearchHistoryView(false);
        }
        mActivity.finish();
    }

    private void setSearchHistoryView(boolean isShow) {
        mSearchHistoryView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            mSearchHistoryView.loadHistoryData();
        }
    }

    /**
     * 清除关键字
     */
    private void cleanKeyWord() {
        // The empty text passes through the pipeline's filter, which hides suggestions;
        // SearchParams.mKeyWord is left as it was.
        mEdtSearchContent.setText("");
        mKeyWord = null;
    }

    /**
     * 解析出EditText的内容
     */
    private void parseEditorContent() {

        // Leaves search mode and hides suggestions before the real search.
        isSearchMode = false;
        if (rcv_search.getVisibility() == View.VISIBLE) {
            rcv_search.setVisibility(View.GONE);
        }

        // An empty box yields "", which filterEditorContent rejects with a prompt.
        String keyWord = TextUtils.isEmpty(mEdtSearchContent.getText()) ? "" : mEdtSearchContent.getText().toString().trim();
        filterEditorContent(keyWord);
    }

    /**
     * 过滤搜索内容
     */
    private void filterEditorContent(String keyWord) {
        if (TextUtils.isEmpty(keyWord)) {
            showMessage("请输入搜索关键字");
            return;
        }
        startSearch(keyWord);
    }

    /**
     * 开始搜索
     */
    private void startSearch(String keyWord) {
        // SearchParams.mKeyWord holds the last keyword; repeating it skips rewriting the box and
        // re-saving history, but the fragments still search again.
        if (!keyWord.equals(SearchParams.mKeyWord)) {
            KeyBoardUtil.hideSoftInput(mActivity);
            // With isSearchMode false on every caller's path, this text change only hides
            // suggestions in the pipeline.
            mEdtSearchContent.setText(keyWord);
            mEdtSearchContent.setSelection(mEdtSearchContent.getText().length());
            SearchParams.mKeyWord = keyWord;
            mSearchHistoryView.saveSearchContent(keyWord);
        }
        setSearchHistoryView(false);
        searchData(keyWord);
        // Runs again so the keyboard is also hidden when the keyword repeats and the branch above
        // is skipped.
        KeyBoardUtil.hideSoftInput(mActivity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These static fields are shared with other screens, so they are reset for the next
        // session to start without a stale keyword.
        SearchParams.mKeyWord = null;
        SearchParams.mMemberId = null;
        SearchParams.mUnionId = null;
        SearchParams.mToUserId = null;
        SearchParams.mIsCollection = false;
        SearchParams.mDrugType = 0;
    }

    @Override
    protected boolean isBindEventBus() {
        // Registers this activity for CourierDrugEvent.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent.CourierDrugEvent event) {
        refreshBottomViewData();
    }

    /**
     * 跳转到处方单页
     */
    private void goToSendToRecipeActivity() {
        // Does nothing without a partner id.
        if (!TextUtils.isEmpty(mToUserId)) {
            // A cart total of 0 stops with a message for every order type.
            if (PrescriptionManager.getInstance().getTotalNum(mToUserId, mOrderType) == 0) {
                mActivity.showMessage("没有添加任何东西");
                return;
            }
            // Order type 0 also checks the stored drug list, then the util's isNeedFinish flag
            // picks returning to the earlier page or opening the recipe page.
            if (mOrderType == 0) {
                if (getLocalDrugList().isEmpty()) {
                    showMessage("没有添加任何东西");
                    return;
                }
                if (CourierSearchControlUtil.INSTANCE.isNeedFinish()) {
                    finish();
                } else {
                    SendToRecipeActivity.openActivity(mActivity, mToUserId, mOrderType, true);
                }
            } else {
                // Other order types post CourierDrugFinish unless the flag is set, then close this
                // screen.
                if (!CourierSearchControlUtil.INSTANCE.isNeedFinish()) {
                    EventBusHelper.getInstance().post(new IEvent.CourierDrugFinish());
                }
                finish();
            }
        }
    }

    /**
     * 刷新底部LayoutView
     */
    private void refreshBottomViewData() {
        // Example: 3 items worth 25.5 show the count and price 25.5; a count of 0 shows the empty
        // text and hides the price line.
        int totalNum = PrescriptionManager.getInstance().getTotalNum(mToUserId, mOrderType);
        double totalPrice = PrescriptionManager.getInstance().getTotalPrice(mToUserId, mOrderType);
        if (totalNum > 0) {
            String tmp = "已添加：" + totalNum + "件";
            mTvTotalNum.setText(tmp);
            tmp = "商品总额：" + totalPrice + "元";
            mTvTotalPrice.setText(tmp);
            mTvTotalPrice.setVisibility(View.VISIBLE);
        } else {
            mTvTotalNum.setText("暂无清单");
            mTvTotalPrice.setText("");
            mTvTotalPrice.setVisibility(View.GONE);
        }
    }

    private void searchGoodsListWithKeyWord(String keyWord) {
        // No request is sent outside search mode.
        if (!isSearchMode) {
            return;
        }
        // One-shot query without debounce, handled the same way as the pipeline's onNext.
        PublicRepository.INSTANCE.searchGoods(keyWord, "e82057f42efc11eb8acd3497f65475c7", 1, 10).subscribe(new TagObserver<PublicSearchGoodsResponseBean>(this) {
            @Override
            public void onNext(PublicSearchGoodsResponseBean response) {
                List<PublicSearchGoodsResponseBean.PageBean.PublicSearchGoodsBean> list = new ArrayList<>();
                if (response != null
                        && response.getPage() != null
                        && !StringUtil.isEmpty(response.getPage().getContent())) {
                    list.addAll(response.getPage().getContent());
                }
                if (rcv_search.getVisibility() == View.GONE) {
                    rcv_search.setVisibility(View.VISIBLE);
                }
                searchList.clear();
                searchList.addAll(list);
                searchAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private List<Drug> getLocalDrugList() {
        // A null result becomes an empty list so callers can call isEmpty directly.
        List<Drug> list = PrescriptionManager.getInstance().queryByOrderType(mToUserId, mOrderType);
        if (list == null) {
            return new ArrayList<>();
        }
        return list;
    }

    private void changeSearchMode() {
        // Enters search mode; the text has not changed, so the debounced pipeline would not fire,
        // and non-blank text is fetched here directly.
        if (!isSearchMode) {
            isSearchMode = true;
        }
        if (!StringUtil.isEmpty(mEdtSearchContent.getText().toString().trim())) {
            searchGoodsListWithKeyWord(mEdtSearchContent.getText().toString().trim());
        }
    }
}
