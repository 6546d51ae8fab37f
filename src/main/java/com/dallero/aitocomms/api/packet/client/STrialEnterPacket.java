package com.dallero.aitocomms.api.packet.client;

import com.dallero.aitocomms.api.packet.ClientBoundPacket;

/**
 * Sent when a player starts or joins a Trial.
 * Carries the Trial name, tier, room count, and remaining time.
 * {@link #roomName} may be null.
 */
public final class STrialEnterPacket implements ClientBoundPacket {
    /** Stable Trial identifier. */
    public int trialId;
    /** Trial display name. */
    public String trialName;
    /** Trial tier display name. */
    public String tierName;
    /** Trial tier color as packed RGBA. */
    public int tierColorRgba;
    /** Total rooms configured for this Trial run. */
    public int totalRooms;
    /** Current 1-based room number. */
    public int currentRoom;
    /** Remaining Trial time in milliseconds. */
    public int timeRemainingMs;
    /** Optional current room display name. */
    public String roomName;
    /** Rooms per tier. */
    public int roomsPerTier;
    /** Initial room state label. */
    public String state;

    /**
     * Fields stay at Java defaults here, so totalRooms and currentRoom can be 0 only through this
     * form.
     */
    public STrialEnterPacket() {}
    public STrialEnterPacket(int trialId, String trialName, String tierName, int tierColorRgba,
                             int totalRooms, int currentRoom, int timeRemainingMs) {
        // The shorter form leaves roomName and state null and roomsPerTier 0.
        this(trialId, trialName, tierName, tierColorRgba, totalRooms, currentRoom,
            timeRemainingMs, null, 0, null);
    }
    public STrialEnterPacket(int trialId, String trialName, String tierName, int tierColorRgba,
                             int totalRooms, int currentRoom, int timeRemainingMs,
                             String roomName, int roomsPerTier, String state) {
        this.trialId = trialId;
        this.trialName = trialName;
        this.tierName = tierName;
        this.tierColorRgba = tierColorRgba;
        // Both room values floor at 1 to keep the 1-based numbering, e.g. 0 becomes 1.
        this.totalRooms = Math.max(1, totalRooms);
        this.currentRoom = Math.max(1, currentRoom);
        // Negative times clamp to 0, and so does roomsPerTier below. Names and the color pass
        // through unchecked.
        this.timeRemainingMs = Math.max(0, timeRemainingMs);
        this.roomName = roomName;
        this.roomsPerTier = Math.max(0, roomsPerTier);
        this.state = state;
    }
}
