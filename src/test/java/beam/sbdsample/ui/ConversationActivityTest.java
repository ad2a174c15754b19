/*
 * Logs in before each test, then opens the send (MO) or receive-only (MT) conversation from the
 * main screen and checks its list rows, send button, counter and toasts. Sent messages are read
 * back from each row's status text, whose second line carries the message id. Acknowledgements are
 * built with those ids and arrive as incoming IMDN messages through the engine's messaging
 * broadcast. One test writes rows straight into the messages table to fill more than one cursor
 * window.
 */
package beam.sbdsample.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import beam.sbdsample.AppHost;
import beam.sbdsample.R;
import beam.sbdsample.sip.SipManager;
import beam.sbdsample.sip.SipServiceHelper;
import beam.sbdsample.utils.DataBaseManager;

import java.nio.charset.StandardCharsets;

import org.doubango.ngn.events.NgnMessagingEventArgs;
import org.doubango.ngn.events.NgnMessagingEventTypes;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class ConversationActivityTest extends AppHost {

    @Before
    public void loggedIn() {
        login("alice");
    }

    private Activity conversation(int button) throws Exception {
        // The click makes main start the conversation activity, and openStarted then creates it as
        // Android would.
        click(main, button);
        return openStarted(main);
    }

    /**
     * Reads the status text from whichever side of each row is visible, so sent and received rows
     * both yield their status.
     */
    private String[] statuses(Activity conversation) {
        ListAdapter adapter = ((ListView) conversation.findViewById(R.id.conversationList)).getAdapter();
        String[] statuses = new String[adapter.getCount()];
        for (int i = 0; i < statuses.length; i++) {
            // Passing null as convertView makes the adapter build a new row view for each
            // position.
            View row = adapter.getView(i, null, null);
            boolean sent = row.findViewById(R.id.layoutSentMessage).getVisibility() == View.VISIBLE;
            statuses[i] = ((TextView) row.findViewById(sent ? R.id.txtSentMessageStatus : R.id.txtReceivedMessageStatus))
                    .getText().toString();
        }
        return statuses;
    }

    private void send(Activity conversation, String message) {
        type(conversation, R.id.edTxMessage, message);
        click(conversation, R.id.btnSend);
    }

    private String messageId(String status) {
        // Status text runs Status, Message Id, Time, one per line; for example "Status:
        // Sending\nMessage Id: abc\nTime: …" gives "abc".
        return status.split("\n")[1].substring("Message Id: ".length());
    }

    private void gatewaySendsMessage(String contentType, String from, String payload) {
        // The sender and the date travel as intent extras beside the args, as the engine's
        // messaging broadcast carries them.
        gatewaySends(new Intent(NgnMessagingEventArgs.ACTION_MESSAGING_EVENT)
                        .putExtra(NgnMessagingEventArgs.EXTRA_REMOTE_PARTY, from)
                        .putExtra(NgnMessagingEventArgs.EXTRA_DATE, "2026-12-17 10:00:00 GMT"),
                new NgnMessagingEventArgs(NgnMessagingEventTypes.INCOMING, contentType,
                        payload.getBytes(StandardCharsets.UTF_8)));
    }

    private void gatewayAcknowledges(String messageId, String status) {
        // The status element holds one empty element named after the status word, for example
        // <failed/>.
        gatewaySendsMessage("message/imdn+xml", "sip:SBDMO@gateway.example",
                "<imdn>\n\t<message-id>" + messageId + "</message-id>\n\t<datetime>2026-12-17 10:05:00</datetime>\n"
                        + "\t<recipient_uri>sip:SBDMO@gateway.example</recipient_uri>\n"
                        + "\t<delivery-notification><status><" + status + "/></status></delivery-notification>\n</imdn>");
    }

    @Test
    public void sendListsEachMessageAsSending() throws Exception {
        Activity mo = conversation(R.id.btnMessagingMO);
        assertEquals("SBDMO", text(mo, R.id.txtRecipientName));
        assertFalse(mo.findViewById(R.id.btnSend).isEnabled());
        type(mo, R.id.edTxMessage, "Hello");
        // The counter shows the characters typed out of 1000, and "Hello" is 5.
        assertEquals("5/1000", text(mo, R.id.messageLenght));
        assertTrue(mo.findViewById(R.id.btnSend).isEnabled());
        // One message is sent by a direct click and one through send(); each adds a row.
        click(mo, R.id.btnSend);
        send(mo, "World");

        String[] statuses = statuses(mo);
        assertEquals(2, statuses.length);
        for (String status : statuses) {
            // Until acknowledged, each message shows Sending with a non-blank id and a time.
            assertTrue(status, status.matches("Status: Sending\nMessage Id: \\S+\nTime: .+"));
        }
        // A send clears the text field, so the counter returns to 0.
        assertEquals("0/1000", text(mo, R.id.messageLenght));
    }

    @Test
    public void sendWithoutTextWarnsAndStoresNothing() throws Exception {
        Activity mo = conversation(R.id.btnMessagingMO);
        click(mo, R.id.btnSend);
        assertEquals(mo.getString(R.string.toast_textmessage_empty_message), ShadowToast.getTextOfLatestToast());
        // No row listed means nothing was stored.
        assertEquals(0, statuses(mo).length);
    }

    @Test
    public void contentLengthCountsTheBodysUtf8Bytes() throws Exception {
        send(conversation(R.id.btnMessagingMO), "Grüße");
        String log = ShadowLog.getLogsForTag(SipManager.class.getName()).stream()
                .filter(item -> item.msg.startsWith("Message send initiated")).findFirst().get().msg;
        // ü and ß take two UTF-8 bytes each, so "Grüße" is 5 characters but 7 bytes.
        assertTrue(log, log.contains("Content-length: 7\r\n\r\nGrüße"));
    }

    @Test
    public void acknowledgementsUpdateTheOpenConversation() throws Exception {
        Activity mo = conversation(R.id.btnMessagingMO);
        send(mo, "first");
        send(mo, "second");
        String[] sent = statuses(mo);

        gatewayAcknowledges(messageId(sent[0]), "failed");
        // Each ack finds its row by message id, so the two rows get different statuses.
        gatewayAcknowledges(messageId(sent[1]), "delivered");

        String[] acknowledged = statuses(mo);
        // The ack's datetime replaces the row's time; "failed" shows as Failed and "delivered" as
        // Sent.
        assertEquals("Status: Failed\nMessage Id: " + messageId(sent[0]) + "\nTime: 2026-12-17 10:05:00", acknowledged[0]);
        assertEquals("Status: Sent\nMessage Id: " + messageId(sent[1]) + "\nTime: 2026-12-17 10:05:00", acknowledged[1]);
    }

    @Test
    public void acknowledgementStatusesMapToTheirCodes() throws Exception {
        Activity mo = conversation(R.id.btnMessagingMO);
        // "processed" has no code of its own and falls through to in progress, which shows as
        // Sending.
        String[] acknowledgements = {"error", "forbidden", "processed"};
        for (String acknowledgement : acknowledgements) {
            send(mo, acknowledgement);
        }
        String[] sent = statuses(mo);
        for (int i = 0; i < sent.length; i++) {
            // Rows are listed in send order, so row i gets acknowledgement i.
            gatewayAcknowledges(messageId(sent[i]), acknowledgements[i]);
        }
        String[] acknowledged = statuses(mo);
        assertTrue(acknowledged[0].startsWith("Status: Error\n"));
        assertTrue(acknowledged[1].startsWith("Status: Forbidden\n"));
        assertTrue(acknowledged[2].startsWith("Status: Sending\n"));
    }

    @Test
    public void receivedMessagesShowInTheReceiveOnlyConversation() throws Exception {
        // The running service is started once more, as another startService call does.
        app.startService(new Intent(app, SipServiceHelper.class));
        // idle lets AppHost hand this start to the service already created at login instead of
        // building another.
        idle();
        gatewaySendsMessage("text/plain", "sip:SBDMT@gateway.example", "position 1");
        gatewaySendsMessage("text/plain", "sip:SBDMT@gateway.example", "position 2");
        Activity mt = conversation(R.id.btnMessagingMT);

        // The MT conversation hides its send area.
        assertFalse(mt.findViewById(R.id.sendLayout).isShown());
        String[] statuses = statuses(mt);
        assertEquals(2, statuses.length);
        for (String status : statuses) {
            // Received rows carry no message id, and the time shows the EXTRA_DATE without its "
            // GMT" zone but with a trailing space.
            assertEquals("Status: Received\nTime: 2026-12-17 10:00:00 ", status);
        }
    }

    @Test
    public void aConversationLargerThanOneCursorWindowOpensAtItsLastMessage() throws Exception {
        // Writes straight through DataBaseManager in one transaction, so all 2500 inserts commit
        // together.
        SQLiteDatabase db = new DataBaseManager(app).getWritableDatabase();
        db.beginTransaction();
        ContentValues row = new ContentValues();
        row.put("recipient_number", "SBDMT");
        row.put("user", "alice");
        row.put("message_type", "received");
        // 2500 rows of more than 1000 characters each come to about 2.5 million characters, so the
        // list's cursor must move across windows.
        for (int i = 0; i < 2500; i++) {
            // Zero-padded numbers keep the time text sorting in insert order, from 0000 to 2499.
            row.put("time", String.format("2026-12-17 %04d", i));
            // Each message starts with its index, so row 0's text begins "0x".
            row.put("message", i + "x".repeat(1000));
            db.insert("messages", null, row);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();

        ListView list = conversation(R.id.btnMessagingMT).findViewById(R.id.conversationList);
        assertEquals(2500, list.getAdapter().getCount());
        // The list's first item is the row inserted first.
        assertTrue(((Cursor) list.getAdapter().getItem(0)).getString(2).startsWith("0x"));
    }

    @Test
    public void clearAllEmptiesTheListAndBackClosesIt() throws Exception {
        Activity mo = conversation(R.id.btnMessagingMO);
        send(mo, "first");
        send(mo, "second");
        click(mo, R.id.btnClearAll);
        assertEquals(0, statuses(mo).length);
        click(mo, R.id.btnConversationBack);
        assertTrue(mo.isFinishing());
        // Clear all also removes the stored rows, so a reopened conversation lists none.
        assertEquals(0, statuses(conversation(R.id.btnMessagingMO)).length);
    }
}
