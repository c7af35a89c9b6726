/*
 * Shows one WeChat service-record row in a bottom sheet. newInstance stores the row bean in the
 * fragment arguments. onCreateDialog inflates the layout, attaches the sheet behavior and a list
 * adapter, then reads the bean back. From the bean it sets the status badge from orderStatus and
 * the title from buyType. It then fills the list with one detail item per order detail, followed
 * by a single total item. The fragment must be built through newInstance, because onCreateDialog
 * reads its bean only from the arguments.
 */
package com.selnovio.doctor.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.base.utils.AdapterUtils;
import com.app.base.utils.RvHelper;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.selnovio.doctor.R;
import com.selnovio.doctor.adapter.item.service.ServiceRecordWxDetailItem;
import com.selnovio.doctor.adapter.item.service.ServiceRecordWxTotalItem;
import com.selnovio.doctor.beans.ServiceWeiXinRecordBean;

/**
 * 微信服务记录
 */
public class SeviceRecordWeixinDialog extends BottomSheetDialogFragment {

    private BottomSheetBehavior mBehavior;
    private FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    private RecyclerView mRecycler;
    /**
     * Bundle key shared by newInstance, which writes the bean, and onCreateDialog, which reads it
     * back.
     */
    private static final String ARGUMENTS_SEVICERECORD = "Arguments_SeviceRecord";

    public static BottomSheetDialogFragment newInstance(ServiceWeiXinRecordBean.ResultBean.RowsBean bean) {
        BottomSheetDialogFragment bottomSheetDialogFragment = new SeviceRecordWeixinDialog();
        Bundle argument = new Bundle();
        // The row bean must be Serializable to travel in the Bundle, so the dialog gets a
        // deserialized copy and not the caller's object.
        argument.putSerializable(ARGUMENTS_SEVICERECORD, bean);
        bottomSheetDialogFragment.setArguments(argument);
        return bottomSheetDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // The layout must provide the recycler id from the base module's R as well as iv_status,
        // tv_status_text and tv_status_title from this app's R.
        View contentView = View.inflate(getContext(), R.layout.dialog_sevice_record, null);
        mRecycler = (RecyclerView) contentView.findViewById(com.app.base.R.id.recycler);

        dialog.setContentView(contentView);
        // The behavior lives on the sheet container, which is the content view's parent only after
        // setContentView above, so these two steps cannot be swapped.
        mBehavior = BottomSheetBehavior.from((View) contentView.getParent());
        // -1 is the value BottomSheetBehavior uses for automatic peek height, so the behavior
        // picks how much of the sheet shows when collapsed.
        mBehavior.setPeekHeight(-1);
        // The adapter starts with no items; rows are appended once the bean has been read further
        // down.
        mAdapter = new FlexibleAdapter<>(null, null, false);
        AdapterUtils.setDefault(mAdapter);
        RvHelper.setLinearLayoutManager(mRecycler, mAdapter);
        mRecycler.setHasFixedSize(true);

        // When the user swipes the sheet fully away, this callback dismisses the fragment so no
        // hidden dialog stays attached; slide progress is ignored.
        mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (BottomSheetBehavior.STATE_HIDDEN == newState) {
                    dismiss();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });


        ServiceWeiXinRecordBean.ResultBean.RowsBean serviceRecordBeans = (ServiceWeiXinRecordBean.ResultBean.RowsBean) getArguments().getSerializable(ARGUMENTS_SEVICERECORD);
        // Example: status 1 with commission 12.5 shows a yellow dot and "12.5元 在路上". Status 2
        // shows a green dot and "12.5 已到帐". Status 3 shows a red dot and "订单取消" with no amount.
        // Any other status leaves the views as inflated.
        switch (serviceRecordBeans.getOrderStatus()) {
            case 1:
                ((AppCompatImageView) contentView.findViewById(R.id.iv_status)).setImageResource(R.drawable.shape_oval_yellow);
                ((AppCompatTextView) contentView.findViewById(R.id.tv_status_text)).setText(serviceRecordBeans.getCommission() + "元 在路上");
                ((AppCompatTextView) contentView.findViewById(R.id.tv_status_text)).setTextColor(Color.parseColor("#E3C500"));
                break;
            case 2:

                ((AppCompatImageView) contentView.findViewById(R.id.iv_status)).setImageResource(R.drawable.shape_oval_green);
                ((AppCompatTextView) contentView.findViewById(R.id.tv_status_text)).setText(serviceRecordBeans.getCommission() + " 已到帐");
                ((AppCompatTextView) contentView.findViewById(R.id.tv_status_text)).setTextColor(Color.parseColor("#6ABD86"));
                break;
            case 3:
                ((AppCompatImageView) contentView.findViewById(R.id.iv_status)).setImageResource(R.drawable.shape_oval_red);
                ((AppCompatTextView) contentView.findViewById(R.id.tv_status_text)).setText("订单取消");
                ((AppCompatTextView) contentView.findViewById(R.id.tv_status_text)).setTextColor(Color.parseColor("#F27171"));
                break;
        }

        // Buy types 1, 2 and 3 map to three fixed titles; any other value keeps the layout's
        // default title text.
        switch (serviceRecordBeans.getBuyType()) {
            case 1:
                ((AppCompatTextView) contentView.findViewById(R.id.tv_status_title)).setText("自购");
                break;
            case 2:
                ((AppCompatTextView) contentView.findViewById(R.id.tv_status_title)).setText("开单");
                break;
            case 3:
                ((AppCompatTextView) contentView.findViewById(R.id.tv_status_title)).setText("分销");
                break;
        }

        // The first detail is marked ITEM_BEGIN and the rest ITEM_MIDDLE, so three details give
        // BEGIN, MIDDLE, MIDDLE, then the total. An empty list yields only the total item.
        for (int i = 0; i < serviceRecordBeans.getOrderDetails().size(); i++) {
            ServiceWeiXinRecordBean.ResultBean.RowsBean.OrderDetailsBean orderItemListBean = serviceRecordBeans.getOrderDetails().get(i);
            ServiceRecordWxDetailItem serviceRecordWxDetailItem = new ServiceRecordWxDetailItem().wihtGoodListBean(orderItemListBean);
            mAdapter.addItem(serviceRecordWxDetailItem);
            // The location is set after addItem on the same item object, before the dialog is
            // shown.
            if (i == 0) {
                serviceRecordWxDetailItem.wihtItemLocation(ServiceRecordWxDetailItem.ITEM_BEGIN);
            } else {
                serviceRecordWxDetailItem.wihtItemLocation(ServiceRecordWxDetailItem.ITEM_MIDDLE);
            }
        }
        // The total item takes the whole bean, not a single detail, and is always added last,
        // closing the list.
        ServiceRecordWxTotalItem serviceRecordWxTotalItem = new ServiceRecordWxTotalItem().withServiceRecordBean(serviceRecordBeans);
        mAdapter.addItem(serviceRecordWxTotalItem);
        return dialog;

    }
}
