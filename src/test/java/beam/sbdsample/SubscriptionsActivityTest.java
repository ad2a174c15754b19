/*
 * Logs in, opens the subscriptions screen from the main one, and feeds NOTIFY bodies as the
 * engine's subscription broadcasts, checking the four values the screen shows. The values live in
 * static fields of SubscriptionEventData that AppHost clears before each test, so a screen opened
 * anew shows the last values received.
 */
package beam.sbdsample;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import java.nio.charset.StandardCharsets;

import org.doubango.ngn.events.NgnSubscriptionEventArgs;
import org.doubango.ngn.events.NgnSubscriptionEventTypes;
import org.junit.Before;
import org.junit.Test;

public class SubscriptionsActivityTest extends AppHost {

    private Activity subscriptions;

    @Before
    public void openSubscriptions() throws Exception {
        login("alice");
        click(main, R.id.btnSubscriptions);
        subscriptions = openStarted(main);
    }

    private void gatewayNotifies(String body) {
        // The body travels as UTF-8 bytes, as a NOTIFY payload does.
        gatewaySends(new Intent(NgnSubscriptionEventArgs.ACTION_SUBSCRIBTION_EVENT),
                new NgnSubscriptionEventArgs(NgnSubscriptionEventTypes.INCOMING_NOTIFY, body.getBytes(StandardCharsets.UTF_8)));
    }

    private void assertShows(String network, String signal, String sbd, String battery) {
        assertEquals(network, text(subscriptions, R.id.tvNetworkRegValue));
        assertEquals(signal, text(subscriptions, R.id.tvSignalStrengthValue));
        assertEquals(sbd, text(subscriptions, R.id.tvSBDRegStatusValue));
        assertEquals(battery, text(subscriptions, R.id.tvBatteryValue));
    }

    @Test
    public void notifiesShowLiveAndWhenOpenedAnew() throws Exception {
        // Before any notify arrives, each value shows "-".
        assertShows("-", "-", "-", "-");
        gatewayNotifies("<battery><present>true</present><capacity>80</capacity><charging>false</charging>"
                + "<temperature>25</temperature></battery>");
        gatewayNotifies("<signal-strength><value>3</value></signal-strength>");
        gatewayNotifies("<network-registration><status>1</status></network-registration>");
        gatewayNotifies("<sbd-registration-state><status>2</status></sbd-registration-state>");
        // Signal value 3 shows as "3 / 5" and capacity 80 as "80%"; code 1 means Registered for
        // the network table, and code 2 means Registered for the SBD table.
        assertShows("Registered", "3 / 5", "Registered", "80%");

        // Finishing and reopening checks that the values outlive the activity.
        subscriptions.finish();
        click(main, R.id.btnSubscriptions);
        subscriptions = openStarted(main);
        assertShows("Registered", "3 / 5", "Registered", "80%");
    }

    @Test
    public void registrationCodesHaveTheirOwnWordsPerTable() {
        // Each row holds a code, its word in the network table and its word in the SBD table; code
        // 7 is in neither table and shows as "Status: 7".
        String[][] codes = {{"0", "Unregistered", "Unregistered"}, {"1", "Registered", "Registering"},
                {"2", "Searching", "Registered"}, {"3", "Denied", "Detaching"}, {"7", "Status: 7", "Status: 7"}};
        for (String[] code : codes) {
            // The upper-case root still counts as a network registration body.
            gatewayNotifies("<NETWORK-REGISTRATION><status>" + code[0] + "</status></NETWORK-REGISTRATION>");
            gatewayNotifies("<sbd-registration-state><status>" + code[0] + "</status></sbd-registration-state>");
            // Only the network and SBD values change, so signal and battery stay "-".
            assertShows(code[1], "-", code[2], "-");
        }
    }

    @Test
    public void bodiesThatAreNotXmlOrOfUnknownRootChangeNothing() {
        gatewayNotifies("<signal-strength><value>4</value></signal-strength>");
        // The root is never closed, so the body is not well-formed XML and is ignored.
        gatewayNotifies("<signal-strength><value>1</value>");
        gatewayNotifies("<reg><value>2</value></reg>");
        gatewayNotifies("");
        // Only the first, valid body took effect.
        assertShows("-", "4 / 5", "-", "-");
    }
}
