/*
 * Persists a handful of app settings through the Prefs library: four on/off flags, each paired
 * with a stored name string, plus two tip-visibility flags. Every getter and setter resolves the
 * same store through getHistoryPrefs, so all values share one preferences file named after this
 * class, and a write is visible to any later read with the same key. Calls need no particular
 * order; reading before any write returns the library's default, except for the tip flags, which
 * default to true.
 */
package com.app.im.utils;

import android.content.Context;

import es.dmoral.prefs.Prefs;

public class PrefsRecipeUtils {
    private static final String KEY_IS_HAVE_MACHINE = "key_is_have_machine";
    private static final String KEY_IS_HAVE_MACHINE_NAME = "key_is_have_machine_name";

    // 键名末尾带空格
    private static final String KEY_IS_HAVE_OTHER = "key_is_have_other ";
    private static final String KEY_IS_HAVE_OTHER_NAME = "key_is_have_other_name ";

    private static final String KEY_IS_HAVE_COMM = "key_is_have_comm";
    private static final String KEY_IS_HAVE_COMM_NAME = "key_is_have_comm_name";

    private static final String KEY_IS_HAVE_HOSPITALOUT = "key_is_have_hospitalout";
    private static final String KEY_IS_HAVE_HOSPITALOUT_NAME = "key_is_have_hospitalout_name";
    //是否显示机器tips
    private static final String KEY_IS_SHOW_MACHINE_TIPS = "key_is_show_machine_tips";
    //是否显示快递tips
    private static final String KEY_IS_SHOW_EXPRESS_TIPS = "key_is_show_express_tips";
    public static boolean getHaveMachine(Context context){
        // Reads without an explicit default, unlike the tip flags, so an unset key yields whatever
        // readBoolean falls back to.
        return getHistoryPrefs(context).readBoolean(KEY_IS_HAVE_MACHINE);
    }

    public static void putIsHaveMachine(Context context, boolean isHaveMachine){
        getHistoryPrefs(context).writeBoolean(KEY_IS_HAVE_MACHINE, isHaveMachine);
    }

    public static void putHaveMachineName(Context context, String name){
        getHistoryPrefs(context).write(KEY_IS_HAVE_MACHINE_NAME, name);
    }

    public static String getHaveMachineName(Context context){
        return getHistoryPrefs(context).read(KEY_IS_HAVE_MACHINE_NAME);
    }

    public static boolean getHaveOther(Context context){
        return getHistoryPrefs(context).readBoolean(KEY_IS_HAVE_OTHER);
    }

    public static void putIsHaveOther(Context context, boolean isHaveOther){
        getHistoryPrefs(context).writeBoolean(KEY_IS_HAVE_OTHER, isHaveOther);
    }

    public static void putHaveOtherName(Context context, String name){
        getHistoryPrefs(context).write(KEY_IS_HAVE_OTHER_NAME, name);
    }

    public static String getHaveOtherName(Context context){
        return getHistoryPrefs(context).read(KEY_IS_HAVE_OTHER_NAME);
    }


    public static boolean getHaveComm(Context context){
        return getHistoryPrefs(context).readBoolean(KEY_IS_HAVE_COMM);
    }

    public static void putIsHaveComm(Context context, boolean isHaveComm){
        getHistoryPrefs(context).writeBoolean(KEY_IS_HAVE_COMM, isHaveComm);
    }

    public static String getHaveCommName(Context context){
        return getHistoryPrefs(context).read(KEY_IS_HAVE_COMM_NAME);
    }

    public static void putIsHaveCommName(Context context, String name){
        getHistoryPrefs(context).write(KEY_IS_HAVE_COMM_NAME, name);
    }


    public static boolean getHaveHospitalout(Context context){
        return getHistoryPrefs(context).readBoolean(KEY_IS_HAVE_HOSPITALOUT);
    }

    public static void putIsHaveHospitalout(Context context, boolean isHaveHospitalout){
        getHistoryPrefs(context).writeBoolean(KEY_IS_HAVE_HOSPITALOUT, isHaveHospitalout);
    }

    public static void putHaveHospitaloutName(Context context, String name){
        getHistoryPrefs(context).write(KEY_IS_HAVE_HOSPITALOUT_NAME, name);
    }

    public static String getHaveHospitaloutName(Context context){
        return getHistoryPrefs(context).read(KEY_IS_HAVE_HOSPITALOUT_NAME);
    }

    public static boolean getIsShowMachineTips(Context context){
        // Defaults to true, so the tip shows until putIsShowMachineTips(context, false) has been
        // called once.
        return getHistoryPrefs(context).readBoolean(KEY_IS_SHOW_MACHINE_TIPS, true);
    }

    public static void putIsShowMachineTips(Context context, boolean isShowMachineTips){
        getHistoryPrefs(context).writeBoolean(KEY_IS_SHOW_MACHINE_TIPS, isShowMachineTips);
    }

    public static boolean getIsShowExpressTips(Context context){
        // Follows the same default-true rule as the machine tips, under its own key, so each tip
        // is dismissed independently.
        return getHistoryPrefs(context).readBoolean(KEY_IS_SHOW_EXPRESS_TIPS, true);
    }

    public static void putIsShowExpressTips(Context context, boolean isShowExpressTips){
        getHistoryPrefs(context).writeBoolean(KEY_IS_SHOW_EXPRESS_TIPS, isShowExpressTips);
    }
    /**
     * Only the machine flag is reset, to false; the machine name and every other flag and name
     * keep their stored values.
     */
    public static void clear(Context context){
        getHistoryPrefs(context).writeBoolean(KEY_IS_HAVE_MACHINE, false);
    }

    /**
     * Builds the store handle on each call from the application context and this class's simple
     * name, so every accessor here lands in the same file; the trailing true is passed to Prefs as
     * given.
     */
    private static Prefs getHistoryPrefs(Context context){
        return  Prefs.with(context.getApplicationContext(), PrefsRecipeUtils.class.getSimpleName(),true);
    }
}
