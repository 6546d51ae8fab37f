/*
 * Holds the most recent Envoy timer entries from a snapshot packet and hands out copies to
 * readers. onSnapshot replaces the whole list and records the wall-clock receive time under one
 * lock, so snapshot and getLastUpdateMs each see a consistent state.
 */
package com.taldavo.client.comms.envoy;

import com.dallero.aitocomms.api.packet.client.SEnvoyTimerPacket;

/**
 * Client-side state + packet ingestion for the Envoy timer overlay.
 */
public final class EnvoyTimerOverlay {

    private static final EnvoyTimerOverlay INSTANCE = new EnvoyTimerOverlay();

    public static EnvoyTimerOverlay get() {
        return INSTANCE;
    }

    private final Object lock = new Object();

    /**
     * Replaced as a whole on each snapshot and never changed in place; starts as an empty list.
     */
    private java.util.List<SEnvoyTimerPacket.Entry> entries = java.util.Collections.emptyList();
    private long lastUpdateMs;

    private EnvoyTimerOverlay() {}

    public void onSnapshot(SEnvoyTimerPacket pkt) {
        if (pkt == null) return;

        // Copying outside the lock keeps the critical section short, and a null entry list becomes
        // an empty list, so old entries are cleared.
        java.util.List<SEnvoyTimerPacket.Entry> incoming = pkt.entries == null
                ? new java.util.ArrayList<SEnvoyTimerPacket.Entry>()
                : new java.util.ArrayList<SEnvoyTimerPacket.Entry>(pkt.entries);

        synchronized (lock) {
            this.entries = incoming;
            this.lastUpdateMs = System.currentTimeMillis();
        }
    }

    public java.util.List<SEnvoyTimerPacket.Entry> snapshot() {
        synchronized (lock) {
            return new java.util.ArrayList<SEnvoyTimerPacket.Entry>(entries);
        }
    }

    public long getLastUpdateMs() {
        synchronized (lock) {
            return lastUpdateMs;
        }
    }
}
