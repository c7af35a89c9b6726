/*
 * Shows the saved quick replies from the database in a MaterialDialog and hands the one the user
 * taps to a SelectListener. The view registers with the event bus while it is built and reloads
 * the list whenever event 1032 arrives. It unregisters when the dialog is closed through
 * closeDialog or cancelled. showDialog loads the list, builds the dialog and shows it. The add
 * button hides this dialog and opens a RevertAddDialog; on either outcome this dialog is shown
 * again, and on confirm the new text is also saved.
 */
package com.app.im.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.app.im.R;
import com.app.im.db.DBManager;
import com.app.im.db.model.revert.Revert;
import com.app.im.view.RevertEditActivity;
import com.app.library.eventbus.EventBusContent;
import com.app.library.eventbus.EventBusHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能描述：快捷回复弹窗
 */

public class RevertDialog extends LinearLayout {

    LayoutInflater mLayoutInflater;
    View mRootView;
    Context mContext;
    MaterialDialog mDialog;
    RecyclerView mRecyclerView;
    RevertDialogAdapter mAdapter;
    /**
     * Holds the latest query result. It is never null after refreshData, which replaces a null or
     * empty result with a new empty list.
     */
    List<Revert> mRevertList;
    ImageView ivSetting;
    TextView tvCancel;
    TextView tvIncrease;
    View emptyView;
    ImageView ivNoData;
    TextView tvNoData;

    SelectListener mSelectListener;

    public RevertDialog(Context context) {
        super(context);
        initView(context);
    }

    public RevertDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RevertDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Registered at construction and unregistered in closeDialog or when the dialog is
        // cancelled.
        EventBusHelper.getInstance().register(this);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mRootView = mLayoutInflater.inflate(R.layout.layout_revert_dialog, this);
        ivSetting = (ImageView) mRootView.findViewById(R.id.iv_setting);
        tvCancel = (TextView) mRootView.findViewById(R.id.tv_cancel);
        tvIncrease = (TextView) mRootView.findViewById(R.id.tv_increase);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.rcv);

        // Inflated with no parent and given to the adapter, which shows it in place of rows when
        // the list is empty.
        emptyView = mLayoutInflater.inflate(R.layout.layout_chat_msg_no_data, null);
        ivNoData = (ImageView) emptyView.findViewById(R.id.iv_no_data);
        tvNoData = (TextView) emptyView.findViewById(R.id.tv_no_data);

        tvNoData.setText("暂无快捷回复内容");

        mAdapter = new RevertDialogAdapter();
        mAdapter.setEmptyView(emptyView);
        // Load-more is attached to the RecyclerView, but each request completes at once.
        // refreshData then ends paging, since every row comes from one query.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mAdapter.loadMoreComplete();
            }
        }, mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // Without a listener, a tapped row does nothing and the dialog stays open.
                if (mSelectListener == null) {
                    return;
                }
                Revert revert = (Revert) quickAdapter.getItem(position);
                mSelectListener.onSelectClick(revert);
                closeDialog();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        ivSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog stays open behind the edit screen. Its list changes only on event
                // 1032 or a later refreshData.
                mContext.startActivity(new Intent(mContext, RevertEditActivity.class));
            }
        });
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
        tvIncrease.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide keeps the dialog so the add dialog's buttons, or cancelling it, can show it again.
                mDialog.hide();
                new RevertAddDialog(mContext).showDialog(new RevertAddDialog.InputListener() {
                    @Override
                    public void onCancelClick() {
                        mDialog.show();
                    }

                    @Override
                    public void onSureClick(String s) {
                        mDialog.show();
                        // The dialog is shown again before the save, so the refreshed list appears
                        // in a dialog that is already visible.
                        addData(s);
                    }
                });
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusContent event) {
        // Only event code 1032 triggers a reload; every other code falls through to the default
        // and is ignored.
        if (event == null) {
            return;
        }
        int eventCode = event.getEventCode();
        switch (eventCode) {
            // quick reply data changed
            case 1032:
                refreshData();
                break;
            default:
                break;
        }
    }

    public void showDialog(SelectListener selectListener) {
        mSelectListener = selectListener;
        // Data is loaded before the dialog is built, so the list is already filled when the dialog
        // appears.
        refreshData();
        // Each call builds a new MaterialDialog around this same view.
        initDialog();
        mDialog.show();
    }

    private void refreshData() {
        // Reloads every reply from the Revert DAO on each call; nothing is cached between calls.
        mRevertList = DBManager.getInstance().mRevertDao.queryByColumnsMap(null, "id", false);
        if (mRevertList == null || mRevertList.size() == 0) {
            mRevertList = new ArrayList<>();
        }
        mAdapter.replaceData(mRevertList);
        mAdapter.loadMoreComplete();
        // Passing true to loadMoreEnd ends paging and hides the load-more footer, because the
        // whole list is already loaded.
        mAdapter.loadMoreEnd(true);
    }

    private void addData(String s) {
        Revert revert = new Revert();
        revert.content = s;
        // Stamps the creation time in epoch milliseconds before saving, then reloads so the new
        // reply shows.
        revert.time = System.currentTimeMillis();
        DBManager.getInstance().mRevertDao.saveOrUpdate(revert);
        refreshData();
    }

    private void initDialog() {
        mDialog = new MaterialDialog.Builder(mContext)
                .customView(this, false)
                .contentColorRes(com.app.library.R.color.color_text_light)
                .backgroundColorRes(android.R.color.white)
                .theme(Theme.LIGHT)
                .build();
        mDialog.setCancelable(true);
        // Back or a touch outside cancels the dialog without passing through closeDialog, so the
        // bus registration is dropped here as well.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                EventBusHelper.getInstance().unRegister(RevertDialog.this);
            }
        });
    }

    private void closeDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Runs whether or not the dialog was showing, so every call to closeDialog ends event
        // delivery.
        EventBusHelper.getInstance().unRegister(this);
    }

    public class RevertDialogAdapter extends BaseQuickAdapter<Revert, BaseViewHolder> {
        public RevertDialogAdapter() {
            super(R.layout.item_revert_dialog);
        }

        @Override
        protected void convert(BaseViewHolder helper, Revert item) {
            // Each row shows the reply's content text in the view with id iv_content.
            helper.setText(R.id.iv_content, item.content);
        }
    }

    public interface SelectListener {
        void onSelectClick(Revert revert);
    }
}
