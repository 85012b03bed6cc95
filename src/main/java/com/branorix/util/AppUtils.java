package com.branorix.util;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.branorix.R;
import com.branorix.SendRecieve.MediaItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/** Static helpers that the screens share. */
public class AppUtils {

    /** The style of the skin at the stored theme position: 0 the default skin, 1 the white one. */
    public static int themeResource(int themePosition) {
        return themePosition == 1 ? R.style.AppTheme_White : R.style.AppTheme_Default;
    }

    // Wi-Fi sending
    /** Keeps the picked send/receive items in the app's preferences. */
    public static void saveSendReceiveItems(Context context, ArrayList<MediaItem> items) {
        JSONArray array = new JSONArray();
        try {
            for (MediaItem item : items) {
                JSONArray files = new JSONArray();
                for (File file : item.files) files.put(file.getPath());
                array.put(new JSONObject().put("id", item.id).put("path", item.path).put("type", item.type).put("files", files));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("send_receive_items", array.toString()).apply();
    }

    /** The album art of an album in the media store. */
    public static Uri albumArtUri(long albumId) {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }

    /** Shows the image at uri, with rounded corners of the given radius, or the placeholder when it can't be read. */
    public static void loadImage(Context context, String uri, ImageView imageView, int placeholder, boolean rounded, int radius) {
        imageView.setImageResource(placeholder);
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri))) {
            Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                if (rounded) drawable.setCornerRadius(radius);
                imageView.setImageDrawable(drawable);
            }
        } catch (Exception e) {
            // no art: the placeholder stays
        }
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
}
