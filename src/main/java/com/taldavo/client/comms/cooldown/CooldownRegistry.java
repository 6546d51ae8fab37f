/*
 * Keeps the client's table of active cooldowns by string key, filled from add, remove and clear
 * packets or from the local push helpers, which wrap their arguments in an add packet and go
 * through onAdd. Each call that really changes the map ends with fire(), which calls every
 * registered listener on the calling thread. Expiry is not checked on read: a finite entry past
 * its end stays in the map, and is returned by get and snapshot, until tick is called with a time
 * at or after its end. The renderer reads through snapshot, which copies and sorts the current
 * values.
 */
package com.taldavo.client.comms.cooldown;

import com.dallero.aitocomms.api.model.CooldownCategory;
import com.dallero.aitocomms.api.model.IconRef;
import com.dallero.aitocomms.api.packet.client.SCooldownAddPacket;
import com.dallero.aitocomms.api.packet.client.SCooldownClearPacket;
import com.dallero.aitocomms.api.packet.client.SCooldownRemovePacket;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Client-side cooldown store, populated by cooldown packets.
 *
 * <p>The map is a {@link ConcurrentHashMap} so readers don't block writers, and entries are
 * mutated in-place by {@link CooldownEntry#refresh}.</p>
 */
public final class CooldownRegistry {

    private static final CooldownRegistry INSTANCE = new CooldownRegistry();

    public static CooldownRegistry get() { return INSTANCE; }

    /**
     * Entries are changed in place on refresh, so a CooldownEntry a caller got from get or
     * snapshot sees later updates to the same key.
     */
    private final ConcurrentMap<String, CooldownEntry> entries = new ConcurrentHashMap<>();
    /**
     * Guarded by synchronizing on the list itself; duplicates are allowed, so a listener added
     * twice is called twice, and removeListener drops only one copy.
     */
    private final List<ChangeListener> listeners = new ArrayList<>();

    private CooldownRegistry() {}

    public void addListener(ChangeListener l) { synchronized (listeners) { listeners.add(l); } }
    public void removeListener(ChangeListener l) { synchronized (listeners) { listeners.remove(l); } }

    /**
     * Listeners run while the list lock is held; an exception from one is dropped, so the rest
     * still run and the caller never sees it.
     */
    private void fire() {
        synchronized (listeners) {
            for (ChangeListener l : listeners) {
                try { l.onChanged(); } catch (Exception ignored) {}
            }
        }
    }

    /** Apply a packet that asks to add or refresh a cooldown. */
    public void onAdd(SCooldownAddPacket pkt) {
        // A missing packet or key is ignored without notifying listeners.
        if (pkt == null || pkt.key == null) return;
        long now = System.currentTimeMillis();
        CooldownEntry existing = entries.get(pkt.key);
        if (existing == null) {
            entries.put(pkt.key, new CooldownEntry(
                    pkt.key, pkt.durationMs, pkt.remainingMs, pkt.infinite,
                    pkt.colorRgba, pkt.sortPriority, pkt.icon, pkt.displayName, pkt.category, now));
        } else {
            // Snap-protection: if the server says "fresh cast at full duration" but the local
            // timer is still running within that duration, keep the current expiresAtMs so the
            // countdown doesn't reset to full.
            int existingRemaining = existing.remainingMs(now);
            // Anything up to 50 ms short of the full duration counts as a full reset: with
            // durationMs 10000, a remainingMs of 9960 qualifies but 9900 does not.
            boolean serverFullReset = !pkt.infinite && pkt.durationMs > 0
                    && pkt.remainingMs >= pkt.durationMs - 50;
            // Example: 4000 ms left locally and a packet of 10000/10000 keeps the old end time, so
            // progress reads 4000/10000 = 0.4 and does not jump back to 1; with 12000 ms left
            // locally this is false and the timer is replaced.
            boolean localStillTicking = !existing.isInfinite()
                    && existingRemaining > 0 && existingRemaining <= pkt.durationMs;
            if (serverFullReset && localStillTicking) {
                existing.refreshPreservingTimer(
                        pkt.durationMs, pkt.infinite,
                        pkt.colorRgba, pkt.sortPriority, pkt.icon, pkt.displayName, pkt.category);
            } else {
                // Infinite packets, partial remaining values and entries with no time left all
                // restart the timer from now with the packet's remaining time.
                existing.refresh(
                        pkt.durationMs, pkt.remainingMs, pkt.infinite,
                        pkt.colorRgba, pkt.sortPriority, pkt.icon, pkt.displayName, pkt.category);
            }
        }
        // Listeners fire on each accepted add, even if the values match what was stored.
        fire();
    }

    public void onRemove(SCooldownRemovePacket pkt) {
        if (pkt == null || pkt.key == null) return;
        if (entries.remove(pkt.key) != null) fire();
    }

    public void onClear(SCooldownClearPacket pkt) {
        if (pkt == null) return;
        // A null prefix acts like an empty one and empties the whole map.
        String prefix = pkt.prefix == null ? "" : pkt.prefix;
        boolean changed = false;
        if (prefix.isEmpty()) {
            // Checked before clearing, so listeners fire only when something was actually removed.
            changed = !entries.isEmpty();
            entries.clear();
        } else {
            // Matching is a case-sensitive startsWith: prefix "skill." removes "skill.dash" but
            // keeps "Skill.dash".
            Iterator<Map.Entry<String, CooldownEntry>> it = entries.entrySet().iterator();
            while (it.hasNext()) {
                if (it.next().getKey().startsWith(prefix)) {
                    it.remove();
                    changed = true;
                }
            }
        }
        if (changed) fire();
    }

    // ------------------------------------------------------------------
    // Convenience: push cooldowns locally without going through the
    // packet dispatcher.
    // ------------------------------------------------------------------

    public void pushFinite(String key, String displayName, CooldownCategory category,
                           int durationMs, int remainingMs,
                           int colorRgba, IconRef icon, int sortPriority) {
        // Going through onAdd means local pushes get the same reset protection and listener call
        // as server packets.
        SCooldownAddPacket pkt = SCooldownAddPacket.finite(
                key, displayName, category, durationMs, remainingMs,
                colorRgba, icon, sortPriority);
        onAdd(pkt);
    }

    public void pushInfinite(String key, String displayName, CooldownCategory category,
                             int colorRgba, IconRef icon, int sortPriority) {
        SCooldownAddPacket pkt = SCooldownAddPacket.infinite(
                key, displayName, category, colorRgba, icon, sortPriority);
        onAdd(pkt);
    }

    /**
     * Same as onRemove but without a packet; a null or unknown key changes nothing and fires
     * nothing.
     */
    public void removeKey(String key) {
        if (key == null) return;
        if (entries.remove(key) != null) fire();
    }

    /** Removes expired entries and notifies listeners if any were removed. */
    public void tick(long nowMs) {
        // Infinite entries never expire here; a finite entry ending at 5000 is removed by
        // tick(5000) but not tick(4999). Listeners fire once per call, however many entries went.
        boolean changed = false;
        Iterator<Map.Entry<String, CooldownEntry>> it = entries.entrySet().iterator();
        while (it.hasNext()) {
            CooldownEntry e = it.next().getValue();
            if (e.isExpired(nowMs)) {
                it.remove();
                changed = true;
            }
        }
        if (changed) fire();
    }

    /**
     * No notification when the map is already empty.
     */
    public void clear() {
        if (!entries.isEmpty()) {
            entries.clear();
            fire();
        }
    }

    /**
     * Snapshot for the renderer. Sorted highest priority first; ties broken by key for
     * stable ordering.
     */
    public List<CooldownEntry> snapshot() {
        List<CooldownEntry> list = new ArrayList<>(entries.values());
        // Highest priority first, then key in ascending order: entries (5,"b"), (5,"a"), (9,"c")
        // come out as c, a, b.
        list.sort(Comparator
                .comparingInt(CooldownEntry::getSortPriority).reversed()
                .thenComparing(CooldownEntry::getKey));
        return list;
    }

    public int size() { return entries.size(); }
    /**
     * Returns the stored entry itself, which may already be past its end until the next tick.
     */
    public CooldownEntry get(String key) { return entries.get(key); }

    /** Listener for UI invalidation. */
    @FunctionalInterface
    public interface ChangeListener { void onChanged(); }
}
