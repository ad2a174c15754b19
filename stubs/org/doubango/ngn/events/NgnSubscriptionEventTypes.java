/*
 * Stand-in for the SIP engine (doubango's android-ngn-stack), which no registry serves:
 * only the members this app calls, written from its callers.
 */
package org.doubango.ngn.events;

public enum NgnSubscriptionEventTypes {
    INCOMING_NOTIFY
}
