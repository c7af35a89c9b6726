/*
 * Shows HTML-formatted protocol text in a bottom sheet whose content is passed through newInstance
 * arguments. onCreateDialog inflates the content, dismisses the fragment once the sheet is dragged
 * hidden or the cancel control is tapped, renders the HTML with the API suited to the running
 * Android version, blocks ordinary cancelling and makes the sheet container transparent.
 */
package com.selnovio.doctor.widget;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.selnovio.doctor.R;

public class ProtocolBottomSheetFragment extends BottomSheetDialogFragment {

    private BottomSheetBehavior mBehavior;

    public static final String PROTOCOL_TEXT = "PROTOCOL_TEXT";

    /**
     * onCreateDialog reads the text back from these arguments, so instances built without this
     * factory have none to read.
     */
    public static ProtocolBottomSheetFragment newInstance(String protocolString) {
        ProtocolBottomSheetFragment fragment = new ProtocolBottomSheetFragment();
        Bundle bundle = new Bundle();
        // Stored as a Serializable but read with getString, which works because the value is a
        // String under the same key.
        bundle.putSerializable(PROTOCOL_TEXT, protocolString);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.dialog_protocol, null);
        dialog.setContentView(contentView);
        // The content view's parent is the sheet container inside BottomSheetDialog, which carries
        // the behavior.
        mBehavior = BottomSheetBehavior.from((View) contentView.getParent());
        // -1 is the automatic peek height, letting the behavior choose how much of the sheet shows
        // when collapsed.
        mBehavior.setPeekHeight(-1);
        mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Dismissing here keeps the fragment from staying open with its sheet dragged out
                // of view.
                if (BottomSheetBehavior.STATE_HIDDEN == newState) {
                    dismiss();
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

        contentView.findViewById(R.id.dialog_protocol_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
        String protocolString = getArguments().getString(PROTOCOL_TEXT);
        TextView textView = (TextView) contentView.findViewById(R.id.tv_protocol_dialog);
        // Android N and later take a mode flag; older versions use the single-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(protocolString, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(Html.fromHtml(protocolString));
        }
        // Back presses and outside taps no longer close the sheet; only the cancel control or
        // hiding it does.
        setCancelable(false);
        // Clears the container's default background so the inflated layout's own background is
        // what shows.
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(R.color.transparent);
        return dialog;
    }
}
