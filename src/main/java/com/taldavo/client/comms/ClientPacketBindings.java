/*
 * Installs the client's default reaction to each server-to-client AitoComms packet on a
 * ClientPacketRouter. Each handler does one of three things: it forwards the POJO into a client
 * singleton (session, capabilities, caps, world, cooldowns, overlays, boss hints, forced
 * cosmetics), it looks up a module through ModuleManager, or it drives the Minecraft HUD and sound
 * directly. Singletons used in method references are resolved once, when bindDefaults runs, while
 * lambdas resolve them on every packet. The router keeps one handler per packet id, so a later
 * bind for the same packet replaces the default set here.
 */
package com.taldavo.client.comms;

import com.taldavo.client.comms.armorset.ArmorSetOverlay;
import com.taldavo.client.comms.cooldown.CooldownRegistry;
import com.taldavo.client.comms.envoy.EnvoyTimerOverlay;
import com.taldavo.client.comms.notification.ToastOverlay;
import com.taldavo.client.comms.notification.TooltipOverlay;
import com.taldavo.client.comms.trial.TrialHudOverlay;
import com.taldavo.client.module.ChestSearchModule;
import com.taldavo.client.module.DamageIndicatorsModule;
import com.taldavo.client.module.Module;
import com.taldavo.client.module.ModuleManager;
import com.dallero.aitocomms.api.Packets;
import com.dallero.aitocomms.api.model.ToastSeverity;
import com.dallero.aitocomms.api.packet.client.SActionBarPacket;
import com.dallero.aitocomms.api.packet.client.SArmorSetPacket;
import com.dallero.aitocomms.api.packet.client.SBossRenderHintPacket;
import com.dallero.aitocomms.api.packet.client.SChestHighlightClearPacket;
import com.dallero.aitocomms.api.packet.client.SChestHighlightSyncPacket;
import com.dallero.aitocomms.api.packet.client.SClearForcedCosmeticPacket;
import com.dallero.aitocomms.api.packet.client.SCooldownAddPacket;
import com.dallero.aitocomms.api.packet.client.SCooldownClearPacket;
import com.dallero.aitocomms.api.packet.client.SCooldownRemovePacket;
import com.dallero.aitocomms.api.packet.client.SDisconnectPacket;
import com.dallero.aitocomms.api.packet.client.SEnvoyTimerPacket;
import com.dallero.aitocomms.api.packet.client.SForceCosmeticPacket;
import com.dallero.aitocomms.api.packet.client.SHandshakeAckPacket;
import com.dallero.aitocomms.api.packet.client.SHitSplatPacket;
import com.dallero.aitocomms.api.packet.client.SOpenScreenPacket;
import com.dallero.aitocomms.api.packet.client.SParticleBurstPacket;
import com.dallero.aitocomms.api.packet.client.SPermissionsPacket;
import com.dallero.aitocomms.api.packet.client.SPlaySoundPacket;
import com.dallero.aitocomms.api.packet.client.SSettingCapsPacket;
import com.dallero.aitocomms.api.packet.client.STitlePacket;
import com.dallero.aitocomms.api.packet.client.SToastPacket;
import com.dallero.aitocomms.api.packet.client.STooltipPacket;
import com.dallero.aitocomms.api.packet.client.STrialBallotOpenPacket;
import com.dallero.aitocomms.api.packet.client.STrialEndPacket;
import com.dallero.aitocomms.api.packet.client.STrialEnterPacket;
import com.dallero.aitocomms.api.packet.client.STrialModifierAddPacket;
import com.dallero.aitocomms.api.packet.client.STrialModifierRemovePacket;
import com.dallero.aitocomms.api.packet.client.STrialTimerPacket;
import com.dallero.aitocomms.api.packet.client.STrialTrinketAddPacket;
import com.dallero.aitocomms.api.packet.client.STrialTrinketRemovePacket;
import com.dallero.aitocomms.api.packet.client.SWorldIdPacket;

import net.minecraft.client.Minecraft;

/**
 * All concrete bindings from AitoComms packet enums to client-local
 * state / HUD overlays, installed by
 * {@link #bindDefaults(ClientPacketRouter)}.
 */
final class ClientPacketBindings {

    /**
     * Static-only holder, so it is never instantiated.
     */
    private ClientPacketBindings() {}

