/*
 * Stand-in for the SIP engine (doubango's android-ngn-stack), which no registry serves:
 * only the members this app calls, written from its callers.
 */
package org.doubango.ngn.utils;

import org.doubango.ngn.NgnEngine;

public class NgnUriUtils {

    /**
     * A bare user name becomes a SIP URI in the configured realm; a SIP URI stays as it is.
     */
    public static String makeValidSipUri(String uri) {
        if (uri.startsWith("sip:")) {
            return uri;
        }
        String realm = NgnEngine.getInstance().getConfigurationService()
                .getString(NgnConfigurationEntry.NETWORK_REALM, "");
        return "sip:" + uri + "@" + realm;
    }

    /**
     * The user part of a SIP URI: "sip:user@host" gives "user".
     */
    public static String getUserName(String uri) {
        int start = uri.indexOf(':') + 1;
        int end = uri.indexOf('@', start);
        return end < 0 ? uri.substring(start) : uri.substring(start, end);
    }
}
