/*
 * Starts activities that slide in from the bottom while the current screen stays still, overriding
 * the transition right after each start.
 */
package com.app.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.app.base.R;

public class ActivityOpenUtils {
    /**
     * 从底部打开activity
     * 要用到的anim base_bottom_in base_no_anim
     */
    public static void openBottomIn(Context context, Intent intent){
        // The context must be an Activity, or the cast below throws after the activity has already
        // been started.
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.base_bottom_in,R.anim.base_no_anim);
    }

    public static void openBottomInForResult(Activity activity, Intent intent, int requestCode){
        activity.startActivityForResult(intent,requestCode);
        activity.overridePendingTransition(R.anim.base_bottom_in,R.anim.base_no_anim);
    }
}
