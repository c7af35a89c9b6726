/*
 * Shows the dialogs of the AndPermission runtime-permission flow. After an earlier denial the
 * library calls showRationale(), and the user's button either resumes or cancels the pending
 * request through the executor. showSettingDialog(), called by the app after a permanent denial,
 * offers to open the app's permission settings. Both dialogs list the permission texts one per
 * line and cannot be dismissed by back or outside touch.
 */
package com.app.library.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.app.library.R;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

/**
 * 运行时权限被拒绝过一次后再次申请时，先说明需要哪些权限，由用户决定继续还是取消
 */
public class RuntimeRationale implements Rationale<List<String>> {

    @Override
    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
        // The string resource takes the joined permission texts as its format argument.
        String message = context.getString(R.string.library_permission_rationale, permissionNames(context, permissions));
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.library_permission_title)
                .setMessage(message)
                .setPositiveButton(R.string.library_permission_resume, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Continues the pending request, so the system permission prompt appears
                        // again.
                        executor.execute();
                    }
                })
                .setNegativeButton(R.string.library_permission_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stops the request; the library then treats the permissions as denied.
                        executor.cancel();
                    }
                })
                .show();
    }

    /**
     * 权限被永久拒绝时，提示用户到系统设置里打开
     */
    public static void showSettingDialog(final Context context, List<String> permissions) {
        String message = context.getString(R.string.library_permission_always_failed, permissionNames(context, permissions));
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.library_permission_title)
                .setMessage(message)
                .setPositiveButton(R.string.library_permission_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the app's permission settings; the cancel button just closes the
                        // dialog.
                        AndPermission.permissionSetting(context).execute();
                    }
                })
                .setNegativeButton(R.string.library_permission_cancel, null)
                .show();
    }

    private static String permissionNames(Context context, List<String> permissions) {
        // Joins the texts that Permission.transformText() gives for the permissions with newlines.
        return TextUtils.join("\n", Permission.transformText(context, permissions));
    }
}
