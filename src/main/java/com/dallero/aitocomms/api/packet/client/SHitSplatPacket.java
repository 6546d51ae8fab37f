package com.dallero.aitocomms.api.packet.client;

import com.dallero.aitocomms.api.packet.ClientBoundPacket;

/**
 * Floating text spawned at the given world position, rising over a short
 * lifetime.
 */
public final class SHitSplatPacket implements ClientBoundPacket {

    /** World x coordinate where the splat spawns. */
    public double x;
    /** World y coordinate where the splat spawns. */
    public double y;
    /** World z coordinate where the splat spawns. */
    public double z;
    /** Splat text. */
    public String text;
    /** Tint as {@code 0xRRGGBBAA}. */
    public int colorRgba;
    /** Lifetime in ticks. */
    public int ticks;
    /** Vertical rise speed. */
    public double riseSpeed;
    /** Victim entity UUID string, or null for a location-only splat. */
    public String victimUuid;
    /** Attacker UUID string, or null when unknown. */
    public String attackerUuid;

    /** No-arg constructor required by Gson. */
    public SHitSplatPacket() {
    }

    /**
     * Creates a location-only hitsplat (no entity attribution).
     *
     * @param x world x coordinate
     * @param y world y coordinate
     * @param z world z coordinate
     * @param text splat text
     * @param colorRgba tint as {@code 0xRRGGBBAA}
     * @param ticks lifetime in ticks (clamped to >= 1)
     * @param riseSpeed vertical rise speed
     */
    public SHitSplatPacket(double x, double y, double z, String text, int colorRgba,
                           int ticks, double riseSpeed) {
        // Both UUIDs are passed as null, which makes the splat location-only. All clamping happens
        // in the full constructor.
        this(x, y, z, text, colorRgba, ticks, riseSpeed, null, null);
    }

    /**
     * Creates an entity-attributed hitsplat.
     *
     * @param x world x coordinate
     * @param y world y coordinate
     * @param z world z coordinate
     * @param text splat text
     * @param colorRgba tint as {@code 0xRRGGBBAA}
     * @param ticks lifetime in ticks (clamped to >= 1)
     * @param riseSpeed vertical rise speed
     * @param victimUuid victim entity UUID string (may be null)
     * @param attackerUuid attacker UUID string (may be null)
     */
    public SHitSplatPacket(double x, double y, double z, String text, int colorRgba,
                           int ticks, double riseSpeed, String victimUuid, String attackerUuid) {
        this.x = x;
        this.y = y;
        this.z = z;
        // Text is stored as given. Null is not coerced to empty here.
        this.text = text;
        this.colorRgba = colorRgba;
        // At least one tick is enforced, so lifetimes of 0 or -5 both become 1.
        this.ticks = Math.max(1, ticks);
        // The rise speed is not clamped. A negative value is kept as is.
        this.riseSpeed = riseSpeed;
        this.victimUuid = victimUuid;
        this.attackerUuid = attackerUuid;
    }
}
