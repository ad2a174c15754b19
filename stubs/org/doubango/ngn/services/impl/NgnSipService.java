/*
 * Stand-in for the SIP engine (doubango's android-ngn-stack), which no registry serves:
 * only the members this app calls, written from its callers.
 */
package org.doubango.ngn.services.impl;

import android.content.Context;
import android.content.Intent;

import org.doubango.ngn.events.NgnEventArgs;
import org.doubango.ngn.events.NgnRegistrationEventArgs;
import org.doubango.ngn.events.NgnRegistrationEventTypes;
import org.doubango.ngn.services.INgnSipService;
import org.doubango.ngn.sip.NgnSipStack;

/**
 * There is no gateway to talk to: register always succeeds. Each change of registration is
 * broadcast as the engine does, so the app hears of it through its receiver.
 */
public class NgnSipService implements INgnSipService {

    private final NgnSipStack mSipStack = new NgnSipStack();
    private Context mContext;

    @Override
    public boolean register(Context context) {
        mContext = context;
        mSipStack.setRegistered(true);
        broadcast(NgnRegistrationEventTypes.REGISTRATION_OK, "Registered");
        return true;
    }

    @Override
    public boolean unRegister() {
        if (!isRegistered()) {
            return false;
        }
        mSipStack.setRegistered(false);
        broadcast(NgnRegistrationEventTypes.UNREGISTRATION_OK, "Unregistered");
        return true;
    }

    @Override
    public boolean isRegistered() {
        return mSipStack.isRegistered();
    }

    @Override
    public NgnSipStack getSipStack() {
        return mSipStack;
    }

    private void broadcast(NgnRegistrationEventTypes type, String phrase) {
        Intent intent = new Intent(NgnRegistrationEventArgs.ACTION_REGISTRATION_EVENT);
        intent.putExtra(NgnEventArgs.EXTRA_EMBEDDED, new NgnRegistrationEventArgs(type, phrase));
        mContext.sendBroadcast(intent);
    }
}
