/*
 * Carries four battery readings as strings in public fields, stored exactly as passed to the
 * constructor with no parsing or checks.
 */
package beam.sbdsample.events;

public class BatteryStatusSubscriptionEvent {

    public String strBatteryCapacity;
    public String strBatteryPresent;
    public String strBatteryCharging;
    public String strBatteryTemperature;

    public BatteryStatusSubscriptionEvent(String strBatteryCapacity, String strBatteryPresent, String strBatteryCharging, String strBatteryTemperature) {
        this.strBatteryCapacity = strBatteryCapacity;
        this.strBatteryPresent = strBatteryPresent;
        this.strBatteryCharging = strBatteryCharging;
        this.strBatteryTemperature = strBatteryTemperature;
    }
}
