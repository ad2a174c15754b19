/*
 * Holds one acknowledgement's fields as text and turns its status word into the status_flag code
 * that MessageModel stores; a parser fills it through the setters.
 */
package beam.sbdsample.data;

import beam.sbdsample.model.MessageModel;

/**
 * A delivery acknowledgement (IMDN) of a sent message, as SMSAckXmlParser reads it.
 */
public class SMSAckResponse {

    private String messageId;
    private String datetime;
    /**
     * Kept as the raw status word, so getStatus maps it to a code again on each call.
     */
    private String status;
    private String recipientURL;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    /**
     * The status_flag code of MessageModel for the IMDN status text.
     */
    public int getStatus() {
        // Switching on a String needs status to be set first, since a null status throws
        // NullPointerException; the match is exact and case-sensitive.
        switch (status) {
            case "delivered":
                return MessageModel.SBD_ACK_STATUS_SUCCESS;
            case "failed":
                return MessageModel.SBD_ACK_STATUS_FAILED;
            case "error":
                return MessageModel.SBD_ACK_STATUS_ERROR;
            case "forbidden":
                return MessageModel.SBD_ACK_STATUS_FORBIDDEN;
            default:
                // Any other word, such as "processed" or "Delivered", counts as still in progress.
                return MessageModel.SBD_ACK_STATUS_IN_PROGRESS;
        }
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRecipientURL(String recipientURL) {
        this.recipientURL = recipientURL;
    }

    @Override
    public String toString() {
        return "SMSAckResponse{messageId=" + messageId + ", datetime=" + datetime + ", status=" + status
                + ", recipientURL=" + recipientURL + "}";
    }
}
