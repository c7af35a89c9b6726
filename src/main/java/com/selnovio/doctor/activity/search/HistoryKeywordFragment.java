/*
 * Lists stored search keywords, read once when the views are built, newest first by reversing the
 * stored set's iteration order, with a no-data footer after them. A clear control wipes both the
 * storage and the list.
 */
package com.selnovio.doctor.activity.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.base.BaseLazyFragment;
import com.app.base.utils.AdapterUtils;
import com.app.base.utils.RvHelper;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.selnovio.doctor.R;
import com.selnovio.doctor.adapter.item.TextNoDataItem;
import com.selnovio.doctor.adapter.item.history.TextHistoryItem;
import com.selnovio.doctor.utils.PrefsHistoryUitls;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class HistoryKeywordFragment extends BaseLazyFragment {

    private RecyclerView mRecycler;
    private TextView mTvCleanHistory;
    private FlexibleAdapter<AbstractFlexibleItem> mAdapter;

    public static HistoryKeywordFragment newInstance() {
        HistoryKeywordFragment fragment = new HistoryKeywordFragment();
        return fragment;
    }

    @Override
    public int getResLayoutId() {
        return R.layout.fragment_history_keyword;
    }

    @Override
    protected void initViews(View mView) {
        mTvCleanHistory = mView.findViewById(R.id.tv_clean_history);
        mRecycler = mView.findViewById(com.app.base.R.id.recycler);
        // Starts with no items; the keyword list is loaded at the end of initViews.
        mAdapter = new FlexibleAdapter<>(null, null, false);
        AdapterUtils.setDefault(mAdapter);
        RvHelper.setLinearLayoutManagerBottomLine(mRecycler, mAdapter, R.dimen.y1, getResources().getColor(R.color.color_gray_line));
        mTvCleanHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage is cleared first, then the adapter. The footer is added again because
                // clearing the adapter removes it.
                PrefsHistoryUitls.clear(v.getContext());
                mAdapter.clear();
                mAdapter.addScrollableFooter(new TextNoDataItem());
            }
        });
        Set<String> historyKeyword = PrefsHistoryUitls.getHistory(getContext());
        List<AbstractFlexibleItem> list = new ArrayList<>();
        // Each keyword is inserted at index 0, reversing the set's iteration order: a set that
        // iterates a, b, c produces the list c, b, a.
        for (String keyWord : historyKeyword) {
            TextHistoryItem textHistoryItem = new TextHistoryItem().wihtTxtHistory(keyWord);
            list.add(0, textHistoryItem);

        }
        // The keywords are loaded first and the footer is added afterwards, so the footer stays
        // below them.
        mAdapter.onLoadMoreComplete(list);
        mAdapter.addScrollableFooter(new TextNoDataItem());
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    @Override
    protected void initData() {

    }


}
