package beam.sbdsample.sip;

import android.app.Activity;

import org.doubango.ngn.NgnEngine;

/**
 * The app's SIP engine: the one NgnEngine of the process, which also keeps the main activity.
 */
public class Engine extends NgnEngine {

    private Activity mMainActivity;

    public static NgnEngine getInstance() {
        if (sInstance == null) {
            sInstance = new Engine();
        }
        return sInstance;
    }

    public void setMainActivity(Activity mainActivity) {
        mMainActivity = mainActivity;
    }
}
