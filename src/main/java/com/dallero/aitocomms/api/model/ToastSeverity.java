package com.dallero.aitocomms.api.model;

/**
 * Tone of an {@link com.dallero.aitocomms.api.packet.client.SToastPacket}.
 */
public enum ToastSeverity {
    /** Neutral information. */
    INFO,
    /** Positive outcome. */
    GOOD,
    /** Caution. */
    WARN,
    /** Negative outcome. */
    BAD
}
