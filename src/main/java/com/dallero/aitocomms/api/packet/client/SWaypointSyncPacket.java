/*
 * Client-bound full waypoint list; the constructor keeps the given list itself, or an empty list
 * when given null.
 */
package com.dallero.aitocomms.api.packet.client;

import com.dallero.aitocomms.api.model.WaypointDTO;
import com.dallero.aitocomms.api.packet.ClientBoundPacket;

import java.util.Collections;
import java.util.List;

/** Replaces the client's entire waypoint list. */
public final class SWaypointSyncPacket implements ClientBoundPacket {
    /** Full waypoint list. */
    public List<WaypointDTO> waypoints;

    public SWaypointSyncPacket() {}
    public SWaypointSyncPacket(List<WaypointDTO> waypoints) {
        // The empty list used for null is immutable and rejects additions.
        this.waypoints = waypoints == null ? Collections.<WaypointDTO>emptyList() : waypoints;
    }
}
