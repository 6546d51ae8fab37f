/*
 * Counts consecutive hits the local player lands on other players and shows the count as text.
 * onAttack raises the count, onTick resets it whenever the local player's health value changes,
 * and getDisplayText resets it once the display timeout has passed since the last counted hit. All
 * three methods share comboCount and the timestamps.
 */
package com.taldavo.client.module;

import com.taldavo.client.module.ModuleSetting.BooleanSetting;
import com.taldavo.client.module.ModuleSetting.ColorSetting;
import com.taldavo.client.module.ModuleSetting.IntSetting;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.MovingObjectPosition;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class ComboDisplayModule extends Module {

    public final ColorSetting color = addSetting(new ColorSetting("Color", 0xFFFFFFFF));
    public final BooleanSetting chroma = addSetting(new BooleanSetting("Chroma", false));
    public final BooleanSetting background = addSetting(new BooleanSetting("Background", false));
    public final BooleanSetting textShadow = addSetting(new BooleanSetting("Text Shadow", true));
    public final IntSetting backgroundAlpha = addSetting(new IntSetting("Background Alpha", 1, 100, 255));
    public final IntSetting displayTimeout = addSetting(new IntSetting("Display Timeout (sec)", 5, 30, 120));

    private int comboCount = 0;
    /**
     * Health seen on the previous tick. Starting at 0 means the first tick after enabling counts
     * as a change and resets the combo.
     */
    private float lastHealth = 0;
    /**
     * Wall-clock time in milliseconds before which further hits are ignored.
     */
    private long cooldown = 0;
    private long lastHitTime = 0;

    public ComboDisplayModule() {
        super("Combo Display", "Displays your combo from hitting players", ModuleCategory.HUD, "combo_display.png");
    }

    @SubscribeEvent
    public void onTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.START || !isEnabled()) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) return;

        float currentHealth = mc.field_71439_g.func_110143_aJ();
        // Any change counts, including healing as well as damage, and then the running combo is
        // dropped.
        if (currentHealth != lastHealth) {
            comboCount = 0;
            lastHealth = currentHealth;
        } else {
            lastHealth = currentHealth;
        }
    }

    @SubscribeEvent
    public void onAttack(AttackEntityEvent event) {
        if (!isEnabled()) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) return;

        // Only count attacks on a player
        if (event.target instanceof EntityPlayer) {
            // Also check if we're looking at the target (mouseover)
            MovingObjectPosition mop = mc.field_71476_x;
            if (mop != null && mop.field_72313_a == MovingObjectPosition.MovingObjectType.ENTITY) {
                // The target must match the entity under the crosshair by entity id, so hits on
                // any other entity are not counted.
                if (mop.field_72308_g != null && mop.field_72308_g.func_145782_y() == event.target.func_145782_y()) {
                    // Hits within 500 ms of the last counted hit are ignored, which limits the
                    // rate to about two counted hits per second.
                    if (cooldown > System.currentTimeMillis()) return;

                    comboCount++;
                    cooldown = System.currentTimeMillis() + 500;
                    lastHitTime = System.currentTimeMillis();
                }
            }
        }
    }

    public String getDisplayText() {
        // Reset combo if timeout passed
        if (comboCount > 0) {
            long elapsed = System.currentTimeMillis() - lastHitTime;
            // The timeout is checked only when the text is requested, and the 1000L factor makes
            // the math use long. The default of 30 gives 30000 ms.
            if (elapsed > displayTimeout.getValue() * 1000L) {
                comboCount = 0;
            }
        }
        return "Combo: " + comboCount;
    }

    @Override
    protected void onDisable() {
        // Clears the count and the health and hit timestamps so a later enable starts from zero.
        // The cooldown is left unchanged.
        comboCount = 0;
        lastHealth = 0;
        lastHitTime = 0;
    }

    @Override
    public void registerEvents() {
        MinecraftForge.EVENT_BUS.register(this);
    }
}
