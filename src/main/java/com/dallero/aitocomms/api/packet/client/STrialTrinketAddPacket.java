package com.dallero.aitocomms.api.packet.client;

import com.dallero.aitocomms.api.model.IconRef;
import com.dallero.aitocomms.api.packet.ClientBoundPacket;

/**
 * Notifies the client when a Trial trinket is added.
 */
public final class STrialTrinketAddPacket implements ClientBoundPacket {
    /** Stable trinket identifier. */
    public String id;
    /** Player-facing trinket name. */
    public String displayName;
    /** Player-facing trinket effect description. */
    public String description;
    /** Icon descriptor. */
    public IconRef icon;
    /** Accent color as packed RGBA. */
    public int colorRgba;
    /** Trinket power level/amplifier. */
    public int amplifier;

    public STrialTrinketAddPacket() {}
    public STrialTrinketAddPacket(String id, String displayName, String description,
                                  IconRef icon, int colorRgba, int amplifier) {
        this.id = id;
        this.displayName = displayName;
        // A null description becomes the empty string; the other strings and the icon are stored
        // as given.
        this.description = description == null ? "" : description;
        this.icon = icon;
        this.colorRgba = colorRgba;
        // Negative amplifiers clamp to 0, e.g. -2 becomes 0; colorRgba takes any packed int.
        this.amplifier = Math.max(0, amplifier);
    }
}
