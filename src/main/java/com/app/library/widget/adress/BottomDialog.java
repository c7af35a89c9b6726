/*
 * A Dialog in the LibraryBottomDialog style. init must run before the dialog is shown: it sets the
 * Selector's view as content and makes the window full width, 360dp high and anchored to the
 * bottom.
 */
package com.app.library.widget.adress;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.app.library.R;

/**
 * 从底部弹出、铺满宽度的对话框，内容是一个 Selector。
 */
public class BottomDialog extends Dialog {

    public BottomDialog(Context context) {
        super(context, R.style.LibraryBottomDialog);
    }

    public void init(Context context, Selector selector) {
        setContentView(selector.getView());
        Window window = getWindow();
        if (window != null) {
            // Example: density 3 gives a window 1080px high.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (context.getResources().getDisplayMetrics().density * 360));
            window.setGravity(Gravity.BOTTOM);
        }
    }
}
