package beam.sbdsample;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import beam.sbdsample.model.DBHelper;
import beam.sbdsample.sip.SipManager;
import beam.sbdsample.sip.SipServiceHelper;
import beam.sbdsample.subscription.SubscriptionEventData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.doubango.ngn.NgnEngine;
import org.doubango.ngn.events.NgnEventArgs;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the app as Android would: launches the manifest's launcher activity, creates the services
 * that the app starts and destroys the ones it stops, and opens the activities it starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

    protected final Application app = RuntimeEnvironment.getApplication();
    protected Activity main;
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private ServiceController<SipServiceHelper> service;

    @Before
    public void launch() throws Exception {
        // A new process: the app's singletons start empty.
        for (Class<?> type : new Class<?>[]{SipManager.class, NgnEngine.class, DBHelper.class}) {
            Field instance = type.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        SubscriptionEventData.batteryStatusSubscriptionEvent = null;
        SubscriptionEventData.signalStrengthSubscriptionEvent = null;
        SubscriptionEventData.networkRegSubscriptionEvent = null;
        SubscriptionEventData.sbdRegStatusSubscriptionEvent = null;
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The user has granted the phone permission that a sent message's id is built from.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        main = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @After
    public void close() {
        for (ActivityController<?> controller : opened) {
            controller.close();
        }
        if (service != null) {
            service.destroy();
        }
        // The process ends: its open database goes with it.
        DBHelper.closeDB();
    }

    protected Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    /** Opens the activity that the given one started last. */
    protected Activity openStarted(Activity from) throws Exception {
        return open(shadowOf(from).getNextStartedActivity());
    }

    /** Runs what is posted to the main thread, creating and destroying services as the app asks. */
    protected void idle() {
        ShadowApplication host = shadowOf(app);
        shadowOf(Looper.getMainLooper()).idle();
        if (host.getNextStoppedService() != null && service != null) {
            service.destroy();
            service = null;
        }
        Intent started = host.getNextStartedService();
        if (started != null) {
            // A start while the service runs reaches the running one, as on Android.
            if (service == null) {
                service = Robolectric.buildService(SipServiceHelper.class, started).create();
            }
            service.startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected void login(String user) {
        type(main, R.id.etUser, user);
        type(main, R.id.etPassword, "secret");
        click(main, R.id.btnLogin);
    }

    /** What the gateway sends reaches the app as the SIP engine's broadcast. */
    protected void gatewaySends(Intent intent, NgnEventArgs args) {
        app.sendBroadcast(intent.putExtra(NgnEventArgs.EXTRA_EMBEDDED, (Parcelable) args));
        idle();
    }
}
