/*
 * Stand-in for the SIP engine (doubango's android-ngn-stack), which no registry serves:
 * only the members this app calls, written from its callers.
 */
package org.doubango.ngn.sip;

/**
 * Holds the registration state that the sessions on this stack send under.
 */
public class NgnSipStack {

    private boolean mRegistered;

    public boolean isRegistered() {
        return mRegistered;
    }

    public void setRegistered(boolean registered) {
        mRegistered = registered;
    }
}
