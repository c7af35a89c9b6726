/*
 * Shows the knowledge_dialog_options_list layout as a bottom sheet, with no click handling of its
 * own.
 */
package com.app.knowledge.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.knowledge.R;

public class OptionsDraftListDialog extends BottomSheetDialogFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passes false for attachToRoot because the bottom sheet attaches the returned view
        // itself.
        return inflater.inflate(R.layout.knowledge_dialog_options_list,container,false);
    }
}
