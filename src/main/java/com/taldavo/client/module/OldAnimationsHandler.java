/*
 * Singleton that keeps its own arm-swing counter, advanced once per client tick. It restarts the
 * swing while the attack key is held on a block or entity and the player passes an item-use check.
 * getSwingProgress then interpolates that counter between ticks, or falls back to the player's own
 * swing value. OldAnimationsModule registers it and supplies the two settings that gate it.
 */
package com.taldavo.client.module;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.potion.Potion;
import net.minecraft.util.MovingObjectPosition;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public final class OldAnimationsHandler {

    private static final OldAnimationsHandler INSTANCE = new OldAnimationsHandler();

    public static OldAnimationsHandler getInstance() { return INSTANCE; }

    private float prevSwingProgress;
    private float swingProgress;
    private int   swingProgressInt;
    private boolean isSwingInProgress;

    private OldAnimationsHandler() {}

    /**
     * Without its own swing, it defers to the player's method or returns 0 with no player. A
     * negative delta means the counter wrapped back to 0; for example prev 5/6 and current 0 give
     * delta 1/6, so the result reaches 1.0 at partialTicks 1.
     */
    public float getSwingProgress(float partialTicks) {
        Minecraft mc = Minecraft.func_71410_x();
        if (!isSwingInProgress) {
            return (mc.field_71439_g != null) ? mc.field_71439_g.func_70678_g(partialTicks) : 0.0f;
        }
        float delta = swingProgress - prevSwingProgress;
        if (delta < 0.0f) delta += 1.0f;
        return prevSwingProgress + delta * partialTicks;
    }

    public boolean isPunching() {
        return isSwingInProgress;
    }

    /**
     * Swing length in ticks is 6 by default. With the first potion it is 5 minus the amplifier;
     * otherwise with the second it is 8 plus twice the amplifier. Amplifier 1 therefore gives 4 or
     * 10. The first potion wins if both are present.
     */
    private int armSwingEnd(EntityPlayerSP player) {
        if (player.func_70644_a(Potion.field_76422_e)) {
            return 5 - player.func_70660_b(Potion.field_76422_e).func_76458_c();
        } else if (player.func_70644_a(Potion.field_76419_f)) {
            return 8 + player.func_70660_b(Potion.field_76419_f).func_76458_c() * 2;
        } else {
            return 6;
        }
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase advances the counter, so it moves once per tick.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayerSP player = mc.field_71439_g;
        // Clearing all state here stops a stale swing from resuming when a player exists again.
        if (player == null) {
            isSwingInProgress = false;
            swingProgressInt = 0;
            swingProgress = 0.0f;
            prevSwingProgress = 0.0f;
            return;
        }

        OldAnimationsModule mod = findModule();
        boolean modOn = mod != null && mod.isEnabled();
        boolean blockHitting = modOn && mod.blockHitting.getValue();
        boolean bowSwing = modOn && mod.bowSwing.getValue();

        // Saved before updating, so getSwingProgress interpolates between last tick and this one.
        prevSwingProgress = swingProgress;

        boolean shouldPunch = (blockHitting || bowSwing)
                && mc.field_71474_y.field_74312_F.func_151470_d()
                && mc.field_71476_x != null
                && mc.field_71476_x.field_72313_a != MovingObjectPosition.MovingObjectType.MISS
                && player.func_71039_bw();

        int max = armSwingEnd(player);
        if (shouldPunch) {
            // A restart happens only when idle or at least half way through. With max 6 the
            // counter runs 0, 1, 2, 3 and then restarts, so a held key keeps swinging without
            // finishing. The value -1 lets the increment below land on 0.
            if (!isSwingInProgress || swingProgressInt >= (max >> 1) || swingProgressInt < 0) {
                isSwingInProgress = true;
                swingProgressInt = -1;
            }
        }

        // Advance swing
        if (isSwingInProgress) {
            swingProgressInt++;
            // Reaching max ends the swing; an in-progress swing still finishes this way after the
            // module is turned off.
            if (swingProgressInt >= max) {
                swingProgressInt = 0;
                isSwingInProgress = false;
            }
        } else {
            swingProgressInt = 0;
        }
        // Gives a fraction from 0 up to (max-1)/max, such as 0..5/6 for max 6.
        swingProgress = (float) swingProgressInt / (float) max;
    }

    /**
     * Linear scan on every tick; returns null before ModuleManager.init has run, which makes the
     * tick treat the module as off.
     */
    private OldAnimationsModule findModule() {
        for (Module m : ModuleManager.getInstance().getModules()) {
            if (m instanceof OldAnimationsModule) return (OldAnimationsModule) m;
        }
        return null;
    }
}
