/*
 * Shows one category of medicine-cabinet entries in a pull-to-refresh list, with the category
 * chosen by an integer type (1 to 4) passed in the arguments. Pulling down and a 1029 event for
 * the same type both call refreshData, which resets to page 1 and sends the request that matches
 * the type. MedicinesTypeManager reports back through onRequestSuccess, onRequestError and
 * onRequestFinish, which page the adapter and toggle the empty view. A delete goes through
 * onDeleteViewClick, an optional confirmation dialog and then deleteMedicinesData, and a
 * CabinetDelEvent removes the matching row. Every request carries mTag, so onDestroy can cancel
 * them all.
 */
package com.selnovio.doctor.fragment.medicinecabinet;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.base.LazyFragment;
import com.app.im.db.model.login.LoginManager;
import com.app.library.adapter.listview.BaseAdapterHelper;
import com.app.library.adapter.listview.QuickAdapter;
import com.app.library.eventbus.EventBusContent;
import com.app.library.glide.GlideUtil;
import com.app.library.utils.DoctorKVUtil;
import com.app.library.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.GoodsInfoActivity;
import com.selnovio.doctor.activity.event.CabinetDelEvent;
import com.selnovio.doctor.activity.seek.DrugTypeSearchActivity;
import com.selnovio.doctor.activity.team.GoodsDetailsActivity;
import com.selnovio.doctor.fragment.medicinecabinet.adapter.MedicinesTypeAdapter;
import com.selnovio.doctor.fragment.medicinecabinet.bean.CommonlyPrescription;
import com.selnovio.doctor.fragment.medicinecabinet.manager.MedicineManager;
import com.selnovio.doctor.fragment.medicinecabinet.manager.MedicinesTypeManager;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description ：药品的Fragment     各类型药品的fragment都是使用用的工厂
 */
public class MedicinesTypeFragment extends LazyFragment implements MedicinesTypeAdapter.CallBack, MedicinesTypeManager.CallBack
{
    /**
     * Pull-to-refresh only: its own load-more is switched off in initUI, and paging is driven by
     * the adapter's load-more listener instead.
     */
    SmartRefreshLayout refreshLayout;

    RecyclerView recyclerView;

    MedicinesTypeAdapter mAdapter;
    /**
     * mPageNo is the next page to request, not the last one loaded; onRequestSuccess increments it
     * after each paged response.
     */
    int mPageNo, mPageSize;
    /**
     * Category code that selects the request, delete call and detail screen: 1, 2, 3 and 4 each
     * have their own branches, and any other value requests nothing.
     */
    int mMedicinesType;
    String mMemberId;
    MedicinesTypeManager mMedicinesTypeManager;
    /**
     * Tag attached to every request from this fragment so that onDestroy can cancel them in one
     * call.
     */
    String mTag;

    static final String KEY_TYPE = "type";

