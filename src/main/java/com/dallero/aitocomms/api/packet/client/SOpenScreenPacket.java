package com.dallero.aitocomms.api.packet.client;

import com.dallero.aitocomms.api.packet.ClientBoundPacket;
import com.google.gson.JsonObject;

/**
 * Server-originated request to open a custom screen on the client. The client
 * interprets the payload per {@code screenId}.
 *
 * <p>{@code data} is opaque JSON; the matching screen interprets its own shape.
 */
public final class SOpenScreenPacket implements ClientBoundPacket {

    /** Screen identifier the client-side handler dispatches on. */
    public String screenId;
    /** Open payload; the matching screen interprets its own shape. */
    public JsonObject data;

    /** No-arg constructor required by Gson. */
    public SOpenScreenPacket() {
    }

    /**
     * Creates an open-screen packet.
     *
     * @param screenId screen identifier
     * @param data open payload consumed by the matching screen
     */
    public SOpenScreenPacket(String screenId, JsonObject data) {
        // Both values are stored as given. The packet holds the caller's JsonObject, not a copy,
        // so later changes to it are visible through this packet.
        this.screenId = screenId;
        this.data = data;
    }
}
