/*
 * Holds one shared capability-name-to-boolean map that replace swaps wholesale; building the copy
 * before the volatile write means readers see either the old map or the new one.
 */
package com.taldavo.client.comms;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Client-side permission ledger. {@link #replace(Map)} swaps in a fresh
 * immutable copy of the capability map.
 */
public final class ClientCapabilities {

    private static final ClientCapabilities INSTANCE = new ClientCapabilities();

    private volatile Map<String, Boolean> permissions = Collections.emptyMap();

    private ClientCapabilities() {}

    public static ClientCapabilities get() { return INSTANCE; }

    /**
     * A null map installs an empty ledger, so has then returns false for every name.
     */
    public void replace(Map<String, Boolean> incoming) {
        Map<String, Boolean> copy = incoming == null
                ? new HashMap<String, Boolean>()
                : new HashMap<String, Boolean>(incoming);
        permissions = Collections.unmodifiableMap(copy);
    }

    /**
     * A missing key counts as false, e.g. {fly=false} gives false for both "fly" and "swim".
     */
    public boolean has(String capability) {
        Boolean v = permissions.get(capability);
        return v != null && v.booleanValue();
    }

    public Map<String, Boolean> snapshot() { return permissions; }
}
