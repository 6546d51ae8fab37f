/*
 * Keeps a bounded, newest-first queue of toast notifications, each with its own expiry. push first
 * drops an earlier toast with the same non-null key, then adds the new toast at the head and trims
 * the tail to MAX_VISIBLE. tick removes expired toasts using a clock the caller supplies, and
 * snapshot copies the queue for reading. Every public method synchronizes on the instance, so the
 * deque is never touched concurrently.
 */
package com.taldavo.client.comms.notification;

import com.dallero.aitocomms.api.model.IconRef;
import com.dallero.aitocomms.api.model.ToastSeverity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

/**
 * Simple queue model for toasts.
 */
public final class ToastOverlay {

    private static final ToastOverlay INSTANCE = new ToastOverlay();

    /** Max number of toasts kept at once. */
    public static final int MAX_VISIBLE = 6;

    public static ToastOverlay get() {
        return INSTANCE;
    }

    public static final class Toast {
        public final String text;
        public final ToastSeverity severity;
        /**
         * Absolute wall-clock deadline; tick removes the toast once the supplied time reaches it.
         */
        public final long expiresAtMs;

        public final IconRef icon;
        public final String key;
        public final long createdAtMs;

        public Toast(String text, ToastSeverity severity, long expiresAtMs, IconRef icon, String key) {
            this.text = text;
            this.severity = severity;
            this.expiresAtMs = expiresAtMs;
            this.icon = icon;
            this.key = key;
            this.createdAtMs = System.currentTimeMillis();
        }
    }

    private final Deque<Toast> toasts = new ArrayDeque<Toast>();

    private ToastOverlay() {}

    public synchronized void push(String text, ToastSeverity severity, int durationMs, IconRef icon, String key) {
        long now = System.currentTimeMillis();
        // Negative durations clamp to zero, so such a toast is removed by the first tick at or
        // after now.
        long expires = now + Math.max(0, durationMs);

        // If a toast with the same key exists, replace it.
        if (key != null) {
            Iterator<Toast> it = toasts.iterator();
            while (it.hasNext()) {
                Toast t = it.next();
                if (key.equals(t.key)) {
                    it.remove();
                    // Only the first match is removed; because every push does this, at most one
                    // toast per key is ever queued.
                    break;
                }
            }
        }

        // Keep newest at head.
        toasts.addFirst(new Toast(text, severity == null ? ToastSeverity.INFO : severity, expires, icon, key));

        // Hard cap; drop the oldest.
        while (toasts.size() > MAX_VISIBLE) {
            // Example: with six toasts queued, pushing a seventh with a new key leaves seven, so
            // the oldest at the tail is removed.
            toasts.removeLast();
        }
    }

    public synchronized void tick(long now) {
        Iterator<Toast> it = toasts.iterator();
        while (it.hasNext()) {
            Toast t = it.next();
            if (t.expiresAtMs <= now) {
                it.remove();
            }
        }
    }

    public synchronized List<Toast> snapshot() {
        return new ArrayList<Toast>(toasts);
    }

    public synchronized void clear() {
        toasts.clear();
    }
}
