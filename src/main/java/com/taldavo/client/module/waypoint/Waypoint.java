package com.taldavo.client.module.waypoint;

import java.util.UUID;

/**
 * A single waypoint saved by the player, tied to the world and dimension
 * it was created in.
 */
public class Waypoint {
    /** Unique identifier (UUID string). */
    public String id;
    public String name;
    /** World coordinates. */
    public double x;
    public double y;
    public double z;
    public int color;
    /** Dimension id (0 = Overworld, -1 = Nether, 1 = End...). */
    public int dimensionId;
    /** Identifier of the world. Format:
     *   "mp:<16-hex-char-hash>" for multiplayer servers (from the server address)
     *   "sp:<world-folder>" for singleplayer
     *   optionally followed by ":<world-name>"
     *   "unknown" while disconnected */
    public String worldId;
    public String category;
    public boolean enabled;
    public long createdAt;

    /**
     * Leaves every field at its default: id, name and worldId null, enabled false, createdAt 0.
     */
    public Waypoint() {}

    public Waypoint(String name, double x, double y, double z, int color,
                    int dimensionId, String worldId, String category) {
        this.id = UUID.randomUUID().toString();
        this.name = name;
        this.x = x;
        this.y = y;
        this.z = z;
        this.color = color;
        this.dimensionId = dimensionId;
        this.worldId = worldId;
        this.category = category;
        this.enabled = true;
        // Epoch milliseconds at construction time.
        this.createdAt = System.currentTimeMillis();
    }
}
