/*
 * Enumerates every AitoComms packet type, pairing each one-byte wire id with a direction and the
 * fully qualified name of its POJO class. During class initialization the static block walks all
 * constants and builds a read-only id-to-constant map, failing on any repeated id. byId and
 * requireId consult that map to turn a received envelope id back into a constant. getPojoClass
 * turns the stored name into a Class only when first asked, caching a found class on the constant
 * and retrying on later calls if the class was absent. The only mutable state is that per-constant
 * cache.
 */
package com.dallero.aitocomms.api;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * AitoComms packet registry.
 *
 * <p>Each enum constant pins (id, direction, POJO class) so there is a single
 * source of truth for which id ↔ which class. The {@code pojoClassName} is a string
 * resolved lazily, so this enum does not link against the POJO classes directly.
 * Ids must be unique; duplicates fail class initialization.
 */
public enum Packets {

    // ------------------------------------------------------------------------
    // 0x01..0x0F — handshake / connection lifecycle
    // ------------------------------------------------------------------------
    C_HANDSHAKE             (0x01, PacketDirection.SERVERBOUND, "com.dallero.aitocomms.api.packet.server.CHandshakePacket"),
    S_HANDSHAKE_ACK         (0x02, PacketDirection.CLIENTBOUND, "com.dallero.aitocomms.api.packet.client.SHandshakeAckPacket"),
    S_PERMISSIONS           (0x03, PacketDirection.CLIENTBOUND, "com.dallero.aitocomms.api.packet.client.SPermissionsPacket"),
    C_MODULE_STATE          (0x04, PacketDirection.SERVERBOUND,"com.dallero.aitocomms.api.packet.server.CModuleStatePacket"),
    S_DISCONNECT            (0x05, PacketDirection.CLIENTBOUND, "com.dallero.aitocomms.api.packet.client.SDisconnectPacket"),
    S_SETTING_CAPS          (0x06, PacketDirection.CLIENTBOUND, "com.dallero.aitocomms.api.packet.client.SSettingCapsPacket"),
    S_WORLD_ID              (0x07, PacketDirection.CLIENTBOUND, "com.dallero.aitocomms.api.packet.client.SWorldIdPacket"),

    // ------------------------------------------------------------------------
    // 0x10..0x1F — cooldowns
    // ------------------------------------------------------------------------
    S_COOLDOWN_ADD          (0x10, PacketDirection.CLIENTBOUND, "com.dallero.aitocomms.api.packet.client.SCooldownAddPacket"),
    S_COOLDOWN_REMOVE       (0x11, PacketDirection.CLIENTBOUND, "com.dallero.aitocomms.api.packet.client.SCooldownRemovePacket"),
    S_COOLDOWN_CLEAR        (0x12, PacketDirection.CLIENTBOUND, "com.dallero.aitocomms.api.packet.client.SCooldownClearPacket"),

    // ------------------------------------------------------------------------
    // 0x20..0x2F — notifications / overlays
    // ------------------------------------------------------------------------
    S_TOAST                 (0x20, PacketDirection.CLIENTBOUND, "com.dallero.aitocomms.api.packet.client.SToastPacket"),
    S_TOOLTIP               (0x21, PacketDirection.CLIENTBOUND, "com.dallero.aitocomms.api.packet.client.STooltipPacket"),
    S_HIT_SPLAT             (0x22, PacketDirection.CLIENTBOUND, "com.dallero.aitocomms.api.packet.client.SHitSplatPacket"),
    S_TITLE                 (0x23, PacketDirection.CLIENTBOUND, "com.dallero.aitocomms.api.packet.client.STitlePacket"),
    S_ACTION_BAR            (0x24, PacketDirection.CLIENTBOUND, "com.dallero.aitocomms.api.packet.client.SActionBarPacket"),
    // ------------------------------------------------------------------------
    // 0x30..0x3F — Trial flow
    // ------------------------------------------------------------------------
    S_TRIAL_ENTER                   (0x30, PacketDirection.CLIENTBOUND, "com.dallero.aitocomms.api.packet.client.STrialEnterPacket"),
    S_TRIAL_TIMER                   (0x31, PacketDirection.CLIENTBOUND, "com.dallero.aitocomms.api.packet.client.STrialTimerPacket"),
    S_TRIAL_MODIFIER_ADD            (0x32, PacketDirection.CLIENTBOUND, "com.dallero.aitocomms.api.packet.client.STrialModifierAddPacket"),
    S_TRIAL_MODIFIER_REMOVE         (0x33, PacketDirection.CLIENTBOUND, "com.dallero.aitocomms.api.packet.client.STrialModifierRemovePacket"),
    S_TRIAL_END                     (0x34, PacketDirection.CLIENTBOUND, "com.dallero.aitocomms.api.packet.client.STrialEndPacket"),
    S_TRIAL_BALLOT_OPEN             (0x35, PacketDirection.CLIENTBOUND, "com.dallero.aitocomms.api.packet.client.STrialBallotOpenPacket"),
    /**
     * The only server-bound entry in the trial band. Direction is stored per constant rather than
     * implied by the id, so client and server packets can share a band.
     */
    C_TRIAL_BALLOT_VOTE             (0x36, PacketDirection.SERVERBOUND, "com.dallero.aitocomms.api.packet.server.CTrialBallotVotePacket"),
    S_ENVOY_TIMER                   (0x37, PacketDirection.CLIENTBOUND, "com.dallero.aitocomms.api.packet.client.SEnvoyTimerPacket"),
    S_ARMOR_SET                     (0x38, PacketDirection.CLIENTBOUND, "com.dallero.aitocomms.api.packet.client.SArmorSetPacket"),
    S_TRIAL_TRINKET_ADD             (0x39, PacketDirection.CLIENTBOUND, "com.dallero.aitocomms.api.packet.client.STrialTrinketAddPacket"),
    S_TRIAL_TRINKET_REMOVE          (0x3A, PacketDirection.CLIENTBOUND, "com.dallero.aitocomms.api.packet.client.STrialTrinketRemovePacket"),

