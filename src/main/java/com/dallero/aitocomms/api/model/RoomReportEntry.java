package com.dallero.aitocomms.api.model;

/**
 * Per-room report entry — how long this client spent in one room, whether the
 * room was completed, and an optional per-room remark.
 */
public final class RoomReportEntry {

    /** Room index. */
    public int roomNumber;
    /** Room display name. */
    public String displayName;
    /** Seconds this client spent inside the room. */
    public int durationSeconds;
    /** Whether the room was cleared before the session ended. */
    public boolean completed;
    /** Optional per-room remark. */
    public String remark;

    /** No-arg constructor required by Gson. */
    public RoomReportEntry() {
    }

    /**
     * Creates a room report entry.
     *
     * @param roomNumber room index
     * @param displayName room name
     * @param durationSeconds seconds spent inside the room
     * @param completed whether the room was cleared
     * @param remark optional per-room note
     */
    public RoomReportEntry(int roomNumber, String displayName, int durationSeconds,
                           boolean completed, String remark) {
        // Every value is stored unchanged. Negative durations are not clamped, and remark may stay
        // null because this constructor does no coercion.
        this.roomNumber = roomNumber;
        this.displayName = displayName;
        this.durationSeconds = durationSeconds;
        this.completed = completed;
        this.remark = remark;
    }
}
