/*
 * Stand-in for the SIP engine (doubango's android-ngn-stack), which no registry serves:
 * only the members this app calls, written from its callers.
 */
package org.doubango.ngn.sip;

import java.util.HashMap;
import java.util.Map;

/**
 * A SUBSCRIBE goes out only while the stack is registered and needs an Event header.
 */
public class NgnSubscriptionSession {

    public enum EventPackageType {
        None
    }

    private static long sLastId;

    private final NgnSipStack mSipStack;
    private final long mId;
    private final Map<String, String> mHeaders = new HashMap<>();

    private NgnSubscriptionSession(NgnSipStack sipStack) {
        mSipStack = sipStack;
        mId = ++sLastId;
    }

    public static NgnSubscriptionSession createOutgoingSession(NgnSipStack sipStack, String toUri,
            EventPackageType eventPackage) {
        return new NgnSubscriptionSession(sipStack);
    }

    public boolean addHeader(String name, String value) {
        mHeaders.put(name, value);
        return true;
    }

    public boolean removeHeader(String name) {
        return mHeaders.remove(name) != null;
    }

    public long getId() {
        return mId;
    }

    public boolean subscribe() {
        return mSipStack.isRegistered() && mHeaders.containsKey("Event");
    }
}
