package com.dallero.aitocomms.api.packet.client;

import com.dallero.aitocomms.api.packet.ClientBoundPacket;

/** Remove a single cooldown chip. */
public final class SCooldownRemovePacket implements ClientBoundPacket {

    /** Stable row identity of the cooldown chip to remove. */
    public String key;

    /** No-arg constructor required by Gson. */
    public SCooldownRemovePacket() {
    }

    /**
     * Creates a remove packet.
     *
     * @param key stable row identity to drop
     */
    public SCooldownRemovePacket(String key) {
        // This is stored as given. Unlike the bulk clear, a null key here is not turned into a
        // wipe-all.
        this.key = key;
    }
}
