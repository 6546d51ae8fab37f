/*
 * Immutable record of one trial modifier as received, with an optional duration and the local time
 * it arrived.
 */
package com.taldavo.client.comms.trial;

import com.dallero.aitocomms.api.model.IconRef;

/** Snapshot of an active trial modifier. */
public final class TrialModifierState {
    public final String id;
    public final String displayName;
    public final String description;
    public final IconRef icon;
    public final int colorRgba;
    public final int stacks;
    public final int durationMs;
    /**
     * Local wall-clock time set by the overlay when the add packet arrived; zero when built with
     * the shorter constructor.
     */
    public final long receivedAtMs;

    public TrialModifierState(String id, String displayName, String description, IconRef icon, int colorRgba, int stacks) {
        // Without timing data, the duration and receive time are both zero.
        this(id, displayName, description, icon, colorRgba, stacks, 0, 0L);
    }

    public TrialModifierState(String id, String displayName, String description, IconRef icon, int colorRgba, int stacks, int durationMs, long receivedAtMs) {
        this.id = id;
        this.displayName = displayName;
        this.description = description;
        this.icon = icon;
        this.colorRgba = colorRgba;
        this.stacks = stacks;
        // Negative durations clamp to zero.
        this.durationMs = Math.max(0, durationMs);
        this.receivedAtMs = receivedAtMs;
    }
}
