// Stand-in for the NetEase IM UIKit (not served by any registry, and built on the IM SDK that the
// stubs/ stand-in replaces); only the members this app calls.
package com.netease.nim.uikit.common.util.string;

/**
 * String helpers of the UIKit.
 */
public class StringUtil {

    /**
     * Length counted in half-width characters: ASCII counts 1, any other character (Chinese, emoji
     * halves) counts 2.
     */
    public static int counterChars(String str) {
        if (str == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            count += (c > 0 && c < 127) ? 1 : 2;
        }
        return count;
    }

    /**
     * The text without any whitespace (spaces, tabs, line breaks).
     */
    public static String removeBlanks(String content) {
        if (content == null) {
            return null;
        }
        return content.replaceAll("\\s", "");
    }
}
