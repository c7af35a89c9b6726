// Stand-in for the NetEase IM UIKit (not served by any registry, and built on the IM SDK that the
// stubs/ stand-in replaces); only the members this app calls.
package com.netease.nim.uikit.business.session.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

/**
 * 表情面板: a grid of emoji and a delete key. The emoji are Unicode characters (the UIKit's emoji
 * art is not available), so they are inserted as plain text and need no MoonUtil conversion.
 */
public class EmoticonPickerView extends GridView {
    private static final String DEL = "/DEL";
    private static final String[] EMOJIS = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE09", "\uD83D\uDE0E", "\uD83D\uDE22",
            "\uD83D\uDE21", "\uD83D\uDE2E", "\uD83D\uDE34", "\uD83D\uDC4D", "\uD83D\uDC4F", "\uD83D\uDE4F", "\u2764\uFE0F",
            "\uD83C\uDF39", "\uD83D\uDCAA", "\uD83D\uDC4C", "\uD83C\uDF89", "\u2600\uFE0F", "\u2615", "\u232B"};

    public EmoticonPickerView(Context context) {
        this(context, null);
    }

    public EmoticonPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(7);
    }

    /**
     * Fills the panel; a tap hands the emoji (or "/DEL" for the last key) to the listener.
     */
    public void show(final IEmoticonSelectedListener listener) {
        setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, EMOJIS) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                return view;
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onEmojiSelected(position == EMOJIS.length - 1 ? DEL : EMOJIS[position]);
                }
            }
        });
    }
}
