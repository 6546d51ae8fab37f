package com.dallero.aitocomms.api.packet.client;

import com.dallero.aitocomms.api.packet.ClientBoundPacket;

/**
 * Selected armor cosmetic set for this player client-side. Empty
 * {@code setId} clears the override.
 */
public final class SArmorSetPacket implements ClientBoundPacket {

    /** Armor-set identifier; empty clears the override. */
    public String setId;
    /** Player-facing display name; empty when clearing. */
    public String displayName;

    /** No-arg constructor required by Gson. */
    public SArmorSetPacket() {
    }

    /**
     * Creates an armor-set packet.
     *
     * @param setId armor-set identifier (null coerced to empty)
     * @param displayName player-facing display name (null coerced to empty)
     */
    public SArmorSetPacket(String setId, String displayName) {
        // Null becomes empty, which clears the override. A null setId is a clear request, not an
        // error.
        this.setId = setId == null ? "" : setId;
        // This is coerced too, so the clearing case still sends a non-null name.
        this.displayName = displayName == null ? "" : displayName;
    }
}
