package com.taldavo.client.comms;

import com.dallero.aitocomms.api.packet.client.SClearForcedCosmeticPacket;
import com.dallero.aitocomms.api.packet.client.SForceCosmeticPacket;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cosmetic force store. Server-pushed via
 * {@code SForceCosmeticPacket} and cleared via
 * {@code SClearForcedCosmeticPacket}. Per-slot render-time hooks can
 * read this map to override the player's configured cosmetic when the
 * server forces one in. TTL bookkeeping lives here so consumers don't
 * have to track it.
 *
 * <p><b>Slot keys</b> are not validated; any slot string is accepted.
 */
public final class ForcedCosmetics {

    private static final ForcedCosmetics INSTANCE = new ForcedCosmetics();

    /** Forced cosmetic record with optional TTL expiry timestamp. */
    public static final class ForcedCosmetic {
        public final String cosmeticId;
        public final long   expiresAtMs;     // 0 = permanent

        public ForcedCosmetic(String cosmeticId, long expiresAtMs) {
            this.cosmeticId   = cosmeticId == null ? "" : cosmeticId;
            this.expiresAtMs  = expiresAtMs;
        }

        public boolean isExpired(long nowMs) {
            // Expiry is inclusive: with expiresAtMs 4000, the entry is expired at now 4000.
            return expiresAtMs > 0 && nowMs >= expiresAtMs;
        }
    }

    private final ConcurrentHashMap<UUID, Map<String, ForcedCosmetic>> byPlayer = new ConcurrentHashMap<>();

    private ForcedCosmetics() {}

    public static ForcedCosmetics get() { return INSTANCE; }

    public void apply(SForceCosmeticPacket pkt) {
        if (pkt == null || pkt.playerId == null || pkt.slot == null) return;
        if (pkt.cosmeticId == null || pkt.cosmeticId.isEmpty()) {
            // Server pushed an empty cosmeticId — treat as "clear that slot".
            clearSlot(pkt.playerId, pkt.slot);
            return;
        }
        // Example: ttlMs 3000 at now 1000 gives expiry 4000. A ttlMs of zero or below makes the
        // entry permanent.
        long expiresAt = pkt.ttlMs > 0 ? System.currentTimeMillis() + pkt.ttlMs : 0L;
        Map<String, ForcedCosmetic> slots =
            byPlayer.computeIfAbsent(pkt.playerId, k -> new ConcurrentHashMap<String, ForcedCosmetic>());
        // A second force on the same slot replaces the entry and restarts its TTL.
        slots.put(pkt.slot, new ForcedCosmetic(pkt.cosmeticId, expiresAt));
    }

    public void apply(SClearForcedCosmeticPacket pkt) {
        if (pkt == null || pkt.playerId == null) return;
        // A null or empty slot clears every forced slot for that player.
        if (pkt.slot == null || pkt.slot.isEmpty()) {
            byPlayer.remove(pkt.playerId);
        } else {
            clearSlot(pkt.playerId, pkt.slot);
        }
    }

    private void clearSlot(UUID player, String slot) {
        Map<String, ForcedCosmetic> slots = byPlayer.get(player);
        if (slots == null) return;
        slots.remove(slot);
        // Players with no slots left are removed, so hasAny does not report an empty map.
        if (slots.isEmpty()) byPlayer.remove(player);
    }

    /**
     * Lookup the forced cosmetic id for {@code (player, slot)}.
     * Returns null if no forced entry exists OR if the entry has
     * expired (consumer falls back to its configured cosmetic).
     */
    public String getForcedId(UUID player, String slot) {
        if (player == null || slot == null) return null;
        Map<String, ForcedCosmetic> slots = byPlayer.get(player);
        if (slots == null) return null;
        ForcedCosmetic fc = slots.get(slot);
        if (fc == null) return null;
        // Expired entries are pruned lazily, only when read here.
        if (fc.isExpired(System.currentTimeMillis())) {
            clearSlot(player, slot);
            return null;
        }
        return fc.cosmeticId;
    }

    /** Returns true if the player has any forced slot. */
    public boolean hasAny(UUID player) {
        // Entries that have expired but not yet been read through getForcedId still count here.
        Map<String, ForcedCosmetic> slots = byPlayer.get(player);
        return slots != null && !slots.isEmpty();
    }

    /**
     * Snapshot of all forced slots for {@code player}; the returned
     * map is an unmodifiable copy. Expired entries are not pruned here.
     */
    public Map<String, ForcedCosmetic> snapshot(UUID player) {
        Map<String, ForcedCosmetic> slots = byPlayer.get(player);
        if (slots == null) return java.util.Collections.emptyMap();
        return java.util.Collections.unmodifiableMap(
            new java.util.HashMap<String, ForcedCosmetic>(slots));
    }

    /** Drop all forced cosmetics. */
    public void clear() { byPlayer.clear(); }
}
