/*
 * Extracts the message id, datetime, status and recipient number from an SMS acknowledgement XML
 * string by plain substring search between tag pairs, with no XML parser. Each field is cut out in
 * turn, and the results are stored in an SMSAckResponse that is logged and returned.
 */
package beam.sbdsample.data;

import android.util.Log;

public class SMSAckXmlParser {

    private static String TAG = SMSAckXmlParser.class.getSimpleName();

    public static SMSAckResponse parseSMSAck(String smsAck) {
        Log.e(TAG, "SMS ACK response: " + smsAck);
        SMSAckResponse mSMSAckResponse = new SMSAckResponse();
        int start;
        int end;
        // Only \n and \t are removed, so carriage returns and spaces stay inside the extracted
        // values.
        smsAck = smsAck.replaceAll("\n", "").replaceAll("\t", "");
        String messageId;
        String datetime;
        String status;
        String remoteParty;
        String recipientURL;
        /* Message id */
        start = smsAck.indexOf("<message-id>") + "<message-id>".length();
        // Each tag pair must be present: a missing closing tag makes end -1, and substring throws
        // StringIndexOutOfBoundsException.
        end = smsAck.indexOf("</message-id>", start);
        messageId = smsAck.substring(start, end);
        /* Date Time */
        start = smsAck.indexOf("<datetime>") + "<datetime>".length();
        end = smsAck.indexOf("</datetime>", start);
        datetime = smsAck.substring(start, end);
        Log.e(TAG, "Date: " + datetime);
        /* Status */
        start = smsAck.indexOf("<status>") + "<status>".length();
        end = smsAck.indexOf("</status>", start);
        status = smsAck.substring(start, end);
        // Strips the markup of an element nested in status, so <status><x/></status> yields x.
        status = status.replaceAll("<", "").replaceAll("/>", "");
        Log.e(TAG, "status " + status);
        /* Recipient URI */
        start = smsAck.indexOf("<recipient_uri>") + "<recipient_uri>".length();
        end = smsAck.indexOf("</recipient_uri>", start);
        remoteParty = smsAck.substring(start, end);
        remoteParty = remoteParty.replaceAll("<", "");
        remoteParty = remoteParty.replaceAll("/>", "");
        // From sip:123@host this keeps the part between sip: and the first @, here 123; if there
        // is no @, substring throws.
        start = remoteParty.indexOf("sip:") + "sip:".length();
        end = remoteParty.indexOf("@", start);
        Log.e(TAG, "remoteParty " + remoteParty);
        recipientURL = remoteParty.substring(start, end);

        mSMSAckResponse.setMessageId(messageId);
        mSMSAckResponse.setStatus(status);
        mSMSAckResponse.setDatetime(datetime);
        mSMSAckResponse.setRecipientURL(recipientURL);
        Log.e(TAG, mSMSAckResponse.toString());
        return mSMSAckResponse;
    }
}
