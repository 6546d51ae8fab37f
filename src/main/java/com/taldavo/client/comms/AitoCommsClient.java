package com.taldavo.client.comms;

import com.taldavo.client.comms.armorset.ArmorSetOverlay;
import com.taldavo.client.comms.cooldown.CooldownRegistry;
import com.taldavo.client.comms.debug.PacketDebugOverlay;
import com.taldavo.client.comms.notification.ToastOverlay;
import com.taldavo.client.comms.notification.TooltipOverlay;
import com.taldavo.client.comms.trial.TrialHudOverlay;
import com.dallero.aitocomms.api.PacketCodec;
import com.dallero.aitocomms.api.PacketDirection;
import com.dallero.aitocomms.api.PacketEnvelope;
import com.dallero.aitocomms.api.Packets;
import com.dallero.aitocomms.api.packet.ServerBoundPacket;
import com.dallero.aitocomms.api.packet.server.CHandshakePacket;
import com.dallero.aitocomms.api.packet.server.CModuleStatePacket;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.network.PacketBuffer;
import net.minecraft.network.play.client.C17PacketCustomPayload;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.FMLLog;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.FMLEventChannel;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import net.minecraftforge.fml.common.network.NetworkRegistry;

import org.apache.logging.log4j.Level;

/**
 * Client-side AitoComms mod bus.
 *
 * Lifecycle:
 *   - {@link #install()} wires a {@link FMLEventChannel} and registers this
 *     listener on both the Forge and FML event buses.
 *   - After connecting to a server, the client tick sends a
 *     {@link CHandshakePacket} once the net handler and player exist, and
 *     re-sends it if no ack arrives in time.
 *   - Incoming payloads on channel {@code "aitocomms"} are reassembled from
 *     split envelopes, decoded into their POJO via {@link PacketCodec} and
 *     routed through the {@link ClientPacketRouter}.
 */
public final class AitoCommsClient {

    public static final String CHANNEL = "aitocomms";

    /** Client/server protocol version sent with the handshake. */
    public static final int PROTOCOL_VERSION = 1;

    /**
     * Set once under install's class lock. get() returns null until install has run.
     */
    private static AitoCommsClient INSTANCE;

    private final FMLEventChannel channel;
    private final ClientPacketRouter router;
    /**
     * Keyed only by envelope id, so at most one split stream per packet id can be assembled at a
     * time.
     */
    private final ConcurrentMap<Integer, ByteAccumulator> pendingChunks = new ConcurrentHashMap<Integer, ByteAccumulator>();

    private volatile String sessionToken;
    private volatile boolean handshakeSent;
    /** True when a (re)handshake is needed even after {@link #handshakeSent}. */
    private volatile boolean handshakePending;
    /** Wall-clock timestamp of the last handshake attempt. */
    private volatile long lastHandshakeAttemptMs;
    /** Maximum time we wait for an ack on a single handshake attempt before
     *  re-sending on the next tick. */
    private static final long HANDSHAKE_ACK_TIMEOUT_MS = 2500L;

    private AitoCommsClient() {
        this.channel = NetworkRegistry.INSTANCE.newEventDrivenChannel(CHANNEL);
        this.channel.register(this);
        this.router = new ClientPacketRouter();
    }

    /** Idempotent install; safe to call multiple times — second call no-ops. */
    public static synchronized void install() {
        // An early return keeps the listeners from being registered twice, which would run every
        // handler twice per event.
        if (INSTANCE != null) return;
        INSTANCE = new AitoCommsClient();
        // WorldEvent.Load arrives on the Forge bus, while the tick, connection and player events
        // below come through the FML bus, so both registrations are needed.
        MinecraftForge.EVENT_BUS.register(INSTANCE);
        FMLCommonHandler.instance().bus().register(INSTANCE);
        ClientPacketBindings.bindDefaults(INSTANCE.router);
        PacketDebugOverlay.install();
        FMLLog.log("aitoclient", Level.INFO, "[AitoComms] Channel '%s' installed (protocol v%d)", CHANNEL, PROTOCOL_VERSION);
    }

    public static AitoCommsClient get() { return INSTANCE; }
    public ClientPacketRouter getRouter() { return router; }
    public String getSessionToken() { return sessionToken; }

