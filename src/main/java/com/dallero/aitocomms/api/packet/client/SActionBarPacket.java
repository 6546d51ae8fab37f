package com.dallero.aitocomms.api.packet.client;

import com.dallero.aitocomms.api.packet.ClientBoundPacket;

/**
 * Single-line status text rendered just above the hotbar. Pass
 * an empty string to clear it.
 */
public final class SActionBarPacket implements ClientBoundPacket {

    /** Status line; empty clears the action bar. */
    public String text;
    /** TTL before the line auto-clears; {@code 0} = persist until overwritten. */
    public int durationMs;

    /** No-arg constructor required by Gson. */
    public SActionBarPacket() {
    }

    /**
     * Creates an action-bar packet.
     *
     * @param text status line (null coerced to empty)
     * @param durationMs TTL before auto-clear (clamped to >= 0; 0 = persist until overwritten)
     */
    public SActionBarPacket(String text, int durationMs) {
        // Null becomes empty, and an empty line clears the bar. Passing null therefore clears it
        // rather than failing.
        this.text = text == null ? "" : text;
        // Negative values turn into 0, which means persist. A TTL of -500 ms keeps the line until
        // it is overwritten.
        this.durationMs = Math.max(0, durationMs);
    }
}
