/*
 * Gathers stateless helpers used across the app: media store reads and writes for songs and
 * playlists (rename, delete, count, open, ringtone), formatting of titles and times, theme and
 * view helpers, and storage of send/receive items in preferences and on the application object.
 * Methods that change the media store match rows by the _ID taken from the Song or playlist id.
 * Dialogs apply a change only when the confirmed text is non-empty. Nothing is cached between
 * calls; each method reads what it needs from the Context passed in.
 */
package com.branorix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.branorix.R;
import com.branorix.SendRecieve.MediaItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/** Static helpers that the screens share. */
public class AppUtils {

    /** The style of the skin at the stored theme position: 0 the default skin, 1 the white one. */
    public static int themeResource(int themePosition) {
        // Any position other than 1, including 0 or an out-of-range value, gives the default
        // style.
        return themePosition == 1 ? R.style.AppTheme_White : R.style.AppTheme_Default;
    }

    // Wi-Fi sending
    /** Keeps the picked send/receive items in the app's preferences. */
    public static void saveSendReceiveItems(Context context, ArrayList<MediaItem> items) {
        // Stored as a JSON array of objects with id, path, type and a files array of file paths,
        // under the send_receive_items key.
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
        // apply() writes in the background, so the call returns at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("send_receive_items", array.toString()).apply();
    }

    // folders and playlists
    /** The theme's primary text colour. */
    public static int getTextColor(android.app.Activity activity) {
        android.content.res.TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        // Falls back to black when the theme lacks the attribute; recycle returns the typed array
        // for reuse.
        int color = a.getColor(0, android.graphics.Color.BLACK);
        a.recycle();
        return color;
    }

