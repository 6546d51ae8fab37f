package com.dallero.aitocomms.api.packet.server;

import com.dallero.aitocomms.api.packet.ServerBoundPacket;

/** Requests deletion of the waypoint identified by id. */
public final class CWaypointDeletePacket implements ServerBoundPacket {
    /** Waypoint id to delete. */
    public String id;

    public CWaypointDeletePacket() {}
    /**
     * Stored unchecked, null included; it names the waypoint whose deletion is requested.
     */
    public CWaypointDeletePacket(String id) {
        this.id = id;
    }
}
