/*
 * Carries one signal strength reading as an unparsed string.
 */
package beam.sbdsample.events;

public class SignalStrengthSubscriptionEvent {

    public String value;

    public SignalStrengthSubscriptionEvent(String value) {
        this.value = value;
    }
}
