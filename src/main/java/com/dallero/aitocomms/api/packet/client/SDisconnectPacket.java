package com.dallero.aitocomms.api.packet.client;

import com.dallero.aitocomms.api.packet.ClientBoundPacket;

/**
 * Server tells the client to close the connection cleanly.
 */
public final class SDisconnectPacket implements ClientBoundPacket {

    /** Player-facing reason for the disconnect. */
    public String reason;
    /** Whether the client may attempt to reconnect after receiving this. */
    public boolean retryable;

    /** No-arg constructor required by Gson. */
    public SDisconnectPacket() {
    }

    /**
     * Creates a disconnect packet.
     *
     * @param reason reason for the disconnect (null coerced to empty)
     * @param retryable whether the client may reconnect
     */
    public SDisconnectPacket(String reason, boolean retryable) {
        // Null becomes empty, so the reason field is never null when built here.
        this.reason = reason == null ? "" : reason;
        // The retry flag is independent of the reason text.
        this.retryable = retryable;
    }
}
