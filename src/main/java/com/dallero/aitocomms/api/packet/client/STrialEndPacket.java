/*
 * Client-bound end-of-run report for a Trial; the full constructor replaces null room and modifier
 * lists with empty ones and clamps the total time, while the no-argument constructor leaves all
 * fields at their defaults.
 */
package com.dallero.aitocomms.api.packet.client;

import com.dallero.aitocomms.api.model.RoomReportEntry;
import com.dallero.aitocomms.api.packet.ClientBoundPacket;

import java.util.Collections;
import java.util.List;

/** Trial finished — show the end-of-run report. */
public final class STrialEndPacket implements ClientBoundPacket {
    public int trialId;
    public boolean victory;
    public List<RoomReportEntry> rooms;
    public List<String> modifiers;
    public int totalSeconds;

    public STrialEndPacket() {}
    public STrialEndPacket(int trialId, boolean victory,
                           List<RoomReportEntry> rooms, List<String> modifiers, int totalSeconds) {
        this.trialId = trialId;
        this.victory = victory;
        this.rooms = rooms == null ? Collections.emptyList() : rooms;
        this.modifiers = modifiers == null ? Collections.emptyList() : modifiers;
        // A negative total such as -5 becomes 0.
        this.totalSeconds = Math.max(0, totalSeconds);
    }
}