    /** Stores the server's session credential once the handshake is acked.
     *  Clearing {@link #handshakePending} stops the retry loop. */
    void setSessionToken(String token) {
        this.sessionToken = token;
        // Retries stop only because sessionToken is now non-null. A null token leaves the tick's
        // retry branch active.
        this.handshakePending = false;
        this.lastHandshakeAttemptMs = 0L;
        FMLLog.log("aitoclient", Level.INFO, "[AitoComms] Handshake ack received — session established");
    }

    /** Send the mod-version handshake ({@link CHandshakePacket}). */
    public boolean sendHandshake(String modVersion, int protocolVersion, String locale,
                                  List<String> installedModules, List<String> enabledModules) {
        // Returns true without sending when a handshake is already out, so callers cannot tell a
        // resend from a no-op.
        if (handshakeSent) return true;
        boolean ok = sendServerBound(new CHandshakePacket(
                modVersion, protocolVersion, locale, installedModules, enabledModules));
        // Flag and timestamp change only on success. A failed send leaves handshakeSent false, and
        // the tick tries again on the next tick while the handshake is still pending.
        if (ok) {
            handshakeSent = true;
            lastHandshakeAttemptMs = System.currentTimeMillis();
            FMLLog.log("aitoclient", Level.INFO, "[AitoComms] Sent handshake -> server (v%s, protocol v%d, modules=%d)",
                    modVersion, protocolVersion, enabledModules.size());
        }
        return ok;
    }

    /** Send a module enable/disable state change ({@link CModuleStatePacket}). */
    public void sendModuleState(String moduleId, boolean enabled) {
        sendServerBound(new CModuleStatePacket(moduleId, enabled));
    }

    /** Serialise + send a server-bound POJO. */
    public boolean sendServerBound(ServerBoundPacket packet) {
        // Linear scan over Packets. The first server-bound entry whose POJO class accepts this
        // instance supplies the id.
        int id = resolveServerBoundId(packet);
        if (id < 0) {
            FMLLog.log("aitoclient", Level.WARN, "[AitoComms] Refusing to send unregistered server-bound packet %s",
                    packet.getClass().getName());
            return false;
        }
        NetHandlerPlayClient nh = Minecraft.func_71410_x().func_147114_u();
        // Returns false without logging while no net handler exists, for example before a
        // connection.
        if (nh == null) return false;
        try {
            // One packet may become several envelopes, each sent as its own custom payload in
            // order. An exception partway returns false after the earlier frames have already gone
            // out.
            List<PacketEnvelope> envelopes = PacketCodec.encodeServerBound(id, packet);
            for (PacketEnvelope env : envelopes) {
                byte[] frame = PacketCodec.encodeEnvelope(env);
                PacketBuffer payload = new PacketBuffer(Unpooled.wrappedBuffer(frame));
                C17PacketCustomPayload vanilla = new C17PacketCustomPayload(CHANNEL, payload);
                nh.func_147297_a(vanilla);
            }
            return true;
        } catch (Exception e) {
            FMLLog.log("aitoclient", Level.WARN, "[AitoComms] Failed to send %s: %s",
                    packet.getClass().getSimpleName(), e.toString());
            return false;
        }
    }

    private int resolveServerBoundId(ServerBoundPacket packet) {
        for (Packets p : Packets.values()) {
            if (p.getDirection() == PacketDirection.SERVERBOUND) {
                Class<?> c = p.getPojoClass();
                if (c != null && c.isInstance(packet)) return p.getId();
            }
        }
        return -1;
    }

