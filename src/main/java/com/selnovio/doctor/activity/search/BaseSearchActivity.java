/*
 * Drives a search screen built around one edit box. While search mode is on, typed text produces a
 * debounced live list of matching goods in a RecyclerView. That list sits over a container that
 * switches between a stored-keyword history fragment and a result fragment supplied by a subclass.
 * Focusing or touching the box turns search mode on. Picking a suggestion, calling setText or
 * submitting turns it off. Submitting saves the trimmed keyword, posts it as a SearchKeyWordEvent
 * and replaces the history fragment with the result fragment. initView must run before any other
 * method here, since they all use the views and fragments it creates.
 */
package com.selnovio.doctor.activity.search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.app.base.BaseCommonActivity;
import com.app.library.utils.KeyBoardUtil;
import com.app.library.utils.StringUtil;
import com.app.library.widget.panelswitch.util.KeyboardUtil;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.event.SearchKeyWordEvent;
import com.selnovio.doctor.adapter.PublicSearchGoodsAdapter;
import com.selnovio.doctor.beans.PublicSearchGoodsResponseBean;
import com.selnovio.doctor.manager.repository.PublicRepository;
import com.selnovio.doctor.utils.PrefsHistoryUitls;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses provide only the result fragment; the layout, menu, suggestions and history handling
 * are shared.
 */
public abstract class BaseSearchActivity extends BaseCommonActivity {

    private AppCompatEditText mEdtQuery;
    private HistoryKeywordFragment mHistoryKeywordFragment;
    /**
     * Created once in initView through getResultFragment and tagged with its class simple name,
     * which showResultView and showHistoryView use to find it again.
     */
    Fragment mResultFragment;
    private RecyclerView rcv_search;
    /**
     * Backing list handed to the adapter; it is refilled in place (clear, then addAll), so the
     * adapter always reads the same instance.
     */
    private List<PublicSearchGoodsResponseBean.PageBean.PublicSearchGoodsBean> searchList = new ArrayList<>();
    private PublicSearchGoodsAdapter searchAdapter;
    /**
     * Gates every suggestion request: both the text stream filter and searchGoodsListWithKeyWord
     * drop work while it is false.
     */
    private boolean isSearchMode;

    @Override
    public int getResLayoutId() {
        return R.layout.activity_search_base;
    }

