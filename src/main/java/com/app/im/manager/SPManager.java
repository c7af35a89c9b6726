/*
 * Stores one boolean flag in a preferences file named after this class, read with a false default
 * and only ever written as true, so once recorded it stays set. The lazily created singleton holds
 * no state of its own.
 */
package com.app.im.manager;

import android.content.Context;

import es.dmoral.prefs.Prefs;

/**
 * 记录新功能（医生收藏荐药）是否已用过：用过之前先打开新功能介绍页
 */
public class SPManager {
    private static final String KEY_ALREADY_USED = "key_already_used";

    private static SPManager instance;

    private SPManager() {
    }

    public static synchronized SPManager getInstance() {
        if (instance == null) {
            instance = new SPManager();
        }
        return instance;
    }

    public boolean isAlreadyUsed(Context context) {
        return getPrefs(context).readBoolean(KEY_ALREADY_USED, false);
    }

    public void recordAlreadyUsed(Context context) {
        getPrefs(context).writeBoolean(KEY_ALREADY_USED, true);
    }

    private static Prefs getPrefs(Context context) {
        // Goes through the application context, so an activity passed by a caller is not the
        // context handed to Prefs.
        return Prefs.with(context.getApplicationContext(), SPManager.class.getSimpleName(), true);
    }
}
