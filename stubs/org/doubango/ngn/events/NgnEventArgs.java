/*
 * Stand-in for the SIP engine (doubango's android-ngn-stack), which no registry serves:
 * only the members this app calls, written from its callers.
 */
package org.doubango.ngn.events;

import android.os.Parcelable;

/**
 * Event args travel in the engine's broadcasts under EXTRA_EMBEDDED.
 */
public abstract class NgnEventArgs implements Parcelable {

    public static final String EXTRA_EMBEDDED = "org.doubango.ngn.events.EXTRA_EMBEDDED";

    @Override
    public int describeContents() {
        return 0;
    }
}
