package com.dallero.aitocomms.api;

/**
 * Channel direction for packets.
 * Client-Bound: Server sends to client.
 * Server-Bound: Client sends to server.
 */
public enum PacketDirection {
    /** Server sends packet to client. */
    CLIENTBOUND,
    /** Client sends packet to server. */
    SERVERBOUND
}
