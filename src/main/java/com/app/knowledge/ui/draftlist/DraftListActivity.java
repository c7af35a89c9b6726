/*
 * Lists draft entries in a RecyclerView. initView builds the adapter and sets up the list, and
 * initData then fills the adapter with three fixed strings. initData therefore depends on initView
 * having already run.
 */
package com.app.knowledge.ui.draftlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.app.base.BaseCommonActivity;
import com.app.base.utils.RvHelper;
import com.app.knowledge.R;
import com.app.knowledge.adapter.DraftListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 草稿箱
 */
public class DraftListActivity extends BaseCommonActivity {
    private RecyclerView mRecycler;
    private DraftListAdapter mDraftListAdapter;

    /**
     * Static entry point used by CircleEditDialog; it starts this activity from whatever context
     * it is given.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, DraftListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getResLayoutId() {
        return R.layout.activity_draft_list;
    }

    @Override
    public void initView() {
        mDraftListAdapter = new DraftListAdapter();
        mRecycler = findViewById(R.id.recycler);
        // Hands the list and adapter to RvHelper for a linear layout, passing the R.dimen.y1 size
        // and a colour resolved from resources for the bottom line.
        RvHelper.setLinearLayoutManagerBottomLine(mRecycler, mDraftListAdapter, R.dimen.y1, getResources().getColor(R.color.knowledge_color_ebedf0));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        List<String> list =new ArrayList<>();
        list.add("11");
        list.add("22");
        list.add("33");
        mDraftListAdapter.refreshDatas(list);
    }
}
