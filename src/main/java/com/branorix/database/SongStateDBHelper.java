/*
 * Keeps song rows in their own SQLite file, SongState.db, through ORMLite. getInstance lazily
 * builds a single helper whose constructor opens the database, which runs onCreate and creates the
 * Song table the first time the file is made. saveSongState stamps a song with the current time
 * and inserts or updates it, getFirstSong reads one row back, and clearSongs empties the table.
 */
package com.branorix.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.branorix.helpers.Song;

import java.sql.SQLException;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;

public class SongStateDBHelper extends OrmLiteSqliteOpenHelper {

    private SongStateDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // Opening the writable database here creates the file and runs onCreate on first use,
        // before write-ahead logging is switched on.
        SQLiteDatabase db = getWritableDatabase();
        db.enableWriteAheadLogging();
    }

    private static final String DB_NAME = "SongState.db";
    private static final int DB_VERSION = 1;

    private static SongStateDBHelper songStateDBHelper = null;

    /**
     * @return the shared instance of SongStateDBHelper
     */
    public static SongStateDBHelper getInstance(Context context) {
        // The context is only used on the first call; later calls return the existing helper and
        // ignore their argument.
        if (songStateDBHelper == null) {
            songStateDBHelper = new SongStateDBHelper(context);
        }
        return songStateDBHelper;
    }

    /**
     * Creates the table for the annotated Song model.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {

            database.setLocale(Locale.ENGLISH);
            TableUtils.createTable(connectionSource, Song.class);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (android.database.SQLException e) {
            throw new RuntimeException(e);

        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        database.setLocale(Locale.ENGLISH);
    }

    public Song getFirstSong(Class songImpl) throws SQLException
    {
        // No ordering is requested, so which row counts as first depends on the order SQLite
        // returns rows in.
        List<Song> songs = getDao(songImpl).queryForAll();
        if(songs.size()>0)
        {
            return songs.get(0);
        }
        else {
            // An empty table raises this unchecked exception, so callers need to handle it as well
            // as SQLException.
            throw new NoSuchElementException();
        }
    }
    public void clearSongs(Class songImpl) throws SQLException
    {
      // The delete builder has no where clause, so every row in the table is removed.
      getDao(songImpl).deleteBuilder().delete();
    }

    public Dao.CreateOrUpdateStatus saveSongState(Song song) throws SQLException {
        // The time is written into the song before saving, so the stored row carries the moment of
        // the save; createOrUpdate inserts a new row or updates the one with the same id.
        song.setTimePlayed(System.currentTimeMillis());
        return ((Dao) getDao(song.getClass())).createOrUpdate(song);
    }

}
