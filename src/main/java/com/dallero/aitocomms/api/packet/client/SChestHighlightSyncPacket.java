package com.dallero.aitocomms.api.packet.client;

import com.dallero.aitocomms.api.model.ChestHighlightDTO;
import com.dallero.aitocomms.api.packet.ClientBoundPacket;

import java.util.Collections;
import java.util.List;

/**
 * Server → client. Send the current set of chest candidates the player
 * should see highlighted. Replaces the prior set wholesale.
 * {@code SChestHighlightClearPacket} removes all highlights.
 */
public final class SChestHighlightSyncPacket implements ClientBoundPacket {

    /** Full replacement set of chest highlights currently visible. */
    public List<ChestHighlightDTO> chests;

    /** No-arg constructor required by Gson. */
    public SChestHighlightSyncPacket() {
    }

    /**
     * Creates a chest-highlight sync packet.
     *
     * @param chests full replacement set of visible chest highlights (null coerced to empty)
     */
    public SChestHighlightSyncPacket(List<ChestHighlightDTO> chests) {
        // Null becomes an empty set, which replaces the prior highlights with none. A non-null
        // list is kept by reference, not copied.
        this.chests = chests == null
                ? Collections.emptyList()
                : chests;
    }
}
