/*
 * Stores search history keywords as an ordered string set in a preferences file named after this
 * class. Reads return the stored set, or a new empty LinkedHashSet when none is stored. The
 * single-keyword writer reads the set, adds to it and writes it back, so a keyword already present
 * is not stored twice. clear writes an empty set rather than removing the key.
 */
package com.selnovio.doctor.utils;

import android.content.Context;

import es.dmoral.prefs.Prefs;

import java.util.LinkedHashSet;
import java.util.Set;

public class PrefsHistoryUitls {
    private static final String KEY_PREFSHISTORY = "key_prefshistory";

    public static Set<String> getHistory(Context context) {
        Prefs prefs = getHistoryPrefs(context);

        return prefs.getOrderedStringSet(KEY_PREFSHISTORY, new LinkedHashSet<>());
    }

    public static void putHistoryKeyword(Context context, Set<String> keywords) {
        Prefs prefs = getHistoryPrefs(context);

        prefs.putOrderedStringSet(KEY_PREFSHISTORY, keywords);
    }

    public static void putHistoryKeyword(Context context, String history) {
        Prefs prefs = getHistoryPrefs(context);

        Set<String> keywords = getHistory(context);
        keywords.add(history);

        prefs.putOrderedStringSet(KEY_PREFSHISTORY, keywords);
    }

    public static void clear(Context context) {
        Prefs prefs = getHistoryPrefs(context);
        prefs.putOrderedStringSet(KEY_PREFSHISTORY, new LinkedHashSet<>());
    }

    private static Prefs getHistoryPrefs(Context context) {
        // Passes the application context rather than the caller's context, and names the file with
        // the class's simple name.
        return Prefs.with(context.getApplicationContext(), PrefsHistoryUitls.class.getSimpleName(), true);
    }
}
