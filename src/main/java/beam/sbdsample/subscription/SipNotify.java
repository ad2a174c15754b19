/*
 * Turns the text of a SIP NOTIFY into app state. The text is parsed as XML, and its lowercased
 * root element name picks the event kind from EventSubscribe. For battery, signal strength,
 * network registration and SBD registration, the text of named child elements is wrapped in an
 * event object. That object is saved in SubscriptionEventData's matching static field and posted
 * on the default EventBus, so current listeners and later readers see the same instance. The other
 * listed kinds are matched but store and post nothing, and unknown roots are only logged.
 */
package beam.sbdsample.subscription;

import android.util.Log;

import beam.sbdsample.events.BatteryStatusSubscriptionEvent;
import beam.sbdsample.events.NetworkRegSubscriptionEvent;
import beam.sbdsample.events.SBDRegStatusSubscriptionEvent;
import beam.sbdsample.events.SignalStrengthSubscriptionEvent;
import beam.sbdsample.utils.XMLUtils;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.w3c.dom.Document;

public class SipNotify {

    private static final String TAG = SipNotify.class.getSimpleName();

    /**
     * Called from the service's receiver with the NOTIFY content as text. strMessage must not be
     * null, because equals is called on it; an empty string is skipped.
     */
    public static void parseSubscriptionEvent(String strMessage){
        Log.i("INCOMING_NOTIFY", "Message: " + strMessage);

        if(!strMessage.equals(""))
        {
            Document dom = XMLUtils.parseXML(strMessage);
            // A null document means nothing is handled and nothing is logged beyond the message
            // line above.
            if(dom != null)
            {
                /*Get the root element */

                String strParentNodeName = dom.getDocumentElement().getNodeName().toLowerCase(Locale.US);

                switch(strParentNodeName)
                {
                    case EventSubscribe.SUBSCRIPTION_EVENT_BATTERY:
                        //Get all the battery details data here
                        String strBatteryCapacity = dom.getElementsByTagName("capacity").item(0).getTextContent();
                        String strBatteryPresent = dom.getElementsByTagName("present").item(0).getTextContent();
                        String strBatteryCharging = dom.getElementsByTagName("charging").item(0).getTextContent();
                        String strBatteryTemperature = dom.getElementsByTagName("temperature").item(0).getTextContent();

                        Log.i(TAG,"BATTERY: present: "+strBatteryPresent+" capacity: "+strBatteryCapacity+", charging: "+strBatteryCharging+", temp: "+strBatteryTemperature);

                        // Store the latest battery status

                        SubscriptionEventData.batteryStatusSubscriptionEvent = new BatteryStatusSubscriptionEvent(strBatteryCapacity,strBatteryPresent, strBatteryCharging,strBatteryTemperature);
                        //Post on Eventbus for instant update
                        EventBus.getDefault().post(SubscriptionEventData.batteryStatusSubscriptionEvent);

                        break;
                    case EventSubscribe.SUBSCRIPTION_EVENT_CURRENT_GPS_LOCATION:

                        //Get all the location details data here

                        String strGpsFix = dom.getElementsByTagName("gps-fix").item(0).getTextContent();

                        // Exact, case-sensitive match, so "True" or " true" skips the location
                        // fields.
                        if(strGpsFix.equals("true"))
                        {
                            String strGpsValidLocationData = dom.getElementsByTagName("valid-location-data").item(0).getTextContent();
                            String strGpsSource = dom.getElementsByTagName("source").item(0).getTextContent();
                            String strGpsPoweredOn = dom.getElementsByTagName("gps-powered-on").item(0).getTextContent();
                            String strGpsTime = dom.getElementsByTagName("time").item(0).getTextContent();
                            String strGpsLatitude = dom.getElementsByTagName("latitude").item(0).getTextContent();
                            String strGpsLatitudeAccuracy = dom.getElementsByTagName("latitude-accuracy").item(0).getTextContent();
                            String strGpsLongitude = dom.getElementsByTagName("longitude").item(0).getTextContent();
                            String strGpsLongitudeAccuracy = dom.getElementsByTagName("longitude-accuracy").item(0).getTextContent();
                            String strGpsAltitude = dom.getElementsByTagName("altitude").item(0).getTextContent();
                            String strGpsAltitudeAccuracy = dom.getElementsByTagName("altitude-accuracy").item(0).getTextContent();
                            String strGpsDirection = dom.getElementsByTagName("direction").item(0).getTextContent();
                            String strGpsGroundSpeed = dom.getElementsByTagName("ground-speed").item(0).getTextContent();
                            String strGpsGroundSpeedAccuracy = dom.getElementsByTagName("ground-speed-accuracy").item(0).getTextContent();
                            String strGpsVerticalSpeed = dom.getElementsByTagName("vertical-speed").item(0).getTextContent();
                            String strGpsSatiellitesVisible = dom.getElementsByTagName("satellites-visible").item(0).getTextContent();
                        }

                        break;
                    case EventSubscribe.SUBSCRIPTION_EVENT_USER_DETAILS:
                        break;
                    case EventSubscribe.SUBSCRIPTION_EVENT_SIGNAL_STRENGTH:

                        //Get the signal strength value here
                        String strSignalStrengthValue = dom.getElementsByTagName("value").item(0).getTextContent();
                        //Publish bus event for instant UI Update
                        SubscriptionEventData.signalStrengthSubscriptionEvent = new SignalStrengthSubscriptionEvent(strSignalStrengthValue);
                        EventBus.getDefault().post(SubscriptionEventData.signalStrengthSubscriptionEvent);
                        break;
                    case EventSubscribe.SUBSCRIPTION_EVENT_NETWORK_REGISTRATION:

                        //Get all the Network Registration details data here
                        String strNetworkRegistration = dom.getElementsByTagName("status").item(0).getTextContent();

                        //Post on Eventbus for instant update
                        SubscriptionEventData.networkRegSubscriptionEvent = new NetworkRegSubscriptionEvent(strNetworkRegistration);
                        EventBus.getDefault().post(SubscriptionEventData.networkRegSubscriptionEvent);
                        break;
                    case EventSubscribe.SUBSCRIPTION_EVENT_SBD_REG:

                        //Get all the SBD Registration details data here
                        String strSBDRegistration = dom.getElementsByTagName("status").item(0).getTextContent();

                        //Post on Eventbus for instant update
                        SubscriptionEventData.sbdRegStatusSubscriptionEvent = new SBDRegStatusSubscriptionEvent(strSBDRegistration);
                        EventBus.getDefault().post(SubscriptionEventData.sbdRegStatusSubscriptionEvent);
                        break;
                    case EventSubscribe.SUBSCRIPTION_EVENT_USER_PRIVILEGES:
                        break;
                    case EventSubscribe.SUBSCRIPTION_EVENT_CALL_STATUS:
                        break;
                    case EventSubscribe.SUBSCRIPTION_EVENT_INTERNET_CONNECTION:
                        break;
                    case EventSubscribe.SUBSCRIPTION_EVENT_SIM_STATUS:

                        break;
                    // Roots that match no case, including reg, sos-state, alerts and call-details,
                    // reach this branch and are only logged.
                    default:
                        // CUSTOM SUBSCRIPTION EVENT WHICH IS NOT HANDLED YET
                        Log.i(TAG,"Unknown subscription NOTIFY event: "+strParentNodeName);
                        break;
                }
            }
        }
    }

}
