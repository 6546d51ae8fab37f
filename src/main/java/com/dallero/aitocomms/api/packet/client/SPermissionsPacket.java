package com.dallero.aitocomms.api.packet.client;

import com.dallero.aitocomms.api.packet.ClientBoundPacket;

import java.util.Collections;
import java.util.Map;

/**
 * Server → client. The complete resolved permission map for the connected
 * player. Replaces the prior set wholesale on receipt.
 */
public final class SPermissionsPacket implements ClientBoundPacket {

    /** Full permission map for this player; replaces the client's prior map wholesale. */
    public Map<String, Boolean> permissions;

    /** No-arg constructor required by Gson. */
    public SPermissionsPacket() {
    }

    /**
     * Creates a permission-map packet.
     *
     * @param permissions full permission map (null coerced to empty)
     */
    public SPermissionsPacket(Map<String, Boolean> permissions) {
        // Null becomes the immutable empty map, which replaces the client's map with an empty one.
        // A non-null map is kept by reference, not copied.
        this.permissions = permissions == null
                ? Collections.emptyMap()
                : permissions;
    }
}