    /**
     * Must run before packets arrive, or dispatch only logs at DEBUG. Each bind checks the class
     * against the packet's declared POJO class and throws IllegalArgumentException on a mismatch,
     * which also leaves every bind after it uninstalled.
     */
    static void bindDefaults(ClientPacketRouter router) {
        // ---- Session -----------------------------------------------------
        router.bind(Packets.S_HANDSHAKE_ACK, SHandshakeAckPacket.class, pkt ->
            AitoCommsClient.get().setSessionToken(pkt.sessionToken));

        router.bind(Packets.S_PERMISSIONS, SPermissionsPacket.class, pkt ->
            ClientCapabilities.get().replace(pkt.permissions));

        // replace copies the incoming map into an unmodifiable snapshot and turns null into an
        // empty map. An empty or null caps packet therefore lifts every cap, and isAllowed fails
        // open to true for all modules.
        router.bind(Packets.S_SETTING_CAPS, SSettingCapsPacket.class, pkt ->
            ClientSettingCaps.get().replace(pkt.caps));

        // World identifier — drives CurrentWorld.
        router.bind(Packets.S_WORLD_ID, SWorldIdPacket.class, pkt ->
            CurrentWorld.get().apply(pkt));

        // 5000 is a display time in milliseconds, the same argument position S_TOAST fills from
        // pkt.durationMs. The icon and key are passed as null.
        router.bind(Packets.S_DISCONNECT, SDisconnectPacket.class, pkt ->
            // Surface disconnect reason as a transient toast on the client
            // HUD, with a generic message when no reason is given.
            ToastOverlay.get().push(
                pkt.reason == null ? "AitoComms disconnected" : pkt.reason,
                ToastSeverity.WARN, 5000, null, null));

        // ---- Cooldowns ---------------------------------------------------
        router.bind(Packets.S_COOLDOWN_ADD,    SCooldownAddPacket.class,    CooldownRegistry.get()::onAdd);
        // Remove and clear go to the same CooldownRegistry instance that add uses, captured when
        // bind ran.
        router.bind(Packets.S_COOLDOWN_REMOVE, SCooldownRemovePacket.class, CooldownRegistry.get()::onRemove);
        router.bind(Packets.S_COOLDOWN_CLEAR,  SCooldownClearPacket.class,  CooldownRegistry.get()::onClear);

        // ---- Toasts / tooltips ------------------------------------------
        router.bind(Packets.S_TOAST, SToastPacket.class, pkt ->
            ToastOverlay.get().push(pkt.text, pkt.severity, pkt.durationMs, pkt.icon, pkt.key));

        router.bind(Packets.S_TOOLTIP, STooltipPacket.class, pkt ->
            TooltipOverlay.get().push(pkt.title, pkt.body, pkt.icon, pkt.displayMs));

        // ---- Damage splat ------------------------------------------------
        router.bind(Packets.S_HIT_SPLAT, SHitSplatPacket.class, pkt -> {
            // Forward to the first registered DamageIndicatorsModule.
            ModuleManager mm = ModuleManager.getInstance();
            // Modules are scanned in ModuleManager order. If no DamageIndicatorsModule is
            // registered, the splat is silently dropped.
            for (Module m : mm.getModules()) {
                if (m instanceof DamageIndicatorsModule) {
                    ((DamageIndicatorsModule) m).onSplatPacket(pkt);
                    // The break stops a second DamageIndicatorsModule from also receiving the same
                    // splat.
                    break;
                }
            }
        });

        // ---- Title / action bar -----------------------------------------
        router.bind(Packets.S_TITLE, STitlePacket.class, pkt -> {
            Minecraft mc = Minecraft.func_71410_x();
            // When field_71456_v is null, the whole title packet is dropped rather than queued.
            if (mc.field_71456_v != null) {
                // The timings only take with a null title and subtitle, so they go first; then the
                // title, then the subtitle (empty for a title-only packet, so none is left over).
                mc.field_71456_v.func_175178_a(null, null,
                    pkt.fadeInTicks, pkt.stayTicks, pkt.fadeOutTicks);
                // All three calls pass the same three tick values, so the timings sent first match
                // those used by the title and subtitle steps.
                mc.field_71456_v.func_175178_a(pkt.title, null,
                    pkt.fadeInTicks, pkt.stayTicks, pkt.fadeOutTicks);
                mc.field_71456_v.func_175178_a(null, pkt.subtitle == null ? "" : pkt.subtitle,
                    pkt.fadeInTicks, pkt.stayTicks, pkt.fadeOutTicks);
            }
        });

        router.bind(Packets.S_ACTION_BAR, SActionBarPacket.class, pkt -> {
            Minecraft mc = Minecraft.func_71410_x();
            // This uses the same null guard as titles, so the text is dropped when field_71456_v
            // is null.
            if (mc.field_71456_v != null) mc.field_71456_v.func_110326_a(pkt.text, false);
        });

        // ---- Envoy + armor set + trial HUD ------------------------------
        router.bind(Packets.S_ENVOY_TIMER,           SEnvoyTimerPacket.class,
            EnvoyTimerOverlay.get()::onSnapshot);
        // The armor-set and envoy handlers are method references, so the overlay instance is fixed
        // at bind time.
        router.bind(Packets.S_ARMOR_SET,             SArmorSetPacket.class,
            ArmorSetOverlay.get()::onSet);
        // Enter, timer, modifier, trinket and end events all go to the single TrialHudOverlay
        // captured here, so they act on one shared HUD state.
        router.bind(Packets.S_TRIAL_ENTER,           STrialEnterPacket.class,
            TrialHudOverlay.get()::onEnter);
        router.bind(Packets.S_TRIAL_TIMER,           STrialTimerPacket.class,
            TrialHudOverlay.get()::onTimer);
        router.bind(Packets.S_TRIAL_MODIFIER_ADD,    STrialModifierAddPacket.class,
            TrialHudOverlay.get()::onModifierAdd);
        router.bind(Packets.S_TRIAL_MODIFIER_REMOVE, STrialModifierRemovePacket.class,
            TrialHudOverlay.get()::onModifierRemove);
        router.bind(Packets.S_TRIAL_TRINKET_ADD,     STrialTrinketAddPacket.class,
            TrialHudOverlay.get()::onTrinketAdd);
        router.bind(Packets.S_TRIAL_TRINKET_REMOVE,  STrialTrinketRemovePacket.class,
            TrialHudOverlay.get()::onTrinketRemove);
        router.bind(Packets.S_TRIAL_END,             STrialEndPacket.class,
            TrialHudOverlay.get()::onEnd);
        // Binding an empty handler consumes the packet without the router's "No handler bound"
        // DEBUG log. The packet is still recorded in the debug ring.
        router.bind(Packets.S_TRIAL_BALLOT_OPEN,     STrialBallotOpenPacket.class, pkt -> {
            // No-op.
        });

        // ---- Misc play FX -----------------------------------------------
        router.bind(Packets.S_PLAY_SOUND,    SPlaySoundPacket.class, pkt -> {
            Minecraft mc = Minecraft.func_71410_x();
            // A packet with no sound key, or one arriving while field_71439_g is null, is ignored.
            if (mc.field_71439_g == null || pkt.soundKey == null) return;
            // atPlayer chooses between the player-relative call, which ignores x/y/z, and a
            // positioned call at the packet's coordinates.
            if (pkt.atPlayer) {
                mc.field_71439_g.func_85030_a(pkt.soundKey, pkt.volume, pkt.pitch);
            } else {
                mc.field_71441_e.func_72980_b(pkt.x, pkt.y, pkt.z, pkt.soundKey,
                    pkt.volume, pkt.pitch, false);
            }
        });
        // Like the ballot packet, this handler swallows the packet so dispatch does not log it as
        // unbound.
        router.bind(Packets.S_PARTICLE_BURST, SParticleBurstPacket.class, pkt -> {
            // No-op.
        });
        // Swallowed the same way, so dispatch records it but does not log it as unbound.
        router.bind(Packets.S_OPEN_SCREEN,    SOpenScreenPacket.class, pkt -> {
            // No-op.
        });

        // ---- Boss render hints ------------------------------------------
        router.bind(Packets.S_BOSS_RENDER_HINT, SBossRenderHintPacket.class,
            BossRenderHints.get()::apply);

        // ---- Forced cosmetics -------------------------------------------
        router.bind(Packets.S_FORCE_COSMETIC,        SForceCosmeticPacket.class,
            ForcedCosmetics.get()::apply);
        // The handler's type parameter is SClearForcedCosmeticPacket, so this selects the overload
        // that removes one slot. With a null or empty slot, it removes every slot for that player.
        router.bind(Packets.S_CLEAR_FORCED_COSMETIC, SClearForcedCosmeticPacket.class,
            ForcedCosmetics.get()::apply);

        // ---- ChestSearch module overlay packets --------------------------
        router.bind(Packets.S_CHEST_HIGHLIGHT_SYNC, SChestHighlightSyncPacket.class, pkt -> {
            // Goes to the first ChestSearchModule found. If none is registered, the sync is
            // dropped.
            ModuleManager mm = ModuleManager.getInstance();
            for (Module m : mm.getModules()) {
                if (m instanceof ChestSearchModule) {
                    ((ChestSearchModule) m).onSync(pkt);
                    break;
                }
            }
        });
        // Mirrors the sync binding: only the first ChestSearchModule's onClear runs. The packet's
        // contents are not passed along.
        router.bind(Packets.S_CHEST_HIGHLIGHT_CLEAR, SChestHighlightClearPacket.class, pkt -> {
            ModuleManager mm = ModuleManager.getInstance();
            for (Module m : mm.getModules()) {
                if (m instanceof ChestSearchModule) {
                    ((ChestSearchModule) m).onClear();
                    break;
                }
            }
        });
    }
}
