/*
 * Sends one SIP SUBSCRIBE per event package, addressed to the user's own SIP URI.
 * subscribeToEvents walks a fixed list of thirteen names from EventSubscribe. Each name goes
 * through the three-argument overload, which sets Accept to text/plain, and on to the
 * four-argument overload. That overload creates an outgoing session on the stack held by
 * SipManager.mSipService and replaces its Event and Accept headers before subscribing.
 * SipManager.mSipService must be set before any call.
 */
package beam.sbdsample.subscription;

import android.util.Log;

import beam.sbdsample.sip.SipManager;
import beam.sbdsample.sip.SipServiceHelper;

import org.doubango.ngn.sip.NgnSubscriptionSession;
import org.doubango.ngn.utils.NgnUriUtils;

public class SipSubscribe {

    /**
     * The logging tag
     */
    private static final String TAG = SipServiceHelper.class.getCanonicalName();

    //SUBSCRIPTION CALLS

    public static void subscribeToEvents(final String SIP_USERNAME, final String SIP_DOMAIN) {

        // Calls are made in this order, and each boolean result is discarded, so a failed
        // subscribe does not stop the ones after it.
        subscribeToCustomEvent(EventSubscribe.SUBSCRIPTION_EVENT_REG, SIP_USERNAME, SIP_DOMAIN);
        subscribeToCustomEvent(EventSubscribe.SUBSCRIPTION_EVENT_SIM_STATUS, SIP_USERNAME, SIP_DOMAIN);
        subscribeToCustomEvent(EventSubscribe.SUBSCRIPTION_EVENT_SIGNAL_STRENGTH, SIP_USERNAME, SIP_DOMAIN);
        subscribeToCustomEvent(EventSubscribe.SUBSCRIPTION_EVENT_NETWORK_REGISTRATION, SIP_USERNAME, SIP_DOMAIN);
        subscribeToCustomEvent(EventSubscribe.SUBSCRIPTION_EVENT_BATTERY, SIP_USERNAME, SIP_DOMAIN);
        subscribeToCustomEvent(EventSubscribe.SUBSCRIPTION_EVENT_SOS_STATE, SIP_USERNAME, SIP_DOMAIN);
        subscribeToCustomEvent(EventSubscribe.SUBSCRIPTION_EVENT_INTERNET_CONNECTION, SIP_USERNAME, SIP_DOMAIN);
        subscribeToCustomEvent(EventSubscribe.SUBSCRIPTION_EVENT_CONNECTED_USERS, SIP_USERNAME, SIP_DOMAIN);
        subscribeToCustomEvent(EventSubscribe.SUBSCRIPTION_EVENT_USER_PRIVILEGES, SIP_USERNAME, SIP_DOMAIN);
        subscribeToCustomEvent(EventSubscribe.SUBSCRIPTION_EVENT_CALL_STATUS, SIP_USERNAME, SIP_DOMAIN);
        subscribeToCustomEvent(EventSubscribe.SUBSCRIPTION_EVENT_CALL_DETAILS, SIP_USERNAME, SIP_DOMAIN);
        subscribeToCustomEvent(EventSubscribe.SUBSCRIPTION_EVENT_ALERTS, SIP_USERNAME, SIP_DOMAIN);
        subscribeToCustomEvent(EventSubscribe.SUBSCRIPTION_EVENT_SBD_REG, SIP_USERNAME, SIP_DOMAIN);
    }

    /***
     * General subscribe function
     * @param strSubscribeEvent
     * @param SIP_USERNAME, SIP_DOMAIN
     * @return true or false as subscription result
     */
    private static boolean subscribeToCustomEvent(String strSubscribeEvent, String SIP_USERNAME, String SIP_DOMAIN)
    {
        // Every subscription made through this overload asks for text/plain bodies.
        return subscribeToCustomEvent(strSubscribeEvent, "text/plain", SIP_USERNAME, SIP_DOMAIN);
    }

    private static boolean subscribeToCustomEvent(String strSubscribeEvent,String strAccept, String SIP_USERNAME, String SIP_DOMAIN)
    {
        // For username "user" and domain "domain", the format gives "sip:user@domain" before
        // NgnUriUtils normalises it.
        String uri = NgnUriUtils.makeValidSipUri(String.format("sip:%s@%s", SIP_USERNAME, SIP_DOMAIN));
        // A new session is created for every call; none is stored here.
        NgnSubscriptionSession mNgnSubscriptionSession = NgnSubscriptionSession.createOutgoingSession(SipManager.mSipService.getSipStack(), uri,NgnSubscriptionSession.EventPackageType.None);

        // Removing first means the session carries only the Event and Accept values given here,
        // rather than adding a second copy next to any existing ones.
        mNgnSubscriptionSession.removeHeader("Event");
        mNgnSubscriptionSession.removeHeader("Accept");
        mNgnSubscriptionSession.addHeader("Event", strSubscribeEvent);
        mNgnSubscriptionSession.addHeader("Accept", strAccept);
        Log.d(TAG, "Subscribing to " + strSubscribeEvent + ", with content type: " + strAccept + ", Session ID: "+mNgnSubscriptionSession.getId());
        // Returns whatever subscribe() reports.
        return mNgnSubscriptionSession.subscribe();

    }


}
