/*
 * Splits text into one Token per Unicode code point. A Han character gets a toneless pinyin target
 * from the platform ICU transliterator; any other character maps to itself. One lazily created
 * shared instance holds the transliterator.
 */
package com.app.library.widget.sortList.utils;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 汉字转拼音：逐字切成 Token，汉字的 target 是不带声调的拼音（用系统 ICU 的 Han-Latin 转写），
 * 其他字符原样。
 */
public class HanziToPinyinUtil {

    public static class Token {
        public final String source;
        public final String target;

        Token(String source, String target) {
            this.source = source;
            this.target = target;
        }
    }

    private static HanziToPinyinUtil sInstance;
    /**
     * Latin-ASCII after Han-Latin strips the tone marks; get synchronizes every call on this
     * object.
     */
    private final Transliterator mTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    private HanziToPinyinUtil() {
    }

    public static synchronized HanziToPinyinUtil getInstance() {
        if (sInstance == null) sInstance = new HanziToPinyinUtil();
        return sInstance;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        // Null or empty input gives an empty list, not null.
        if (TextUtils.isEmpty(input)) return tokens;
        // Steps by code point, not by char, so a surrogate pair stays one token.
        for (int i = 0; i < input.length(); ) {
            int cp = input.codePointAt(i);
            String source = new String(Character.toChars(cp));
            i += Character.charCount(cp);
            if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
                String pinyin;
                synchronized (mTransliterator) {
                    pinyin = mTransliterator.transliterate(source).trim();
                }
                tokens.add(new Token(source, pinyin));
            } else {
                tokens.add(new Token(source, source));
            }
        }
        return tokens;
    }
}
