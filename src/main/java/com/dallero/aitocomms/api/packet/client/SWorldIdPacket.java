package com.dallero.aitocomms.api.packet.client;

import com.dallero.aitocomms.api.packet.ClientBoundPacket;

/**
 * Tells the client which world it is currently in.
 */
public final class SWorldIdPacket implements ClientBoundPacket {
    /** Stable world name. */
    public String worldName;
    /** Dimension id. */
    public int dimensionId;
    /** Player-facing world label. */
    public String displayName;

    public SWorldIdPacket() {}
    public SWorldIdPacket(String worldName, int dimensionId, String displayName) {
        // After this constructor neither name is null; null becomes the empty string. dimensionId
        // passes through, negatives included.
        this.worldName = worldName == null ? "" : worldName;
        this.dimensionId = dimensionId;
        this.displayName = displayName == null ? "" : displayName;
    }
}
