/*
 * Carries one SBD registration status string in a public field.
 */
package beam.sbdsample.events;

public class SBDRegStatusSubscriptionEvent {

    public String status;

    public SBDRegStatusSubscriptionEvent(String status) {
        this.status = status;
    }
}
