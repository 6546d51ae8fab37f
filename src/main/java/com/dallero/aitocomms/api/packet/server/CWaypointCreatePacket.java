package com.dallero.aitocomms.api.packet.server;

import com.dallero.aitocomms.api.packet.ServerBoundPacket;

/** Requests a new waypoint with the provided creation fields. */
public final class CWaypointCreatePacket implements ServerBoundPacket {
    /** Display name for the waypoint. */
    public String name;
    /** Requested waypoint X coordinate. */
    public int x;
    /** Requested waypoint Y coordinate. */
    public int y;
    /** Requested waypoint Z coordinate. */
    public int z;
    /** Requested world name. */
    public String world;
    /** Requested waypoint color as packed RGBA. */
    public int colorRgba;
    /** Waypoint category label. */
    public String category;

    /**
     * Carries no waypoint id, only the requested creation fields.
     */
    public CWaypointCreatePacket() {}
    /**
     * Nothing is checked or defaulted: null strings and any coordinate or color value are stored
     * as given.
     */
    public CWaypointCreatePacket(String name, int x, int y, int z, String world,
                                 int colorRgba, String category) {
        this.name = name;
        this.x = x;
        this.y = y;
        this.z = z;
        this.world = world;
        this.colorRgba = colorRgba;
        this.category = category;
    }
}
