/*
 * A plain server-bound message that carries a highlight id and a block position in public fields;
 * the no-argument constructor leaves id null and every coordinate zero until they are assigned.
 */
package com.dallero.aitocomms.api.packet.server;

import com.dallero.aitocomms.api.packet.ServerBoundPacket;

/** Asks the server to drop the chest highlight identified by id at x, y, z. */
public final class CChestHighlightDropPacket implements ServerBoundPacket {
    /** Highlight id to drop. */
    public String id;
    /** Chest block position. */
    public int x;
    public int y;
    public int z;

    public CChestHighlightDropPacket() {}
    public CChestHighlightDropPacket(String id, int x, int y, int z) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
