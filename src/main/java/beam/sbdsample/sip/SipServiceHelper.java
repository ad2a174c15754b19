/*
 * Runs the app's SIP service on top of the doubango native service and turns its broadcasts into
 * stored messages and EventBus posts. onCreate builds a MessageModel and one BroadcastReceiver,
 * onStart registers that receiver for SIP and Wi-Fi actions, and onDestroy unregisters it.
 * Registration results become SIPConnectionEvent posts, with a toast for two rejection phrases.
 * Subscription NOTIFY bodies are handed to SipNotify. Incoming messages either update the delivery
 * status of a stored message or insert a new received one, and both paths post an SBDEvent.
 */
package beam.sbdsample.sip;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.widget.Toast;

import beam.sbdsample.constants.CommonConstants;
import beam.sbdsample.data.SMSAckResponse;
import beam.sbdsample.data.SMSAckXmlParser;
import beam.sbdsample.events.SBDEvent;
import beam.sbdsample.events.SIPConnectionEvent;
import beam.sbdsample.model.MessageModel;
import beam.sbdsample.subscription.SipNotify;

import java.io.UnsupportedEncodingException;

import org.doubango.ngn.NgnNativeService;
import org.doubango.ngn.events.NgnEventArgs;
import org.doubango.ngn.events.NgnInviteEventArgs;
import org.doubango.ngn.events.NgnMessagingEventArgs;
import org.doubango.ngn.events.NgnMsrpEventArgs;
import org.doubango.ngn.events.NgnRegistrationEventArgs;
import org.doubango.ngn.events.NgnRegistrationEventTypes;
import org.doubango.ngn.events.NgnSubscriptionEventArgs;
import org.doubango.ngn.utils.NgnUriUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * Extends NgnNativeService, so the base class's onCreate, onStart and onDestroy run first or last
 * as called below.
 */
public class SipServiceHelper extends NgnNativeService {
    private static final String TAG = SipServiceHelper.class.getSimpleName();
    /**
     * Created in onCreate, registered in onStart, and set back to null in onDestroy after
     * unregistering.
     */
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Set on the first onStart and never cleared, so later start requests don't register the same
     * receiver a second time.
     */
    private boolean mReceiverRegistered;
    /**
     * Message store shared by both incoming-message paths: one updates a delivery status, the
     * other inserts a received row.
     */
    private MessageModel mModel;
    /**
     * Registration reason phrase that leads to the "SBD User already logged in" toast; compared
     * ignoring case.
     */
    private final String FORBIDDEN = "Forbidden";
    /**
     * Reason phrase that leads to the "Invalid username or password" toast; compared ignoring
     * case.
     */
    public static final String AUTHENTICATION = "Authentication failed";

