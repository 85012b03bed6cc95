package com.branorix.util;

import com.branorix.R;

/** Static helpers that the screens share. */
public class AppUtils {

    /** The style of the skin at the stored theme position: 0 the default skin, 1 the white one. */
    public static int themeResource(int themePosition) {
        return themePosition == 1 ? R.style.AppTheme_White : R.style.AppTheme_Default;
    }
}
