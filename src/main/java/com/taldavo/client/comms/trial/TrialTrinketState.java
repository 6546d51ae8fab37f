/*
 * Immutable record of one trial trinket as received in its add packet, with the amplifier clamped.
 */
package com.taldavo.client.comms.trial;

import com.dallero.aitocomms.api.model.IconRef;

/** Snapshot of an active trial trinket. */
public final class TrialTrinketState {
    public final String id;
    public final String displayName;
    public final String description;
    public final IconRef icon;
    public final int colorRgba;
    public final int amplifier;

    public TrialTrinketState(String id, String displayName, String description, IconRef icon, int colorRgba, int amplifier) {
        this.id = id;
        this.displayName = displayName;
        this.description = description;
        this.icon = icon;
        this.colorRgba = colorRgba;
        // Negative amplifiers become zero, so readers can treat the value as non-negative.
        this.amplifier = Math.max(0, amplifier);
    }
}
