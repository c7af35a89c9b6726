/*
 * Shows a non-cancelable bottom sheet listing reasons a doctor can give for refusing an inquiry,
 * and reports the chosen reason to a caller. show stores the listener in a static field and builds
 * the fragment, passing the reasons as a JSON string in its arguments. onCreateDialog parses them
 * back, fills a RejectInquiryAdapter and wires the rows and the two buttons. Tapping a row records
 * it as the selection, the confirm button hands the dialog and that selection to the listener, and
 * the overridden dismiss clears the static listener.
 */
package com.app.im.adapter;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.im.R;
import com.app.im.db.model.reception.RejectReasonBean;
import com.app.library.widget.dialog.MDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 医生拒绝接诊理由对话框
 */
public class RejectInquiryDialog extends BottomSheetDialogFragment {
    private RejectReasonBean reasonBean;

    /**
     * Serializes the list with Gson so it can be stored in the fragment's argument Bundle;
     * onCreateDialog reads it back under the same REJECT_LIST key.
     */
    private static RejectInquiryDialog newInstance(List<RejectReasonBean> list) {
        RejectInquiryDialog fragment = new RejectInquiryDialog();
        Bundle args = new Bundle();
        args.putString(REJECT_LIST, new Gson().toJson(list));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The listener is static, so it is set before the fragment exists, and a later show call
     * replaces it for any sheet still open.
     */
    public static void show(FragmentManager manager, List<RejectReasonBean> list, RejectInquiryDialogListener listener) {
        mListener=listener;
        RejectInquiryDialog tradingDialog = RejectInquiryDialog.newInstance(list);
        tradingDialog.show(manager, RejectInquiryDialog.class.getSimpleName());
    }

    public RejectInquiryAdapter adapter;

    private static final String REJECT_LIST = "REJECT_LIST";

    public interface RejectInquiryDialogListener {
        void onClickItem(BottomSheetDialog dialog, RejectReasonBean reasonBean);
    }

    /**
     * Shared by all instances; set in show and cleared in dismiss.
     */
    private static RejectInquiryDialogListener mListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.layout_reject_inquiry_dialog, null);
        dialog.setContentView(contentView);
        // Back press and outside touch do not close the sheet; it closes through the buttons, the
        // hidden state below, or code that dismisses it.
        dialog.setCancelable(false);
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(R.color.transparent);
        BottomSheetBehavior.from((View) contentView.getParent()).setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Dragging the sheet fully away reaches STATE_HIDDEN; dismissing here also runs
                // the overridden dismiss that clears the listener.
                if (BottomSheetBehavior.STATE_HIDDEN == newState) {
                    dismiss();
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });
        String json = getArguments().getString(REJECT_LIST, "");
        List<RejectReasonBean> beans = new Gson().fromJson(json, new TypeToken<List<RejectReasonBean>>() {
        }.getType());
        RecyclerView recyclerView = contentView.findViewById(R.id.rcv_reject_inquiry_dialog);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RejectInquiryAdapter adapter = new RejectInquiryAdapter(beans);
        recyclerView.setAdapter(adapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Rebuilds the enable flags so that only the tapped position is disabled, which
                // the adapter shows as the selected row; e.g. tapping index 1 of three leaves 0
                // and 2 enabled and 1 disabled.
                List<RejectReasonBean> list = new ArrayList<>();
                for (int k = 0; k < baseQuickAdapter.getData().size(); k++) {
                    RejectReasonBean rejectReasonBean = (RejectReasonBean) baseQuickAdapter.getData().get(k);
                    if (i != k) {
                        rejectReasonBean.setEnable(true);
                    } else {
                        rejectReasonBean.setEnable(false);
                    }
                    list.add(rejectReasonBean);
                }
                baseQuickAdapter.replaceData(list);
                baseQuickAdapter.notifyDataSetChanged();
                // Records the tapped reason by position; it stays null until a row is tapped, and
                // the confirm button checks for that.
                reasonBean = beans.get(i);
            }
        });
        TextView mCancel = contentView.findViewById(R.id.btn_cancel_reject_inquiry_dialog);
        TextView mSure = contentView.findViewById(R.id.btn_sure_reject_inquiry_dialog);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no selection the sheet closes and a prompt asks the user to choose a
                // reason, so the listener is never called with null.
                if (reasonBean == null) {
                    dismiss();
                    MDialog.getInstance().showNoTitleDialog(getActivity(), "请选择接诊理由", "确认", "", null, true);
                } else {
                    // The sheet is not dismissed in this branch, so the listener receives the
                    // dialog and decides whether to close it.
                    if (mListener != null) {
                        mListener.onClickItem(dialog, reasonBean);
                    }
                }
            }
        });
        return dialog;
    }


    @Override
    public void dismiss() {
        // Clears the static listener before closing, so after dismissal no callback is held until
        // show sets a new one.
        mListener = null;
        super.dismiss();
    }
}
