/*
 * Stand-in for the SIP engine (doubango's android-ngn-stack), which no registry serves:
 * only the members this app calls, written from its callers.
 */
package org.doubango.ngn.services;

import android.content.Context;

import org.doubango.ngn.sip.NgnSipStack;

public interface INgnSipService {

    boolean register(Context context);

    boolean unRegister();

    boolean isRegistered();

    NgnSipStack getSipStack();
}
