/*
 * Shows a bottom sheet with a two-column grid of choices, built by SelectModeAdapter from item
 * beans, plus a cancel area that dismisses it. newInstance stores the list in the fragment
 * arguments so it survives recreation. onCreateDialog reads it back from there while building the
 * sheet's content.
 */
package com.app.im.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.im.R;
import com.app.im.adapter.SelectModeAdapter;

import java.util.ArrayList;

public class SelectModeBottomSheetDialog extends BottomSheetDialogFragment {
    private static final String ARGUMENTS_SELECT_MODE_ITEM = "ARGUMENTS_SELECT_MODE_ITEM";

    /**
     * The list is serialized into the Bundle, so each ItemBean must be Serializable for the
     * arguments to be saved.
     */
    public static BottomSheetDialogFragment newInstance(
            ArrayList<SelectModeAdapter.ItemBean> itemBeans) {
        BottomSheetDialogFragment bottomSheetDialogFragment = new SelectModeBottomSheetDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARGUMENTS_SELECT_MODE_ITEM, itemBeans);
        bottomSheetDialogFragment.setArguments(bundle);
        return bottomSheetDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        final View contentView = View.inflate(getContext(), R.layout.dialog_select_mode, null);
        final RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler);
        bottomSheetDialog.setContentView(contentView);
        final SelectModeAdapter selectModeAdapter = new SelectModeAdapter();
        // The grid has two spans per row, so items lay out in pairs; for example, five items fill
        // three rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        contentView.findViewById(R.id.fl_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Arguments are set only by newInstance; a fragment created any other way has null
        // arguments at this point.
        selectModeAdapter.setItemBeans((ArrayList<SelectModeAdapter.ItemBean>) getArguments().getSerializable(ARGUMENTS_SELECT_MODE_ITEM));
        recyclerView.setAdapter(selectModeAdapter);
        return bottomSheetDialog;
    }
}
