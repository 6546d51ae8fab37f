package com.dallero.aitocomms.api.packet.client;

import com.dallero.aitocomms.api.model.WaypointDTO;
import com.dallero.aitocomms.api.packet.ClientBoundPacket;

/** Adds a single waypoint on the client. */
public final class SWaypointAddPacket implements ClientBoundPacket {
    /** Waypoint to add. */
    public WaypointDTO waypoint;

    public SWaypointAddPacket() {}
    /**
     * The waypoint is stored by reference with no null check.
     */
    public SWaypointAddPacket(WaypointDTO waypoint) {
        this.waypoint = waypoint;
    }
}
