package com.dallero.aitocomms.api.packet.client;

import com.dallero.aitocomms.api.packet.ClientBoundPacket;

/** Removes a previously shown Trial modifier icon. */
public final class STrialModifierRemovePacket implements ClientBoundPacket {
    /** Stable modifier identifier. */
    public String id;

    public STrialModifierRemovePacket() {}
    /**
     * Pairs by id with an earlier STrialModifierAddPacket; the id is stored unchecked, null
     * included.
     */
    public STrialModifierRemovePacket(String id) {
        this.id = id;
    }
}
