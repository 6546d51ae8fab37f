package com.taldavo.client.comms;

import com.taldavo.client.comms.debug.PacketDebugRing;
import com.dallero.aitocomms.api.Packets;

import java.util.HashMap;
import java.util.Map;

import net.minecraftforge.fml.common.FMLLog;

import org.apache.logging.log4j.Level;

/**
 * Typed map from {@link Packets} to a single handler; incoming
 * payloads are handed to {@link #dispatch(Packets, Object)}.
 * Exactly one handler per packet — a later bind replaces an earlier one.
 */
public final class ClientPacketRouter {

    /**
     * Keyed by numeric id, not by enum constant, so two Packets constants sharing an id share one
     * handler slot.
     */
    private final Map<Integer, ClientPacketHandler<?>> handlers = new HashMap<Integer, ClientPacketHandler<?>>();

    /**
     * Bind a handler. The POJO type must match
     * {@link Packets#getPojoClass()}; mismatch fails fast at bind time.
     */
    public <T> void bind(Packets packet, Class<T> pojoType, ClientPacketHandler<T> handler) {
        Class<?> declared = packet.getPojoClass();
        // A null declared class skips the check. The handler type may be the declared class or any
        // supertype of it, such as Object.
        if (declared != null && !pojoType.isAssignableFrom(declared)) {
            throw new IllegalArgumentException(
                "Type mismatch binding " + packet + ": handler expects "
                + pojoType.getName() + " but packet POJO is " + declared.getName());
        }
        // A repeat bind silently replaces the previous handler.
        handlers.put(packet.getId(), handler);
    }

    public void unbind(Packets packet) {
        handlers.remove(packet.getId());
    }

    /**
     * Records the packet in the debug ring, then hands it to the bound
     * handler. No-op (besides a DEBUG log) if nothing is bound for
     * {@code meta}. Handler exceptions are caught and logged at WARN.
     */
    @SuppressWarnings("unchecked")
    void dispatch(Packets meta, Object packet) {
        // Ring buffer is populated even when no handler is bound.
        PacketDebugRing.get().record(meta, packet);
        // Raw handler type: the payload itself is never type-checked. A payload of the wrong class
        // fails with a ClassCastException inside handle, which the catch below logs.
        ClientPacketHandler handler = handlers.get(meta.getId());
        if (handler == null) {
            FMLLog.log("aitoclient", Level.DEBUG,
                "[AitoComms] No handler bound for %s", meta);
            return;
        }
        // Only Exception is caught; Errors reach the caller. The log carries toString only, with
        // no stack trace.
        try {
            handler.handle(packet);
        } catch (Exception e) {
            FMLLog.log("aitoclient", Level.WARN,
                "[AitoComms] Handler for %s threw: %s", meta, e.toString());
        }
    }
}
