// Stand-in for the NetEase IM UIKit (not served by any registry, and built on the IM SDK that the
// stubs/ stand-in replaces); only the members this app calls.
package com.netease.nim.uikit.business.session.emoji;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

/**
 * Shows emoticons in text. The emoticons here are Unicode emoji (see EmoticonPickerView), which
 * the font draws itself: there are no emoticon keys to turn into images, so text stays as it is.
 */
public class MoonUtil {

    /**
     * Converts emoticon keys typed into editable[start, start + count) into images; with Unicode
     * emoji there are none, so the text is left as it is.
     */
    public static void replaceEmoticons(Context context, Editable editable, int start, int count) {
    }

    /**
     * Shows value, with its emoticons, in the text view (align: how emoticon images sit on the line).
     */
    public static void identifyFaceExpression(Context context, View textView, String value, int align) {
        if (textView instanceof TextView) {
            ((TextView) textView).setText(value);
        }
    }
}
