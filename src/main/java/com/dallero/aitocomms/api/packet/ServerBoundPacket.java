package com.dallero.aitocomms.api.packet;

/**
 * Marker interface for packets sent from the client to the server.
 */
public interface ServerBoundPacket {
    // Marker only.
}
