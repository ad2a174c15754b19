/*
 * Wraps the SIP engine to register, unregister and send SBD messages as CPIM text, and records
 * each sent message in the local messages table. A lazily created singleton fetches the Engine and
 * its SIP service once and stores the service in a public static field, so that field is null
 * until getInstance has run. register writes identity and network settings into the configuration
 * service, starts the engine if needed and then registers. sendSMS picks a message id, sends
 * through sendSBDMessage and inserts a row through MessageModel.
 */
package beam.sbdsample.sip;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import beam.sbdsample.constants.CommonConstants;
import beam.sbdsample.events.SIPConnectionEvent;
import beam.sbdsample.model.MessageModel;
import beam.sbdsample.subscription.SipSubscribe;
import beam.sbdsample.utils.DateUtil;

import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.doubango.ngn.NgnApplication;
import org.doubango.ngn.model.NgnHistoryEvent;
import org.doubango.ngn.model.NgnHistorySMSEvent;
import org.doubango.ngn.services.INgnConfigurationService;
import org.doubango.ngn.services.INgnSipService;
import org.doubango.ngn.sip.NgnMessagingSession;
import org.doubango.ngn.utils.NgnConfigurationEntry;
import org.doubango.ngn.utils.NgnUriUtils;
import org.greenrobot.eventbus.EventBus;

public class SipManager {

    private final String TAG = SipManager.class.getName();
    public static INgnSipService mSipService;
    private final Engine mEngine;
    private static SipManager sInstance;

    private SipManager() {
        mEngine = (Engine) Engine.getInstance();
        mSipService = getEngine().getSipService();
    }

    /**
     * The first call creates the instance, which also sets the static mSipService.
     */
    public static SipManager getInstance() {
        if (sInstance == null) {
            sInstance = new SipManager();
        }
        return sInstance;
    }

    /**
     * Concatenates the Wi-Fi MAC without colons, the telephony device id and the current time in
     * milliseconds; a missing MAC or device id adds an empty string, so the id can be just the
     * timestamp.
     */
    @SuppressLint("HardwareIds")
    private static String generateMessageID() {
        WifiManager wifiManager = (WifiManager) NgnApplication.getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wInfo = wifiManager.getConnectionInfo();

        String macAddress = "";
        if (wInfo.getMacAddress() != null) {
            macAddress = wInfo.getMacAddress().replace(":", "");
        }

        TelephonyManager telephonyManager = (TelephonyManager) NgnApplication.getContext().getSystemService(
                Context.TELEPHONY_SERVICE);

        String simSerialNumber = telephonyManager.getDeviceId();
        String deviceId = "";
        if (simSerialNumber != null) {
            deviceId = telephonyManager.getDeviceId();
        }

        return macAddress + deviceId + System.currentTimeMillis();
    }

    // Engine
    public Engine getEngine() {
        return mEngine;
    }

    /**
     * Starts the engine only if it is not running; the result is logged, not returned.
     */
    public void engineResume() {
        if (!mEngine.isStarted()) {
            if (mEngine.start()) {
                Log.d(TAG, "Engine started");
            } else {
                Log.d(TAG, "Failed to start the engine");
            }
        }
    }

    /**
     * Stops only a running engine; success or failure is only logged.
     */
    public void engineStop() {
        if (mEngine.isStarted()) {
            if (mEngine.stop()) {
                Log.d(TAG, "Engine stopped");
            } else {
                Log.d(TAG, "Failed to stop the engine");
            }
        }
    }

    /**
     * True only when the service was registered and the unregister call succeeded; false if it was
     * already unregistered.
     */
    public boolean unRegister() {
        boolean status = false;
        if (mSipService.isRegistered()) {
            if (mSipService.unRegister()) {
                status = true;
            }
        }
        return status;
    }

    public boolean register(String username, String password) {
        boolean status = true;

        String SIP_SERVER_HOST = "gateway.example";
        String SIP_DOMAIN = "gateway.example";
        int SIP_SERVER_PORT = 5060;

        Log.d(TAG, "registerSIP, SIP timeout; " + CommonConstants.SIP_REG_TIMEOUT);
        INgnConfigurationService configService = mEngine.getConfigurationService();
        configService.putString(NgnConfigurationEntry.IDENTITY_DISPLAY_NAME, username);
        configService.putString(NgnConfigurationEntry.IDENTITY_IMPI, username);
        // The public identity is sip:<username>@<domain>; the private identity and display name
        // are the bare username.
        configService.putString(NgnConfigurationEntry.IDENTITY_IMPU, String.format("sip:%s@%s", username, SIP_DOMAIN));
        configService.putString(NgnConfigurationEntry.IDENTITY_PASSWORD, password);
        configService.putString(NgnConfigurationEntry.NETWORK_PCSCF_HOST, SIP_SERVER_HOST);
        configService.putInt(NgnConfigurationEntry.NETWORK_PCSCF_PORT, SIP_SERVER_PORT);
        configService.putString(NgnConfigurationEntry.NETWORK_REALM, SIP_SERVER_HOST);
        // Reads CommonConstants.SIP_REG_TIMEOUT at this moment, so setSipRegTimeout affects only
        // later register calls.
        configService.putInt(NgnConfigurationEntry.NETWORK_REGISTRATION_TIMEOUT, CommonConstants.SIP_REG_TIMEOUT);

        configService.commit();
        // Reading the timeout back, with -1 if it is absent, only feeds the log line.
        int regTimeout = mEngine.getConfigurationService().getInt(
                NgnConfigurationEntry.NETWORK_REGISTRATION_TIMEOUT, -1);
        Log.d(TAG, "Config service reg timeout: " + regTimeout);
        // The engine's start result is not checked, and registration is attempted either way.
        if (!mEngine.isStarted()) {
            Log.d(TAG, "Engine not started");
            mEngine.start();
        }

        // When already registered, no new registration is sent and true is returned, although the
        // settings above were committed.
        if (mSipService.isRegistered()) {
            Log.d(TAG, "Already Registered");
        } else {
            Log.d(TAG, "Not Registered, Registering new user ");
            // Register
            if (mSipService.register(NgnApplication.getContext())) {
                Log.d(TAG, " New Registration successful");
                // Subscribes to events for this username and domain only after a successful
                // register call.
                SipSubscribe.subscribeToEvents(username, SIP_DOMAIN);
            } else {
                Log.d(TAG, "New Registration failed");
                // The failure is broadcast on the default EventBus, and the method returns false.
                EventBus.getDefault().post(new SIPConnectionEvent(false));
                status = false;
            }
        }
        return status;
    }

