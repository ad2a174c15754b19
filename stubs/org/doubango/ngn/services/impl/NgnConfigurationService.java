/*
 * Stand-in for the SIP engine (doubango's android-ngn-stack), which no registry serves:
 * only the members this app calls, written from its callers.
 */
package org.doubango.ngn.services.impl;

import java.util.HashMap;
import java.util.Map;

import org.doubango.ngn.services.INgnConfigurationService;

/**
 * Keeps the configuration in memory for the life of the process.
 */
public class NgnConfigurationService implements INgnConfigurationService {

    private final Map<String, Object> mEntries = new HashMap<>();

    @Override
    public boolean putString(String entry, String value) {
        mEntries.put(entry, value);
        return true;
    }

    @Override
    public boolean putInt(String entry, int value) {
        mEntries.put(entry, value);
        return true;
    }

    @Override
    public String getString(String entry, String defaultValue) {
        Object value = mEntries.get(entry);
        return value instanceof String ? (String) value : defaultValue;
    }

    @Override
    public int getInt(String entry, int defaultValue) {
        Object value = mEntries.get(entry);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    @Override
    public boolean commit() {
        return true;
    }
}
