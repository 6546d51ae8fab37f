package com.dallero.aitocomms.api.packet.client;

import com.dallero.aitocomms.api.packet.ClientBoundPacket;

import java.util.UUID;

/**
 * Boss render hint — marks a mob as a boss for the client, with a scale
 * multiplier and an optional texture key.
 *
 * <p>The 4-arg constructor {@code (entityId, scale, textureKey, ttlMs)}
 * defaults {@code entityNetId} to {@code 0}, meaning unresolved; renderers
 * should then resolve the entity by its UUID.
 */
public final class SBossRenderHintPacket implements ClientBoundPacket {

    /** Bukkit-side entity UUID; the client maps this to its local entity id. */
    public UUID entityId;
    /**
     * Optional network id. {@code 0} when not resolved; renderer falls back to
     * a UUID lookup.
     */
    public int entityNetId;
    /** Scale multiplier applied to the rendered boss model. */
    public float scale;
    /** Model / texture key to swap to while the hint is active (empty = no swap). */
    public String textureKey;
    /** TTL in milliseconds. */
    public long ttlMs;

    /** No-arg constructor required by Gson. */
    public SBossRenderHintPacket() {
    }

    /**
     * Creates a hint with a resolved network id.
     *
     * @param entityId Bukkit-side entity UUID
     * @param entityNetId network id, or {@code 0} when unresolved
     * @param scale scale multiplier applied to the rendered boss model
     * @param textureKey model / texture key (null coerced to empty)
     * @param ttlMs TTL in milliseconds
     */
    public SBossRenderHintPacket(UUID entityId, int entityNetId, float scale, String textureKey, long ttlMs) {
        // The net id is stored unchecked. Because 0 is the unresolved marker, a real id of 0
        // cannot be told apart from it.
        this.entityId = entityId;
        this.entityNetId = entityNetId;
        // Scale and TTL are not clamped. Zero or negative values pass through unchanged.
        this.scale = scale;
        // Null becomes empty, which means no model or texture swap.
        this.textureKey = textureKey == null ? "" : textureKey;
        this.ttlMs = ttlMs;
    }

    /**
     * Creates a hint without a network id (client resolves by UUID lookup).
     *
     * @param entityId Bukkit-side entity UUID
     * @param scale scale multiplier applied to the rendered boss model
     * @param textureKey model / texture key (null coerced to empty)
     * @param ttlMs TTL in milliseconds
     */
    public SBossRenderHintPacket(UUID entityId, float scale, String textureKey, long ttlMs) {
        // Passing 0 marks the net id as unresolved, so the renderer falls back to the UUID lookup.
        this(entityId, 0, scale, textureKey, ttlMs);
    }
}
