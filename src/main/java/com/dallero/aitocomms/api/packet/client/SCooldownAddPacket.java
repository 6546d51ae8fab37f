package com.dallero.aitocomms.api.packet.client;

import com.dallero.aitocomms.api.model.CooldownCategory;
import com.dallero.aitocomms.api.model.IconRef;
import com.dallero.aitocomms.api.packet.ClientBoundPacket;

/**
 * Add or replace a cooldown chip.
 *
 * <ul>
 *   <li><b>{@code infinite=true}:</b> pinned chip with no countdown.</li>
 *   <li><b>{@code infinite=false}:</b> countdown chip over {@code durationMs},
 *       starting from {@code remainingMs}.</li>
 * </ul>
 *
 * <p>The {@code key} is the identity handle. Re-adding with the same key
 * updates the row in place.
 */
public final class SCooldownAddPacket implements ClientBoundPacket {

    /** Stable row identity; re-adding replaces in place. */
    public String key;
    /** Player-facing row label. */
    public String displayName;
    /** Bucket hint driving the renderer's tint. */
    public CooldownCategory category;
    /** Full countdown window in ms; 0 when {@link #infinite} is true. */
    public int durationMs;
    /** Remaining ms on (re)add; 0 when {@link #infinite} is true. */
    public int remainingMs;
    /** {@code true} pins the row with no countdown. */
    public boolean infinite;
    /** Row tint as {@code 0xRRGGBBAA}. */
    public int colorRgba;
    /** Icon rendered with the row. */
    public IconRef icon;
    /** Sort priority within the row's column. */
    public int sortPriority;

    /** No-arg constructor required by Gson. */
    public SCooldownAddPacket() {
    }

    /**
     * Countdown chip over {@code durationMs}, starting from {@code remainingMs}.
     *
     * @param key stable row identity
     * @param displayName player-facing row label
     * @param category bucket hint
     * @param durationMs full countdown window in ms (clamped to >= 0)
     * @param remainingMs remaining ms on (re)add (clamped to >= 0)
     * @param colorRgba row tint as {@code 0xRRGGBBAA}
     * @param icon icon rendered with the row (null = no icon)
     * @param sortPriority sort priority within its column
     * @return the countdown-chip packet
     */
    public static SCooldownAddPacket finite(String key, String displayName, CooldownCategory category,
                                            int durationMs, int remainingMs, int colorRgba,
                                            IconRef icon, int sortPriority) {
        // The packet starts from the no-arg instance, and every field is then set explicitly. This
        // keeps finite and pinned packets from inheriting stray defaults.
        SCooldownAddPacket p = new SCooldownAddPacket();
        // The key is not null-checked. Reusing a key replaces that row in place instead of adding
        // a second one.
        p.key = key;
        p.displayName = displayName;
        p.category = category;
        // Negatives become 0, so a duration of -200 is sent as 0.
        p.durationMs = Math.max(0, durationMs);
        // This is clamped only at 0, not against durationMs. A remaining of 9000 with a duration
        // of 5000 passes through unchanged.
        p.remainingMs = Math.max(0, remainingMs);
        // This is set explicitly so the renderer treats the row as a countdown.
        p.infinite = false;
        p.colorRgba = colorRgba;
        // Null is allowed here and means no icon.
        p.icon = icon;
        p.sortPriority = sortPriority;
        return p;
    }

    /**
     * Pinned chip — no countdown; renders until explicitly removed.
     *
     * @param key stable row identity
     * @param displayName player-facing row label
     * @param category bucket hint
     * @param colorRgba row tint as {@code 0xRRGGBBAA}
     * @param icon icon rendered with the row (null = no icon)
     * @param sortPriority sort priority within its column
     * @return the pinned-chip packet
     */
    public static SCooldownAddPacket infinite(String key, String displayName, CooldownCategory category,
                                              int colorRgba, IconRef icon, int sortPriority) {
        SCooldownAddPacket p = new SCooldownAddPacket();
        p.key = key;
        p.displayName = displayName;
        p.category = category;
        // Both timers are zeroed so a pinned row never carries leftover countdown values.
        p.durationMs = 0;
        p.remainingMs = 0;
        // Pinned rows stay until a remove or a matching prefix clear.
        p.infinite = true;
        p.colorRgba = colorRgba;
        p.icon = icon;
        p.sortPriority = sortPriority;
        return p;
    }
}
