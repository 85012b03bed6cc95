package com.branorix.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/** Runtime-permission checks. */
public class PermissionHelper {

    public static boolean hasPermission(String permission, Context context) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Nothing to do beyond the caller's reload: the answer is read again by hasPermission. */
    public static void handleResult(Context context, int requestCode, int[] grantResults) {
    }
}
