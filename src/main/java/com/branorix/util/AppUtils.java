package com.branorix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.branorix.R;

/** Static helpers that the screens share. */
public class AppUtils {

    /** The style of the skin at the stored theme position: 0 the default skin, 1 the white one. */
    public static int themeResource(int themePosition) {
        return themePosition == 1 ? R.style.AppTheme_White : R.style.AppTheme_Default;
    }

    // main screen
    /** Whether the device has a connected network. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
