/*
 * Tracks the client's view of a trial: its identity, tier, room progress, remaining time, phase
 * state, and active modifiers and trinkets. All of it is fed by trial packets. onEnter starts
 * fresh, clearing the collections and the last end result. onTimer overwrites the timer and room
 * fields with server values, the add and remove handlers maintain two insertion-ordered maps, and
 * onEnd marks the trial inactive and keeps the end packet. Between packets, tick counts the
 * remaining time down by elapsed wall-clock time. Writers lock the instance, while the getters
 * read volatile fields.
 */
package com.taldavo.client.comms.trial;

import com.dallero.aitocomms.api.packet.client.STrialEndPacket;
import com.dallero.aitocomms.api.packet.client.STrialEnterPacket;
import com.dallero.aitocomms.api.packet.client.STrialModifierAddPacket;
import com.dallero.aitocomms.api.packet.client.STrialModifierRemovePacket;
import com.dallero.aitocomms.api.packet.client.STrialTimerPacket;
import com.dallero.aitocomms.api.packet.client.STrialTrinketAddPacket;
import com.dallero.aitocomms.api.packet.client.STrialTrinketRemovePacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Client-side trial HUD state, updated from trial packets (ENTER / TIMER /
 * MODIFIER_* / TRINKET_* / END).
 *
 * Timer interpolation: between server {@code STrialTimerPacket} ticks we decrement
 * {@link #timeRemainingMs} on the client using wall-clock delta so bars stay smooth.
 * Each timer packet overwrites the interpolated value with the server's.
 */
public final class TrialHudOverlay {

    private static final TrialHudOverlay INSTANCE = new TrialHudOverlay();

    public static TrialHudOverlay get() {
        return INSTANCE;
    }

    // Trial fields (volatile for lock-free reads).
    private volatile boolean active;
    private volatile int trialId;
    private volatile String trialName = "";
    private volatile String tierName = "";
    private volatile int tierColorRgba;
    private volatile int totalRooms;
    private volatile int currentRoom;
    private volatile int roomsPerTier;
    /**
     * Set from ENTER and TIMER packets, then decremented locally by tick, which never takes it
     * below zero.
     */
    private volatile int timeRemainingMs;
    private volatile boolean paused;
    /**
     * Phase string; only RUNNING lets tick advance the timer, while INTERMISSION, COUNTDOWN and
     * LOADING count as frozen.
     */
    private volatile String state = "RUNNING";
    private volatile String roomName = "";
    private volatile int nextRoomStartingInMs;

    // Interpolation anchors.
    private volatile long lastTimerUpdateMs;
    /**
     * Long.MIN_VALUE means not frozen; otherwise it holds the time the current freeze began, kept
     * across consecutive frozen timer packets.
     */
    private volatile long pausedSinceMs = Long.MIN_VALUE;

    // Last END packet; cleared on ENTER and reset.
    private volatile STrialEndPacket lastEnd;

    // Modifier + trinket state, insert-ordered.
    private final Map<String, TrialModifierState> modifiers = new LinkedHashMap<String, TrialModifierState>();
    /**
     * Keyed by id, so a repeated add for the same id replaces the entry but keeps its original
     * position.
     */
    private final Map<String, TrialTrinketState>   trinkets  = new LinkedHashMap<String, TrialTrinketState>();

    private TrialHudOverlay() {}

    public void onEnter(STrialEnterPacket pkt) {
        if (pkt == null) return;
        synchronized (this) {
            this.active          = true;
            this.trialId         = pkt.trialId;
            this.trialName       = pkt.trialName;
            this.tierName        = pkt.tierName;
            this.tierColorRgba   = pkt.tierColorRgba;
            this.totalRooms      = pkt.totalRooms;
            this.currentRoom     = pkt.currentRoom;
            this.roomsPerTier    = pkt.roomsPerTier;
            this.timeRemainingMs = pkt.timeRemainingMs;
            this.paused          = false;
            // Initial state defaults to RUNNING when absent.
            this.state           = pkt.state != null ? pkt.state : "RUNNING";
            // An empty or missing room name falls back to the trial name, or to an empty string if
            // that is null too.
            this.roomName        = pkt.roomName != null && !pkt.roomName.isEmpty() ? pkt.roomName : safeName(pkt.trialName);
            this.nextRoomStartingInMs = 0;
            // Anchors tick's elapsed-time measurement at the moment the enter packet arrived.
            this.lastTimerUpdateMs = System.currentTimeMillis();
            // paused was just set to false, so this freezes only when the entered state is
            // INTERMISSION, COUNTDOWN or LOADING.
            this.pausedSinceMs   = isFrozenStateLocked() ? lastTimerUpdateMs : Long.MIN_VALUE;
            this.modifiers.clear();
            this.trinkets.clear();
            this.lastEnd = null;
        }
    }

    public void onTimer(STrialTimerPacket pkt) {
        if (pkt == null) return;
        synchronized (this) {
            this.active          = true;
            this.trialId         = pkt.trialId;
            this.timeRemainingMs = pkt.timeRemainingMs;
            this.paused          = pkt.paused;
            this.currentRoom     = pkt.roomNumber;
            if (pkt.currentTrialName != null) this.trialName = pkt.currentTrialName;
            if (pkt.roomName != null && !pkt.roomName.isEmpty()) this.roomName = pkt.roomName;
            if (pkt.state != null) this.state = pkt.state;
            // Negative countdowns from the server clamp to zero.
            this.nextRoomStartingInMs = Math.max(0, pkt.nextRoomStartingInMs);
            long now = System.currentTimeMillis();
            this.lastTimerUpdateMs = now;
            // Keeps the first freeze timestamp across a run of frozen packets. For example, paused
            // packets at 1000, 2000 and 3000 ms leave pausedSinceMs at 1000, and the first
            // unfrozen packet resets it.
            if (isFrozenStateLocked()) {
                if (pausedSinceMs == Long.MIN_VALUE) pausedSinceMs = now;
            } else {
                pausedSinceMs = Long.MIN_VALUE;
            }
        }
    }

    /**
     * Called only inside synchronized blocks, so paused and state are read as the pair written by
     * the same packet.
     */
    private boolean isFrozenStateLocked() {
        if (this.paused) return true;
        String s = this.state;
        return "INTERMISSION".equals(s) || "COUNTDOWN".equals(s) || "LOADING".equals(s);
    }

    public void onModifierAdd(STrialModifierAddPacket pkt) {
        // Packets without an id are ignored, since the id is the map key.
        if (pkt == null || pkt.id == null) return;
        synchronized (this) {
            // Stamps the local receive time next to the packet's duration.
            modifiers.put(pkt.id, new TrialModifierState(pkt.id, pkt.displayName, pkt.description,
                    pkt.icon, pkt.colorRgba, pkt.stacks, pkt.durationMs, System.currentTimeMillis()));
        }
    }

    private static String safeName(String s) { return s == null ? "" : s; }

    public void onModifierRemove(STrialModifierRemovePacket pkt) {
        if (pkt == null || pkt.id == null) return;
        synchronized (this) { modifiers.remove(pkt.id); }
    }

    public void onTrinketAdd(STrialTrinketAddPacket pkt) {
        if (pkt == null || pkt.id == null) return;
        synchronized (this) {
            trinkets.put(pkt.id, new TrialTrinketState(pkt.id, pkt.displayName, pkt.description,
                    pkt.icon, pkt.colorRgba, pkt.amplifier));
        }
    }

    public void onTrinketRemove(STrialTrinketRemovePacket pkt) {
        if (pkt == null || pkt.id == null) return;
        synchronized (this) { trinkets.remove(pkt.id); }
    }

    public void onEnd(STrialEndPacket pkt) {
        // The trial fields are left as they were, so the final room and time stay readable until
        // reset or the next ENTER overwrites them.
        synchronized (this) {
            this.active   = false;
            this.lastEnd  = pkt;
            modifiers.clear();
            trinkets.clear();
        }
    }

    /** Advances the local timer display between packets. */
    public void tick(long nowMs) {
        // Returns without moving the anchor while paused or not running. Leaving either condition
        // takes a timer or enter packet, which resets lastTimerUpdateMs, so the frozen interval is
        // never subtracted.
        if (!active || paused) return;
        if (!"RUNNING".equals(state)) return;
        long delta = nowMs - lastTimerUpdateMs;
        // A clock at or before the anchor changes nothing, so repeated or out-of-order calls
        // cannot add time.
        if (delta <= 0) return;
        // Example: with 10000 ms remaining, an anchor of 5000 and nowMs of 5250, delta is 250,
        // leaving 9750 and moving the anchor to 5250. The min keeps a huge delta from overflowing
        // the int cast, and the max stops at zero.
        timeRemainingMs = Math.max(0, timeRemainingMs - (int) Math.min(delta, Integer.MAX_VALUE));
        lastTimerUpdateMs = nowMs;
    }

    /**
     * Returns every field to the value it had at construction and drops the last end packet.
     */
    public void reset() {
        synchronized (this) {
            this.active          = false;
            this.trialId         = 0;
            this.trialName       = "";
            this.tierName        = "";
            this.tierColorRgba   = 0;
            this.totalRooms      = 0;
            this.currentRoom     = 0;
            this.roomsPerTier    = 0;
            this.timeRemainingMs = 0;
            this.paused          = false;
            this.state           = "RUNNING";
            this.roomName        = "";
            this.nextRoomStartingInMs = 0;
            this.lastTimerUpdateMs = 0L;
            this.pausedSinceMs   = Long.MIN_VALUE;
            modifiers.clear();
            trinkets.clear();
            lastEnd = null;
        }
    }

    public boolean isActive()            { return active; }
    public int     getTrialId()          { return trialId; }
    public String  getTrialName()        { return trialName; }
    public String  getTierName()         { return tierName; }
    public int     getTierColorRgba()    { return tierColorRgba; }
    public int     getTotalRooms()       { return totalRooms; }
    public int     getCurrentRoom()      { return currentRoom; }
    public int     getRoomsPerTier()     { return roomsPerTier; }
    public int     getTimeRemainingMs()  { return timeRemainingMs; }
    public boolean isPaused()            { return paused; }
    public String  getState()            { return state; }
    public String  getRoomName()         { return roomName; }
    public int     getNextRoomStartingInMs() { return nextRoomStartingInMs; }
    /**
     * Same phase test as isFrozenStateLocked, but it ignores the paused flag.
     */
    public boolean isBetweenRooms() {
        return "INTERMISSION".equals(state) || "COUNTDOWN".equals(state) || "LOADING".equals(state);
    }
    /**
     * Expose the interpolation anchors; pausedSinceForFreeze returns Long.MIN_VALUE when not
     * frozen.
     */
    public long    lastTimerUpdateForPause() { return lastTimerUpdateMs; }
    public long    pausedSinceForFreeze() { return pausedSinceMs; }
    public STrialEndPacket getLastEnd()  { return lastEnd; }

    /**
     * Copies under the lock into an unmodifiable list in insertion order, so callers can iterate
     * while packets keep changing the map.
     */
    public synchronized List<TrialModifierState> snapshotModifiers() {
        return Collections.unmodifiableList(new ArrayList<TrialModifierState>(modifiers.values()));
    }

    public synchronized List<TrialTrinketState> snapshotTrinkets() {
        return Collections.unmodifiableList(new ArrayList<TrialTrinketState>(trinkets.values()));
    }
}
