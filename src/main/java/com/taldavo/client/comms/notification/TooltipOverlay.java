/*
 * Holds at most one tooltip with an absolute expiry time. push replaces it outright, and tick
 * clears it once the caller's clock reaches the deadline. The state is a single volatile
 * reference, so readers see either the old or the new tooltip without locking.
 */
package com.taldavo.client.comms.notification;

import com.dallero.aitocomms.api.model.IconRef;

/**
 * Client-side state for the mutable, single-tooltip overlay.
 */
public final class TooltipOverlay {

    private static final TooltipOverlay INSTANCE = new TooltipOverlay();

    public static TooltipOverlay get() {
        return INSTANCE;
    }

    public static final class Tooltip {
        public final String title;
        public final String body;
        public final IconRef icon;
        public final long expiresAtMs;

        public Tooltip(String title, String body, IconRef icon, long expiresAtMs) {
            this.title = title;
            this.body = body;
            this.icon = icon;
            this.expiresAtMs = expiresAtMs;
        }
    }

    private volatile Tooltip current;

    private TooltipOverlay() {}

    /**
     * Show (or replace) the current tooltip.
     */
    public void push(String title, String body, IconRef icon, int displayMs) {
        // Negative display times clamp to zero, so the tooltip is cleared by the first tick at or
        // after now.
        long expires = System.currentTimeMillis() + Math.max(0, displayMs);
        this.current = new Tooltip(title, body, icon, expires);
    }

    public void tick(long now) {
        // Reads the field once, so the null check and the expiry test use the same object.
        Tooltip c = this.current;
        if (c != null && c.expiresAtMs <= now) {
            this.current = null;
        }
    }

    public Tooltip current() {
        return current;
    }

    public void clear() {
        this.current = null;
    }
}
