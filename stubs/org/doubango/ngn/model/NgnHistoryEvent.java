/*
 * Stand-in for the SIP engine (doubango's android-ngn-stack), which no registry serves:
 * only the members this app calls, written from its callers.
 */
package org.doubango.ngn.model;

public abstract class NgnHistoryEvent {

    public enum StatusType {
        Outgoing,
        Failed
    }

    protected final String mRemoteParty;
    protected StatusType mStatus;

    protected NgnHistoryEvent(String remoteParty, StatusType status) {
        mRemoteParty = remoteParty;
        mStatus = status;
    }

    public void setStatus(StatusType status) {
        mStatus = status;
    }
}
