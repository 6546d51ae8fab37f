/*
 * Holds the client's waypoints in one in-memory list behind a lazily created singleton, with
 * lookup by id, filters by world id and dimension, and a counter for automatic names. The static
 * helpers read the live game session to build the world id that waypoints are tagged with and the
 * player's current dimension, so callers can match stored waypoints to the session they belong to.
 * Nothing here saves or loads waypoints; callers add, remove or clear entries.
 */
package com.taldavo.client.module.waypoint;

import com.taldavo.client.comms.CurrentWorld;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.server.integrated.IntegratedServer;

/**
 * Stores all waypoints in memory.
 */
public class WaypointStore {

    private static WaypointStore instance;
    public static WaypointStore getInstance() {
        if (instance == null) instance = new WaypointStore();
        return instance;
    }

    private final List<Waypoint> waypoints = new ArrayList<Waypoint>();
    /**
     * Starts at 1 and is not reset by clear(), so automatic names keep counting upward for the
     * life of the singleton.
     */
    private int autoCounter = 1;

    private WaypointStore() {}

    public List<Waypoint> getAll() {
        return Collections.unmodifiableList(waypoints);
    }

    public void clear() {
        waypoints.clear();
    }

    public void add(Waypoint w) {
        // Appends as given; get and remove then act on the first entry whose id matches.
        waypoints.add(w);
    }

    public void remove(String id) {
        Iterator<Waypoint> it = waypoints.iterator();
        while (it.hasNext()) {
            // Removal through the iterator avoids ConcurrentModificationException, and the early
            // return removes only the first match.
            if (it.next().id.equals(id)) {
                it.remove();
                return;
            }
        }
    }

    public Waypoint get(String id) {
        for (Waypoint w : waypoints) if (w.id.equals(id)) return w;
        return null;
    }

    /** Returns waypoints for a particular world + dimension. */
    public List<Waypoint> getForWorldDim(String worldId, int dimensionId) {
        List<Waypoint> out = new ArrayList<Waypoint>();
        for (Waypoint w : waypoints) {
            // Waypoints with a null world id never match, even when the requested worldId is null;
            // each call returns a new list the caller may change.
            if (w.worldId != null && w.worldId.equals(worldId)
                    && w.dimensionId == dimensionId) {
                out.add(w);
            }
        }
        return out;
    }

    /** Returns all waypoints for a particular world (all dimensions). */
    public List<Waypoint> getForWorld(String worldId) {
        List<Waypoint> out = new ArrayList<Waypoint>();
        for (Waypoint w : waypoints) {
            if (w.worldId != null && w.worldId.equals(worldId)) out.add(w);
        }
        return out;
    }

    public String nextAutoName() {
        // Post-increment: the first call gives "WP-1", the next "WP-2".
        return "WP-" + (autoCounter++);
    }

    /** Computes the current world identifier from the active session.
     *   - Multiplayer: "mp:<short-hash-of-address>"
     *   - Singleplayer: "sp:<world-folder-name>"
     *   - either followed by ":<world-name>" when the world name is known
     *   - Otherwise: "unknown"
     */
    public static String getCurrentWorldId() {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null) return "unknown";
        ServerData sd = mc.func_147104_D();
        String base;
        // A server entry with an address takes precedence over singleplayer. The address is
        // lower-cased before hashing, so addresses that differ only in case map to the same id.
        if (sd != null && sd.field_78845_b != null) {
            base = "mp:" + sha1(sd.field_78845_b.toLowerCase());
        } else {
            // SP: the IntegratedServer exists and reports a save folder name.
            IntegratedServer integrated = mc.func_71401_C();
            // With neither a server address nor an integrated server there is no session, so
            // "unknown" is returned without any world-name suffix.
            if (integrated == null) return "unknown";
            String folder = integrated.func_71270_I();
            if (folder == null) return "unknown";
            base = "sp:" + folder;
        }
        // Append the world name when it is known.
        CurrentWorld cw = CurrentWorld.get();
        // The name suffix is added only when CurrentWorld reports it as available, so the same
        // world can produce an id with and an id without the suffix.
        if (cw.isAvailable()) {
            return base + ":" + cw.getWorldName();
        }
        return base;
    }

    /** Get the current dimension id, 0 when no world loaded. */
    public static int getCurrentDimension() {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc != null && mc.field_71439_g != null) {
            // Reads the dimension field of the player entity; with no player the result is 0, the
            // same value used for the Overworld.
            return mc.field_71439_g.field_71093_bK;
        }
        return 0;
    }

    private static String sha1(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] bytes = md.digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            // Keeps the first 8 of SHA-1's 20 digest bytes, each written as two lowercase hex
            // digits, giving 16 characters.
            for (int i = 0; i < Math.min(8, bytes.length); i++) {
                sb.append(String.format("%02x", bytes[i]));
            }
            return sb.toString();
        } catch (Exception e) {
            // If hashing fails, falls back to String.hashCode in hex, which is at most 8
            // characters rather than the usual 16.
            return Integer.toHexString(s.hashCode());
        }
    }
}
