/*
 * Inflates one RadioButton for each string into a MultiLineRadioGroup and gives each a generated
 * id. The button at mCheckIndex is checked as it is added and kept as the default button. A click
 * notifies every registered listener with the button, its index and its text.
 * mDefaultChooseRadioButton is reset on each addItemView call.
 */
package com.app.library.widget.radiogroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.app.library.R;
import com.app.library.widget.MultiLineRadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 把一组文字做成单选按钮放进 MultiLineRadioGroup。setCheckIndex 要在 addItemView 之前调用，
 * 该位置的按钮一加入就被选中，可由 getDefaultChooseRadioButton 取到；点选时回调 choosePosition。
 */
public class MultiLineRadioGroupUtil {

    public interface SingleChooseListener {
        void choosePosition(RadioButton radioButton, int position, String text);

        void onMultiChoose(CheckBox radioButton, List<Integer> selected);
    }

    private final Context mContext;
    private final List<SingleChooseListener> mListeners = new ArrayList<>();
    /**
     * -1 means no button is checked; the value is compared with each index in addItemView.
     */
    private int mCheckIndex = -1;
    private RadioButton mDefaultChooseRadioButton;

    public MultiLineRadioGroupUtil(Context context) {
        mContext = context;
    }

    public void setCheckIndex(int checkIndex) {
        mCheckIndex = checkIndex;
    }

    public RadioButton getDefaultChooseRadioButton() {
        return mDefaultChooseRadioButton;
    }

    public void addChooseListener(SingleChooseListener listener) {
        mListeners.add(listener);
    }

    public void addItemView(final MultiLineRadioGroup group, List<String> items) {
        // Reset first, so a list too short to reach mCheckIndex leaves it null.
        mDefaultChooseRadioButton = null;
        if (items == null) return;
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            final String text = items.get(i);
            final RadioButton rb = (RadioButton) LayoutInflater.from(mContext)
                    .inflate(R.layout.library_item_radio_button, group, false);
            // RadioGroup tracks the checked button by view id, so each button needs its own id.
            rb.setId(View.generateViewId());
            rb.setText(text);
            group.addView(rb);
            // Checked only after addView, while it is already a child of the group.
            if (i == mCheckIndex) {
                rb.setChecked(true);
                mDefaultChooseRadioButton = rb;
            }
            rb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 调用方会在别的组里把按钮取消选中，RadioGroup 记的选中项可能已经不对，
                    // 这时按钮会被它取消掉，这里重新选中
                    if (!rb.isChecked()) {
                        // Clearing and checking again makes the group's record of the checked
                        // button match this one.
                        group.clearCheck();
                        rb.setChecked(true);
                    }
                    // Listeners are called in the order they were added.
                    for (SingleChooseListener listener : mListeners) {
                        listener.choosePosition(rb, position, text);
                    }
                }
            });
        }
    }
}
