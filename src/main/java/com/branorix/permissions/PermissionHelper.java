package com.branorix.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.branorix.util.PermissionConstants;

/** Asks for and checks the runtime permissions the app needs (the storage permissions). */
public class PermissionHelper {

    public static boolean hasPermission(String permission, Context context) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void askPermissions(Activity activity, int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** Notes that the permissions were asked for once the user has answered. */
    public static void handleResult(Context context, int requestCode, int[] grantResults) {
        if (grantResults.length > 0) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putBoolean(PermissionConstants.permissionAsked, true).apply();
        }
    }
}
