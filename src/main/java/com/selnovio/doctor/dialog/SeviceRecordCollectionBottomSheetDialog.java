/*
 * A bottom sheet that lists the order items of one collection service record in a RecyclerView,
 * followed by a total row. newInstance stores the record as a Serializable argument.
 * onCreateDialog inflates the layout, attaches it to the dialog, and sets up the sheet behavior
 * and a linear list. It then turns each order item into a detail row and appends one total row
 * built from the whole record. Dragging the sheet hidden dismisses the fragment.
 */
package com.selnovio.doctor.dialog;

import android.app.Dialog;
import android.os.Bundle;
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
import com.selnovio.doctor.adapter.item.service.ServiceRecordCollectionDetailItem;
import com.selnovio.doctor.adapter.item.service.ServiceRecordCollectionTotalItem;
import com.selnovio.doctor.beans.ServiceRecordCollectionListBean;

public class SeviceRecordCollectionBottomSheetDialog extends BottomSheetDialogFragment {

    private static final String ARGUMENTS_SEVICERECORD = "Arguments_SeviceRecord";
    private RecyclerView mRecycler;


    private BottomSheetBehavior mBehavior;
    private FlexibleAdapter<AbstractFlexibleItem> mAdapter;

    public static BottomSheetDialogFragment newInstance(ServiceRecordCollectionListBean.ResultBean.RowsBean recordBean) {
        SeviceRecordCollectionBottomSheetDialog seviceRecordColectionBottomSheetDialog = new SeviceRecordCollectionBottomSheetDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARGUMENTS_SEVICERECORD, recordBean);
        seviceRecordColectionBottomSheetDialog.setArguments(bundle);
        return seviceRecordColectionBottomSheetDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.dialog_sevice_record, null);
        // The recycler id comes from the base library's R class, so the inflated layout must
        // contain a view with that id.
        mRecycler = (RecyclerView) view.findViewById(com.app.base.R.id.recycler);
        bottomSheetDialog.setContentView(view);
        // This lookup relies on setContentView having given the view its sheet container as
        // parent. -1 on the next line is the automatic peek height.
        mBehavior = BottomSheetBehavior.from(((View) view.getParent()));
        mBehavior.setPeekHeight(-1);
        mAdapter = new FlexibleAdapter<>(null, null, false);
        // Default adapter settings and a linear layout manager are applied through the base
        // library helpers before any rows are added.
        AdapterUtils.setDefault(mAdapter);
        RvHelper.setLinearLayoutManager(mRecycler, mAdapter);
        mRecycler.setHasFixedSize(true);
        mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (BottomSheetBehavior.STATE_HIDDEN == newState) {
                    dismiss();
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

        ServiceRecordCollectionListBean.ResultBean.RowsBean recordBean = (ServiceRecordCollectionListBean.ResultBean.RowsBean) getArguments().getSerializable(ARGUMENTS_SEVICERECORD);
        // Rows are added in list order, with the first marked ITEM_BEGIN and the rest ITEM_MIDDLE.
        // For example, three order items give BEGIN, MIDDLE, MIDDLE and then the total row, four
        // adapter items in all. An empty list yields only the total row.
        for (int i = 0; i < recordBean.getOrderItemList().size(); i++) {
            ServiceRecordCollectionListBean.ResultBean.RowsBean.OrderItemListBean orderItemBean = recordBean.getOrderItemList().get(i);
            ServiceRecordCollectionDetailItem serviceRecordCollectionDetailItem = new ServiceRecordCollectionDetailItem().wihtGoodListBean(orderItemBean);
            mAdapter.addItem(serviceRecordCollectionDetailItem);

            if (i == 0) {
                serviceRecordCollectionDetailItem.wihtItemLocation(ServiceRecordCollectionDetailItem.ITEM_BEGIN);
            } else {
                serviceRecordCollectionDetailItem.wihtItemLocation(ServiceRecordCollectionDetailItem.ITEM_MIDDLE);
            }
        }
        // The total row is appended last, after every detail row, and reads the whole record
        // rather than a single order item.
        ServiceRecordCollectionTotalItem totalItem = new ServiceRecordCollectionTotalItem().wihtServiceRecordBean(recordBean);
        mAdapter.addItem(totalItem);

        return bottomSheetDialog;
    }

}
