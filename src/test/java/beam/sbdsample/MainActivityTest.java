/*
 * Drives the main screen through AppHost by typing into the login fields, clicking, and feeding
 * registration events as the gateway's broadcasts. It then checks which views are visible, the
 * latest toast, and the state of the SIP service and engine. Each test starts from a freshly
 * launched main activity with its singletons emptied.
 */
package beam.sbdsample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import beam.sbdsample.sip.SipManager;

import org.doubango.ngn.events.NgnRegistrationEventArgs;
import org.doubango.ngn.events.NgnRegistrationEventTypes;
import org.doubango.ngn.utils.NgnConfigurationEntry;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppHost {

    /**
     * Tests use this to check the screen that a refusal, a logout or a failed timeout check
     * returns to.
     */
    private void assertLoginScreen() {
        assertTrue(shown(main, R.id.llLoginArea));
        assertTrue(shown(main, R.id.btnLogin));
        assertFalse(shown(main, R.id.btnMessagingMO));
        assertFalse(shown(main, R.id.btnLogout));
    }

    private void assertMessagingScreen() {
        assertFalse(shown(main, R.id.llLoginArea));
        assertTrue(shown(main, R.id.btnMessagingMO));
        assertTrue(shown(main, R.id.btnMessagingMT));
        assertTrue(shown(main, R.id.btnSubscriptions));
        assertTrue(shown(main, R.id.btnLogout));
        // The "Connected" toast ties this screen to a successful registration, so this check only
        // holds after a login that succeeded.
        assertEquals("Connected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startShowsTheLoginScreenWithTheEngineRunning() {
        assertLoginScreen();
        // 300 is the timeout field's starting text before the user types anything.
        assertEquals("300", text(main, R.id.etTimeout));
        assertTrue(SipManager.getInstance().getEngine().isStarted());
    }

    @Test
    public void loginRegistersWithTheEnteredTimeoutAndShowsMessaging() {
        type(main, R.id.etTimeout, "");
        login("alice");
        // An empty timeout is refused before any registration starts, so the service stays
        // unregistered.
        assertEquals("Invalid timeout", ShadowToast.getTextOfLatestToast());
        assertLoginScreen();
        assertFalse(SipManager.mSipService.isRegistered());
        type(main, R.id.etTimeout, "120");
        login("alice");
        assertMessagingScreen();
        assertTrue(SipManager.mSipService.isRegistered());
        // The typed 120 reaches the engine's configuration as an int; the -1 is returned only if
        // the entry is missing.
        assertEquals(120, SipManager.getInstance().getEngine().getConfigurationService()
                .getInt(NgnConfigurationEntry.NETWORK_REGISTRATION_TIMEOUT, -1));
    }

    @Test
    public void gatewayRefusalsShowTheirReasonAndTheLoginScreen() {
        // Each pair holds the reason phrase the gateway sends and the toast text the app shows for
        // it.
        String[][] refusals = {{"Authentication failed", "Invalid username or password"},
                {"Forbidden", "SBD User already logged in"}};
        // The same main activity is reused, so each refusal must bring back the login screen for
        // the next login to run.
        for (String[] refusal : refusals) {
            login("alice");
            gatewaySends(new Intent(NgnRegistrationEventArgs.ACTION_REGISTRATION_EVENT),
                    new NgnRegistrationEventArgs(NgnRegistrationEventTypes.UNREGISTRATION_NOK, refusal[0]));
            assertEquals(refusal[1], ShadowToast.getTextOfLatestToast());
            assertLoginScreen();
        }
    }

    @Test
    public void logoutShowsTheLoginScreenAndAllowsASecondLogin() {
        login("alice");
        click(main, R.id.btnLogout);
        assertLoginScreen();
        assertFalse(SipManager.mSipService.isRegistered());
        // Logout unregisters but keeps the engine running, which the second login relies on.
        assertTrue(SipManager.getInstance().getEngine().isStarted());
        login("bob");
        assertMessagingScreen();
    }

    @Test
    public void exitUnregistersStopsTheEngineAndCloses() {
        login("alice");
        click(main, R.id.btnExit);
        assertTrue(main.isFinishing());
        assertFalse(SipManager.mSipService.isRegistered());
        // Unlike logout, exit also stops the engine.
        assertFalse(SipManager.getInstance().getEngine().isStarted());
    }
}
