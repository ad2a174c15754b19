/*
 * Stand-in for the SIP engine (doubango's android-ngn-stack), which no registry serves:
 * only the members this app calls, written from its callers.
 */
package org.doubango.ngn.events;

public class NgnMsrpEventArgs {

    public static final String ACTION_MSRP_EVENT = "org.doubango.ngn.events.ACTION_MSRP_EVENT";
}
