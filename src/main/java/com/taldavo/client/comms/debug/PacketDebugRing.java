package com.taldavo.client.comms.debug;

import com.dallero.aitocomms.api.PacketCodec;
import com.dallero.aitocomms.api.Packets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds the most recent incoming packets (encoded JSON + packet type) for the
 * {@link PacketDebugOverlay} to render. Bounded ring buffer guarded by the instance lock.
 */
public final class PacketDebugRing {

    private static final PacketDebugRing INSTANCE = new PacketDebugRing();

    public static PacketDebugRing get() { return INSTANCE; }

    /**
     * The overlay header shows the current count against this value.
     */
    public static final int CAPACITY = 50;

    /** Entry we render. */
    public static final class Entry {
        public final long timestampMs;
        public final Packets meta;
        public final String json;
        public Entry(long timestampMs, Packets meta, String json) {
            this.timestampMs = timestampMs;
            this.meta = meta;
            this.json = json;
        }
    }

    private final Deque<Entry> ring = new LinkedList<>();

    private PacketDebugRing() {}

    /** Push an incoming packet into the ring. Drops the oldest entry on overflow. */
    public synchronized void record(Packets meta, Object packet) {
        String json;
        try {
            // On an encoding failure the exception message goes into the entry as text, so the
            // packet still appears in the ring and record never throws from here.
            json = PacketCodec.GSON.toJson(packet);
        } catch (Exception e) {
            json = "<<encode failed: " + e.getMessage() + ">>";
        }
        // Newest entries go to the front and the oldest are trimmed from the back. The 51st record
        // drops the oldest entry.
        ring.addFirst(new Entry(System.currentTimeMillis(), meta, json));
        while (ring.size() > CAPACITY) ring.removeLast();
    }

    /** Snapshot for the renderer. Iteration order = newest first. */
    public synchronized List<Entry> snapshot() {
        // Copying under the lock lets the renderer iterate without holding it while new packets
        // arrive.
        return Collections.unmodifiableList(new ArrayList<>(ring));
    }

    public synchronized void clear() { ring.clear(); }
}
