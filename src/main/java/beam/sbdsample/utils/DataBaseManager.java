/*
 * Creates the messages table the first time the database file is opened at version 1; later opens
 * reuse the existing file.
 */
package beam.sbdsample.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database and creates the messages table that MessageModel reads and writes.
 */
public class DataBaseManager extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "sbdsample.db";
    private static final int DATABASE_VERSION = 1;

    public DataBaseManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id INTEGER PRIMARY KEY lets SQLite assign row ids; the other columns carry no
        // constraints, so any of them may be null.
        db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY, recipient_name TEXT, "
                + "recipient_number TEXT, message TEXT, message_type TEXT, time TEXT, read_flag INTEGER, "
                + "status_flag INTEGER, user TEXT, sent_flag INTEGER, message_id TEXT)");
    }

    /**
     * Runs only when DATABASE_VERSION is above a file's stored version; it changes nothing, so the
     * existing table keeps its columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
