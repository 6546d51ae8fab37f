package com.dallero.aitocomms.api.packet.client;

import com.dallero.aitocomms.api.packet.ClientBoundPacket;

import java.util.Collections;
import java.util.List;

/**
 * Server's reply to the client's handshake.
 */
public final class SHandshakeAckPacket implements ClientBoundPacket {

    /** Display name of the server. */
    public String serverName;
    /** Wire protocol version spoken by the server. */
    public int protocolVersion;
    /** Packet ids supported by the server. */
    public List<Integer> supportedPacketIds;
    /** Session token issued by the server. */
    public String sessionToken;

    /** No-arg constructor required by Gson. */
    public SHandshakeAckPacket() {
    }

    /**
     * Creates a handshake ack.
     *
     * @param serverName display name of the server
     * @param protocolVersion spoken wire protocol version
     * @param supportedPacketIds supported packet ids (null coerced to empty)
     * @param sessionToken session token
     */
    public SHandshakeAckPacket(String serverName, int protocolVersion,
                               List<Integer> supportedPacketIds, String sessionToken) {
        // Server name and protocol version are stored unchecked.
        this.serverName = serverName;
        this.protocolVersion = protocolVersion;
        // Null becomes the immutable empty list. A non-null list is kept by reference, not copied.
        this.supportedPacketIds = supportedPacketIds == null
                ? Collections.emptyList()
                : supportedPacketIds;
        // The token is not coerced, so a null token stays null on the wire.
        this.sessionToken = sessionToken;
    }
}
