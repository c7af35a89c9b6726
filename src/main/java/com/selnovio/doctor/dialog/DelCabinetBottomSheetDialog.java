/*
 * Confirmation bottom sheet asking whether to remove a named entry. The name comes in through
 * newInstance's arguments and is placed into the prompt each time onCreateDialog builds the view.
 * Delete forwards to the host GoodsInfoActivity's deleteByDisplay(). Cancel, or dragging the sheet
 * fully away, dismisses it.
 */
package com.selnovio.doctor.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;

import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.GoodsInfoActivity;

public class DelCabinetBottomSheetDialog extends BottomSheetDialogFragment implements View.OnClickListener {


    private static final String ARGUMENTS_TEXT = "Arguments_Text";
    private AppCompatTextView mTvDel;
    private AppCompatTextView mTvCancel;
    private AppCompatTextView mTvName;
    private BottomSheetBehavior mBehavior;

    /**
     * Storing the name in the arguments bundle lets the prompt be rebuilt after the fragment is
     * recreated.
     */
    public static DelCabinetBottomSheetDialog newInstance(String name) {

        Bundle args = new Bundle();

        DelCabinetBottomSheetDialog fragment = new DelCabinetBottomSheetDialog();
        args.putString(ARGUMENTS_TEXT, name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.dialog_del_cabinet, null);

        mTvName = view.findViewById(R.id.tv_name);
        mTvDel = view.findViewById(R.id.tv_del);
        mTvCancel = view.findViewById(R.id.tv_cancel);

        dialog.setContentView(view);

        // Taken after setContentView, since the behavior belongs to the parent container created
        // there.
        mBehavior = BottomSheetBehavior.from((View) view.getParent());


        mBehavior.setPeekHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        mTvDel.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);

        mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Swiping the sheet hidden dismisses the fragment instead of leaving an empty
                // dialog.
                if (BottomSheetBehavior.STATE_HIDDEN == newState) {
                    dismiss();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });


        // The name is read from the arguments here, so it must have been set through newInstance.
        mTvName.setText("确定将“" + getArguments().getString(ARGUMENTS_TEXT) + "”移除常用药列表");

        return dialog;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel: {
                dismiss();
                break;
            }
            case R.id.tv_del: {
                ((GoodsInfoActivity) requireActivity()).deleteByDisplay();

                break;
            }

            default:
                break;

        }
    }
}
