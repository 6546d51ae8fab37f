package com.dallero.aitocomms.api.packet.client;

import com.dallero.aitocomms.api.model.IconRef;
import com.dallero.aitocomms.api.model.ToastSeverity;
import com.dallero.aitocomms.api.packet.ClientBoundPacket;

/**
 * Transient notification toast, shown for {@code durationMs}.
 */
public final class SToastPacket implements ClientBoundPacket {

    /** Player-facing line text. */
    public String text;
    /** Tone the renderer maps to a background tint. */
    public ToastSeverity severity;
    /** Display duration for the toast. */
    public int durationMs;
    /** Optional icon; null = no icon. */
    public IconRef icon;
    /** Optional correlation key; null = plain toast. */
    public String key;

    /** No-arg constructor required by Gson. */
    public SToastPacket() {
    }

    /**
     * Creates a toast packet.
     *
     * @param text player-facing line text
     * @param severity tone driving the renderer's background tint (null coerced to {@link ToastSeverity#INFO})
     * @param durationMs display duration (clamped to >= 0)
     * @param icon optional icon (null = no icon)
     * @param key optional correlation key
     */
    public SToastPacket(String text, ToastSeverity severity, int durationMs,
                        IconRef icon, String key) {
        // Text is stored as given. Null is not coerced here.
        this.text = text;
        // Null falls back to INFO. Objects built by Gson through the no-arg constructor get no
        // such default.
        this.severity = severity == null ? ToastSeverity.INFO : severity;
        // Negatives become 0, so -1000 ms is sent as 0.
        this.durationMs = Math.max(0, durationMs);
        this.icon = icon;
        this.key = key;
    }
}
