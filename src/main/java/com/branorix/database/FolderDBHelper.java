package com.branorix.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.branorix.folder.Folder;

import java.sql.SQLException;
import java.util.List;
import java.util.Locale;

/**
 * Stores the hidden-folder list in its own database file, separate from the song databases.
 */
public class FolderDBHelper extends OrmLiteSqliteOpenHelper {

    private FolderDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // Opening the writable database here runs onCreate on first use, so the table exists
        // before any query. Write-ahead logging lets reads run while a write is in progress.
        SQLiteDatabase db = getWritableDatabase();
        db.enableWriteAheadLogging();
    }

    private static final String DB_NAME = "FolderSong.db";
    private static final int DB_VERSION = 1;

    private static FolderDBHelper folderDBHelper = null;

    /**
     * @return the shared instance of FolderDBHelper
     */
    public static FolderDBHelper getInstance(Context context) {
        // Creates the instance on the first call; later calls return it and ignore the context
        // passed in.
        if (folderDBHelper == null) {
            folderDBHelper = new FolderDBHelper(context);
        }
        return folderDBHelper;
    }

    /**
     * Creates the table for the annotated Folder model.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // The ORMLite SQLException is only logged. Android's SQLException is rethrown unchecked,
        // which aborts opening the database.
        try {

            database.setLocale(Locale.ENGLISH);
            TableUtils.createTable(connectionSource, Folder.class);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (android.database.SQLException e) {
            throw new RuntimeException(e);

        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // No schema migration is done on upgrade; only the locale is set.
        database.setLocale(Locale.ENGLISH);
    }


    /**
     * @return true if a folder with the same name is stored, false otherwise or on a database error
     */

    public synchronized boolean hasFolder(Class classtype, Folder folder) {
        boolean hideEffect = false;
        try {
            // folderName is unique, so this count is 0 or 1.
            if (getDao(classtype).
                    queryBuilder().where()
                    .eq("folderName", folder.getFolderName())
                    .countOf() > 0) {
                hideEffect = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return hideEffect;
    }


    /**
     * @return all stored folders
     * @throws SQLException if unable to access a database dao
     */
    public synchronized List<Folder> getAllFolders(Class folderImpl) throws SQLException {
        List<Folder> list;
        QueryBuilder qb = getDao(folderImpl).queryBuilder();
        list = qb.query();
        return list;
    }

    /**
     * @return the status of creating or updating the given folder
     * @throws SQLException if unable to access a database dao
     */
    public synchronized Dao.CreateOrUpdateStatus saveFolder(Folder folder) throws SQLException {
        // createOrUpdate keys on id. A folder with a null id whose name is already stored fails on
        // the unique folderName column.
        return ((Dao) getDao(folder.getClass())).createOrUpdate(folder);
    }

    /**
     * @return the number of rows deleted for the given folder name
     * @throws SQLException if unable to access a database dao
     */
    public synchronized int deleteFolder(Class classtype, Folder folder)
            throws SQLException {
        Dao dao = getDao(classtype);
        DeleteBuilder db = dao.deleteBuilder();
        // Deletes by name, not id, so a Folder built from a name alone removes the stored row.
        db.where().eq("folderName", folder.getFolderName());
        return dao.delete(db.prepare());
    }
}
