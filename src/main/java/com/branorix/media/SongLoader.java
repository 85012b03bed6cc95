/*
 * Loads songs and genres from MediaStore and turns cursor rows into Song objects, hiding files
 * whose folder appears in the folder list kept by FolderDBHelper. The song queries project a fixed
 * column order: id, title, artist, album, duration, track, artist id, album id, date modified,
 * size and path. getSongsFromCursor, groupSongsByFolder and cursorToSong read those columns by
 * position, so the projections and the readers must change together. Each public loader pairs one
 * query with one converter. A song's folder is the path segment just before the file name.
 */
package com.branorix.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import com.branorix.database.FolderDBHelper;
import com.branorix.folder.Folder;
import com.branorix.helpers.Song;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public class SongLoader {

    /**
     * Keeps only genres that still have at least one member outside the listed folders. Each kept
     * genre is returned as a Song carrying the genre name as both title and genre, plus the genre
     * id. Example: a genre with 3 members, 2 of them in listed folders, ends with count 1 and is
     * kept; if all 3 were listed it would be dropped.
     */
    private static ArrayList<Song> filterGenresByFolder(Context context, Cursor cursor) {

        final String[] projection = new String[]{
                MediaStore.Audio.Genres.Members.DATA
        };

        ArrayList<Song> nonEmpty = new ArrayList<>();
        List<Folder> blackList = new ArrayList<>();
        //initial database query
        FolderDBHelper helper = FolderDBHelper.getInstance(context);
        try {
            // If loading the folder list fails, the list stays empty and nothing is excluded.
            blackList = helper.getAllFolders(Folder.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (cursor != null) {

            if (cursor.moveToFirst()) {
                do {
                    int count = 0;
                    // Indexes follow queryGenres: 0 is the genre id and 1 the genre name.
                    long genreId = cursor.getLong(0);
                    String genre = cursor.getString(1);

                    Song song = new Song();
                    song.setTitle(genre);
                    song.setGenre(genre);
                    song.setGenreId(genreId);

                    final Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external", genreId);
                    //for each Genre query all it's songs
                    Cursor memberCursor = context.getContentResolver().query(uri, projection, null, null, null);
                    if (memberCursor != null) {
                        // Counting starts from the full member count. Members with a null or blank
                        // path are never subtracted, so they alone keep a genre visible.
                        count = memberCursor.getCount();
                        if (memberCursor.moveToFirst()) {
                            do {
                                String path = memberCursor.getString(memberCursor.getColumnIndexOrThrow(MediaStore.Audio.Genres.Members.DATA));
                                if (path != null && path.trim().length() > 0) {
                                    String[] pathParts = path.split("/");
                                    // The second-to-last segment is the containing folder, for
                                    // example /storage/Music/Rock/a.mp3 gives Rock. The path needs
                                    // at least one '/' before the file name.
                                    String folderName = pathParts[pathParts.length - 2];
                                    Folder folder = new Folder();
                                    folder.setFolderName(folderName);
                                    // Matching relies on Folder.equals applied to a Folder that
                                    // has only its name set.
                                    if (blackList.contains(folder)) {
                                        count--;
                                    }
                                }
                            } while (memberCursor.moveToNext());
                        }
                        memberCursor.close();
                    }
                    if (count > 0) {
                        nonEmpty.add(song);
                    }
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return nonEmpty;
    }

    /**
     * Turns each row into a Song and closes the cursor before returning, so callers must not reuse
     * it.
     */
    public static ArrayList<Song> getSongsFromCursor(Context context, Cursor cursor) {

        ArrayList<Song> songList = new ArrayList<>();
        List<Folder> blackList = new ArrayList<>();
        //initial database query
        FolderDBHelper helper = FolderDBHelper.getInstance(context);
        try {
            blackList = helper.getAllFolders(Folder.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        //filter each song in the results and check whether it's part of a folder this user doesn't 
        //want to show
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(0);
                    String title = cursor.getString(1);
                    String artist = cursor.getString(2);
                    String album = cursor.getString(3);
                    int duration = cursor.getInt(4);
                    int trackNumber = cursor.getInt(5);
                    long artistId = cursor.getLong(6);
                    long albumId = cursor.getLong(7);
                    long date_modified = cursor.getLong(8);
                    long size = cursor.getLong(9);
                    String path = cursor.getString(10);

                    // Rows without a path are skipped entirely.
                    if (path != null) {
                        String[] pathParts = path.split("/");
                        String folderName = pathParts[pathParts.length - 2];

                        Folder folder = new Folder();
                        folder.setFolderName(folderName);
                        // if the file's folder isn't in the blacklist
                        if (!blackList.contains(folder) && album != null && !path.contains(".wma")) {
                            songList.add(new Song(id, albumId, artistId, title, artist, album, duration, trackNumber,
                                    false, date_modified, size, path));
                        }
                    }
                } while (cursor.moveToNext());
            }
        }
        //close the cursor to free memory
        if (cursor != null) {
            cursor.close();
        }

        return songList;
    }

    /**
     * Counts the rows that queryRecentSongs returns without the folder filtering that
     * getRecentlyAddedSongs applies, so the two results can differ.
     */
    public static long getRecentlyAddedCount(Context context) {
        Cursor cursor = queryRecentSongs(context);
        if (cursor != null) {
            long count = cursor.getCount();
            cursor.close();
            return count;
        }

        return 0;
    }

    private static Cursor queryGenres(Context context) {
        final String[] projection = new String[]{
                MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME
        };

        // Raw SQL against the provider's own tables: keeps genres mapped to at least one audio row
        // whose is_music value is nonzero.
        final String selection = "  audio_genres._id in "
                + "(select genre_id from audio_genres_map where audio_id in "
                + "(select audio_id from audio_meta where is_music != 0" + "))";

        return context.getContentResolver().query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                projection, selection, null, null);
    }


    private static Cursor queryRecentSongs(Context context) {

        final String[] projection = new String[]{
                BaseColumns._ID,
                MediaStore.Audio.Media.TITLE, //1
                MediaStore.Audio.AudioColumns.ARTIST, //2
                MediaStore.Audio.AudioColumns.ALBUM, //3
                MediaStore.Audio.AudioColumns.DURATION, //4
                MediaStore.Audio.AudioColumns.TRACK, //5
                MediaStore.Audio.AudioColumns.ARTIST_ID, //6
                MediaStore.Audio.AudioColumns.ALBUM_ID, //7
                MediaStore.Audio.Media.DATE_MODIFIED, //8
                MediaStore.Audio.Media.SIZE, //9
                MediaStore.Audio.Media.DATA //10
        };

        final String songSortOrder = MediaStore.Audio.Media.TITLE_KEY;
        // 28 days in seconds: 60 * 60 * 24 * 28 = 2,419,200.
        final int month_in_secs = 60 * 60 * 24 * 28;

        // The current time is divided by 1000 so it is in seconds like the cutoff; only rows whose
        // DATE_ADDED is later than 28 days ago pass.
        long last_month = System.currentTimeMillis() / 1000 - month_in_secs;

        String selection = MediaStore.Audio.Media.DATE_ADDED + ">" + last_month;

        return context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, selection, null, songSortOrder);
    }


    /**
     * Has no selection, so it returns every external audio row, including non-music rows, in the
     * caller's sort order.
     */
    private static Cursor querySongsSorted(Context context, String sortOrder) {
        final String[] projection = new String[]{
                BaseColumns._ID,
                MediaStore.Audio.Media.TITLE, //1
                MediaStore.Audio.AudioColumns.ARTIST, //2
                MediaStore.Audio.AudioColumns.ALBUM, //3
                MediaStore.Audio.AudioColumns.DURATION, //4
                MediaStore.Audio.AudioColumns.TRACK, //5
                MediaStore.Audio.AudioColumns.ARTIST_ID, //6
                MediaStore.Audio.AudioColumns.ALBUM_ID, //7
                MediaStore.Audio.Media.DATE_MODIFIED, //8
                MediaStore.Audio.Media.SIZE, //9
                MediaStore.Audio.Media.DATA
        };

        return context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, sortOrder);
    }

    /**
     * Groups songs by the name of their containing folder. The TreeMap keeps folders in natural
     * string order, and each list keeps cursor order. Unlike getSongsFromCursor, it applies no
     * folder list and no album check, only the null-path and .wma filters.
     */
    private static TreeMap<String, ArrayList<Song>> groupSongsByFolder(Cursor cursor) {
        TreeMap<String, ArrayList<Song>> songList = new TreeMap<>();

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(0);
                    String title = cursor.getString(1);
                    String artist = cursor.getString(2);
                    String album = cursor.getString(3);
                    int duration = cursor.getInt(4);
                    int trackNumber = cursor.getInt(5);
                    long artistId = cursor.getLong(6);
                    long albumId = cursor.getLong(7);
                    long date_modified = cursor.getLong(8);
                    long size = cursor.getLong(9);
                    String path = cursor.getString(10);

                    if (path != null && !path.contains(".wma")) {
                        String[] pathParts = path.split("/");

                        String folderName = pathParts[pathParts.length - 2];
                        // The first song of a folder creates that folder's list; later songs are
                        // appended to it.
                        if (!songList.containsKey(folderName)) {
                            ArrayList<Song> songs = new ArrayList<>();
                            songs.add(new Song(id, albumId, artistId, title, artist, album, duration, trackNumber, false, date_modified, size, path));
                            songList.put(folderName, songs);
                        } else {
                            songList.get(folderName).add(new Song(id, albumId, artistId, title, artist, album, duration, trackNumber, false, date_modified, size, path));
                        }
                    }
                } while (cursor.moveToNext());
            }

        }

        if (cursor != null) {
            cursor.close();
        }
        return songList;
    }

    /**
     * Every audio row in the requested order, then filtered and converted by getSongsFromCursor.
     */
    public static ArrayList<Song> getSortedSongs(Context context, String sortOrder) {
        Cursor cursor = querySongsSorted(context, sortOrder);
        return getSongsFromCursor(context, cursor);
    }

    /**
     * Genre rows pass through the per-genre member check before they are returned.
     */
    public static ArrayList<Song> getGenres(Context context) {
        Cursor cursor = queryGenres(context);
        return filterGenresByFolder(context, cursor);
    }

    /**
     * Narrows querySongs to one genre's member URI.
     */
    public static List<Song> querySongsInGenre(Context context, long genreId, String selection, String[] selectionValues) {
        final Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external", genreId);
        return querySongs(context, uri, selection, selectionValues);
    }


    public static List<Song> querySongs(Context context, Uri uri, String selection, String[] selectionValues) {
        // Always prepends the music filter, so a selection of "artist=?" becomes "is_music != 0
        // AND artist=?", and a null selection leaves only the filter.
        selection = selection != null ? MediaStore.Audio.Media.IS_MUSIC + " != 0 AND " + selection : MediaStore.Audio.Media.IS_MUSIC + " != 0";
        final String[] projection = new String[]{
                BaseColumns._ID,
                MediaStore.Audio.Media.TITLE, //1
                MediaStore.Audio.AudioColumns.ARTIST, //2
                MediaStore.Audio.AudioColumns.ALBUM, //3
                MediaStore.Audio.AudioColumns.DURATION, //4
                MediaStore.Audio.AudioColumns.TRACK, //5
                MediaStore.Audio.AudioColumns.ARTIST_ID, //6
                MediaStore.Audio.AudioColumns.ALBUM_ID, //7
                MediaStore.Audio.Media.DATE_MODIFIED, //8
                MediaStore.Audio.Media.SIZE, //9
                MediaStore.Audio.Media.DATA
        };

        final Cursor cursor = context.getContentResolver().query(uri,
                projection, selection, selectionValues, null);

        // A null cursor gives an immutable empty list; otherwise an ArrayList is returned.
        if (cursor == null) {
            return Collections.emptyList();
        }

        final List<Song> songList = getSongsFromCursor(context, cursor);
        cursor.close();

        return songList;
    }


    /**
     * Returns the raw cursor in the shared column order, and the caller must close it. The album
     * id is a long and is written directly into the selection text.
     */
    public static Cursor queryAlbumSongs(Context context, long album_id) {
        ContentResolver resolver = context.getContentResolver();
        String where = MediaStore.Audio.Media.IS_MUSIC + "=1 AND " + MediaStore.Audio.Media.TITLE + " != '' AND " + MediaStore.Audio.AudioColumns.ALBUM_ID + "=" + album_id;

        final String[] projection = new String[]{
                BaseColumns._ID,
                MediaStore.Audio.Media.TITLE, //1
                MediaStore.Audio.AudioColumns.ARTIST, //2
                MediaStore.Audio.AudioColumns.ALBUM, //3
                MediaStore.Audio.AudioColumns.DURATION, //4
                MediaStore.Audio.AudioColumns.TRACK, //5
                MediaStore.Audio.AudioColumns.ARTIST_ID, //6
                MediaStore.Audio.AudioColumns.ALBUM_ID, //7
                MediaStore.Audio.Media.DATE_MODIFIED, //8
                MediaStore.Audio.Media.SIZE, //9
                MediaStore.Audio.Media.DATA
        };

        return resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, where, null, null);
    }

    /**
     * Looks up the row whose DATA column exactly equals songPath. When nothing matches it returns
     * a Song from the no-argument constructor, never null.
     */
    public static Song getSongByPath(String songPath, Context context) {
        Song song;
        ContentResolver resolver = context.getContentResolver();
        final String[] projection = new String[]{
                BaseColumns._ID,
                MediaStore.Audio.Media.TITLE, //1
                MediaStore.Audio.AudioColumns.ARTIST, //2
                MediaStore.Audio.AudioColumns.ALBUM, //3
                MediaStore.Audio.AudioColumns.DURATION, //4
                MediaStore.Audio.AudioColumns.TRACK, //5
                MediaStore.Audio.AudioColumns.ARTIST_ID, //6
                MediaStore.Audio.AudioColumns.ALBUM_ID, //7
                MediaStore.Audio.Media.DATE_MODIFIED, //8
                MediaStore.Audio.Media.SIZE, //9
                MediaStore.Audio.Media.DATA //10
        };

        String selectionClause = MediaStore.Audio.Media.DATA + "=?";

        String[] selectionArgs = new String[]{
                songPath
        };

        String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";

        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selectionClause, selectionArgs, sortOrder);
        // A null cursor, or one with zero matches, falls through to an empty Song, and an open
        // cursor is closed on the way.
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    // cursorToSong moves back to the first row itself, so only the first match is
                    // used.
                    song = cursorToSong(cursor);
                    cursor.close();
                    return song;
                }
            }
            cursor.close();
        }

        return new Song();
    }


    /**
     * Same unfiltered query as getSortedSongs, but the result is grouped by folder instead of
     * passed through the folder list.
     */
    public static TreeMap<String, ArrayList<Song>> getSongsByFolder(Context context, String sortOrder) {
        Cursor cursor = querySongsSorted(context, sortOrder);

        return groupSongsByFolder(cursor);
    }

    /**
     * Songs added in the last 28 days, ordered by title key, with the folder filtering applied.
     */
    public static ArrayList<Song> getRecentlyAddedSongs(Context context) {
        Cursor cursor = queryRecentSongs(context);

        return getSongsFromCursor(context, cursor);
    }

    /**
     * Same as queryAlbumSongs but filtered by artist id; the caller closes the returned cursor.
     */
    public static Cursor queryArtistSongs(Context context, long artist_id) {
        ContentResolver resolver = context.getContentResolver();
        String where = MediaStore.Audio.Media.IS_MUSIC + "=1 AND " + MediaStore.Audio.Media.TITLE + " != '' AND " + MediaStore.Audio.AudioColumns.ARTIST_ID + "=" + artist_id;

        final String[] projection = new String[]{
                BaseColumns._ID,
                MediaStore.Audio.Media.TITLE, //1
                MediaStore.Audio.AudioColumns.ARTIST, //2
                MediaStore.Audio.AudioColumns.ALBUM, //3
                MediaStore.Audio.AudioColumns.DURATION, //4
                MediaStore.Audio.AudioColumns.TRACK, //5
                MediaStore.Audio.AudioColumns.ARTIST_ID, //6
                MediaStore.Audio.AudioColumns.ALBUM_ID, //7
                MediaStore.Audio.Media.DATE_MODIFIED, //8
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.DATA
        };

        return resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, where, null, null);
    }

    /**
     * Builds a Song from the first row only. When it returns that Song it leaves the cursor open
     * for the caller to close. A null cursor, or an empty one (which it closes), yields an empty
     * Song.
     */
    private static Song cursorToSong(Cursor cursor) {
        Song song = new Song();

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                String title = cursor.getString(1);
                String artist = cursor.getString(2);
                String album = cursor.getString(3);
                int duration = cursor.getInt(4);
                int trackNumber = cursor.getInt(5);
                long artistId = cursor.getLong(6);
                long albumId = cursor.getLong(7);
                long date_modified = cursor.getLong(8);
                long size = cursor.getLong(9);
                String path = cursor.getString(10);

                return new Song(id, albumId, artistId, title, artist, album, duration, trackNumber, false, date_modified, size, path);
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return song;
    }

}
