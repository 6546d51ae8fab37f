package com.dallero.aitocomms.api.packet;

/**
 * Marker interface for packets sent from the server to the client.
 */
public interface ClientBoundPacket {
    // Marker only.
}
