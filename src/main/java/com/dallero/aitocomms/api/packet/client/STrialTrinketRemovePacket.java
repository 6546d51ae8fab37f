package com.dallero.aitocomms.api.packet.client;

import com.dallero.aitocomms.api.packet.ClientBoundPacket;

/** Removes a previously shown Trial trinket icon. */
public final class STrialTrinketRemovePacket implements ClientBoundPacket {
    /** Stable trinket identifier. */
    public String id;

    public STrialTrinketRemovePacket() {}
    /**
     * Pairs by id with an earlier STrialTrinketAddPacket; the id is stored unchecked, null
     * included.
     */
    public STrialTrinketRemovePacket(String id) {
        this.id = id;
    }
}
