package com.dallero.aitocomms.api.packet.client;

import com.dallero.aitocomms.api.model.IconRef;
import com.dallero.aitocomms.api.packet.ClientBoundPacket;

/**
 * Server → client. Tooltip with a title, a body and an optional icon.
 */
public final class STooltipPacket implements ClientBoundPacket {

    /** Title line. */
    public String title;
    /** Body text rendered beneath the title. */
    public String body;
    /** Optional title-row icon; null = no icon. */
    public IconRef icon;
    /** Display duration in ms. */
    public int displayMs;

    /** No-arg constructor required by Gson. */
    public STooltipPacket() {
    }

    /**
     * Creates a tooltip packet.
     *
     * @param title title line
     * @param body body text (null coerced to empty)
     * @param icon optional title-row icon (null = no icon)
     * @param displayMs display duration in ms (clamped to >= 0)
     */
    public STooltipPacket(String title, String body, IconRef icon, int displayMs) {
        // Only the body is coerced. A null title stays null.
        this.title = title;
        this.body = body == null ? "" : body;
        this.icon = icon;
        // Negatives become 0, so -300 ms is sent as 0.
        this.displayMs = Math.max(0, displayMs);
    }
}