    // ------------------------------------------------------------------------
    // 0x40..0x4F — sound / particle FX
    // ------------------------------------------------------------------------
    S_PLAY_SOUND            (0x40, PacketDirection.CLIENTBOUND, "com.dallero.aitocomms.api.packet.client.SPlaySoundPacket"),
    S_PARTICLE_BURST        (0x41, PacketDirection.CLIENTBOUND, "com.dallero.aitocomms.api.packet.client.SParticleBurstPacket"),

    // ------------------------------------------------------------------------
    // 0x50..0x5F — waypoints
    // ------------------------------------------------------------------------
    S_WAYPOINT_SYNC         (0x50, PacketDirection.CLIENTBOUND, "com.dallero.aitocomms.api.packet.client.SWaypointSyncPacket"),
    S_WAYPOINT_ADD          (0x51, PacketDirection.CLIENTBOUND, "com.dallero.aitocomms.api.packet.client.SWaypointAddPacket"),
    S_WAYPOINT_REMOVE       (0x52, PacketDirection.CLIENTBOUND, "com.dallero.aitocomms.api.packet.client.SWaypointRemovePacket"),
    C_WAYPOINT_CREATE       (0x53, PacketDirection.SERVERBOUND, "com.dallero.aitocomms.api.packet.server.CWaypointCreatePacket"),
    C_WAYPOINT_DELETE       (0x54, PacketDirection.SERVERBOUND, "com.dallero.aitocomms.api.packet.server.CWaypointDeletePacket"),

    // ------------------------------------------------------------------------
    // 0x60..0x6F — utility / overlay
    // ------------------------------------------------------------------------
    S_FOCUS_PLAYER          (0x60, PacketDirection.CLIENTBOUND, "com.dallero.aitocomms.api.packet.client.SFocusPlayerPacket"),
    S_HIGHLIGHT_BLOCK       (0x61, PacketDirection.CLIENTBOUND, "com.dallero.aitocomms.api.packet.client.SHighlightBlockPacket"),
    S_OPEN_SCREEN           (0x62, PacketDirection.CLIENTBOUND, "com.dallero.aitocomms.api.packet.client.SOpenScreenPacket"),
    S_CHEST_HIGHLIGHT_SYNC  (0x63, PacketDirection.CLIENTBOUND, "com.dallero.aitocomms.api.packet.client.SChestHighlightSyncPacket"),
    S_CHEST_HIGHLIGHT_CLEAR (0x64, PacketDirection.CLIENTBOUND, "com.dallero.aitocomms.api.packet.client.SChestHighlightClearPacket"),
    C_CHEST_HIGHLIGHT_DROP  (0x65, PacketDirection.SERVERBOUND, "com.dallero.aitocomms.api.packet.server.CChestHighlightDropPacket"),

    // ------------------------------------------------------------------------
    // 0x70..0x7F — boss render hints
    // ------------------------------------------------------------------------
    S_BOSS_RENDER_HINT      (0x70, PacketDirection.CLIENTBOUND, "com.dallero.aitocomms.api.packet.client.SBossRenderHintPacket"),