    @Override
    public void initView() {
        mEdtQuery = findViewById(R.id.edt_query);
        mResultFragment = getResultFragment();
        mHistoryKeywordFragment = HistoryKeywordFragment.newInstance();
        rcv_search = findViewById(R.id.rcv_search);
        searchAdapter = new PublicSearchGoodsAdapter(searchList);
        // Inflated without a parent; the adapter shows it whenever searchList is empty, for
        // example after a search that returned no content.
        View inflate = LayoutInflater.from(this).inflate(R.layout.comm_no_data, null);
        searchAdapter.setEmptyView(inflate);
        rcv_search.setLayoutManager(new LinearLayoutManager(this));
        rcv_search.setAdapter(searchAdapter);
        // setText here fires a text change, but the 500 ms debounce delays it past the flag reset
        // below, so the filter sees isSearchMode false and the list stays hidden.
        searchAdapter.setOnItemClickListener((adapter, view, position) -> {
                    PublicSearchGoodsResponseBean.PageBean.PublicSearchGoodsBean item = (PublicSearchGoodsResponseBean.PageBean.PublicSearchGoodsBean) adapter.getItem(position);
                    mEdtQuery.setText(item.getName());
                    rcv_search.setVisibility(View.GONE);
                    isSearchMode = false;
                }
        );
        // Both fragments go into the same container in one transaction: the result fragment is
        // hidden and the history fragment is shown. Their simple class names serve as tags for
        // later lookups.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, mResultFragment, mResultFragment.getClass().getSimpleName())
                .hide(mResultFragment)
                // 添加默认的展示历史搜索关键字界面
                .add(R.id.fragment_container, mHistoryKeywordFragment, mHistoryKeywordFragment.getClass().getSimpleName())
                .show(mHistoryKeywordFragment)
                .commit();
        mEdtQuery.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action submits; returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    query();
                    return true;
                }
                return false;
            }
        });
        // Only text left unchanged for 500 ms passes on, so quickly typing "abc" yields one
        // request for "abc". In the flatMap, a failed request resumes as an empty stream, so one
        // error does not end the subscription.
        RxTextView.textChanges(mEdtQuery).debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .filter(charSequence -> {
                    // The filter also sets the list's visibility: blank text or search mode off
                    // hides the list and drops the text; otherwise the list is shown. By the
                    // return below, the condition is therefore always true.
                    if (StringUtil.isEmpty(charSequence.toString().trim()) || !isSearchMode) {
                        if (rcv_search.getVisibility() == View.VISIBLE) {
                            rcv_search.setVisibility(View.GONE);
                        }
                        return false;
                    }
                    if (rcv_search.getVisibility() == View.GONE) {
                        rcv_search.setVisibility(View.VISIBLE);
                    }
                    return !StringUtil.isEmpty(charSequence.toString().trim()) && isSearchMode;
                })
                .map(CharSequence::toString)
                .flatMap(keyWord -> PublicRepository.INSTANCE.searchGoods(keyWord, "e82057f42efc11eb8acd3497f65475c7", 1, 10)
                        .onErrorResumeNext(Observable.<PublicSearchGoodsResponseBean>empty()))
                .subscribe(new TagObserver<PublicSearchGoodsResponseBean>(this) {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(PublicSearchGoodsResponseBean bean) {
                        List<PublicSearchGoodsResponseBean.PageBean.PublicSearchGoodsBean> goodsBeanLists = new ArrayList<>();
                        // A null bean, a null page or empty content leaves goodsBeanLists empty,
                        // so the adapter falls back to the empty view; the list is made visible
                        // either way.
                        if (bean == null || bean.getPage() == null || StringUtil.isEmpty(bean.getPage().getContent())) {

                        } else {
                            goodsBeanLists.addAll(bean.getPage().getContent());
                        }
                        if (rcv_search.getVisibility() == View.GONE) {
                            rcv_search.setVisibility(View.VISIBLE);
                        }
                        searchList.clear();
                        searchList.addAll(goodsBeanLists);
                        searchAdapter.notifyDataSetChanged();
                    }
                });
        mEdtQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Posted with a 200 ms delay rather than called directly, so the keyboard request runs
        // after initView has returned.
        mEdtQuery.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showKeyboard(mEdtQuery);
            }
        }, 200);

        // Only gaining focus switches search mode on; losing focus leaves the flag as it was.
        RxView.focusChanges(mEdtQuery).subscribe(aBoolean -> {
            if (aBoolean) {
                changeSearchMode();
            }

        });
        // Also covers a touch on a box that already has focus, where no focus change fires.
        // Returning false lets normal touch handling such as cursor placement and click still run.
        mEdtQuery.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    changeSearchMode();
                }
                return false;
            }
        });
        // Uses the fields directly rather than tag lookups, hiding results and showing history in
        // one commit.
        mEdtQuery.setOnClickListener(v -> getSupportFragmentManager().beginTransaction()
                .hide(mResultFragment)
                .show(mHistoryKeywordFragment)
                .commit());
    }

    /**
     * Called once from initView. It must return a non-null fragment, because its class name
     * becomes a tag and it is added to the container at once.
     */
    protected abstract Fragment getResultFragment();

    /**
     * History is hidden if found by tag. The result fragment is shown if already added, or added
     * otherwise. Everything happens in one commit per call.
     */
    public void showResultView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag(mHistoryKeywordFragment.getClass().getSimpleName());
        if (fragmentByTag != null) {
            transaction.hide(fragmentByTag);
        }
        Fragment findFragmentByTag = getSupportFragmentManager().findFragmentByTag(mResultFragment.getClass().getSimpleName());
        if (findFragmentByTag == null) {
            transaction.add(R.id.fragment_container, mResultFragment, mResultFragment.getClass().getSimpleName()).commit();
        } else {
            transaction.show(findFragmentByTag).commit();
        }
    }

    /**
     * Mirror of showResultView with the two fragments' roles swapped.
     */
    private void showHistoryView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(mResultFragment.getClass().getSimpleName());
        if (fragment != null) {
            transaction.hide(fragment);
        }
        Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag(mHistoryKeywordFragment.getClass().getSimpleName());
        if (fragmentByTag == null) {
            transaction.add(R.id.fragment_container, mHistoryKeywordFragment, mHistoryKeywordFragment.getClass().getSimpleName()).commit();
        } else {
            transaction.show(fragmentByTag).commit();
        }
    }

    /**
     * Search mode is cleared even when the keyword is empty, so the text change caused here is
     * filtered out and no suggestions appear. A null or empty keyword leaves the box unchanged;
     * otherwise the cursor goes to the end.
     */
    public void setText(String keyword) {
        isSearchMode = false;
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        mEdtQuery.setText(keyword);
        mEdtQuery.setSelection(keyword.length());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu search item submits exactly like the keyboard search action.
        if (item.getItemId() == R.id.menu_search) {
            query();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_content_menu, menu);
        return true;
    }



    /**
     * One immediate, non-debounced request used by changeSearchMode. It does nothing outside
     * search mode, and its empty onError leaves the current list untouched when a request fails.
     */
    private void searchGoodsListWithKeyWord(String keyWord) {
        if (!isSearchMode) {
            return;
        }
        PublicRepository.INSTANCE.searchGoods(keyWord, "e82057f42efc11eb8acd3497f65475c7",  1, 10)
                .subscribe(new TagObserver<PublicSearchGoodsResponseBean>(this) {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(PublicSearchGoodsResponseBean bean) {
                        List<PublicSearchGoodsResponseBean.PageBean.PublicSearchGoodsBean> goodsBeanLists = new ArrayList<>();
                        if (bean == null || bean.getPage() == null || StringUtil.isEmpty(bean.getPage().getContent())) {

                        } else {
                            goodsBeanLists.addAll(bean.getPage().getContent());
                        }
                        if (rcv_search.getVisibility() == View.GONE) {
                            rcv_search.setVisibility(View.VISIBLE);
                        }
                        searchList.clear();
                        searchList.addAll(goodsBeanLists);
                        searchAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 切换到搜索状态
     */
    private void changeSearchMode() {
        // Must be true before searchGoodsListWithKeyWord runs, or its guard returns at once.
        if (!isSearchMode) {
            isSearchMode = true;
        }
        // Non-blank text triggers a request right away, so refocusing a box that holds "abc" shows
        // suggestions for "abc" without waiting for a text change.
        if (!StringUtil.isEmpty(mEdtQuery.getText().toString().trim())) {
            searchGoodsListWithKeyWord(mEdtQuery.getText().toString().trim());
        }
    }

    /**
     * Leaves search mode and hides suggestions even for blank text. Only non-blank trimmed text is
     * saved, posted, hides the keyboard and switches to the result view.
     */
    private void query() {
        isSearchMode = false;
        if (rcv_search.getVisibility() == View.VISIBLE) {
            rcv_search.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mEdtQuery.getText().toString().trim())) {
            PrefsHistoryUitls.putHistoryKeyword(this, mEdtQuery.getText().toString().trim());
            SearchKeyWordEvent.post(mEdtQuery.getText().toString().trim());
            KeyBoardUtil.hideSoftInput(this);
            showResultView();
        }
    }

}
