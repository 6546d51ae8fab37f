package com.dallero.aitocomms.api.model;

/**
 * One coordinate to mark on the client's minimap and world.
 *
 * <p>Server-managed waypoints set {@code readonly=true} so the client refuses
 * to let the user edit or delete them.
 */
public final class WaypointDTO {

    /** Stable identifier. */
    public String id;
    /** Display name shown on the marker and tooltip. */
    public String name;
    /** X coordinate. */
    public int x;
    /** Y coordinate. */
    public int y;
    /** Z coordinate. */
    public int z;
    /** Dimension / world name where the coordinate resides. */
    public String world;
    /** Marker tint as {@code 0xRRGGBBAA}. */
    public int colorRgba;
    /**
     * When true, the waypoint is server-managed and the client refuses to let
     * the player rename, move, or delete it.
     */
    public boolean readonly;
    /** Optional grouping label. Null/empty = ungrouped. */
    public String category;

    /** No-arg constructor required by Gson. */
    public WaypointDTO() {
    }

    /**
     * Creates a waypoint.
     *
     * @param id stable identifier
     * @param name display name
     * @param x x coordinate
     * @param y y coordinate
     * @param z z coordinate
     * @param world dimension / world name
     * @param colorRgba marker tint as {@code 0xRRGGBBAA}
     * @param readonly whether the client must refuse user edits/deletes
     * @param category optional grouping label (null/empty = ungrouped)
     */
    public WaypointDTO(String id, String name, int x, int y, int z, String world,
                       int colorRgba, boolean readonly, String category) {
        // No clamping or null coercion happens here. World, name and category are kept exactly as
        // passed, and null and empty category both count as ungrouped.
        this.id = id;
        this.name = name;
        this.x = x;
        this.y = y;
        this.z = z;
        this.world = world;
        this.colorRgba = colorRgba;
        // This is only a flag in the payload. Nothing in this class enforces it.
        this.readonly = readonly;
        this.category = category;
    }
}