    /**
     * Builds a CPIM envelope with IMDN headers around the raw content and sends it in a one-shot
     * outgoing messaging session, returning the send result.
     */
    private boolean sendSBDMessage(String content, String sRemoteParty, String messageId) {
        boolean status;
        Log.d(TAG, "sRemoteParty: " + sRemoteParty);
        NgnHistorySMSEvent ngnHistorySMSEvent = new NgnHistorySMSEvent(sRemoteParty, NgnHistoryEvent.StatusType.Outgoing);
        // Header lines end in CRLF, and an empty CRLF line separates them from the body, which is
        // appended unchanged.
        String cpimMessage = "NS: imdn <urn:ietf:params:imdn>\r\n";
        /*.imdn Message id */
        cpimMessage += "imdn.Message-ID: " + messageId + "\r\n";
        /* Date time */
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
        // XXX prints the zone offset as, for example, +02:00, or Z at UTC.
        String date = df.format(Calendar.getInstance().getTime());
        cpimMessage += "DateTime: " + date + "\r\n";

        cpimMessage += "imdn.Disposition-Notification: processing" + "\r\n";
        cpimMessage += "Content-type: " + "application/octet-stream" + "\r\n";
        // Counts the body's bytes in UTF-8, not its Java chars.
        cpimMessage += "Content-length: " + content.getBytes(StandardCharsets.UTF_8).length + "\r\n";
        cpimMessage += "\r\n";
        cpimMessage += content;
        Log.d(TAG, "Message send initiated\r\n\r\n" + cpimMessage);
        ngnHistorySMSEvent.setContent(content);

        // The session targets this normalized URI, while the history event keeps the raw
        // sRemoteParty.
        final String remotePartyUri = NgnUriUtils.makeValidSipUri(sRemoteParty);
        final NgnMessagingSession imSession = NgnMessagingSession.createOutgoingSession(
                mSipService.getSipStack(), remotePartyUri);
        // Sent with content type message/CPIM; the session is released afterwards whether or not
        // sending succeeded.
        status = imSession.sendTextMessage(cpimMessage, "message/CPIM");
        if (!status) {
            ngnHistorySMSEvent.setStatus(NgnHistoryEvent.StatusType.Failed);
        }
        NgnMessagingSession.releaseSession(imSession);
        return status;
    }

    /**
     * Changes the shared static timeout, which reaches the SIP configuration only at the next
     * register call.
     */
    public void setSipRegTimeout(int timeout) {
        Log.d(TAG, "Setting timeout value to : " + timeout);
        CommonConstants.SIP_REG_TIMEOUT = timeout;
    }

    /**
     * Returns true in every case; whether the send succeeded is recorded only in the stored row's
     * sent_flag column.
     */
    public boolean sendSMS(String message, String recipientNumber, String messageId) {

        // A supplied id is used as is, both in the CPIM header and in the stored row.
        if (messageId == null) {
            messageId = generateMessageID();
        }
        boolean acknowledgement;
        Log.d(TAG, "Building SBD [" + messageId + "]: " + recipientNumber + ": " + message);
        // Creating the model closes the shared database handle before the send.
        MessageModel mModel = new MessageModel(NgnApplication.getContext());

        acknowledgement = sendSBDMessage(message, recipientNumber, messageId);
        Log.d(TAG, "Message sent");
        ContentValues cValues = new ContentValues();
        cValues.put(MessageModel.RECIPIENT_NUMBER, recipientNumber);
        cValues.put(MessageModel.RECIPIENT_NAME, CommonConstants.SBD_MO);
        cValues.put(MessageModel.TIME, DateUtil.getCurrentDateAndTime());
        cValues.put(MessageModel.MESSAGE, message);
        cValues.put(MessageModel.MESSAGE_TYPE, MessageModel.MESAGE_TYPE_SEND);
        cValues.put(MessageModel.READ_FLAG, MessageModel.READ);
        cValues.put(MessageModel.USERNAME, CommonConstants.SIP_USERNAME);
        // The ack status starts as IN_PROGRESS; recipient_name holds the SBD_MO tag rather than a
        // contact name, and user holds the current static SIP_USERNAME.
        cValues.put(MessageModel.SMS_ACK_STATUS, MessageModel.SBD_ACK_STATUS_IN_PROGRESS);
        cValues.put(MessageModel.MESSAGE_STATUS_ID, messageId);
        if (acknowledgement) {
            cValues.put(MessageModel.STATUS_FLAG, MessageModel.SENT);
        } else {
            cValues.put(MessageModel.STATUS_FLAG, MessageModel.SENT_FAILED);
        }
        // The insert result, a row id or -1, is ignored.
        mModel.insertMessage(cValues);
        return true;
    }

}
