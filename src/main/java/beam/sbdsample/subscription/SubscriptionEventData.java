/*
 * Holds the latest parsed subscription event of four kinds in static fields. SipNotify writes each
 * field just before posting the same object, and each field stays null until its first NOTIFY
 * arrives.
 */
package beam.sbdsample.subscription;

import beam.sbdsample.events.BatteryStatusSubscriptionEvent;
import beam.sbdsample.events.NetworkRegSubscriptionEvent;
import beam.sbdsample.events.SBDRegStatusSubscriptionEvent;
import beam.sbdsample.events.SignalStrengthSubscriptionEvent;

public class SubscriptionEventData {

    public static SignalStrengthSubscriptionEvent signalStrengthSubscriptionEvent;
    public static NetworkRegSubscriptionEvent networkRegSubscriptionEvent;
    public static BatteryStatusSubscriptionEvent batteryStatusSubscriptionEvent;
    public static SBDRegStatusSubscriptionEvent sbdRegStatusSubscriptionEvent;

}
