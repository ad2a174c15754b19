/*
 * Stand-in for the SIP engine (doubango's android-ngn-stack), which no registry serves:
 * only the members this app calls, written from its callers.
 */
package org.doubango.ngn;

import org.doubango.ngn.services.INgnConfigurationService;
import org.doubango.ngn.services.INgnSipService;
import org.doubango.ngn.services.impl.NgnConfigurationService;
import org.doubango.ngn.services.impl.NgnSipService;

public class NgnEngine {

    protected static NgnEngine sInstance;

    private final INgnConfigurationService mConfigurationService = new NgnConfigurationService();
    private final INgnSipService mSipService = new NgnSipService();
    private boolean mStarted;

    public static NgnEngine getInstance() {
        if (sInstance == null) {
            sInstance = new NgnEngine();
        }
        return sInstance;
    }

    /**
     * In this stub, start only sets a flag and returns true, unlike the real engine, which starts
     * its services first.
     */
    public boolean start() {
        mStarted = true;
        return true;
    }

    public boolean stop() {
        mStarted = false;
        return true;
    }

    public boolean isStarted() {
        return mStarted;
    }

    public INgnConfigurationService getConfigurationService() {
        return mConfigurationService;
    }

    public INgnSipService getSipService() {
        return mSipService;
    }
}