    @SubscribeEvent
    public void onClientPacket(FMLNetworkEvent.ClientCustomPacketEvent event) {
        if (!CHANNEL.equals(event.packet.channel())) return;
        ByteBuf buf = event.packet.payload();
        // Frames under 4 readable bytes are dropped before any decoding is attempted.
        if (buf == null || buf.readableBytes() < 4) {
            FMLLog.log("aitoclient", Level.WARN, "[AitoComms] Dropping under-sized inbound frame");
            return;
        }
        byte[] frame = new byte[buf.readableBytes()];
        buf.readBytes(frame);
        PacketEnvelope envelope;
        try {
            envelope = PacketCodec.decodeEnvelope(frame);
        } catch (Exception e) {
            FMLLog.log("aitoclient", Level.WARN, "[AitoComms] Bad envelope: %s", e.toString());
            return;
        }

        // Split-packet bookkeeping.
        if (envelope.isSplitNext()) {
            ByteAccumulator acc = pendingChunks.computeIfAbsent(envelope.getId(),
                    k -> new ByteAccumulator());
            // Going past the 1 MiB cap discards the whole stream. Later chunks with that id start
            // a fresh accumulator.
            if (!acc.append(envelope.getPayload())) {
                pendingChunks.remove(envelope.getId());
                FMLLog.log("aitoclient", Level.WARN, "[AitoComms] Over-sized chunk stream id=0x%s",
                        Integer.toHexString(envelope.getId()));
            }
            return;
        }
        // The final chunk removes the accumulator so the next stream with this id starts empty.
        ByteAccumulator pending = pendingChunks.remove(envelope.getId());
        byte[] payload;
        if (pending == null) {
            payload = envelope.getPayload();
        } else if (pending.append(envelope.getPayload())) {
            payload = pending.toByteArray();
        } else {
            // A final chunk past the cap discards the stream, like an over-cap middle chunk.
            FMLLog.log("aitoclient", Level.WARN, "[AitoComms] Over-sized chunk stream id=0x%s",
                    Integer.toHexString(envelope.getId()));
            return;
        }

        // The id is validated only after reassembly, so chunks for unknown ids are still buffered
        // up to the cap.
        Packets meta = Packets.byId(envelope.getId());
        if (meta == null) {
            FMLLog.log("aitoclient", Level.WARN, "[AitoComms] Unknown inbound packet id 0x%s",
                    Integer.toHexString(envelope.getId()));
            return;
        }
        // Ids registered as server-bound are never decoded on the client.
        if (meta.getDirection() != PacketDirection.CLIENTBOUND) {
            FMLLog.log("aitoclient", Level.WARN, "[AitoComms] Refusing inbound on server-bound id %s", meta);
            return;
        }
        Class<?> pojoClass = meta.getPojoClass();
        if (pojoClass == null) {
            FMLLog.log("aitoclient", Level.WARN, "[AitoComms] No POJO class on classpath for %s", meta);
            return;
        }
        Object pojo;
        try {
            pojo = PacketCodec.deserializePayload(payload, pojoClass);
        } catch (Exception e) {
            FMLLog.log("aitoclient", Level.WARN, "[AitoComms] Failed to decode %s: %s", meta, e.toString());
            return;
        }

        // Dispatch on the client thread rather than the network thread.
        Minecraft mc = Minecraft.func_71410_x();
        mc.func_152344_a(new Runnable() {
            @Override public void run() { router.dispatch(meta, pojo); }
        });
    }

    /**
     * Queues a fresh handshake and wipes any overlay state that should not
     * outlive the session.
     */
    @SubscribeEvent
    public void onLogin(FMLNetworkEvent.ClientConnectedToServerEvent event) {
        FMLLog.log("aitoclient", Level.INFO,
                "[AitoComms] ClientConnectedToServerEvent fired (isLocal=%s) — handshake queued",
                event.isLocal);
        // Reset so the tick sends a new handshake once a net handler and player exist. Clearing
        // pendingChunks discards partial streams from the previous connection.
        this.handshakeSent = false;
        this.handshakePending = true;
        this.lastHandshakeAttemptMs = 0L;
        this.sessionToken = null;
        this.pendingChunks.clear();
        CooldownRegistry.get().clear();
        TooltipOverlay.get().clear();
        ToastOverlay.get().clear();
        ArmorSetOverlay.get().clear();
        TrialHudOverlay.get().reset();
    }

    @SubscribeEvent
    public void onLogout(FMLNetworkEvent.ClientDisconnectionFromServerEvent event) {
        this.handshakeSent = false;
        // Pending is false here, unlike on login or world load, so no handshake is attempted while
        // disconnected.
        this.handshakePending = false;
        this.lastHandshakeAttemptMs = 0L;
        this.sessionToken = null;
        this.pendingChunks.clear();
        // Wipe cooldown / tooltip / toast registries so a fresh session
        // doesn't render stale state from the last one.
        CooldownRegistry.get().clear();
        TooltipOverlay.get().clear();
        ToastOverlay.get().clear();
        ArmorSetOverlay.get().clear();
        TrialHudOverlay.get().reset();
    }

