package com.taldavo.client.comms.armorset;

import com.dallero.aitocomms.api.packet.client.SArmorSetPacket;

/**
 * Holds the most recent set-bonus tag pushed by the server.
 *
 * <p>All state is guarded by a single lock so it can be written and read from different threads.</p>
 */
public final class ArmorSetOverlay {

    private static final ArmorSetOverlay INSTANCE = new ArmorSetOverlay();

    public static ArmorSetOverlay get() { return INSTANCE; }

    private final Object lock = new Object();
    private String setId = "";
    private String displayName = "";
    private long lastChangeMs = 0L;

    private ArmorSetOverlay() {}

    /**
     * A null packet is ignored and null fields become "". lastChangeMs moves only when the set id
     * changes, so a packet that only renames the current set keeps the old timestamp.
     */
    public void onSet(SArmorSetPacket pkt) {
        if (pkt == null) return;
        String newId = pkt.setId == null ? "" : pkt.setId;
        String newName = pkt.displayName == null ? "" : pkt.displayName;
        synchronized (lock) {
            if (!this.setId.equals(newId)) {
                this.lastChangeMs = System.currentTimeMillis();
            }
            this.setId = newId;
            this.displayName = newName;
        }
    }

    public String getSetId() {
        synchronized (lock) { return setId; }
    }

    public String getDisplayName() {
        synchronized (lock) { return displayName; }
    }

    public long getLastChangeMs() {
        synchronized (lock) { return lastChangeMs; }
    }

    /**
     * Resetting lastChangeMs to 0 means the next onSet with a non-empty id records a fresh change
     * time. An empty id after clear does not.
     */
    public void clear() {
        synchronized (lock) {
            setId = "";
            displayName = "";
            lastChangeMs = 0L;
        }
    }
}
