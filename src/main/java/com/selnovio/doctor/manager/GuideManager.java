/*
 * Keeps a few per-device flags in one SPUtil store named by TAG: whether the app has been used
 * before, a saved WX use name, and one show-update-dialog flag per version string. Each method
 * opens a new SPUtil over that same store, so the methods share data only through stored keys.
 */
package com.selnovio.doctor.manager;

import android.content.Context;

import com.app.library.utils.SPUtil;

public class GuideManager {

    private static volatile GuideManager mInstance;

    private final String TAG = "GuideManager";

    private final String IS_FIRST_USE_APP = "isFirstUseApp";

    private final String WX_USE_NAME = "WXUseName";

    private final String VERSION_NAME = "versionName";

    private GuideManager() {
        if (mInstance != null) throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
    }

    public static GuideManager getInstance() {
        if (mInstance == null) {
            synchronized (GuideManager.class) {
                if (mInstance == null) {
                    mInstance = new GuideManager();
                }
            }
        }
        return mInstance;
    }

    public void saveUseRecord(Context context, boolean isFirstUse) {
        SPUtil spUtil = new SPUtil(context, TAG);
        spUtil.putBoolean(IS_FIRST_USE_APP, isFirstUse);
    }

    public boolean isFirstUseApp(Context context) {
        SPUtil spUtil = new SPUtil(context, TAG);
        // Returns true until saveUseRecord has stored a value.
        return spUtil.getBoolean(IS_FIRST_USE_APP, true);
    }

    public void saveWXUseName(Context context, String useName) {
        SPUtil spUtil = new SPUtil(context, TAG);
        spUtil.putString(WX_USE_NAME, useName);
    }

    public String getWXUseName(Context context) {
        SPUtil spUtil = new SPUtil(context, TAG);
        return spUtil.getString(WX_USE_NAME);
    }

    public void setUpdateDialog(Context context, String versionName, boolean isShow){
        // Stored under the dot-free version filled to 4 digits, the form MainActivity reads it in.
        while (versionName.length() < 4) versionName += "0";
        SPUtil spUtil = new SPUtil(context, TAG);
        spUtil.putBoolean(VERSION_NAME + "_" + versionName, isShow);
    }

    public boolean isShowUpdateDialog(Context context, String versionName){
        SPUtil spUtil = new SPUtil(context, TAG);
        // The version string is used exactly as given, with no padding, so a read finds a flag
        // written by setUpdateDialog only when the caller passes the already padded form. The
        // result is true when no flag is stored.
        return spUtil.getBoolean(VERSION_NAME + "_" + versionName, true);
    }
}
