package com.dallero.aitocomms.api.packet.client;

import com.dallero.aitocomms.api.packet.ClientBoundPacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Server → client. Pushes the full list of timer rows for upcoming and
 * currently-active events. Each push replaces the previous list.
 *
 * <p>Each {@link Entry} may carry a target location ({@code locWorld} and
 * {@code locX}/{@code locY}/{@code locZ}); blank world / zero coords mean
 * no target.
 */
public final class SEnvoyTimerPacket implements ClientBoundPacket {

    /** Per-row origin of the timer entry. */
    public enum Kind {
        /**
         * Gson writes enum constants by name. Renaming ENVOY changes the value on the wire for
         * both ends.
         */
        ENVOY
    }

    /** Per-row state of the timer entry. */
    public enum Phase {
        /** Event is scheduled; the row counts down to its start. */
        NEXT,
        /** Event is in progress; the row counts down to its end. */
        ACTIVE
    }

    /** A single timer row. */
    public static final class Entry {
        /** Source kind of the row. */
        public Kind kind;
        /** Stable row id. */
        public String id;
        /** Player-facing row name. */
        public String displayName;
        /** Accent color as {@code 0xRRGGBBAA}. */
        public int accentRgba;
        /** Per-row state. */
        public Phase phase;
        /** Seconds remaining on the row's clock; clamped to {@code >= 0}. */
        public int secondsRemaining;
        /** Optional target-location world name; null/blank = no target. */
        public String locWorld;
        /** Destination X. */
        public int locX;
        /** Destination Y. */
        public int locY;
        /** Destination Z. */
        public int locZ;

        /** No-arg constructor required by Gson. */
        public Entry() {
        }

        /**
         * Creates a timer-row entry.
         *
         * @param kind row origin
         * @param id stable row id
         * @param displayName player-facing row name
         * @param accentRgba accent color as {@code 0xRRGGBBAA}
         * @param phase row state
         * @param secondsRemaining seconds remaining on the row's clock (clamped to >= 0)
         * @param locWorld destination world
         * @param locX destination X
         * @param locY destination Y
         * @param locZ destination Z
         */
        public Entry(Kind kind, String id, String displayName, int accentRgba,
                     Phase phase, int secondsRemaining,
                     String locWorld, int locX, int locY, int locZ) {
            // Kind and phase are not null-checked or defaulted.
            this.kind = kind;
            this.id = id;
            this.displayName = displayName;
            this.accentRgba = accentRgba;
            this.phase = phase;
            // Negatives become 0, so -3 seconds is sent as 0.
            this.secondsRemaining = Math.max(0, secondsRemaining);
            // World and coordinates are stored unchanged. Coordinates are kept even when the world
            // is blank, but they are then not treated as a target.
            this.locWorld = locWorld;
            this.locX = locX;
            this.locY = locY;
            this.locZ = locZ;
        }
    }

    /**
     * Timer rows. Replaces the previous list wholesale; an empty list clears
     * every row.
     */
    public List<Entry> entries;

    /** No-arg constructor required by Gson. */
    public SEnvoyTimerPacket() {
    }

    /**
     * Creates a timer-list packet (replaces the previous list wholesale).
     *
     * @param entries timer rows (copied; null = empty list, clears all rows)
     */
    public SEnvoyTimerPacket(List<Entry> entries) {
        // Null becomes the immutable empty list, which clears every row. Otherwise the list is
        // copied, so later adds or removes by the caller do not reach the packet. The Entry
        // objects themselves are still shared.
        this.entries = entries == null
                ? Collections.emptyList()
                : new ArrayList<>(entries);
    }
}