    /**
     * Factory that stores the type under KEY_TYPE in the arguments bundle, which beforeInitUI
     * later reads back.
     */
    public static MedicinesTypeFragment getInstance(int type)
    {
        MedicinesTypeFragment fragment = new MedicinesTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean isBindEventBus()
    {
        return true;
    }

    @Override
    protected void beforeInitUI(Bundle savedInstanceState)
    {
        super.beforeInitUI(savedInstanceState);
        // Bundle.getInt returns 0 when the key is absent, and 0 matches none of the typed
        // branches.
        mMedicinesType = savedInstanceState.getInt(KEY_TYPE);
    }

    @Override
    protected void onEventComing(EventBusContent event)
    {
        switch (event.getEventCode())
        {
            // Event 1029 carries a Map; only fragments whose type equals the map's "type" entry
            // reload, so the other tabs keep their lists.
            case 1029://更新
                Map map = (Map) event.getData();
                if (StringUtil.isEmpty(map))
                {
                    return;
                }
                // The map must hold an Integer under "type" for this unboxing cast to succeed.
                int type = (int) map.get(KEY_TYPE);
                if (type == mMedicinesType)
                {
                    refreshData();
                }
                break;
        }
    }

    @Override
    protected int setLayoutViewId()
    {
        return R.layout.fragment_medicines_type;
    }

    /**
     * commNoData is the empty-state panel; layGo is the banner that offers the earlier commonly
     * prescribed items, shown only by isNeedPrompt.
     */
    LinearLayout commNoData, layGo;

    @Override
    protected void initUI()
    {
        commNoData = (LinearLayout) findView(R.id.comm_no_data);
        ((ImageView) findView(R.id.iv_no_data)).setImageResource(R.drawable.img_no_drug_status);
        ((TextView) findView(R.id.tv_no_data)).setText("暂无添加药箱常用药");
        // Starts hidden so the empty image does not flash before the first response arrives.
        showAndHideEmptyView(false);

        layGo = (LinearLayout) findView(R.id.lay_go);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener((RefreshLayout refreshlayout) ->
        {
            //下拉刷新
            refreshData();
        });
        recyclerView = (RecyclerView) findView(R.id.rcv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mAdapter = new MedicinesTypeAdapter();
        mAdapter.setCallBack(this);
        // Each load-more request reuses requestData with the current mPageNo, which the previous
        // success has already advanced.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener()
        {
            @Override
            public void onLoadMoreRequested()
            {
                requestData();
            }
        }, recyclerView);
        recyclerView.setAdapter(mAdapter);
        // Triggers the refresh listener, so the first page loads through the same refreshData path
        // as a manual pull.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void initData()
    {
        super.initData();
        mPageNo = 1;
        // With a page size of 10, a response of fewer than 10 rows tells onRequestSuccess that
        // there is no further page.
        mPageSize = 10;
        mMemberId = LoginManager.getInstance().getLoginInfo().memberId;
        mMedicinesTypeManager = new MedicinesTypeManager();
        // The tag is the hash code of the manager's Class object, so every fragment built from
        // this code gets the same tag.
        mTag = String.valueOf(mMedicinesTypeManager.getClass().hashCode());

        // Asks whether the old-prescription prompt should appear; an error leaves the banner in
        // whatever state the layout gives it.
        MedicineManager.isNeedPrompt(new MedicineManager.CallBack()
        {
            @Override
            public void onSuccess(boolean isPrompt, List<CommonlyPrescription.Item> data)
            {
                isNeedPrompt(isPrompt, data);
            }

            @Override
            public void onError(String error)
            {

            }
        });
    }

    private void isNeedPrompt(boolean isPrompt, List<CommonlyPrescription.Item> data)
    {
        // The banner needs all four conditions: a prompt is wanted, the list is non-null and
        // non-empty, and the type is 1. Passing null data therefore always hides it.
        if (isPrompt && data != null && !data.isEmpty() && mMedicinesType == 1)
        {
            layGo.setVisibility(View.VISIBLE);
            findView(R.id.tv_go).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showOldMedicineData(data);
                }
            });
        }
        else
        {
            layGo.setVisibility(View.GONE);
        }
    }

    /**
     * Opens an overlay that lists the earlier items; pull-to-refresh is disabled while the overlay
     * covers the list and re-enabled when it is closed.
     */
    private void showOldMedicineData(List<CommonlyPrescription.Item> data)
    {
        if (data == null)
        {
            return;
        }
        refreshLayout.setEnableRefresh(false);
        findView(R.id.lay_old_data).setVisibility(View.VISIBLE);
        findView(R.id.iv_close).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                refreshLayout.setEnableRefresh(true);
                findView(R.id.lay_old_data).setVisibility(View.GONE);

                // Only a checked "no pop-up" box on close cancels the prompt on the server; an
                // unchecked close just hides the overlay.
                if (((AppCompatCheckBox) findView(R.id.cb_no_pop_up)).isChecked())
                {
                    MedicineManager.cancelPrompt(new MedicineManager.ICallBack()
                    {
                        @Override
                        public void onSuccess(boolean isCancel)
                        {
                            // Data is null here, so the banner is hidden whether isCancel is true
                            // or false.
                            isNeedPrompt(!isCancel, null);
                        }

                        @Override
                        public void onError(String error)
                        {

                        }
                    });
                }
            }
        });
        ListView lv = (ListView) findView(R.id.lv);
        lv.setAdapter(new QuickAdapter<CommonlyPrescription.Item>(getActivity(), R.layout.item_lv_commonly_prescription, data)
        {
            @Override
            protected void convert(BaseAdapterHelper helper, CommonlyPrescription.Item item)
            {
                helper.setText(R.id.tv_name, item.name);
                AppCompatImageView view = helper.getView(R.id.iv_url);
                GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(getActivity(), view, item.url);
                helper.setOnClickListener(R.id.iv_search, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        findView(R.id.lay_old_data).setVisibility(View.GONE);
                        // Looks the item up by adapter position in the captured list and passes
                        // its name as the search term.
                        DrugTypeSearchActivity.openActivity(mActivity, data.get(helper.getPosition()).name);
                    }
                });
            }
        });
    }

    private void showAndHideEmptyView(boolean isEmpty)
    {
        commNoData.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * 删除云药箱里面的药
     */
    private void deleteMedicinesData(MedicinesTypeAdapter.ViewData item, int position)
    {
        // Each branch fires its delete request without waiting for a result and removes the row at
        // once, then re-checks whether the list is empty.
        switch (mMedicinesType)
        {
            case 1:
                // Type 1 deletes by goodsId alone.
                new MedicinesTypeManager().requestDelData(mTag, item.goodsId);
                mAdapter.remove(position);
                showAndHideEmptyView(mAdapter.getData().isEmpty());
                break;
            // Types 2 and 4 share a call that also sends the member id and the type.
            case 2:
            case 4:
                new MedicinesTypeManager().requestDelData(mTag, mMemberId, mMedicinesType, item.goodsId);
                mAdapter.remove(position);
                showAndHideEmptyView(mAdapter.getData().isEmpty());
                break;
            // Type 3 deletes by oftenId rather than goodsId.
            case 3:
                new MedicinesTypeManager().requestDelMachineData(mTag, item.oftenId);
                mAdapter.remove(position);
                showAndHideEmptyView(mAdapter.getData().isEmpty());
                break;
            // Unknown types only remove the row locally.
            default:
                mAdapter.remove(position);
                showAndHideEmptyView(mAdapter.getData().isEmpty());
                break;
        }
    }

    /**
     * Returns early while initUI has not yet created the adapter. Otherwise it clears the rows
     * before resetting the page, so a fresh first page is added to an empty list.
     */
    private void refreshData()
    {
        if (mAdapter == null)
        {
            return;
        }
        mAdapter.setNewData(null);
        mPageNo = 1;
        requestData();
    }

    private void requestData()
    {
        // Type 2 ignores paging and fetches its whole list in one call; types 1, 3 and 4 send page
        // number and size, and type 4 also sends the member id.
        switch (mMedicinesType)
        {
            case 1:
                mMedicinesTypeManager.requestData(mTag, mPageNo, mPageSize, mMedicinesType, this);
                break;
            case 2:
                mMedicinesTypeManager.requestCollectionData(mTag, this);
                break;
            case 3:
                mMedicinesTypeManager.requestMachineData(mTag, mPageNo, mPageSize, this);
                break;
            case 4:
                mMedicinesTypeManager.requestData(mTag, mPageNo, mPageSize, mMemberId, mMedicinesType, this);
        }
    }

    @Override
    public void onRequestSuccess(List<MedicinesTypeAdapter.ViewData> data)
    {
        // Type 2 is not paged: the response replaces all rows, load-more is ended, and mPageNo
        // stays 1.
        if (mMedicinesType == 2)
        {
            refreshLayout.finishRefresh();
            mAdapter.loadMoreEnd();
            mAdapter.replaceData(data);
        }
        else
        {
            // A first-page response ends the pull-refresh and turns load-more back on; a later
            // page only completes the load-more spinner.
            if (mPageNo == 1)
            {
                mAdapter.setEnableLoadMore(true);
                refreshLayout.finishRefresh();
            }
            else
            {
                mAdapter.loadMoreComplete();
            }

            // For example, 7 rows against a page size of 10 turns load-more off, while exactly 10
            // leaves it on, so one more request returns the empty tail.
            if (data.size() < mPageSize)
            {//因为这一页的数据已经加载完所以不需要再加载
                mAdapter.setEnableLoadMore(false);
            }
            // Advanced before the rows are added, so the next load-more asks for the following
            // page.
            mPageNo += 1;
            mAdapter.addData(data);
        }
        showAndHideEmptyView(mAdapter.getData().isEmpty());
    }

    @Override
    public void onRequestError(String error)
    {
        // mPageNo still 1 means the failed call was the refresh; otherwise it was a load-more, and
        // the adapter shows its retry state.
        if (mPageNo == 1)
        {
            refreshLayout.finishRefresh(false);
        }
        else
        {
            mAdapter.loadMoreFail();
        }
    }

    /**
     * Re-checks the empty view after every request, including failed ones, which onRequestError
     * does not do itself.
     */
    @Override
    public void onRequestFinish()
    {
        showAndHideEmptyView(mAdapter.getData().isEmpty());
    }

    /**
     * Types 2 and 4 open the goods info screen; type 1 opens goods details.
     */
    @Override
    public void onItemClick(MedicinesTypeAdapter.ViewData data, int position)
    {
        switch (mMedicinesType)
        {
            case 2:
            case 4:
                GoodsInfoActivity.open(mActivity, data.goodsId, true, false, mMedicinesType);
                break;
            case 1:
                GoodsDetailsActivity.openActivity(mActivity, data.goodsId);
                break;
            case 3:
                // Type 3 also passes the shop name and business id to the info screen.
                GoodsInfoActivity.open(mActivity, data.goodsId, data.shopName, data.businessId, true, false, mMedicinesType);
                break;
        }
    }

    @Override
    public void onDeleteViewClick(MedicinesTypeAdapter.ViewData item, int position)
    {
        // Inside the 24-hour no-prompt window the row is deleted without the dialog.
        if (DoctorKVUtil.isLessThan24Hours())
        {
            deleteMedicinesData(item, position);
        }
        else
        {
            // autoDismiss is false, so each button dismisses the dialog itself, and only the
            // positive button goes on to delete.
            new MaterialDialog.Builder(mActivity)
                    .backgroundColor(ContextCompat.getColor(mActivity, R.color.white))
                    .autoDismiss(false)
                    .title("确定移除")
                    .titleColor(ContextCompat.getColor(mActivity, R.color.app_142133))
                    .content(item.goodsName)
                    .contentColor(ContextCompat.getColor(mActivity, R.color.app_142133))
                    .cancelable(true)
                    .negativeText("取消")
                    .negativeColor(ContextCompat.getColor(mActivity, R.color.color_gray_cbd0d8))
                    .onNegative((dialog, which) ->
                    {
                        dialog.dismiss();
                    })
                    .positiveText("确定")
                    .positiveColor(ContextCompat.getColor(mActivity, R.color.color_blue_0888ff))
                    .onPositive(new MaterialDialog.SingleButtonCallback()
                    {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which)
                        {
                            dialog.dismiss();
                            deleteMedicinesData(item, position);
                        }
                    })
                    .checkBoxPrompt("24小时内不再提示", false, (buttonView, isChecked) ->
                    {
                        // Checking the box records the current time at once, even if the user then
                        // cancels; unchecking writes 0.
                        if (isChecked)
                        {
                            DoctorKVUtil.setNoTipsTime(System.currentTimeMillis());
                        }
                        else
                        {
                            DoctorKVUtil.setNoTipsTime(0);
                        }
                    })
                    .show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CabinetDelEvent event)
    {
        // Finds the first row whose item type and goodsId both match the event; when none match,
        // position stays -1 and nothing changes.
        int position = -1;
        for (int i = 0; i < mAdapter.getData().size(); i++)
        {
            if (mAdapter.getItem(i).getItemType() == event.getDrugType() && ((MedicinesTypeAdapter.ViewData) mAdapter.getItem(i)).goodsId.equals(event.getGoodsId()))
            {
                position = i;
                break;
            }
        }
        if (position != -1)
        {
            mAdapter.remove(position);
            showAndHideEmptyView(mAdapter.getData().isEmpty());
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancels any request still in flight under this fragment's tag, so no callback runs after
        // destruction.
        OkGo.getInstance().cancelTag(mTag);
    }
}
