/*
 * Panel with a transparent backdrop, a cancel button and a RecyclerView of merchant types backed
 * by MerchantTypeAdapter, reporting to a host CallBack. The backdrop and cancel button both report
 * onCancelClick, a ShelfMenu chosen inside the adapter is passed on through onItemClick, and each
 * window visibility change hands the list, adapter and visibility to onFillData so the host can
 * load data. Every callback use is skipped while no CallBack is set.
 */
package com.selnovio.doctor.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.library.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnovio.doctor.R;
import com.selnovio.doctor.adapter.MerchantTypeAdapter;
import com.selnovio.doctor.beans.ShelfMenu;

public class MerchantLayout extends LinearLayout {
    View mView;

    /**
     * Implemented by the host; data reaches the adapter through onFillData, since this view loads
     * nothing itself.
     */
    public interface CallBack {
        void onCancelClick();

        void onFillData(RecyclerView recyclerView, MerchantTypeAdapter adapter, int visibility);

        void onItemClick(ShelfMenu menu);
    }

    CallBack mCallBack;
    View transparentView;
    TextView tvCancel;
    RecyclerView recyclerView;
    MerchantTypeAdapter mAdapter;

    View emptyView;

    ImageView ivNoData;

    TextView tvNoData;

    public MerchantLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public MerchantLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public MerchantLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {

        mView = LayoutInflater.from(context).inflate(R.layout.lay_merchant, this);

        // A tap on the backdrop around the list reports the same cancel as the cancel button.
        transparentView = mView.findViewById(R.id.transparentView);
        transparentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // StringUtil.isEmpty serves here as the check that a callback is set.
                if (StringUtil.isEmpty(mCallBack)) return;
                mCallBack.onCancelClick();
            }
        });

        tvCancel = (TextView) mView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isEmpty(mCallBack)) return;
                mCallBack.onCancelClick();
            }
        });
        recyclerView = (RecyclerView) mView.findViewById(R.id.rcv);
        // 无数据时显示的空布局
        emptyView = LayoutInflater.from(context).inflate(R.layout.comm_no_data, null);
        ivNoData = (ImageView) emptyView.findViewById(R.id.iv_no_data);
        tvNoData = (TextView) emptyView.findViewById(R.id.tv_no_data);
        tvNoData.setText("暂无搜索记录");
        mAdapter = new MerchantTypeAdapter();
        mAdapter.setEmptyView(emptyView);
        mAdapter.openLoadAnimation();
        // This second call selects the scale-in animation for items as they appear.
        mAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

            }
        }, recyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        // Item selection reaches the host through the adapter's own CallBack, which passes the
        // chosen ShelfMenu.
        mAdapter.setCallBack(new MerchantTypeAdapter.CallBack() {
            @Override
            public void onItemClick(ShelfMenu menu) {
                if (StringUtil.isEmpty(mCallBack)) return;
                mCallBack.onItemClick(menu);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(mAdapter);
        // Turns off the overscroll edge effect at the list's ends.
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (StringUtil.isEmpty(mCallBack)) return;
        mCallBack.onFillData(recyclerView, mAdapter, visibility);
    }

    /**
     * A visibility change that happens before this is called is not reported, so the host sets the
     * callback before the view reaches a window to get the first onFillData.
     */
    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }
}
