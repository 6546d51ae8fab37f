package com.dallero.aitocomms.api.packet.client;

import com.dallero.aitocomms.api.packet.ClientBoundPacket;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Per-setting client-side caps. Each entry overrides the bounds of one
 * setting key: a minimum, a maximum, or a lock-off flag.
 */
public final class SSettingCapsPacket implements ClientBoundPacket {

    /** Single cap entry; null fields leave that side uncapped. */
    public static final class CapEntry {
        /** Cap on the minimum value. */
        public Double min;
        /** Cap on the maximum value. */
        public Double max;
        /** When true, the setting is locked off client-side. */
        public Boolean disabled;

        /** No-arg constructor required by Gson. */
        public CapEntry() {
        }

        /**
         * Creates a cap entry (any field may be null to leave that side uncapped).
         *
         * @param min minimum cap, or null
         * @param max maximum cap, or null
         * @param disabled lock-off flag, or null
         */
        public CapEntry(Double min, Double max, Boolean disabled) {
            // Any field may be null, which leaves that side uncapped. A min greater than max is
            // not rejected.
            this.min = min;
            this.max = max;
            this.disabled = disabled;
        }

        /**
         * Cap with only a maximum override.
         *
         * @param max maximum cap value
         * @return the max-only cap entry
         */
        public static CapEntry maxOf(double max) {
            // The max is autoboxed to Double. Min and disabled stay null, so only the upper bound
            // applies.
            return new CapEntry(null, max, null);
        }

        /**
         * Cap that locks the setting off.
         *
         * @return the disabling cap entry
         */
        public static CapEntry disable() {
            // Min and max stay null, so this entry carries only the lock-off flag.
            return new CapEntry(null, null, Boolean.TRUE);
        }
    }

    /** Map of setting key → cap entry. */
    public Map<String, CapEntry> caps;

    /** No-arg constructor required by Gson. */
    public SSettingCapsPacket() {
    }

    /**
     * Creates a caps packet.
     *
     * @param caps map of setting key → cap entry (copied; null coerced to empty)
     */
    public SSettingCapsPacket(Map<String, CapEntry> caps) {
        // Null becomes the immutable empty map. Otherwise the map is copied into a LinkedHashMap,
        // which keeps the caller's iteration order and ignores later changes to the caller's map.
        // The CapEntry objects are still shared.
        this.caps = caps == null
                ? Collections.emptyMap()
                : new LinkedHashMap<>(caps);
    }
}
