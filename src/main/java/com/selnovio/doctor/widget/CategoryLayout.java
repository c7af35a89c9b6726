/*
 * Shows a list of Category items as a four-column grid with dividers, inside a FrameLayout
 * inflated from comm_rcv_layout_2. Each constructor runs initView once to set up the adapter,
 * layout manager and decoration. fillData later swaps in the items and the click callback, and
 * each tap is forwarded to that callback as the tapped Category.
 */
package com.selnovio.doctor.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.app.library.adapter.recyclerview.DividerGridItemDecoration;
import com.app.library.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnovio.doctor.R;
import com.selnovio.doctor.adapter.CategoryLayoutAdapter;
import com.selnovio.doctor.beans.Category;

import java.util.List;

public class CategoryLayout extends FrameLayout {

    CategoryLayoutAdapter mAdapter;

    LayoutInflater layoutInflater;
    View mView;
    RecyclerView recyclerView;
    ItemClickListener mItemClickListener;

    public CategoryLayout(Context context) {
        super(context);
        // attrs is null here; initView does not read it in any constructor.
        initView(context, null);
    }

    public CategoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CategoryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     *  初始化
     * @param context
     * @param attrs
     */
    private void initView(Context context, AttributeSet attrs) {
        layoutInflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout and returns this view, so the lookup
        // below searches the inflated children.
        mView = layoutInflater.inflate(R.layout.comm_rcv_layout_2, CategoryLayout.this);
        recyclerView = (RecyclerView) mView.findViewById(R.id.rcv);

        mAdapter = new CategoryLayoutAdapter();
        mAdapter.openLoadAnimation();
        mAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        mAdapter.setEnableLoadMore(false);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps that happen before fillData supplies a listener are dropped.
                if(StringUtil.isEmpty(mItemClickListener)){
                    return;
                }
                // position indexes the adapter's current list, which is the one last given to
                // fillData.
                Category category= (Category)adapter.getData().get(position);
                mItemClickListener.OnItemClickListener(category);
            }
        });

        // Four columns: ten categories lay out as rows of 4, 4 and 2.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(gridLayoutManager);

        DividerGridItemDecoration itemDecoration = new DividerGridItemDecoration(context, LinearLayoutManager.VERTICAL, R.color.color_driver);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setAdapter(mAdapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    // 暴露出去的 对外接口
    public void fillData(String cateIndex, List<Category> data, ItemClickListener itemClickListener) {
        // Replaces the whole list rather than appending to it; the listener reference is
        // overwritten on each call.
        mAdapter.replaceData(data);
        mItemClickListener = itemClickListener;
    }

    /**
     * Callback for a tapped item; it receives the Category at the clicked position.
     */
    public interface ItemClickListener{
        void OnItemClickListener(Category category);
    }
}
