/*
 * Stand-in for the device's media store (the host's content provider for authority "media"),
 * which Robolectric does not have. It keeps the audio, playlist, playlist-member, genre and
 * genre-member tables in SQLite, under the table names the app's own SQL uses (audio_meta,
 * audio_genres, audio_genres_map, audio_playlists, audio_playlists_map), and serves query, insert,
 * update, delete and applyBatch on the MediaStore.Audio URIs. addAudioFiles fills it from real
 * audio files, as the device's media scanner would.
 */
package host.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {

    /** Audio columns that the member views show beside their own. */
    private static final String AUDIO_COLUMNS = "a._data AS _data, a.title AS title, a.title_key AS title_key,"
            + " a.artist AS artist, a.artist_id AS artist_id, a.album AS album, a.album_id AS album_id,"
            + " a.duration AS duration, a.track AS track, a.year AS year, a._size AS _size,"
            + " a.date_added AS date_added, a.date_modified AS date_modified, a.mime_type AS mime_type,"
            + " a.is_music AS is_music, a._display_name AS _display_name";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // A null name makes SQLite keep the tables in memory, so they start empty on each run,
        // unlike the device's store, which persists.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE audio_meta (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                        + " title TEXT, title_key TEXT, artist TEXT, artist_id INTEGER, artist_key TEXT,"
                        + " album TEXT, album_id INTEGER, album_key TEXT, duration INTEGER, track INTEGER DEFAULT 0,"
                        + " year INTEGER DEFAULT 0, _size INTEGER, date_added INTEGER, date_modified INTEGER,"
                        + " mime_type TEXT, is_music INTEGER DEFAULT 1, _display_name TEXT)");
                db.execSQL("CREATE TABLE artists (_id INTEGER PRIMARY KEY AUTOINCREMENT, artist TEXT UNIQUE)");
                db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY AUTOINCREMENT, album TEXT UNIQUE)");
                db.execSQL("CREATE TABLE audio_genres (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
                db.execSQL("CREATE TABLE audio_genres_map (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " audio_id INTEGER, genre_id INTEGER)");
                db.execSQL("CREATE TABLE audio_playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                        + " _data TEXT, date_added INTEGER, date_modified INTEGER)");
                db.execSQL("CREATE TABLE audio_playlists_map (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " audio_id INTEGER, playlist_id INTEGER, play_order INTEGER)");
                db.execSQL("CREATE VIEW playlist_members AS SELECT m._id AS _id, m.audio_id AS audio_id,"
                        + " m.playlist_id AS playlist_id, m.play_order AS play_order, " + AUDIO_COLUMNS
                        + " FROM audio_playlists_map m JOIN audio_meta a ON a._id = m.audio_id");
                db.execSQL("CREATE VIEW genre_members AS SELECT m._id AS _id, m.audio_id AS audio_id,"
                        + " m.genre_id AS genre_id, " + AUDIO_COLUMNS
                        + " FROM audio_genres_map m JOIN audio_meta a ON a._id = m.audio_id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The table a URI names, and the row or parent id it carries (or -1). */
    private static final class Target {
        String table;
        String parentColumn;
        long id = -1;
        boolean members;
    }

    private static Target target(Uri uri) {
        // external/audio/<kind>[/<id>[/members[/<id>]]]
        List<String> s = uri.getPathSegments();
        if (s.size() < 3 || !"audio".equals(s.get(1))) {
            throw new IllegalArgumentException("Unknown media store URI " + uri);
        }
        Target t = new Target();
        String kind = s.get(2);
        boolean members = s.size() >= 5 && "members".equals(s.get(4));
        long id = s.size() >= 4 ? Long.parseLong(s.get(3)) : -1;
        // Only media, playlists and genres are served; albums and artists URIs, which the device's
        // media store answers, throw IllegalArgumentException here.
        if ("media".equals(kind)) {
            t.table = "audio_meta";
            t.id = id;
        } else if ("playlists".equals(kind)) {
            t.table = members ? "playlist_members" : "audio_playlists";
            t.parentColumn = members ? "playlist_id" : null;
            t.id = id;
        } else if ("genres".equals(kind)) {
            t.table = members ? "genre_members" : "audio_genres";
            t.parentColumn = members ? "genre_id" : null;
            t.id = id;
        } else {
            throw new IllegalArgumentException("Unknown media store URI " + uri);
        }
        t.members = members;
        return t;
    }

    /** The selection narrowed to the URI's row, or to the members of the URI's playlist or genre. */
    private static String where(Target t, String selection) {
        String own = t.members ? t.parentColumn + " = " + t.id : t.id >= 0 ? "_id = " + t.id : null;
        if (own == null) {
            return selection;
        }
        return selection == null || selection.trim().isEmpty() ? own : own + " AND (" + selection + ")";
    }

    private static String baseTable(Target t) {
        if ("playlist_members".equals(t.table)) {
            return "audio_playlists_map";
        }
        return "genre_members".equals(t.table) ? "audio_genres_map" : t.table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Target t = target(uri);
        Cursor cursor = helper.getReadableDatabase().query(t.table, projection, where(t, selection),
                selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Target t = target(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues row = new ContentValues(values);
        long now = System.currentTimeMillis() / 1000;
        if (t.members) {
            row.put(t.parentColumn, t.id);
        } else if ("audio_meta".equals(t.table)) {
            String genre = row.getAsString("genre");
            row.remove("genre");
            putKeys(db, row);
            if (!row.containsKey(MediaStore.Audio.Media.DATE_ADDED)) {
                row.put(MediaStore.Audio.Media.DATE_ADDED, now);
            }
            long id = db.insertOrThrow("audio_meta", null, row);
            if (genre != null) {
                ContentValues member = new ContentValues();
                member.put("audio_id", id);
                member.put("genre_id", idOf(db, "audio_genres", "name", genre));
                db.insert("audio_genres_map", null, member);
            }
            notifyChange(uri);
            return ContentUris.withAppendedId(uri, id);
        } else if ("audio_playlists".equals(t.table)) {
            row.put("date_added", now);
            row.put("date_modified", now);
        }
        long id = db.insertOrThrow(baseTable(t), null, row);
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target t = target(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues row = new ContentValues(values);
        if ("audio_meta".equals(t.table)) {
            putKeys(db, row);
        }
        int count = db.update(baseTable(t), row, where(t, selection), selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target t = target(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = db.delete(baseTable(t), where(t, selection), selectionArgs);
        // rows of the maps that point at nothing any more go with what they pointed at
        db.execSQL("DELETE FROM audio_playlists_map WHERE audio_id NOT IN (SELECT _id FROM audio_meta)"
                + " OR playlist_id NOT IN (SELECT _id FROM audio_playlists)");
        db.execSQL("DELETE FROM audio_genres_map WHERE audio_id NOT IN (SELECT _id FROM audio_meta)");
        notifyChange(uri);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, whereas the device's media store gives MIME types such as the audio
        // directory type for these URIs.
        return null;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    /** Keeps the sort keys and the artist and album ids in step with the names. */
    private static void putKeys(SQLiteDatabase db, ContentValues row) {
        String title = row.getAsString(MediaStore.Audio.Media.TITLE);
        if (title != null) {
            // The keys are plain lower case here; MediaStore.Audio.keyFor builds collation keys
            // that also drop leading articles and punctuation, so sort order can differ from a
            // device.
            row.put(MediaStore.Audio.Media.TITLE_KEY, title.toLowerCase(Locale.ROOT));
        }
        String artist = row.getAsString(MediaStore.Audio.Media.ARTIST);
        if (artist != null) {
            row.put(MediaStore.Audio.Media.ARTIST_KEY, artist.toLowerCase(Locale.ROOT));
            row.put(MediaStore.Audio.Media.ARTIST_ID, idOf(db, "artists", "artist", artist));
        }
        String album = row.getAsString(MediaStore.Audio.Media.ALBUM);
        if (album != null) {
            row.put(MediaStore.Audio.Media.ALBUM_KEY, album.toLowerCase(Locale.ROOT));
            row.put(MediaStore.Audio.Media.ALBUM_ID, idOf(db, "albums", "album", album));
        }
    }

    /** The id of the row with this name, made if there is none. */
    private static long idOf(SQLiteDatabase db, String table, String column, String name) {
        try (Cursor c = db.query(table, new String[]{"_id"}, column + " = ?", new String[]{name}, null, null, null)) {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        }
        ContentValues values = new ContentValues();
        values.put(column, name);
        return db.insert(table, null, values);
    }

    /**
     * Adds every audio file under root, as the media scanner would: title, album, artist and
     * genre come from the path root/genre/artist/album/title.ext, the duration from the file.
     */
    public static List<Uri> addAudioFiles(Context context, File root) {
        return addAudioFiles(context, root, root);
    }

    private static List<Uri> addAudioFiles(Context context, File dir, File root) {
        List<Uri> added = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files == null) {
            return added;
        }
        java.util.Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                added.addAll(addAudioFiles(context, file, root));
            } else if (durationMillis(file) >= 0) {
                added.add(addAudioFile(context, root, file));
            }
        }
        return added;
    }

    /** Adds one audio file under root to the media store and returns its row's URI. */
    public static Uri addAudioFile(Context context, File root, File file) {
        String relative = root.toURI().relativize(file.toURI()).getPath();
        String[] parts = relative.split("/");
        int n = parts.length;
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Audio.Media.TITLE, dot > 0 ? name.substring(0, dot) : name);
        values.put(MediaStore.Audio.Media.ALBUM, n >= 2 ? parts[n - 2] : "<unknown>");
        values.put(MediaStore.Audio.Media.ARTIST, n >= 3 ? parts[n - 3] : "<unknown>");
        if (n >= 4) {
            values.put("genre", parts[n - 4]);
        }
        values.put(MediaStore.Audio.Media.DURATION, durationMillis(file));
        values.put(MediaStore.Audio.Media.SIZE, file.length());
        values.put(MediaStore.Audio.Media.DATE_MODIFIED, file.lastModified() / 1000);
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/x-wav");
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        return context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** The length of a WAV file's sound in milliseconds, read from its header; -1 for other files. */
    public static long durationMillis(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] head = new byte[12];
            in.readFully(head);
            if (!"RIFF".equals(new String(head, 0, 4, "US-ASCII")) || !"WAVE".equals(new String(head, 8, 4, "US-ASCII"))) {
                return -1;
            }
            long byteRate = 0;
            while (in.getFilePointer() + 8 <= in.length()) {
                byte[] chunk = new byte[8];
                in.readFully(chunk);
                String id = new String(chunk, 0, 4, "US-ASCII");
                long size = littleEndian(chunk, 4);
                if ("fmt ".equals(id)) {
                    byte[] fmt = new byte[16];
                    in.readFully(fmt);
                    byteRate = littleEndian(fmt, 8);
                    in.seek(in.getFilePointer() + size - 16);
                } else if ("data".equals(id)) {
                    return byteRate == 0 ? -1 : size * 1000 / byteRate;
                } else {
                    in.seek(in.getFilePointer() + size + (size & 1));
                }
            }
            return -1;
        } catch (IOException e) {
            return -1;
        }
    }

    private static long littleEndian(byte[] b, int at) {
        return (b[at] & 0xFFL) | (b[at + 1] & 0xFFL) << 8 | (b[at + 2] & 0xFFL) << 16 | (b[at + 3] & 0xFFL) << 24;
    }
}
