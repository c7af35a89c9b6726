/*
 * Stores two values in a preference file named after this class: an int count that defaults to 0
 * and a boolean flag that defaults to false. Each call opens the file through Prefs.with with the
 * application context, so any Context works as the argument.
 */
package com.app.im.utils;

import android.content.Context;

import es.dmoral.prefs.Prefs;

public class PrefsAgentUitls {
    private static final String KEY_PREFSAGENT_COUNT = "key_prefsagent_count";
    private static final String KEY_PREFSAGENT_IS_OPEN = "key_prefsagent_is_open";

    //考核患者数
    public static int getAgentCount(Context context) {
        Prefs prebs = getHistoryPrefs(context);
        // Returns 0 until putAgentCount has stored a value.
        return prebs.readInt(KEY_PREFSAGENT_COUNT, 0);
    }

    public static void putAgentCount(Context context, int agent) {
        Prefs prefs = getHistoryPrefs(context);
        prefs.writeInt(KEY_PREFSAGENT_COUNT, agent);
    }

    //新提示是否开启过
    public static boolean getAgentIsOpen(Context context) {
        Prefs prebs = getHistoryPrefs(context);
        // Returns false until putAgentIsOpen has stored a value.
        return prebs.readBoolean(KEY_PREFSAGENT_IS_OPEN, false);
    }

    public static void putAgentIsOpen(Context context, boolean open) {
        Prefs prebs = getHistoryPrefs(context);
        prebs.writeBoolean(KEY_PREFSAGENT_IS_OPEN, open);
    }


    private static Prefs getHistoryPrefs(Context context) {
        return Prefs.with(context.getApplicationContext(), PrefsAgentUitls.class.getSimpleName(), true);
    }

}
