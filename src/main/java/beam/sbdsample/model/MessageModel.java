/*
 * Maps the messages table: its column names, the flag values stored in it and its queries, all
 * routed through the shared DBHelper. The constructor closes the shared database handle before
 * fetching the helper, and that handle is the one an earlier getConversation cursor reads from.
 */
package beam.sbdsample.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.IOException;

public class MessageModel {

    /**
     * Values for the status_flag column; sendSMS stores IN_PROGRESS when a message goes out.
     */
    public static final int SBD_ACK_STATUS_SUCCESS = 0;
    public static final int SBD_ACK_STATUS_IN_PROGRESS = 1;
    public static final int SBD_ACK_STATUS_FAILED = 2;
    public static final int SBD_ACK_STATUS_ERROR = 3;
    public static final int SBD_ACK_STATUS_FORBIDDEN = 4;

    /**
     * Values for the sent_flag column, chosen by sendSMS from the send result.
     */
    public static final int SENT_FAILED = 0;
    public static final int SENT = 1;

    public static final int READ = 0;
    public static final int UNREAD = 1;

    public static final int RECEIVED = 1;

    public static final String MESAGE_TYPE_SEND = "sent";

    private static final String TABLE_NAME = "messages";
    private static final String MESSAGE_ID = "_id";

    public static final String MESAGE_TYPE_RECEIVE = "received";

    private DBHelper dbm;

    public static final String RECIPIENT_NAME = "recipient_name";
    public static final String RECIPIENT_NUMBER = "recipient_number";
    public static final String MESSAGE = "message";
    public static final String MESSAGE_TYPE = "message_type";
    public static final String TIME = "time";
    public static final String READ_FLAG = "read_flag";
    /**
     * The column names cross over: SMS_ACK_STATUS is status_flag and STATUS_FLAG is sent_flag.
     */
    public static final String SMS_ACK_STATUS = "status_flag";
    public static final String USERNAME = "user";
    public static final String STATUS_FLAG = "sent_flag";
    public static final String MESSAGE_STATUS_ID = "message_id";

    public MessageModel(Context context) {
        dbm = null;
        DBHelper.closeDB();
        try {
            dbm = DBHelper.getInstance(context);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the rows for one recipient and user, oldest first by time, with the cursor already
     * on its first row; recipient_number, user and read_flag are not among the columns returned.
     */
    public Cursor getConversation(String recipientNumber, String userName) {
        String[] columns = new String[]{MESSAGE_ID, TIME, MESSAGE, RECIPIENT_NAME,
                MESSAGE_TYPE, STATUS_FLAG, MESSAGE_STATUS_ID, SMS_ACK_STATUS};

        String where = RECIPIENT_NUMBER + " = ? AND " + USERNAME + " = ?";
        String[] whereArgs = new String[]{recipientNumber, userName};
        return dbm.getContent(TABLE_NAME, columns, where, whereArgs, null, TIME + " ASC");

    }

    public long insertMessage(ContentValues cv) {
        return dbm.insertContent(TABLE_NAME, cv);
    }

    public int updateMessage(ContentValues cv, String whereClause, String[] whereArgs) {
        return dbm.updateContent(TABLE_NAME, cv, whereClause, whereArgs);
    }

    /**
     * Removes every message row for all users and recipients.
     */
    public void deleteAllMessages() {
        dbm.truncateTable(TABLE_NAME);
    }
}
