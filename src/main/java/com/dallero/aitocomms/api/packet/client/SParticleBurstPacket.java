package com.dallero.aitocomms.api.packet.client;

import com.dallero.aitocomms.api.packet.ClientBoundPacket;

/** Visual particle burst at the given coordinates. */
public final class SParticleBurstPacket implements ClientBoundPacket {

    /** World x coordinate of the burst center. */
    public double x;
    /** World y coordinate of the burst center. */
    public double y;
    /** World z coordinate of the burst center. */
    public double z;
    /** Particle reference. */
    public String particleKey;
    /** Number of particles emitted in the burst. */
    public int count;
    /** Spread around the burst center. */
    public double spread;
    /** Tint color as {@code 0xRRGGBBAA}. */
    public int colorRgba;

    /** No-arg constructor required by Gson. */
    public SParticleBurstPacket() {
    }

    /**
     * Creates a particle-burst packet.
     *
     * @param x world x coordinate of the burst center
     * @param y world y coordinate of the burst center
     * @param z world z coordinate of the burst center
     * @param particleKey particle reference
     * @param count particle count (clamped to >= 1)
     * @param spread spread around the center (clamped to >= 0)
     * @param colorRgba tint as {@code 0xRRGGBBAA}
     */
    public SParticleBurstPacket(double x, double y, double z, String particleKey,
                                int count, double spread, int colorRgba) {
        this.x = x;
        this.y = y;
        this.z = z;
        // The particle key is stored unchecked.
        this.particleKey = particleKey;
        // At least one particle is sent, so a count of 0 or -4 becomes 1.
        this.count = Math.max(1, count);
        // The int 0 is widened to double, so a spread of -2.5 becomes 0.0.
        this.spread = Math.max(0, spread);
        this.colorRgba = colorRgba;
    }
}
