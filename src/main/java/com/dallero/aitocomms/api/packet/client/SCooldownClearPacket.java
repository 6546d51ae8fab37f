package com.dallero.aitocomms.api.packet.client;

import com.dallero.aitocomms.api.packet.ClientBoundPacket;

/**
 * Batch-clear all cooldowns whose key starts with {@code prefix}. Pass an empty
 * string to wipe everything.
 */
public final class SCooldownClearPacket implements ClientBoundPacket {

    /** Key prefix to wipe; empty wipes every cooldown row. */
    public String prefix;

    /** No-arg constructor required by Gson. */
    public SCooldownClearPacket() {
    }

    /**
     * Creates a bulk-clear packet.
     *
     * @param prefix key prefix to wipe (null coerced to empty = wipe all)
     */
    public SCooldownClearPacket(String prefix) {
        // Null becomes empty, and an empty prefix matches every key. A null prefix wipes all rows
        // rather than none.
        this.prefix = prefix == null ? "" : prefix;
    }
}
