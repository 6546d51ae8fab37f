package com.taldavo.client.comms;

import com.dallero.aitocomms.api.packet.client.SBossRenderHintPacket;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client-side override registry for "render this boss differently".
 *
 * Indexed two ways:
 *
 *   1. By {@code UUID} — the {@code entityId} carried on the packet.
 *
 *   2. By {@code entityNetId} (the integer entity id) — populated only
 *      when the packet carries a non-zero net id.
 *
 * Expiry: each {@link Hint} carries an {@code expiresAtMs} derived
 * from the packet's TTL. Stale entries are dropped on the next lookup
 * for the same key (lazy GC, no periodic sweep).
 */
public final class BossRenderHints {

    /**
     * One override entry. A scale at or near zero means "no scale
     * override"; an empty texture key means "no texture override".
     */
    public static final class Hint {
        public final float scale;
        public final String textureKey;
        /** Wall-clock expiry; {@code 0} = no expiry, held until the
         *  next apply replaces it or {@link #clear()} is called. */
        public final long expiresAtMs;

        public Hint(float scale, String textureKey, long expiresAtMs) {
            this.scale = scale;
            // A null texture key is stored as "", which hasTexture treats as no texture.
            this.textureKey = textureKey == null ? "" : textureKey;
            this.expiresAtMs = expiresAtMs;
        }

        public boolean isExpired(long nowMs) {
            // A zero expiry never lapses. At nowMs == expiresAtMs the hint is still live.
            return expiresAtMs > 0L && nowMs > expiresAtMs;
        }

        /**
         * Zero, negative and tiny positive scales all report no scale override.
         */
        public boolean hasScale()   { return scale > 1.0e-4f; }
        public boolean hasTexture() { return textureKey != null && !textureKey.isEmpty(); }
    }

    private static final BossRenderHints INSTANCE = new BossRenderHints();

    private final Map<UUID, Hint> hints = new ConcurrentHashMap<>();

    /**
     * Net-id keyed index. Populated alongside {@link #hints} when a
     * packet carries an {@code entityNetId}; consumed via
     * {@link #getByNetId(int)}.
     */
    private final Map<Integer, Hint> hintsByNetId = new ConcurrentHashMap<>();

    private BossRenderHints() {}

    public static BossRenderHints get() { return INSTANCE; }

    /**
     * Apply a freshly-received packet. Idempotent: re-applying the
     * same UUID replaces the previous entry. A packet with no scale
     * AND no texture key clears the entry.
     *
     * When {@code pkt.entityNetId != 0}, the same hint is also stored
     * in {@link #hintsByNetId}.
     */
    public void apply(SBossRenderHintPacket pkt) {
        if (pkt == null || pkt.entityId == null) return;
        // Example: ttlMs 5000 received at 1000 ms gives expiresAt 6000. A ttl of 0 or less means
        // no expiry.
        long expiresAt = pkt.ttlMs > 0
                ? (System.currentTimeMillis() + pkt.ttlMs)
                : 0L;

        // Empty-payload packet → drop any prior hint for this entity.
        // Applies to both indexes.
        if (pkt.scale <= 0f && (pkt.textureKey == null || pkt.textureKey.isEmpty())) {
            hints.remove(pkt.entityId);
            if (pkt.entityNetId != 0) hintsByNetId.remove(pkt.entityNetId);
            System.out.println("[AitoClient/BossRenderHints] cleared hint for "
                    + pkt.entityId + " netId=" + pkt.entityNetId);
            return;
        }

        Hint h = new Hint(pkt.scale, pkt.textureKey, expiresAt);
        // Both maps hold the same Hint instance. Expiry or removal through one index leaves the
        // other entry in place until its own lookup or remove.
        hints.put(pkt.entityId, h);
        if (pkt.entityNetId != 0) hintsByNetId.put(pkt.entityNetId, h);
        System.out.println("[AitoClient/BossRenderHints] stored hint entity=" + pkt.entityId
                + " netId=" + pkt.entityNetId
                + " scale=" + pkt.scale
                + " tex='" + pkt.textureKey + "'"
                + " totalUuid=" + hints.size()
                + " totalNetId=" + hintsByNetId.size());
    }

    /** Returns the currently-active hint for {@code entityId}, or
     *  {@code null} if none. Expired entries are dropped here. */
    public Hint get(UUID entityId) {
        if (entityId == null) return null;
        Hint h = hints.get(entityId);
        if (h == null) return null;
        if (h.isExpired(System.currentTimeMillis())) {
            hints.remove(entityId);
            return null;
        }
        return h;
    }

    /** Returns the currently-active hint for {@code entityNetId}, or
     *  {@code null} if none. Expired entries are dropped here. */
    public Hint getByNetId(int entityNetId) {
        // Net id 0 means "not set", so it is never looked up or stored.
        if (entityNetId == 0) return null;
        Hint h = hintsByNetId.get(entityNetId);
        if (h == null) return null;
        if (h.isExpired(System.currentTimeMillis())) {
            hintsByNetId.remove(entityNetId);
            return null;
        }
        return h;
    }

    /** Drops any hint for {@code entityId}. */
    public void remove(UUID entityId) {
        if (entityId == null) return;
        hints.remove(entityId);
    }

    /** Drops any net-id-keyed hint for {@code entityNetId}. */
    public void removeByNetId(int entityNetId) {
        if (entityNetId == 0) return;
        hintsByNetId.remove(entityNetId);
    }

    /** Wipes both indexes. */
    public void clear() {
        hints.clear();
        hintsByNetId.clear();
    }

    /** Diagnostic accessors. */
    public int getActiveCount() { return hints.size(); }
    public int getActiveCountByNetId() { return hintsByNetId.size(); }
}