    /** Wipe handshake state on every client-side world load. */
    @SubscribeEvent
    public void onClientWorldLoad(WorldEvent.Load event) {
        // A world load forces a new handshake but keeps pendingChunks, unlike login and logout.
        if (event.world == null) return;
        if (!event.world.field_72995_K) return;
        this.sessionToken = null;
        this.handshakeSent = false;
        this.handshakePending = true;
        this.lastHandshakeAttemptMs = 0L;
        // Overlay and cooldown state belongs to the previous world - wipe.
        ArmorSetOverlay.get().clear();
        TrialHudOverlay.get().reset();
        CooldownRegistry.get().clear();
        TooltipOverlay.get().clear();
        ToastOverlay.get().clear();
    }

    /**
     * Drives the handshake retry plus cooldown, tooltip, toast and trial HUD
     * expiry on the client tick, using one shared "now".
     */
    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // ClientTickEvent fires in both START and END phases. Filtering on END runs this logic
        // once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.func_71410_x();

        // Send the queued handshake once a net handler and player exist.
        // If a handshake was sent (handshakeSent == true) but no ack has
        // landed (sessionToken == null) within the timeout, re-send it.
        if (handshakePending && !handshakeSent) {
            if (mc.func_147114_u() != null && mc.field_71439_g != null) {
                performLoginHandshake();
            }
        } else if (handshakeSent && sessionToken == null) {
            long now = System.currentTimeMillis();
            if (mc.func_147114_u() != null && mc.field_71439_g != null
                    && (now - lastHandshakeAttemptMs) >= HANDSHAKE_ACK_TIMEOUT_MS) {
                // Stale attempt — reset so we can re-send once.
                handshakeSent = false;
                handshakePending = true;
                FMLLog.log("aitoclient", Level.INFO,
                        "[AitoComms] No handshake ack within %dms — retrying", HANDSHAKE_ACK_TIMEOUT_MS);
                performLoginHandshake();
            }
        }

        // One timestamp is read after the handshake work and shared by all four expiry ticks.
        long now = System.currentTimeMillis();
        CooldownRegistry.get().tick(now);
        TooltipOverlay.get().tick(now);
        ToastOverlay.get().tick(now);
        TrialHudOverlay.get().tick(now);
    }

    /**
     * Sends the pending handshake on player login. Idempotent — a second
     * send is a no-op once handshakeSent flips true.
     */
    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Also a no-op once the handshake is sent, since performLoginHandshake checks
        // handshakeSent.
        if (!handshakePending) return;
        performLoginHandshake();
    }

    private boolean performLoginHandshake() {
        if (handshakeSent) return true;
        // An exception anywhere in the locale call chain is logged and returns false, and the tick
        // loop tries again.
        try {
            return sendHandshake(
                    "1.0.0",
                    PROTOCOL_VERSION,
                    Minecraft.func_71410_x().func_135016_M().func_135041_c().func_135034_a(),
                    Collections.<String>emptyList(), Collections.<String>emptyList());
        } catch (Exception e) {
            FMLLog.log("aitoclient", Level.WARN, "[AitoComms] Handshake send failed: %s", e.toString());
            return false;
        }
    }

    private static List<Object> emptyList() { return new ArrayList<Object>(Arrays.asList()); }

    private static final class ByteAccumulator {
        /**
         * 1024 * 1024 = 1048576 bytes, the limit across all chunks of one stream.
         */
        private static final int MAX_BYTES = 1024 * 1024;
        private byte[] buf = new byte[0];
        boolean append(byte[] more) {
            // The sum is widened to long so it cannot overflow int. A total of exactly MAX_BYTES
            // is still accepted.
            if ((long) buf.length + more.length > MAX_BYTES) return false;
            // Every append copies the whole buffer, so n chunks cost copying that grows with n
            // squared.
            byte[] n = new byte[buf.length + more.length];
            System.arraycopy(buf, 0, n, 0, buf.length);
            System.arraycopy(more, 0, n, buf.length, more.length);
            buf = n;
            return true;
        }
        /**
         * Returns the internal array itself, not a copy.
         */
        byte[] toByteArray() { return buf; }
    }

    // ── Misc helpers ───────────────────────────────────────────────────────

    private static UUID newSessionStub() { return UUID.randomUUID(); }
}
