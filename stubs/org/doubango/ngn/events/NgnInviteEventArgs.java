/*
 * Stand-in for the SIP engine (doubango's android-ngn-stack), which no registry serves:
 * only the members this app calls, written from its callers.
 */
package org.doubango.ngn.events;

public class NgnInviteEventArgs {

    public static final String ACTION_INVITE_EVENT = "org.doubango.ngn.events.ACTION_INVITE_EVENT";
}
