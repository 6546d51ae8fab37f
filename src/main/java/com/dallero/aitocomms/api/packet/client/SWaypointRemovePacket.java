package com.dallero.aitocomms.api.packet.client;

import com.dallero.aitocomms.api.packet.ClientBoundPacket;

/** Removes a single waypoint from the client by id. */
public final class SWaypointRemovePacket implements ClientBoundPacket {
    /** Waypoint id to remove. */
    public String id;

    public SWaypointRemovePacket() {}
    /**
     * Stored unchecked, null included; it names the waypoint to remove.
     */
    public SWaypointRemovePacket(String id) {
        this.id = id;
    }
}
