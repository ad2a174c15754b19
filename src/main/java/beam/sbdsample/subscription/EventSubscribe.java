/*
 * Names the SIP event packages as plain strings. SipSubscribe puts these values in the Event
 * header of each SUBSCRIBE, and SipNotify compares them with the lowercased root element of each
 * NOTIFY body. The one NOTIFY-only name is kept in its own group at the end.
 */
package beam.sbdsample.subscription;

public class EventSubscribe {

    // SUBSCRIBE EVENT DEFINITIONS
    public static final String SUBSCRIPTION_EVENT_REG = "reg";
    public static final String SUBSCRIPTION_EVENT_SIM_STATUS = "sim-status";
    public static final String SUBSCRIPTION_EVENT_NETWORK_REGISTRATION = "network-registration";
    public static final String SUBSCRIPTION_EVENT_SIGNAL_STRENGTH = "signal-strength";
    public static final String SUBSCRIPTION_EVENT_BATTERY = "battery";
    public static final String SUBSCRIPTION_EVENT_SOS_STATE = "sos-state";
    public static final String SUBSCRIPTION_EVENT_INTERNET_CONNECTION = "internet-connection";
    public static final String SUBSCRIPTION_EVENT_CONNECTED_USERS = "connected-users";
    public static final String SUBSCRIPTION_EVENT_USER_DETAILS = "user-details";
    public static final String SUBSCRIPTION_EVENT_USER_PRIVILEGES = "user-privileges";
    public static final String SUBSCRIPTION_EVENT_CALL_STATUS = "call-status";
    public static final String SUBSCRIPTION_EVENT_CALL_DETAILS = "call-details";
    public static final String SUBSCRIPTION_EVENT_ALERTS = "alerts";
    public static final String SUBSCRIPTION_EVENT_SBD_REG = "sbd-registration-state";
    public static final String SUBSCRIPTION_EVENT_PRESENCE = "presence";

    /**
     * None of these three names is in the list that subscribeToEvents sends; SipNotify still has a
     * case for current-gps-location.
     */
    public static final String SUBSCRIPTION_EVENT_LAST_KNOWN_GPS_LOCATION = "last-known-gps-location";
    public static final String SUBSCRIPTION_EVENT_CURRENT_GPS_LOCATION = "current-gps-location";
    public static final String SUBSCRIPTION_EVENT_MISSED_CALLS = "missed-calls";

    //NOTIFY EVENT DEFINITIONS
    public static final String SUBSCRIPTION_NOTIFY_EVENT_ALERT = "alert";
}
