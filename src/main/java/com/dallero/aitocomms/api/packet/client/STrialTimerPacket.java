package com.dallero.aitocomms.api.packet.client;

import com.dallero.aitocomms.api.packet.ClientBoundPacket;

/**
 * Update of the Trial countdown, including its paused state.
 */
public final class STrialTimerPacket implements ClientBoundPacket {
    /** Stable Trial identifier. */
    public int trialId;
    /** Remaining Trial time in milliseconds. */
    public int timeRemainingMs;
    /** Whether the Trial timer is paused. */
    public boolean paused;
    /** Current 1-based room number. */
    public int roomNumber;
    /** Optional current Trial display name. */
    public String currentTrialName;
    /** Optional room display name. */
    public String roomName;
    /** Current room state name. */
    public String state;
    /** Countdown until the next room starts, in milliseconds. */
    public int nextRoomStartingInMs;

    /**
     * The no-arg form leaves roomNumber 0, outside the 1-based range the constructors enforce.
     */
    public STrialTimerPacket() {}
    public STrialTimerPacket(int trialId, int timeRemainingMs, boolean paused,
                             int roomNumber, String currentTrialName) {
        // The short form sends no room name or state and a next-room countdown of 0.
        this(trialId, timeRemainingMs, paused, roomNumber, currentTrialName, null, null, 0);
    }
    public STrialTimerPacket(int trialId, int timeRemainingMs, boolean paused,
                             int roomNumber, String currentTrialName,
                             String roomName, String state,
                             int nextRoomStartingInMs) {
        this.trialId = trialId;
        // Both millisecond fields clamp negatives to 0, e.g. -250 becomes 0.
        this.timeRemainingMs = Math.max(0, timeRemainingMs);
        this.paused = paused;
        // Room numbers are 1-based, so 0 or a negative value becomes 1.
        this.roomNumber = Math.max(1, roomNumber);
        this.currentTrialName = currentTrialName;
        this.roomName = roomName;
        this.state = state;
        this.nextRoomStartingInMs = Math.max(0, nextRoomStartingInMs);
    }
}