    /** Whether the app may read the device's songs. */
    public static boolean hasStoragePermission(android.content.Context context) {
        // Only the read permission is checked.
        return androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Renames the song's file to name (its extension kept) and points the media store's row at the
     * new path. False when the file is missing or already has that name.
     */
    public static boolean renameSongFile(android.content.Context context, com.branorix.helpers.Song song, String name) {
        // A song without a path has no file to rename.
        if (song.getPath() == null) return false;
        java.io.File from = new java.io.File(song.getPath());
        String fileName = from.getName();
        // The extension is everything from the last dot: song.mp3 keeps .mp3, while a name whose
        // only dot is at the start, such as .track, gets none.
        String ext = fileName.lastIndexOf('.') > 0 ? fileName.substring(fileName.lastIndexOf('.')) : "";
        java.io.File to = new java.io.File(from.getParentFile(), name + ext);
        // Checks stop at the first failure, so renameTo runs only when the source exists, the name
        // changes and no file already has the new name; a failed renameTo also returns false.
        if (!from.exists() || to.getName().equals(fileName) || to.exists() || !from.renameTo(to)) return false;
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(android.provider.MediaStore.Audio.Media.DATA, to.getPath());
        values.put(android.provider.MediaStore.Audio.Media.TITLE, name);
        // The row is matched by the song's id and gets the new path and the new name as its title.
        context.getContentResolver().update(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values,
                android.provider.MediaStore.Audio.Media._ID + "=?", new String[]{String.valueOf(song.getId())});
        // The in-memory song gets the new path only after the file has moved.
        song.setPath(to.getPath());
        return true;
    }

    /** Asks for a playlist's new name and renames it in the media store, then tells the playlists tab. */
    public static void showRenameDialog(androidx.appcompat.app.AppCompatActivity activity, com.branorix.helpers.AppSettings settings,
                                        long playlistId, String name) {
        android.widget.EditText input = new android.widget.EditText(activity);
        input.setId(android.R.id.edit);
        input.setText(name);
        new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    // A blank name changes nothing.
                    String newName = input.getText().toString().trim();
                    if (newName.isEmpty()) return;
                    android.content.ContentValues values = new android.content.ContentValues();
                    values.put(android.provider.MediaStore.Audio.Playlists.NAME, newName);
                    activity.getContentResolver().update(android.provider.MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values,
                            android.provider.MediaStore.Audio.Playlists._ID + "=?", new String[]{String.valueOf(playlistId)});
                    // The stored playlist name is kept in step only when the renamed playlist is
                    // the one saved in settings.
                    if (settings.getPlaylistId() == playlistId) {
                        settings.setPlayListName(newName);
                    }
                    // The event is a plain string on the bus, so subscribers must match it
                    // exactly.
                    com.branorix.analytics.EventBusProvider.getBus().post("PlayList_Renamed");
                })
                .show();
    }

    // playback engine, mini player, lock screen, sleep timer
    public static void showToast(android.content.Context context, String message) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
    }

    /** A title without bracketed tags, a leading track number, underscores or a file extension. */
    public static String cleanTitle(String title) {
        // Null stays null.
        if (title == null) return null;
        // Worked through for 01 - My_Song (Live).mp3: the extension goes, then (Live), underscores
        // become spaces, the leading 01 - is dropped and spaces collapse, leaving My Song. The
        // extension match is case-sensitive, so .MP3 stays.
        String t = title.replaceAll("\\.(mp3|wav|m4a|ogg|flac)$", "").replaceAll("[\\[(][^\\])]*[\\])]", "")
                .replace('_', ' ').replaceAll("^\\s*\\d+\\s*[-.]\\s*", "").replaceAll("\\s+", " ").trim();
        // If cleaning removes everything, as with (Intro), the original title is returned.
        return t.isEmpty() ? title : t;
    }

    /** Seconds as m:ss, or h:mm:ss from an hour on. */
    public static String formatTime(long seconds) {
        // 3725 seconds splits into 1, 2 and 5, printed as 1:02:05; 65 seconds gives 1:05, with
        // minutes unpadded below an hour.
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        // Locale.US keeps ASCII digits whatever the device language.
        return h > 0 ? String.format(java.util.Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(java.util.Locale.US, "%d:%02d", m, s);
    }

    // main screen
    /** Whether the device has a connected network. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ringtone cutter
    /** Whole seconds in the given milliseconds. */
    public static int getDuration(int millis) {
        // Integer division truncates, so 2999 ms is 2 seconds.
        return millis / 1000;
    }

    // now playing
    /** Where the lyrics page of a song is searched; the song's artist and title are appended. */
    public static final String LYRICS_SEARCH_URL = "https://www.musixmatch.com/search/";

    /** Milliseconds left as h:mm:ss, or m:ss under an hour; nothing below zero. */
    public static String formatTimeLeft(long millis) {
        // Negative values print as 0:00; 61500 ms becomes 61 s, shown as 1:01.
        return formatTime(Math.max(0, millis) / 1000);
    }

    /** The lyrics page for the song, or "" when the song has no title to look up. */
    public static String getLyrics(com.branorix.helpers.Song song) {
        // A blank or missing title gives an empty string instead of a search.
        if (song == null || song.getTitle() == null || song.getTitle().trim().isEmpty()) {
            return "";
        }
        // An artist name starting with < is left out, so only the title is searched; otherwise
        // artist and title are joined by a space and encoded together as one path segment.
        String artist = song.getArtistName() == null || song.getArtistName().startsWith("<") ? "" : song.getArtistName() + " ";
        return LYRICS_SEARCH_URL + android.net.Uri.encode(artist + song.getTitle());
    }

    /** Whether an app can take a shared audio file. */
    public static boolean canShare(android.content.Context context) {
        android.content.Intent send = new android.content.Intent(android.content.Intent.ACTION_SEND).setType("audio/*");
        // True when at least one activity resolves an audio ACTION_SEND.
        return !context.getPackageManager().queryIntentActivities(send, 0).isEmpty();
    }

    /** Offers the song's file to the apps that take audio. */
    public static void shareSong(android.content.Context context, com.branorix.helpers.Song song) {
        // The stream is the song's media store uri built from its id, not its file path.
        android.content.Intent send = new android.content.Intent(android.content.Intent.ACTION_SEND).setType("audio/*")
                .putExtra(android.content.Intent.EXTRA_STREAM, android.net.Uri.parse(getSongUriString(context, song.getId())));
        context.startActivity(android.content.Intent.createChooser(send, "Share Sound File"));
    }

    /** The media store uri of the song with this id. */
    public static String getSongUriString(android.content.Context context, long songId) {
        // Appends the id to the external audio table's uri, so id 42 gives a uri ending in /42.
        return android.content.ContentUris.withAppendedId(
                android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId).toString();
    }

    public static int dpToPx(float dp, android.content.Context context) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, giving 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Opens the song list screen on the songs of the stored playlist. */
    public static void openPlaylist(android.content.Context context, com.branorix.helpers.AppSettings settings, long playlistId, String name) {
        java.util.ArrayList<com.branorix.helpers.Song> songs = new java.util.ArrayList<>();
        // Members of the playlist are read from the external volume in play order; the column
        // indices 0 to 3 below follow the projection.
        android.net.Uri members = android.provider.MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        try (android.database.Cursor c = context.getContentResolver().query(members, new String[]{
                android.provider.MediaStore.Audio.Playlists.Members.AUDIO_ID, android.provider.MediaStore.Audio.Media.TITLE,
                android.provider.MediaStore.Audio.Media.ARTIST, android.provider.MediaStore.Audio.Media.DATA}, null, null,
                android.provider.MediaStore.Audio.Playlists.Members.PLAY_ORDER)) {
            // A null cursor yields an empty list; try-with-resources closes the cursor otherwise.
            while (c != null && c.moveToNext()) {
                com.branorix.helpers.Song song = new com.branorix.helpers.Song();
                // The member's AUDIO_ID becomes the song id.
                song.setId(c.getLong(0));
                song.setTitle(c.getString(1));
                song.setArtistName(c.getString(2));
                song.setPath(c.getString(3));
                songs.add(song);
            }
        }
        // The list travels as a parcelable extra under SongList, with the name under title.
        context.startActivity(new android.content.Intent(context, com.branorix.songdetailActivity.SongDetailActivity.class)
                .putExtra("title", name).putParcelableArrayListExtra("SongList", songs));
    }

    /** The album's art as a bitmap, or null when the album has none. */
    public static android.graphics.Bitmap getAlbumArtBitmap(android.content.Context context, long albumId) {
        try (java.io.InputStream in = context.getContentResolver().openInputStream(getAlbumArtUri(albumId))) {
            // Any failure, including an album without art, returns null instead of throwing.
            return in == null ? null : android.graphics.BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /** How many songs the playlist holds. */
    public static int countPlaylistMembers(android.content.Context context, long playlistId) {
        try (android.database.Cursor c = context.getContentResolver().query(
                android.provider.MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                new String[]{android.provider.MediaStore.Audio.Playlists.Members.AUDIO_ID}, null, null, null)) {
            // A null cursor counts as an empty playlist.
            return c == null ? 0 : c.getCount();
        }
    }

    // songs tab and song actions
    /** Runtime permissions are asked from Android 6 on. */
    public static boolean isRuntimePermissionRequired() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;
    }

    /** The theme's accent colour. */
    public static int getThemeColor(android.content.Context context) {
        android.util.TypedValue value = new android.util.TypedValue();
        // resolveRefs true follows references down to the colour itself, which value.data then
        // holds.
        context.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorAccent, value, true);
        return value.data;
    }

    public static void hideKeyboard(android.app.Activity activity) {
        android.view.View focus = activity.getCurrentFocus();
        // With nothing focused there is no window token to hide the keyboard from.
        if (focus == null) return;
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public static void playClickSound(android.app.Activity activity) {
        android.view.View root = activity.getWindow().getDecorView();
        // Plays only if sound effects are enabled for the view and in system settings.
        root.playSoundEffect(android.view.SoundEffectConstants.CLICK);
    }

    public static android.net.Uri getAlbumArtUri(long albumId) {
        // Built from the fixed albumart content path, so no query is needed.
        return android.content.ContentUris.withAppendedId(android.net.Uri.parse("content://media/external/audio/albumart"), albumId);
    }

    /** Shows the image at uri in view, or the placeholder when it cannot be read. */
    public static void loadImage(android.content.Context context, String uri, android.widget.ImageView view,
                                 int placeholder, boolean centerCrop, int radius) {
        android.graphics.Bitmap bitmap = null;
        // Read errors are swallowed and fall back to the placeholder.
        try (java.io.InputStream in = context.getContentResolver().openInputStream(android.net.Uri.parse(uri))) {
            if (in != null) bitmap = android.graphics.BitmapFactory.decodeStream(in);
        } catch (Exception ignored) {
        }
        // centerCrop only sets the scale type when true; otherwise the view keeps its current one.
        if (centerCrop) view.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
        if (bitmap != null) view.setImageBitmap(bitmap);
        else view.setImageResource(placeholder);
    }

    /** Deletes the song's file and its media store row; true when the file is gone. */
    public static boolean deleteSongFile(android.content.Context context, com.branorix.helpers.Song song) {
        java.io.File file = new java.io.File(song.getPath());
        // A missing file counts as already gone; only an existing file that fails to delete
        // returns false, and then the row is kept.
        if (file.exists() && !file.delete()) return false;
        // The media store row is deleted by the song's id.
        context.getContentResolver().delete(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                android.provider.MediaStore.Audio.Media._ID + "=?", new String[]{String.valueOf(song.getId())});
        return true;
    }

    /** The picked items of the send list. */
    public static java.util.List<com.branorix.SendRecieve.MediaItem> getSelectedItems(java.util.ArrayList<com.branorix.SendRecieve.MediaItem> items) {
        java.util.List<com.branorix.SendRecieve.MediaItem> selected = new java.util.ArrayList<>();
        for (com.branorix.SendRecieve.MediaItem item : items) {
            // Items whose hidden flag is false count as picked.
            if (!item.hidden) selected.add(item);
        }
        return selected;
    }

    /**
     * Keeps the items only on the application object, unlike saveSendReceiveItems, which writes
     * preferences.
     */
    public static void saveSelectedItems(android.content.Context context, java.util.ArrayList<com.branorix.SendRecieve.MediaItem> items) {
        ((com.branorix.MyApplicationClass) context.getApplicationContext()).setSendReceiveItems(items);
    }

    /** Keeps the picked items and opens the Wi-Fi send screen for them (saveSendReceiveItems under another name). */
    public static void shareMediaItems(android.app.Activity activity, java.util.ArrayList<com.branorix.SendRecieve.MediaItem> items) {
        ((com.branorix.MyApplicationClass) activity.getApplicationContext()).setSendReceiveItems(items);
        // Also persisted in preferences, besides the application object.
        saveSendReceiveItems(activity, items);
        // The sender screen needs a FragmentActivity; from any other activity the items are saved
        // but nothing opens.
        if (activity instanceof androidx.fragment.app.FragmentActivity) {
            com.branorix.SendRecieve.HotspotSender.open((androidx.fragment.app.FragmentActivity) activity);
        }
    }

    public static boolean canWriteSettings(android.content.Context context) {
        // Settings.System.canWrite exists only from Android 6 on.
        return android.provider.Settings.System.canWrite(context);
    }

    /**
     * Sets the song stored in the hand-off table as the ringtone when settings may be written;
     * otherwise asks for that permission, whose answer comes back with requestCode.
     */
    public static void setRingtone(androidx.appcompat.app.AppCompatActivity activity, com.branorix.playback.PlayerControls player,
                                   com.branorix.database.SongStateDBHelper songState, int requestCode) {
        // The short-circuit skips canWriteSettings below Android 6, where writing settings needs
        // no runtime grant.
        if (!isRuntimePermissionRequired() || canWriteSettings(activity)) {
            try {
                applyRingtone(activity, songState.getFirstSong(com.branorix.helpers.Song.class));
                // The hand-off entry is cleared only after applying succeeds; an exception leaves
                // it stored.
                songState.clearSongs(com.branorix.helpers.Song.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            android.content.Intent intent = new android.content.Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    android.net.Uri.parse("package:" + activity.getPackageName()));
            // The settings screen's result returns to the activity under requestCode.
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static void applyRingtone(android.content.Context context, com.branorix.helpers.Song song) {
        // Points the default ringtone at the song's media store uri, built from its id.
        android.net.Uri uri = android.content.ContentUris.withAppendedId(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.getId());
        android.media.RingtoneManager.setActualDefaultRingtoneUri(context, android.media.RingtoneManager.TYPE_RINGTONE, uri);
    }

    /** Called with the new title once the rename dialog is accepted. */
    public interface RenameCallback {
        void onRenamed(String newTitle);
    }

    /** Asks for a new title and writes it to the song's media store row. */
    public static void showRenameDialog(androidx.appcompat.app.AppCompatActivity activity, com.branorix.helpers.Song song,
                                        String path, RenameCallback callback) {
        android.widget.EditText input = new android.widget.EditText(activity);
        input.setId(android.R.id.edit);
        input.setText(song.getTitle());
        new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setTitle(R.string.str_song_rename)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String title = input.getText().toString().trim();
                    // A blank title changes nothing, and the callback is not called.
                    if (title.isEmpty()) return;
                    android.content.ContentValues values = new android.content.ContentValues();
                    values.put(android.provider.MediaStore.Audio.Media.TITLE, title);
                    activity.getContentResolver().update(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values,
                            android.provider.MediaStore.Audio.Media._ID + "=?", new String[]{String.valueOf(song.getId())});
                    // The callback gets the trimmed title after the row update.
                    callback.onRenamed(title);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Shows the song's details in dialog_info. */
    public static void showSongInfo(com.branorix.helpers.Song song, android.app.Activity activity) {
        com.branorix.databinding.SongInfoBinding binding = androidx.databinding.DataBindingUtil.inflate(
                activity.getLayoutInflater(), R.layout.dialog_info, null, false);
        binding.textView.setText(song.getTitle());
        binding.txtArtistName.setText(song.getArtistName());
        binding.txtAlbumName.setText(song.getAlbumName());
        binding.txtSongPath.setText(song.getPath());
        // File.length gives 0 for a missing file, so such a song shows a zero size.
        binding.txtFileSize.setText(android.text.format.Formatter.formatFileSize(activity, new java.io.File(song.getPath()).length()));
        android.app.Dialog dialog = new androidx.appcompat.app.AlertDialog.Builder(activity).setView(binding.getRoot()).create();
        // The close view dismisses the dialog built around the binding's root.
        binding.close.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
