package com.dallero.aitocomms.api.packet.client;

import com.dallero.aitocomms.api.packet.ClientBoundPacket;

import java.util.UUID;

/**
 * Drop the forced override on {@code (playerId, slot)} immediately —
 * client returns to the player's chosen cosmetic on that slot.
 */
public final class SClearForcedCosmeticPacket implements ClientBoundPacket {

    /** Player whose forced-cosmetic override is being dropped. */
    public UUID playerId;
    /** Cosmetic slot whose override is being dropped. */
    public String slot;

    /** No-arg constructor required by Gson. */
    public SClearForcedCosmeticPacket() {
    }

    /**
     * Creates a clear-forced-cosmetic packet.
     *
     * @param playerId player whose override is being dropped
     * @param slot cosmetic slot (null coerced to empty)
     */
    public SClearForcedCosmeticPacket(UUID playerId, String slot) {
        // The player id is not null-checked.
        this.playerId = playerId;
        // The same null-to-empty rule is used in SForceCosmeticPacket. A force and a clear both
        // built with a null slot still name the same slot.
        this.slot = slot == null ? "" : slot;
    }
}
