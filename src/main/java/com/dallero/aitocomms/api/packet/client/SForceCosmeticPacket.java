package com.dallero.aitocomms.api.packet.client;

import com.dallero.aitocomms.api.packet.ClientBoundPacket;

import java.util.UUID;

/**
 * Server-forced cosmetic on (player, slot). Overrides anything the
 * player has selected client-side for the duration of the TTL. Can be
 * cleared by a matching {@code SClearForcedCosmeticPacket}.
 */
public final class SForceCosmeticPacket implements ClientBoundPacket {

    /** Player whose local render is being overridden. */
    public UUID playerId;
    /** Cosmetic slot the override applies to. */
    public String slot;
    /** Id of the cosmetic to render in place of the player's selection. */
    public String cosmeticId;
    /** TTL in milliseconds. */
    public long ttlMs;

    /** No-arg constructor required by Gson. */
    public SForceCosmeticPacket() {
    }

    /**
     * Creates a force-cosmetic packet.
     *
     * @param playerId player whose local render is overridden
     * @param slot cosmetic slot the override applies to (null coerced to empty)
     * @param cosmeticId cosmetic id rendered in place of the player's selection (null coerced to empty)
     * @param ttlMs TTL in milliseconds
     */
    public SForceCosmeticPacket(UUID playerId, String slot, String cosmeticId, long ttlMs) {
        // The player id is not null-checked.
        this.playerId = playerId;
        // The same null-to-empty rule is used in SClearForcedCosmeticPacket, so a matching clear
        // targets the same slot.
        this.slot = slot == null ? "" : slot;
        // Null becomes empty rather than being rejected.
        this.cosmeticId = cosmeticId == null ? "" : cosmeticId;
        // The TTL is not clamped. A negative long passes through unchanged.
        this.ttlMs = ttlMs;
    }
}
