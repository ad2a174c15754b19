/*
 * Stand-in for the SIP engine (doubango's android-ngn-stack), which no registry serves:
 * only the members this app calls, written from its callers.
 */
package org.doubango.ngn.services;

public interface INgnConfigurationService {

    boolean putString(String entry, String value);

    boolean putInt(String entry, int value);

    String getString(String entry, String defaultValue);

    int getInt(String entry, int defaultValue);

    boolean commit();
}
