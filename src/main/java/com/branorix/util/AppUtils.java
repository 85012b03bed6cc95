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

    // playback engine, mini player, lock screen, sleep timer
    public static void showToast(android.content.Context context, String message) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
    }

    /** A title without bracketed tags, a leading track number, underscores or a file extension. */
    public static String cleanTitle(String title) {
        if (title == null) return null;
        String t = title.replaceAll("\\.(mp3|wav|m4a|ogg|flac)$", "").replaceAll("[\\[(][^\\])]*[\\])]", "")
                .replace('_', ' ').replaceAll("^\\s*\\d+\\s*[-.]\\s*", "").replaceAll("\\s+", " ").trim();
        return t.isEmpty() ? title : t;
    }

    /** Seconds as m:ss, or h:mm:ss from an hour on. */
    public static String formatTime(long seconds) {
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(java.util.Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(java.util.Locale.US, "%d:%02d", m, s);
    }

    // main screen
    /** Whether the device has a connected network. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // lock screen and sleep timer (getThemeColor, getAlbumArtUri and loadImage as the songs branch writes them: keep one copy)
    /** The theme's accent colour. */
    public static int getThemeColor(android.content.Context context) {
        android.util.TypedValue value = new android.util.TypedValue();
        context.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorAccent, value, true);
        return value.data;
    }

    public static android.net.Uri getAlbumArtUri(long albumId) {
        return android.content.ContentUris.withAppendedId(android.net.Uri.parse("content://media/external/audio/albumart"), albumId);
    }

    /** Shows the image at uri in view, or the placeholder when it cannot be read. */
    public static void loadImage(android.content.Context context, String uri, android.widget.ImageView view,
                                 int placeholder, boolean centerCrop, int radius) {
        android.graphics.Bitmap bitmap = null;
        try (java.io.InputStream in = context.getContentResolver().openInputStream(android.net.Uri.parse(uri))) {
            if (in != null) bitmap = android.graphics.BitmapFactory.decodeStream(in);
        } catch (Exception ignored) {
        }
        if (centerCrop) view.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
        if (bitmap != null) view.setImageBitmap(bitmap);
        else view.setImageResource(placeholder);
    }

    /** The album's art as a bitmap, or null when the album has none that can be read. */
    public static android.graphics.Bitmap getAlbumArtBitmap(android.content.Context context, long albumId) {
        try (java.io.InputStream in = context.getContentResolver().openInputStream(getAlbumArtUri(albumId))) {
            return in == null ? null : android.graphics.BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
