package com.dallero.aitocomms.api.packet.client;

import com.dallero.aitocomms.api.model.IconRef;
import com.dallero.aitocomms.api.packet.ClientBoundPacket;

/**
 * Notifies the client when a Trial modifier icon becomes active.
 */
public final class STrialModifierAddPacket implements ClientBoundPacket {
    /** Stable modifier identifier. */
    public String id;
    /** Player-facing modifier name. */
    public String displayName;
    /** Player-facing modifier effect description. */
    public String description;
    /** Icon descriptor. */
    public IconRef icon;
    /** Accent color as packed RGBA. */
    public int colorRgba;
    /** Number of stacks to display. */
    public int stacks;
    /** Duration remaining in milliseconds, or 0 for no countdown. */
    public int durationMs;

    /**
     * The no-arg form skips these rules, so description stays null.
     */
    public STrialModifierAddPacket() {}
    public STrialModifierAddPacket(String id, String displayName, String description,
                                   IconRef icon, int colorRgba, int stacks) {
        // The six-argument form sends durationMs 0, meaning no countdown.
        this(id, displayName, description, icon, colorRgba, stacks, 0);
    }
    public STrialModifierAddPacket(String id, String displayName, String description,
                                   IconRef icon, int colorRgba, int stacks, int durationMs) {
        this.id = id;
        this.displayName = displayName;
        // Only description is null-replaced; id, displayName and icon may stay null.
        this.description = description == null ? "" : description;
        this.icon = icon;
        this.colorRgba = colorRgba;
        // Negative stacks or durations clamp to 0, so -1 ms reads as no countdown.
        this.stacks = Math.max(0, stacks);
        this.durationMs = Math.max(0, durationMs);
    }
}
