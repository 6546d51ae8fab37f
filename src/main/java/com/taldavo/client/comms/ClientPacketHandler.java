package com.taldavo.client.comms;

/**
 * Binding for a single S→C packet. Receives the deserialized POJO and
 * may mutate any client state (cooldown registry, damage indicator
 * queue, HUD overlays).
 */
@FunctionalInterface
public interface ClientPacketHandler<T> {
    /**
     * Called inside the router's try; exceptions are logged, not rethrown.
     */
    void handle(T packet);
}