    public SipServiceHelper() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "SipServiceHelper onCreate()");
        // Built before the receiver exists, and the receiver only gets events once onStart
        // registers it, so mModel is set before any messaging event is handled.
        mModel = new MessageModel(getApplicationContext());

        /** Creates the BroadcastReceiver that handles SIP registration, subscription and messaging events. */

        mBroadcastReceiver = new BroadcastReceiver() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "Event received: " + intent.getAction());
                String action = intent.getAction();
                // REGISTRATION_OK posts a connected event; each of the three unregistration states
                // posts a disconnected event and may add a toast; other types are only logged.
                if (NgnRegistrationEventArgs.ACTION_REGISTRATION_EVENT.equals(action)) {
                    //SIP Connection Status Change
                    NgnRegistrationEventArgs args = intent.getParcelableExtra(NgnEventArgs.EXTRA_EMBEDDED);
                    if (args == null) {
                        Log.d(TAG, "Invalid event args");
                    } else {
                        NgnRegistrationEventTypes type = args.getEventType();
                        if (type == NgnRegistrationEventTypes.REGISTRATION_OK) {
                            Log.d(TAG, "REGISTRATION SUCCESSFUL");
                            // Publish a Bus event to say SIP Connection is Active

                            EventBus.getDefault().post(new SIPConnectionEvent(true));
                        } else if (type == NgnRegistrationEventTypes.UNREGISTRATION_NOK || type == NgnRegistrationEventTypes.UNREGISTRATION_OK || type == NgnRegistrationEventTypes.UNREGISTRATION_INPROGRESS) {
                            Log.d("SipServiceHelper", "UNREG_NO/OK/INPROG -> isDeviceConnected set to false");
                        }
                        //If there is a device status change moment, publish a Bus event to say SIP Connection is Inactive
                        if (type == NgnRegistrationEventTypes.UNREGISTRATION_NOK || type == NgnRegistrationEventTypes.UNREGISTRATION_OK || type == NgnRegistrationEventTypes.UNREGISTRATION_INPROGRESS) {
                            //NOTIFY THAT THE DEVICE STATUS IS INACTIVE
                            EventBus.getDefault().post(new SIPConnectionEvent(false));
                            // Show a message for authentication failures and duplicate logins
                            Log.d(TAG, "Args: " + args.getPhrase());
                            // equalsIgnoreCase means any casing of the phrase matches. The toast
                            // can be shown directly because a receiver registered without a
                            // handler runs onReceive on the main thread.
                            if (args.getPhrase().equalsIgnoreCase(AUTHENTICATION)) {
                                Log.d("SipServiceHelper", "AUTHENTICATION -> isDeviceConnected set to false");
                                Toast.makeText(getApplicationContext(), "Invalid username or password", Toast.LENGTH_SHORT).show();
                            } else if (args.getPhrase().equalsIgnoreCase(FORBIDDEN)) {
                                Toast.makeText(getApplicationContext(), "SBD User already logged in", Toast.LENGTH_SHORT).show();
                            }
                        }
                        Log.d(TAG, "Type " + type);
                    }
                } else if (NgnSubscriptionEventArgs.ACTION_SUBSCRIBTION_EVENT.equals(action)) {
                    // Only INCOMING_NOTIFY is acted on. Its content bytes are turned into text
                    // with the platform default charset and passed to SipNotify, which parses the
                    // XML and posts the result.
                    NgnSubscriptionEventArgs args = intent.getParcelableExtra(NgnSubscriptionEventArgs.EXTRA_EMBEDDED);
                    if (args == null) {
                        // A missing payload ends this broadcast with no log line, unlike the
                        // registration and messaging branches.
                        return;
                    }
                    Log.d(TAG, String.valueOf(args.getEventType()));
                    switch (args.getEventType()) {
                        case INCOMING_NOTIFY:
                            Log.i(TAG, "Subscription Notify Event");
                            SipNotify.parseSubscriptionEvent(new String(args.getContent()));
                            break;
                    }
                } else if (NgnMessagingEventArgs.ACTION_MESSAGING_EVENT.equals(action)) {
                    Log.d(TAG, "ACTION_MESSAGING_EVENT received");
                    NgnMessagingEventArgs args = intent.getParcelableExtra(NgnMessagingEventArgs.EXTRA_EMBEDDED);
                    if (args == null) {
                        Log.d(TAG, "Invalid event args");
                    } else {
                        switch (args.getEventType()) {
                            case INCOMING:
                                Log.v(TAG, "INCOMING event ");
                                String remoteParty = intent.getStringExtra(NgnMessagingEventArgs.EXTRA_REMOTE_PARTY);
                                String incomingDate = intent.getStringExtra(NgnMessagingEventArgs.EXTRA_DATE);
                                // Every "GMT" in the sender's date text is removed and nothing
                                // else changes, so any space that came before it stays in the
                                // stored time.
                                incomingDate = incomingDate.replace("GMT", "");
                                Log.d(TAG, "remote Party: " + remoteParty);
                                Log.d(TAG, "incomingDate: " + incomingDate);
                                // The match is exact and case-sensitive: only "message/imdn+xml"
                                // is read as a delivery report for an earlier sent message, and
                                // any other type is stored as a new received message.
                                if (args.getContentType().equals("message/imdn+xml")) {
                                    // This is a Sent SMS Ack
                                    SMSAckResponse mSMSAckResponse = SMSAckXmlParser.parseSMSAck(new String(args.getPayload()));
                                    // Only status_flag and time change; the row to update is
                                    // picked by the selection "message_id = ?" with the ack's
                                    // message id as its single argument.
                                    ContentValues cValues = new ContentValues();
                                    cValues.put("status_flag", mSMSAckResponse.getStatus());
                                    cValues.put("time", mSMSAckResponse.getDatetime());
                                    // Search DB using message_id of the SMSAckResponse and update DB
                                    Log.d(TAG, "Attempting to update db message with id: " + mSMSAckResponse.getMessageId());
                                    mModel.updateMessage(cValues, "message_id = ? ", new String[]{mSMSAckResponse.getMessageId()});
                                    // Publish bus event (SBD Event)
                                    EventBus.getDefault().post(new SBDEvent());

                                } else {
                                    // This is an incoming message
                                    // Make an insert in DB
                                    remoteParty = NgnUriUtils.getUserName(remoteParty);
                                    // The sender's user part fills both recipient_number and
                                    // recipient_name, and the row is marked received and unread
                                    // for the configured SIP user.
                                    ContentValues cValues = new ContentValues();
                                    cValues.put("recipient_number", remoteParty);
                                    cValues.put("recipient_name", remoteParty);
                                    cValues.put("time", incomingDate);
                                    cValues.put("message", new String(args.getPayload()));
                                    cValues.put("message_type", "received");
                                    cValues.put("sent_flag", MessageModel.RECEIVED);
                                    cValues.put("user", CommonConstants.SIP_USERNAME);
                                    // status_flag receives the literal text "message_id" here, not
                                    // an id taken from the message.
                                    cValues.put("status_flag", "message_id");
                                    cValues.put("read_flag", MessageModel.UNREAD);
                                    mModel.insertMessage(cValues);
                                    // Log the payload decoded as UTF-8
                                    byte[] sbdMessage = args.getPayload();
                                    // This UTF-8 decoding is used only for the log line; the
                                    // stored message text above was decoded with the default
                                    // charset.
                                    if (sbdMessage != null && sbdMessage.length > 0) {
                                        String message = null;
                                        try {
                                            message = new String(sbdMessage, "UTF-8");
                                        } catch (UnsupportedEncodingException e) {
                                            // UTF-8 is always available on Java platforms, so this
                                            // branch is not expected to run; if it did, message
                                            // would stay null and be logged as "null".
                                            e.printStackTrace();
                                        }
                                        Log.d(TAG, "SBD message: " + message);
                                    }
                                    // Publish bus event (SBD Event)
                                    EventBus.getDefault().post(new SBDEvent());
                                }
                                break;
                        }
                    }
                } else if (NgnRegistrationEventArgs.ACTION_REGISTRATION_EVENT.equals(action)) {
                    NgnRegistrationEventArgs args = intent.getParcelableExtra(NgnRegistrationEventArgs.EXTRA_EMBEDDED);
                    if (args == null) {
                        Log.d(TAG, "Invalid event args");
                    } else {
                        Log.d(TAG, "Event args phrase: " + args.getPhrase());
                        Log.d(TAG, "Event args event type: " + args.getEventType());
                    }
                }
            }
        };
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A later start of the running service keeps the one registration.
        if (mReceiverRegistered) {
            return;
        }
        mReceiverRegistered = true;
        Log.d(TAG, "SipServiceHelper: registering broadcast receiver");
        /** Register for specific SIP events, with the intended Broadcast Receiver */
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NgnRegistrationEventArgs.ACTION_REGISTRATION_EVENT);
        intentFilter.addAction(NgnInviteEventArgs.ACTION_INVITE_EVENT);
        intentFilter.addAction(NgnMessagingEventArgs.ACTION_MESSAGING_EVENT);
        intentFilter.addAction(NgnMsrpEventArgs.ACTION_MSRP_EVENT);
        intentFilter.addAction(NgnSubscriptionEventArgs.ACTION_SUBSCRIBTION_EVENT);
        //Detect when WiFi state changes
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        //Detect when the WiFi connectivity to the network changes
        intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        // Registered with no permission and no handler, so onReceive runs on the main thread.
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        // After unregistering, the field is cleared so a later pass through this method does not
        // unregister the same receiver again.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        // The base service is torn down only after this service has stopped receiving broadcasts.
        super.onDestroy();
    }
}
