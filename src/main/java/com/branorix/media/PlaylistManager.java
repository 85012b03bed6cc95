/*
 * Reads, repairs and edits MediaStore audio playlists through the ContentResolver. getPlaylists
 * lists every external playlist sorted by name, with a member count from countPlaylistMembers.
 * getPlaylistSongs turns one playlist's members into Song objects. It first rewrites the member
 * rows with updatePlaylistMembers when the count or the play order looks inconsistent.
 * removePlaylist and removeSongFromPlaylist delete rows directly. The static cursor field is
 * reassigned by both listing methods and is closed and set to null before each returns.
 */
package com.branorix.media;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.util.Log;

import com.branorix.helpers.Song;
import com.branorix.model.MediaInfo;
import com.branorix.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PlaylistManager {

    /**
     * Refers to a cursor only while getPlaylists or getPlaylistSongs is iterating; it is null
     * between calls.
     */
    private static Cursor cursor;

    public static List<MediaInfo> getPlaylists(Context context) {
        final List<MediaInfo> playlists = new ArrayList<>();
        // Cursor to list playlists
        cursor = queryPlaylists(context);

        // moveToFirst is false for an empty result, which gives an empty list rather than an
        // error.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Indexes follow the projection in queryPlaylists: 0 is the id, 1 the name and 2
                // the data column.
                long id = cursor.getLong(0);
                String name = cursor.getString(1);
                String data = cursor.getString(2);
                // Runs one extra query per playlist, so listing n playlists costs n + 1 queries.
                int songCount = countPlaylistMembers(context, id);
                MediaInfo playlistInfo = new MediaInfo(id, name, songCount, data);
                playlists.add(playlistInfo);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }

        return playlists;
    }

    private static Cursor queryPlaylists(Context context) {
        final String[] projection = {
                MediaStore.Audio.Playlists._ID, //[0]
                MediaStore.Audio.Playlists.NAME, //[1]
                MediaStore.Audio.Playlists.DATA //[2]
        };

        // No selection is given, so every external playlist is returned, ordered by name.
        return context.getContentResolver().query(
                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Audio.Playlists.NAME);
    }

    public static List<Song> getPlaylistSongs(Context context, long playlistId) {
        List<Song> playlistSongs = new ArrayList<>();
        //get count
        int dbCount = countPlaylistMembers(context, playlistId);
        cursor = queryPlaylistMembers(context, playlistId);
        if (cursor != null) {
            // Example: a playlist has 5 member rows and 1 of them is not music. dbCount is 5 and
            // the cursor count is 4, so the members are rewritten from the 4 rows the cursor
            // holds.
            boolean needsUpdate = cursor.getCount() != dbCount;
            if (!needsUpdate && cursor.moveToFirst()) {
                int playOrderColumn = cursor.getColumnIndexOrThrow
                        (MediaStore.Audio.Playlists.Members.PLAY_ORDER);
                // Rows arrive sorted by play order, so two neighbours with the same value reveal a
                // repeated play order. Starting at -1 means the first row matches only if its own
                // play order is -1.
                int prevPlaylistOrder = -1;
                do {
                    int playOrder = cursor.getInt(playOrderColumn);
                    //play order messed up, do the update
                    if (playOrder == prevPlaylistOrder) {
                        needsUpdate = true;
                        break;
                    }
                    prevPlaylistOrder = playOrder;
                } while (cursor.moveToNext());
            }
            if (needsUpdate) {
                // Rebuilds the members from this cursor. The cursor is then closed and re-queried
                // so that the read loop below sees the renumbered rows.
                updatePlaylistMembers(context, playlistId, cursor);
                cursor.close();
                cursor = queryPlaylistMembers(context, playlistId);
            }
        }

        if (cursor != null && cursor.moveToFirst()) {
            do {

                // Here columns are looked up by name rather than by the projection positions.
                long songId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.AUDIO_ID));
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.TITLE));
                String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.ARTIST));
                long albumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.ALBUM_ID));
                long artistId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.ARTIST_ID));
                String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.ALBUM));
                // Kept in milliseconds, as everywhere else.
                int duration = (int) cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.DURATION));
                int trackNr = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.TRACK));
                long size = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.SIZE));
                long dateModified = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.DATE_MODIFIED));
                String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.DATA));

                Song song = new Song(songId, albumId, artistId, title, artist, album, duration, trackNr, false, dateModified, size, data);

                // Drops repeats as judged by Song.equals, so a song entered twice in a playlist is
                // listed once.
                if (!playlistSongs.contains(song)) {
                    playlistSongs.add(song);
                }

            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }

        return playlistSongs;
    }

    public static boolean removePlaylist(Context context, long playlistId) {
        ContentResolver resolver = context.getContentResolver();
        String where = MediaStore.Audio.Playlists._ID + " IN ("
                + playlistId + ")";
        int numLines = resolver.delete(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, where, null);

        // Returns true only when exactly one row was deleted, so an id with no playlist gives
        // false.
        return numLines == 1;
    }

    /**
     * Replaces every member row of a playlist in one batch. A delete of all members is followed by
     * one insert per cursor row, with the play order set to the row position 0, 1, 2 and so on.
     * The cursor must be open and include AUDIO_ID. It is left moved past the last row, and the
     * caller closes it.
     */
    private static void updatePlaylistMembers(Context context, long playlistId, Cursor cursor) {
        int colAudioId = cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.AUDIO_ID);
        Uri baseUri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // The delete is queued first so that the new inserts are not removed along with the old
        // rows.
        operations.add(ContentProviderOperation.newDelete(baseUri).build());
        if (cursor.moveToFirst() && cursor.getCount() > 0) {
            do {
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(baseUri);
                builder.withValue(MediaStore.Audio.Playlists.Members.PLAY_ORDER, cursor.getPosition());
                builder.withValue(MediaStore.Audio.Playlists.Members.AUDIO_ID, cursor.getLong(colAudioId));
                // Lets the provider yield after every 100th insert, at positions 99, 199 and so
                // on, so that a long batch can pause for other work.
                if (((cursor.getPosition() + 1) % 100) == 0) {
                    builder.withYieldAllowed(true);
                }
                operations.add(builder.build());
            } while (cursor.moveToNext());
        }
        try {
            // Failures are printed and swallowed, so the caller gets no signal and simply
            // re-queries whatever rows now exist.
            context.getContentResolver().applyBatch(MediaStore.AUTHORITY, operations);
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the number of member rows, or 0 when the query returns null or throws.
     */
    private static int countPlaylistMembers(Context context, long playlistId) {
        try {
            Cursor memberCursor = context.getContentResolver().query(
                    MediaStore.Audio.Playlists.Members.getContentUri("external",
                            playlistId), new String[]{
                            MediaStore.Audio.Playlists.Members.AUDIO_ID}, null, null,
                    MediaStore.Audio.Playlists.Members.PLAY_ORDER);
            if (memberCursor != null) {
                try {
                    return memberCursor.getCount();
                } finally {
                    memberCursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Deletes every member row that points at songId, passing the id as a bound argument. Returns
     * the number of rows removed, or 0 if the delete threw.
     */
    public static int removeSongFromPlaylist(Context context, long playlistId, long songId) {
        ContentResolver resolver = context.getContentResolver();
        int tracksDeleted = 0;
        try {
            tracksDeleted = resolver.delete(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                    MediaStore.Audio.Playlists.Members.AUDIO_ID + "=?", new String[]{
                            Long.toString(songId)
                    });
            Log.d("TAG", "tracks deleted=" + tracksDeleted);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tracksDeleted;
    }

    /**
     * Keeps only music rows with a non-empty title and sorts them by play order; the neighbour
     * comparison in getPlaylistSongs depends on that order.
     */
    private static Cursor queryPlaylistMembers(Context context, Long playlistId) {
        final String[] projection = {
                MediaStore.Audio.Media._ID, //[0]
                MediaStore.Audio.Playlists.Members.AUDIO_ID, //[1]
                MediaStore.Audio.Media.TITLE, //[2]
                MediaStore.Audio.Media.ARTIST, //[3]
                MediaStore.Audio.Media.ALBUM_ID, //[4]
                MediaStore.Audio.Media.ARTIST_ID, //[5]
                MediaStore.Audio.Media.ALBUM, //[6]
                MediaStore.Audio.Media.DURATION, //[7]
                MediaStore.Audio.Media.TRACK, //[8]
                MediaStore.Audio.Media.DATE_MODIFIED, //[9]
                MediaStore.Audio.Media.SIZE, //[10]
                MediaStore.Audio.Playlists.Members.PLAY_ORDER, //[11]
                MediaStore.Audio.Media.DATA //[12]
        };

        final String SONG_SORT_ORDER = MediaStore.Audio.Playlists.Members.PLAY_ORDER;

        String selection = MediaStore.Audio.Media.IS_MUSIC + "=1"
                + " AND " + MediaStore.Audio.Media.TITLE + " != ''";


        return context.getContentResolver().query(
                MediaStore.Audio.Playlists.Members.getContentUri("external",
                        playlistId), projection, selection, null,
                SONG_SORT_ORDER);
    }

}
