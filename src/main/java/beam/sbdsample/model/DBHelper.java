/*
 * Keeps one lazily created helper and one static SQLiteDatabase handle, obtained from
 * DataBaseManager and shared by all calls. Each public instance operation is synchronized on the
 * instance and reopens the handle if it is null or closed. Insert, update and truncate close the
 * handle again through closeDB, while getContent returns a cursor on the handle it left open.
 */
package beam.sbdsample.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import beam.sbdsample.utils.DataBaseManager;

import java.io.IOException;

/**
 * Process-wide database access; each operation opens the database on demand. Writes close it
 * before returning; a query leaves it open for the cursor it returns.
 */
public class DBHelper {

    private String TAG = DBHelper.class.getName();
    private DataBaseManager dbManager;
    private static SQLiteDatabase mDataBase;
    private static DBHelper sInstance;

    private DBHelper(Context c) {
        this.dbManager = new DataBaseManager(c);
    }

    /**
     * Only the first call's Context is used; later calls return the same instance and ignore c.
     */
    public static synchronized DBHelper getInstance(Context c) throws IOException {

        if (sInstance == null) {
            sInstance = new DBHelper(c);
        }
        return sInstance;
    }

    /**
     * Does nothing before getInstance has run or when the handle is already closed.
     */
    public static synchronized void closeDB() {
        if (sInstance != null) {
            if (mDataBase != null) {
                if (mDataBase.isOpen()) {
                    mDataBase.close();
                }
            }
        }
    }

    public synchronized long insertContent(String table, ContentValues cv) {
        // Reopens here because writes close the database at their end.
        if (mDataBase == null || !mDataBase.isOpen()) {
            mDataBase = this.dbManager.getWritableDatabase();
        }
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert failed.
        long result = mDataBase.insert(table, null, cv);

        closeDB();

        return result;
    }

    public synchronized int updateContent(String table, ContentValues cv, String whereClause, String[] whereArgs) {
        if (mDataBase == null || !mDataBase.isOpen()) {
            mDataBase = this.dbManager.getWritableDatabase();
        }
        // Returns the number of rows changed.
        int result = mDataBase.update(table, cv, whereClause, whereArgs);

        closeDB();

        return result;
    }

    public synchronized Cursor getContent(String TABLE_NAME, String[] columns, String where, String[] whereArgs, String groupBy, String orderBy) {
        try {
            if (mDataBase == null || !mDataBase.isOpen()) {
                mDataBase = this.dbManager.getWritableDatabase();
            }

            // A distinct query with no HAVING and no LIMIT.
            Cursor mCur = mDataBase.query(true, TABLE_NAME, columns, where,
                    whereArgs, groupBy, null, orderBy, null);

            // On an empty result moveToFirst returns false, so callers should check getCount
            // before reading.
            if (mCur != null)
                mCur.moveToFirst();

            return mCur;
        } catch (SQLException mSQLException) {
            Log.e(TAG, mSQLException.toString());
            throw mSQLException;
        }

    }

    public synchronized void truncateTable(String tableName) {
        try {
            if (mDataBase == null || !mDataBase.isOpen()) {
                mDataBase = this.dbManager.getWritableDatabase();
            }
            // Deletes every row but keeps the table; on SQLException closeDB is skipped and the
            // handle stays open.
            mDataBase.execSQL("delete from " + tableName);
            closeDB();
        } catch (SQLException mSQLException) {
            Log.e(TAG, mSQLException.toString());
            throw mSQLException;
        }
    }

}
