/*
 * Shows the product lines of one order in a bottom sheet. newInstance stores the order bean in the
 * fragment arguments, and onCreateDialog reads it back to build the list. The dialog uses the same
 * layout, sheet behavior and adapter setup as the WeChat record dialog, but has no status or title
 * header. The list holds one item per order line, then one total item built from the whole order.
 */
package com.selnovio.doctor.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.base.utils.AdapterUtils;
import com.app.base.utils.RvHelper;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.selnovio.doctor.R;
import com.selnovio.doctor.adapter.item.service.ServiceRecordSelfDetailItem;
import com.selnovio.doctor.adapter.item.service.ServiceRecordSelfTotalItem;
import com.selnovio.doctor.beans.ServiceOrderOtherListBean;

/**
 * 服务记录
 */
public class SeviceRecordtBottomSheetDialog extends BottomSheetDialogFragment {

    private BottomSheetBehavior mBehavior;
    private FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    private RecyclerView mRecycler;
    /**
     * Arguments key written by newInstance and read in onCreateDialog; the fragment has no other
     * source for its bean.
     */
    private static final String ARGUMENTS_SEVICERECORD = "Arguments_SeviceRecord";

    public static BottomSheetDialogFragment newInstance(ServiceOrderOtherListBean.ResultBean.OrderListBean bean) {
        BottomSheetDialogFragment bottomSheetDialogFragment = new SeviceRecordtBottomSheetDialog();
        Bundle argument = new Bundle();
        argument.putSerializable(ARGUMENTS_SEVICERECORD, bean);
        bottomSheetDialogFragment.setArguments(argument);
        return bottomSheetDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.dialog_sevice_record, null);
        mRecycler = (RecyclerView) contentView.findViewById(com.app.base.R.id.recycler);

        dialog.setContentView(contentView);
        // The content view's parent exists only after setContentView, and BottomSheetBehavior.from
        // needs that parent container.
        mBehavior = BottomSheetBehavior.from((View) contentView.getParent());
        // -1 selects automatic peek height.
        mBehavior.setPeekHeight(-1);
        mAdapter = new FlexibleAdapter<>(null, null, false);
        AdapterUtils.setDefault(mAdapter);
        RvHelper.setLinearLayoutManager(mRecycler, mAdapter);
        mRecycler.setHasFixedSize(true);

        // Dismisses the fragment once the sheet reaches STATE_HIDDEN, so a swiped-away sheet does
        // not leave an invisible dialog behind.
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

        // getArguments is non-null only when the fragment was created via newInstance.
        ServiceOrderOtherListBean.ResultBean.OrderListBean serviceRecordBeans = (ServiceOrderOtherListBean.ResultBean.OrderListBean) getArguments().getSerializable(ARGUMENTS_SEVICERECORD);
        // Example: two order lines give BEGIN, MIDDLE, then the total item. No lines gives only
        // the total item.
        for (int i = 0; i < serviceRecordBeans.getOrderItemList().size(); i++) {
            ServiceOrderOtherListBean.ResultBean.OrderListBean.OrderItemListBean orderItemListBean = serviceRecordBeans.getOrderItemList().get(i);
            ServiceRecordSelfDetailItem serviceRecordSelfDetailItem = new ServiceRecordSelfDetailItem().wihtGoodListBean(orderItemListBean);
            mAdapter.addItem(serviceRecordSelfDetailItem);
            if (i == 0) {
                serviceRecordSelfDetailItem.wihtItemLocation(ServiceRecordSelfDetailItem.ITEM_BEGIN);
            } else {
                serviceRecordSelfDetailItem.wihtItemLocation(ServiceRecordSelfDetailItem.ITEM_MIDDLE);
            }
        }
        // Built from the whole order rather than one line, and appended after all line items so it
        // always renders last.
        ServiceRecordSelfTotalItem serviceRecordSelfTotalItem = new ServiceRecordSelfTotalItem().wihtServiceRecordBean(serviceRecordBeans);
        mAdapter.addItem(serviceRecordSelfTotalItem);
        return dialog;

    }
}
