package com.dallero.aitocomms.api.packet.client;

import com.dallero.aitocomms.api.packet.ClientBoundPacket;

/**
 * Spectate camera-focus directive. While active, the player's camera
 * follows {@code targetUuid}.
 */
public final class SFocusPlayerPacket implements ClientBoundPacket {

    /** Target UUID (string form) the camera follows. */
    public String targetUuid;
    /** Display name of the target. */
    public String targetName;
    /** Focus duration in ms. */
    public int durationMs;
    /** Accent color as {@code 0xRRGGBBAA}. */
    public int colorRgba;

    /** No-arg constructor required by Gson. */
    public SFocusPlayerPacket() {
    }

    /**
     * Creates a camera-focus directive.
     *
     * @param targetUuid target UUID string
     * @param targetName display name of the target
     * @param durationMs focus duration in ms (clamped to >= 0)
     * @param colorRgba accent color as {@code 0xRRGGBBAA}
     */
    public SFocusPlayerPacket(String targetUuid, String targetName, int durationMs, int colorRgba) {
        // This is stored as a string. It is neither parsed nor validated as a UUID here.
        this.targetUuid = targetUuid;
        this.targetName = targetName;
        // Negatives become 0, so a duration of -1 ms is sent as 0.
        this.durationMs = Math.max(0, durationMs);
        this.colorRgba = colorRgba;
    }
}
