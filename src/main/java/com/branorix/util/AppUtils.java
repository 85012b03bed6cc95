package com.branorix.util;

import com.branorix.R;

/** Static helpers that the screens share. */
public class AppUtils {

    /** The style of the skin at the stored theme position: 0 the default skin, 1 the white one. */
    public static int themeResource(int themePosition) {
        return themePosition == 1 ? R.style.AppTheme_White : R.style.AppTheme_Default;
    }

    // folders and playlists
    /** Runtime permissions are asked from Android 6 on. */
    public static boolean needsPermissionCheck() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;
    }

    /** The theme's accent colour, used for the refresh spinner. */
    public static int getColorScheme(android.app.Activity activity) {
        android.util.TypedValue value = new android.util.TypedValue();
        activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorAccent, value, true);
        return value.data;
    }

    /** The items of the send list that are not hidden. */
    public static java.util.List<com.branorix.SendRecieve.MediaItem> getValidItems(java.util.ArrayList<com.branorix.SendRecieve.MediaItem> items) {
        java.util.List<com.branorix.SendRecieve.MediaItem> valid = new java.util.ArrayList<>();
        for (com.branorix.SendRecieve.MediaItem item : items) {
            if (!item.hidden) {
                valid.add(item);
            }
        }
        return valid;
    }
}
