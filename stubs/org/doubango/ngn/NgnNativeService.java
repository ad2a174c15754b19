/*
 * Stand-in for the SIP engine (doubango's android-ngn-stack), which no registry serves:
 * only the members this app calls, written from its callers.
 */
package org.doubango.ngn;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class NgnNativeService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
