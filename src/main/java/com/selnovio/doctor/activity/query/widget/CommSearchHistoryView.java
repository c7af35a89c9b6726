/*
 * Search history panel that lists the saved search texts for one history type, in the reverse of
 * the order SearchHistoryManager returns them. It also saves new texts, clears them and passes a
 * tapped entry to a CallBack. setCurrentSearchType picks both the click receiver and the type that
 * SearchHistoryManager uses to save, query and delete. It should therefore be called before the
 * other methods when the type is not the default. The panel swallows every touch it receives.
 */
package com.selnovio.doctor.activity.query.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.im.db.model.search.SearchHistory;
import com.app.library.utils.StringUtil;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.query.cache.SearchHistoryManager;
import com.selnovio.doctor.adapter.SearchHistoryAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 搜索页面历史记录自定义View
 */
public class CommSearchHistoryView extends LinearLayout {
    View                    mView;
    RelativeLayout          layHistory;
    TextView                tvCleanHistory;
    RecyclerView            recyclerView;
    SearchHistoryAdapter    mAdapter;
    int                     mCurrentType;
    CommSearchHistoryView.CallBack mCallBack;

    public interface CallBack {
        void onItemClick(SearchHistory searchHistory);
    }

    public CommSearchHistoryView(Context context) {
        super(context);
        // TYPE_GOODS (1) is the type used until setCurrentSearchType changes it.
        mCurrentType = TYPE_GOODS;
        initView(context, null);
    }

    public CommSearchHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCurrentType = TYPE_GOODS;
        initView(context, attrs);
    }

    public CommSearchHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCurrentType = TYPE_GOODS;
        initView(context, attrs);
    }

    final int TYPE_GOODS = 1;

    private void initView(Context context, AttributeSet attrs) {
        mView = LayoutInflater.from(context).inflate(R.layout.lay_search_history, this);
        layHistory = (RelativeLayout) findViewById(R.id.lay_history);
        tvCleanHistory = (TextView) findViewById(R.id.tv_clean_history);
        tvCleanHistory.setOnClickListener(v -> {
            cleanHistoryData();
        });
        recyclerView = (RecyclerView) mView.findViewById(R.id.rcv);
        mAdapter = new SearchHistoryAdapter();
        mAdapter.setOnLoadMoreListener(() -> {
            // 这里只用于适配数据，所以不需要分页
        }, recyclerView);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Taps are ignored until a callback has been set through setCurrentSearchType.
            if (StringUtil.isEmpty(mCallBack)) return;
            SearchHistory item = (SearchHistory) adapter.getData().get(position);
            mCallBack.onItemClick(item);
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(mAdapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * 保存搜索历史到数据库
     * @param content 搜索内容
     */
    public void saveSearchContent(String content) {
        // Empty text is not stored; anything else is saved under the current type.
        if (StringUtil.isEmpty(content)) return;
        SearchHistoryManager.getInstance().saveSearchContent(content, mCurrentType);
    }

    /**
     * @param type 历史类型
     * @param callBack 点击回调
     */
    public void setCurrentSearchType(int type, CommSearchHistoryView.CallBack callBack) {
        mCurrentType = type;
        mCallBack = callBack;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch that reaches the panel, so touches do not pass
        // through to views underneath.
        return true;
    }

    /**
     * 加载历史数据
     */
    public void loadHistoryData() {
        List<SearchHistory> list = SearchHistoryManager.getInstance().queryByType(mCurrentType);
        // An empty or missing result becomes a fresh empty list, so replaceData always gets a list
        // and the old items are cleared.
        if (StringUtil.isEmpty(list)) {
            list = new ArrayList<>();
        }
        // Reversed in place, so entries show in the opposite order to the result of queryByType.
        Collections.reverse(list);
        mAdapter.replaceData(list);
        // The load-more listener does nothing, so paging is ended straight after each load.
        mAdapter.loadMoreEnd();
    }

    /**
     * 清理历史搜索记录
     */
    private void cleanHistoryData() {
        SearchHistoryManager.getInstance().deleteByType(mCurrentType);
        // Reloading after the delete refreshes the list, which is then empty for this type.
        loadHistoryData();
    }
}
