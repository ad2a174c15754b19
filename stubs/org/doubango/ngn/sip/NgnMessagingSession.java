/*
 * Stand-in for the SIP engine (doubango's android-ngn-stack), which no registry serves:
 * only the members this app calls, written from its callers.
 */
package org.doubango.ngn.sip;

/**
 * A MESSAGE goes out only while the stack is registered and the session is not released.
 */
public class NgnMessagingSession {

    private final NgnSipStack mSipStack;
    private boolean mReleased;

    private NgnMessagingSession(NgnSipStack sipStack) {
        mSipStack = sipStack;
    }

    public static NgnMessagingSession createOutgoingSession(NgnSipStack sipStack, String toUri) {
        return new NgnMessagingSession(sipStack);
    }

    public boolean sendTextMessage(String text, String contentType) {
        return !mReleased && mSipStack.isRegistered();
    }

    public static void releaseSession(NgnMessagingSession session) {
        session.mReleased = true;
    }
}
