package com.taldavo.client.comms;

import com.dallero.aitocomms.api.packet.client.SWorldIdPacket;

/**
 * Client-side cache of the player's current world, fed by
 * {@link SWorldIdPacket}. Reads are cheap and lock-free:
 * {@code volatile} fields.
 *
 * <p>The cache is empty ({@code ""}) until the first packet lands;
 * {@link #isAvailable()} reports whether a world name is known.
 */
public final class CurrentWorld {

    private static final CurrentWorld INSTANCE = new CurrentWorld();

    private volatile String worldName   = "";
    private volatile int    dimensionId = 0;
    private volatile String displayName = "";

    private CurrentWorld() {}

    public static CurrentWorld get() { return INSTANCE; }

    public void apply(SWorldIdPacket pkt) {
        if (pkt == null) return;
        this.worldName   = pkt.worldName   == null ? "" : pkt.worldName;
        // 0 is both the initial value and a valid id. Check isAvailable before trusting it.
        this.dimensionId = pkt.dimensionId;
        // Null names become "", so a packet without a world name makes isAvailable false again.
        this.displayName = pkt.displayName == null ? "" : pkt.displayName;
        System.out.println("[AitoClient/CurrentWorld] world='" + worldName
            + "' dim=" + dimensionId + " alias='" + displayName + "'");
    }

    public String  getWorldName()   { return worldName;   }
    public int     getDimensionId() { return dimensionId; }
    public String  getDisplayName() { return displayName; }
    /**
     * Only the world name decides availability; display name and dimension are ignored.
     */
    public boolean isAvailable()    { return !worldName.isEmpty(); }
}
