/*
 * Carries one network registration status string in a public field.
 */
package beam.sbdsample.events;

public class NetworkRegSubscriptionEvent {

    public String status;

    public NetworkRegSubscriptionEvent(String status) {
        this.status = status;
    }
}