    // ------------------------------------------------------------------------
    // 0x80..0x8F — forced cosmetics
    // ------------------------------------------------------------------------
    S_FORCE_COSMETIC        (0x80, PacketDirection.CLIENTBOUND, "com.dallero.aitocomms.api.packet.client.SForceCosmeticPacket"),
    /**
     * The highest id here, 0x81, still fits the 0..255 range PacketEnvelope accepts for its id
     * byte, so any new id must also stay within that range to be framed.
     */
    S_CLEAR_FORCED_COSMETIC (0x81, PacketDirection.CLIENTBOUND, "com.dallero.aitocomms.api.packet.client.SClearForcedCosmeticPacket");

    /**
     * Keys are boxed Integer ids, so an int id passed to the lookups is autoboxed. The map is
     * shared by byId and requireId and never changes after the static block finishes.
     */
    private static final Map<Integer, Packets> BY_ID;

    static {
        Map<Integer, Packets> m = new HashMap<>();
        // Enum constants are created before any static initializer that follows them, so values()
        // already holds every constant when this loop runs.
        for (Packets p : values()) {
            // Map.put returns the constant previously stored under the same key, so a non-null
            // result means two constants share an id. For example, giving S_TITLE id 0x22 would
            // collide with S_HIT_SPLAT and abort initialization.
            Packets prev = m.put(p.id, p);
            if (prev != null) {
                // Thrown from the static initializer, this surfaces as an
                // ExceptionInInitializerError on first use of the enum, so no lookup can ever run
                // against a partially built map.
                throw new IllegalStateException(
                        "Duplicate AitoComms packet id 0x" + Integer.toHexString(p.id)
                                + ": " + prev + " vs " + p);
            }
        }
        // Wrapped read-only; nothing writes to the map after this point.
        BY_ID = Collections.unmodifiableMap(m);
    }

    private final int id;
    private final PacketDirection direction;
    private final String pojoClassName;
    /** Lazily resolved on first call to {@link #getPojoClass()}. Volatile so the lazy publish is safe across threads. */
    private volatile Class<?> pojoClass;

    Packets(int id, PacketDirection direction, String pojoClassName) {
        this.id = id;
        this.direction = direction;
        this.pojoClassName = pojoClassName;
    }

    public int getId() { return id; }

    public PacketDirection getDirection() { return direction; }

    public String getPojoClassName() { return pojoClassName; }

    /**
     * Resolve the POJO {@link Class} on demand. Cached once found.
     *
     * @return the class, or {@code null} if it cannot be found on the runtime classpath
     */
    public Class<?> getPojoClass() {
        // Reads the volatile field once into a local, so the fast path costs a single volatile
        // read and the value returned is the same one that was checked.
        Class<?> local = pojoClass;
        if (local == null) {
            // Locks on this constant alone, so resolving different packet types does not contend.
            // The second read inside the lock picks up a class that another thread cached while
            // this one waited.
            synchronized (this) {
                local = pojoClass;
                if (local == null) {
                    try {
                        // Passing false loads the class without running its static initializers;
                        // they run later, when the class is first actively used.
                        local = Class.forName(pojoClassName, false, Packets.class.getClassLoader());
                        // Only a successful lookup is cached. After a ClassNotFoundException the
                        // field stays null, so every later call takes the lock and retries the
                        // lookup.
                        pojoClass = local;
                    } catch (ClassNotFoundException e) {
                        // Suppressed: the POJO may not be on this classpath.
                        // Callers should treat null as "not available".
                    }
                }
            }
        }
        // Null here means the named class was not found through this enum's classloader.
        return local;
    }

    /** Reverse lookup: id byte → constant, or {@code null} if the id has no mapping. */
    public static Packets byId(int id) {
        // Any id outside the mapped set, including negatives and values above 0xFF, simply misses
        // and yields null. For example, byId(0x08) returns null because the handshake band stops
        // at 0x07.
        return BY_ID.get(id);
    }

    /** Strict reverse lookup: throws if the id has no mapping. */
    public static Packets requireId(int id) {
        Packets p = BY_ID.get(id);
        // Unlike byId, an unmapped id is treated as an error here. For example, requireId(0x13)
        // throws because the cooldown band stops at 0x12.
        if (p == null) {
            throw new IllegalArgumentException("Unknown AitoComms packet id 0x" + Integer.toHexString(id));
        }
        return p;
    }

    @Override
    public String toString() {
        // The hex is not zero-padded, so C_HANDSHAKE prints as C_HANDSHAKE(0x1, SERVERBOUND). The
        // duplicate-id message in the static block uses this format for both clashing constants.
        return name() + "(0x" + Integer.toHexString(id) + ", " + direction + ")";
    }
}
