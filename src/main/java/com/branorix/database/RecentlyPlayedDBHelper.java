package com.branorix.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.branorix.helpers.Song;

import java.sql.SQLException;
import java.util.List;
import java.util.Locale;

/**
 * Keeps the last MAX_ITEMS played songs in their own database file, ordered by timePlayed.
 */
public class RecentlyPlayedDBHelper extends OrmLiteSqliteOpenHelper {

    private RecentlyPlayedDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // Opening here runs onCreate on first use; write-ahead logging lets reads run during a
        // write.
        SQLiteDatabase db = getWritableDatabase();
        db.enableWriteAheadLogging();


    }

    private static final String DB_NAME = "BranoRix.db";
    private static final int DB_VERSION = 1;
    /**
     * addRecentSong trims the table back to this many rows after each save.
     */
    private static final int MAX_ITEMS=10;

    private static RecentlyPlayedDBHelper recentlyPlayedDBHelper = null;

    /**
     * @return the shared instance of RecentlyPlayedDBHelper
     */
    public static RecentlyPlayedDBHelper getInstance(Context context) {
        // Created on the first call; later calls ignore the context passed in.
        if (recentlyPlayedDBHelper == null) {
            recentlyPlayedDBHelper = new RecentlyPlayedDBHelper(context);
        }
        return recentlyPlayedDBHelper;
    }

    /**
     * Creates the table for the annotated Song model.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // The ORMLite SQLException is only logged; Android's SQLException is rethrown unchecked.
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


    /**
     * @return the DAO for the given song class
     * @throws SQLException if unable to access a database dao
     */
    private synchronized Dao<Song, Long> getSongDao(Class songImpl) throws SQLException {
        return getDao(songImpl);
    }

    /**
     * @return all stored songs, most recently played first
     * @throws SQLException if unable to access a database dao
     */
    public synchronized List getRecentSongs(Class songImpl) throws SQLException {
        QueryBuilder qb = getDao(songImpl).queryBuilder();
        // false means descending, so the newest timePlayed comes first.
        qb.orderBy("timePlayed",false);
        List list = qb.query();
        return list;
    }

    /**
     * @return all stored songs, most recently played first
     * @throws SQLException if unable to access a database dao
     */
    public synchronized List<Song> getRecentlyPlayedSongs(Class songImpl) throws SQLException
    {
        QueryBuilder qb = getDao(songImpl).queryBuilder();
        qb.orderBy("timePlayed",false);
        List<Song> list = qb.query();
        return list;
    }

    /**
     * Stores the song with the current time and removes the oldest entry
     * once more than MAX_ITEMS songs are stored.
     */
    public synchronized Dao.CreateOrUpdateStatus addRecentSong(Song song) throws SQLException {
        // The song is stamped before saving so it sorts first. Replaying a stored song updates its
        // row instead of adding one.
        song.setTimePlayed(System.currentTimeMillis());
        Dao.CreateOrUpdateStatus status = ((Dao) getDao(song.getClass())).createOrUpdate(song);
        Dao<Song,Long> songLongDao = getSongDao(Song.class);
        // Removes one row per call, so the cap holds only if every insert goes through here. For
        // example, 11 rows after a save become 10.
        if(songLongDao.queryForAll().size()>MAX_ITEMS)
        {
            DeleteBuilder<Song, Long> db = songLongDao.deleteBuilder();
            List list = getRecentSongs(Song.class);
            // In descending order, the last element has the oldest timePlayed.
            db.where().eq("id", ((Song)list.get(list.size()-1)).getId());
            db.delete();
        }
        return status;
    }
    /**
     * @return the number of rows deleted for the given song
     * @throws SQLException if unable to access a database dao
     */
    public synchronized int deleteSong(Class songImpl ,Song song)
            throws SQLException
    {
        // Deletes by primary key and returns 1 if the row existed, otherwise 0.
        return getDao(songImpl).deleteById(song.getId());
    }
}
