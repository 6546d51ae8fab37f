package com.taldavo.client.comms;

import com.dallero.aitocomms.api.packet.client.SSettingCapsPacket.CapEntry;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Singleton store for per-player configuration caps pushed by the server.
 *
 * <p>The map replaces wholesale on every {@code SSettingCapsPacket}
 * arrival.
 *
 * <p>Thread-safety: the map is published via {@code volatile}; readers
 * on the render thread see the latest snapshot without locking. The
 * packet handler swaps the reference atomically.
 */
public final class ClientSettingCaps {

    private static final ClientSettingCaps INSTANCE = new ClientSettingCaps();
    /**
     * Suffix appended to a module id to form the cap key for that
     * module's enable/disable flag (e.g. {@code "speedy.enabled"}).
     */
    private static final String ENABLED_SUFFIX = ".enabled";

    /**
     * Starts empty, so every lookup misses and every check fails open until the first packet.
     */
    private volatile Map<String, CapEntry> caps = Collections.emptyMap();

    private ClientSettingCaps() {}

    public static ClientSettingCaps get() { return INSTANCE; }

    public void replace(Map<String, CapEntry> incoming) {
        // A copy so later changes to the packet's map cannot change the published caps. Null
        // clears all caps.
        Map<String, CapEntry> copy = incoming == null ? new HashMap<>() : new HashMap<>(incoming);
        caps = Collections.unmodifiableMap(copy);
    }

    public Map<String, CapEntry> snapshot() { return caps; }

    /**
     * Module kill-switch: returns {@code false} if the server has
     * force-disabled the given module, i.e. the {@code disabled} flag
     * of the {@link CapEntry} under {@code <moduleId>.enabled} is set.
     *
     * <p>Fail-open: a null id, a missing entry, an absent flag or any
     * unexpected exception during the lookup all return {@code true}.
     */
    public boolean isAllowed(String moduleId) {
        if (moduleId == null) return true;
        try {
            // Only the module id is lowercased, e.g. "Speedy" looks up "speedy.enabled". Stored
            // keys are not lowercased, so server keys must already be lowercase to match.
            CapEntry e = caps.get(moduleId.toLowerCase() + ENABLED_SUFFIX);
            if (e == null) return true;
            // A null flag counts as allowed, the same as a missing entry.
            return e.disabled == null || !e.disabled;
        } catch (Throwable t) {
            return true;
        }
    }

    /** True iff a numeric cap is registered for {@code moduleId.settingId}. */
    public boolean hasNumericCap(String moduleId, String settingId) {
        try {
            CapEntry e = lookup(moduleId, settingId);
            // Either bound alone counts as a numeric cap.
            return e != null && (e.max != null || e.min != null);
        } catch (Throwable t) { return false; }
    }

    /** True iff a disable cap (boolean forcing off) is registered. */
    public boolean hasDisableCap(String moduleId, String settingId) {
        try {
            CapEntry e = lookup(moduleId, settingId);
            return e != null && e.disabled != null && e.disabled;
        } catch (Throwable t) { return false; }
    }

    /** Clamp {@code raw} into the registered min/max envelope. */
    public double applyToDouble(String moduleId, String settingId, double raw) {
        try {
            CapEntry e = lookup(moduleId, settingId);
            if (e == null) return raw;
            double v = raw;
            // Min is applied before max, so with min above max the max wins. For example, min 10,
            // max 5, raw 1 gives 10, then 5.
            if (e.min != null && v < e.min) v = e.min;
            if (e.max != null && v > e.max) v = e.max;
            return v;
        } catch (Throwable t) { return raw; }
    }

    /** Clamp an int value into the registered envelope (rounding). */
    public int applyToInt(String moduleId, String settingId, int raw) {
        // Rounding happens after clamping. For example, min 2.5 with raw 1 clamps to 2.5 and
        // rounds to 3.
        double v = applyToDouble(moduleId, settingId, raw);
        if (v > Integer.MAX_VALUE) return Integer.MAX_VALUE;
        if (v < Integer.MIN_VALUE) return Integer.MIN_VALUE;
        return (int) Math.round(v);
    }

    /** Clamp a float value into the registered envelope. */
    public float applyToFloat(String moduleId, String settingId, float raw) {
        // Narrowing back to float can round a clamp bound to the nearest float.
        return (float) applyToDouble(moduleId, settingId, raw);
    }

    /** Boolean override: returns false if the setting is forced off. */
    public boolean applyToBoolean(String moduleId, String settingId, boolean raw) {
        try {
            CapEntry e = lookup(moduleId, settingId);
            if (e == null || e.disabled == null || !e.disabled) return raw;
            return false;
        } catch (Throwable t) { return raw; }
    }

    private CapEntry lookup(String moduleId, String settingId) {
        if (moduleId == null || settingId == null) return null;
        // Both parts are lowercased, e.g. ("Speedy", "Range") looks up "speedy.range".
        return caps.get((moduleId.toLowerCase() + "." + settingId.toLowerCase()));
    }
}
