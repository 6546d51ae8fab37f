package com.dallero.aitocomms.api.packet.client;

import com.dallero.aitocomms.api.packet.ClientBoundPacket;

/**
 * Pulsing block-highlight overlay at any block coordinate.
 *
 * <p>Distinct from {@code ChestHighlightDTO}, which describes chest candidates;
 * this packet paints any block at any coordinate.
 */
public final class SHighlightBlockPacket implements ClientBoundPacket {

    /** Block x coordinate. */
    public int x;
    /** Block y coordinate. */
    public int y;
    /** Block z coordinate. */
    public int z;
    /** Dimension / world name where the block sits. */
    public String world;
    /** Highlight tint as {@code 0xRRGGBBAA}. */
    public int colorRgba;
    /** Visible duration in ms. */
    public int durationMs;
    /** Pulse rate in Hz. */
    public float pulseHz;

    /** No-arg constructor required by Gson. */
    public SHighlightBlockPacket() {
    }

    /**
     * Creates a block-highlight packet.
     *
     * @param x block x coordinate
     * @param y block y coordinate
     * @param z block z coordinate
     * @param world dimension / world name
     * @param colorRgba tint as {@code 0xRRGGBBAA}
     * @param durationMs visible duration in ms (clamped to >= 0)
     * @param pulseHz pulse rate in Hz (clamped to >= 0)
     */
    public SHighlightBlockPacket(int x, int y, int z, String world, int colorRgba,
                                 int durationMs, float pulseHz) {
        // Coordinates and world are stored unchecked.
        this.x = x;
        this.y = y;
        this.z = z;
        this.world = world;
        this.colorRgba = colorRgba;
        // Negatives become 0, so -250 ms is sent as 0.
        this.durationMs = Math.max(0, durationMs);
        // Negative rates become 0, so -0.5 Hz is sent as 0. NaN is not clamped, because Math.max
        // returns NaN when either argument is NaN.
        this.pulseHz = Math.max(0f, pulseHz);
    }
}
