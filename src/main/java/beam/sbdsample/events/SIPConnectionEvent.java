/*
 * Reports SIP connectivity; SipManager.register posts it with false when registration fails.
 */
package beam.sbdsample.events;

public class SIPConnectionEvent {

    public boolean connected;

    public SIPConnectionEvent(boolean value) {
        connected = value;
    }
}
