/*
 * Tints the whole screen and can sound an alert while the player's health is below a threshold.
 * Work happens only on the post event for the ALL overlay element, so it runs once per overlay
 * pass, not once per HUD element. The threshold is either the raw setting or the setting scaled by
 * max health over 20. The fill's colour comes from the tint colour's RGB with the opacity setting
 * as alpha. The sound is throttled by a wall-clock timestamp kept across frames.
 */
package com.taldavo.client.module;

import java.awt.Color;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public class LowHPTintModule extends Module {

    public final ModuleSetting.IntSetting healthToAlert =
            addSetting(new ModuleSetting.IntSetting("Health To Alert", 1, 8, 100));

    /**
     * When true, the threshold grows with the player's max health, taking 20 as the base.
     */
    public final ModuleSetting.BooleanSetting scaleWithMaxHealth =
            addSetting(new ModuleSetting.BooleanSetting("Scale With Max Health", false));

    public final ModuleSetting.ColorSetting tintColor =
            addSetting(new ModuleSetting.ColorSetting("Tint Color", Color.RED.getRGB()));

    /**
     * Used as the alpha byte of the fill; the tint colour's own alpha byte is ignored.
     */
    public final ModuleSetting.IntSetting opacity =
            addSetting(new ModuleSetting.IntSetting("Opacity", 1, 40, 255));

    public final ModuleSetting.BooleanSetting playSound =
            addSetting(new ModuleSetting.BooleanSetting("Play Sound When Low", true));

    public final ModuleSetting.IntSetting volume =
            addSetting(new ModuleSetting.IntSetting("Volume", 1, 50, 100));

    /**
     * The selected index picks an entry of SOUND_IDS by position, so labels and ids must stay in
     * the same order; the last label maps to the empty id and plays nothing.
     */
    public final ModuleSetting.LabeledIntSetting soundChoice =
            addSetting(new ModuleSetting.LabeledIntSetting("Alert Sound", 0,
                    "Note Bass",
                    "Wither Spawn",
                    "Click",
                    "Enderman Portal",
                    "Anvil Land",
                    "Orb (Legacy)",
                    "None"));

    private static final String[] SOUND_IDS = new String[] {
            "note.bass",
            "mob.wither.spawn",
            "random.click",
            "mob.endermen.portal",
            "random.anvil_land",
            "random.orb",
            ""
    };

    /**
     * Zero, so the first low-health frame can play the sound at once.
     */
    private long lastSoundTime = 0;

    public LowHPTintModule() {
        super("Low HP Tint", "Tints screen and plays alert when health is low", ModuleCategory.PVP, "low_hp_tint.png");
    }

    @SubscribeEvent
    public void onRenderOverlay(RenderGameOverlayEvent.Post event) {
        if (!isEnabled() || event.type != RenderGameOverlayEvent.ElementType.ALL) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) return;

        float health = mc.field_71439_g.func_110143_aJ();
        float threshold;
        if (scaleWithMaxHealth.getValue()) {
            float maxHealth = mc.field_71439_g.func_110138_aP();
            // Example: setting 8 with max health 40 gives 16, and with max health 20 gives 8; a
            // max health of zero or less falls back to the raw setting.
            threshold = (maxHealth > 0 ?
                    (healthToAlert.getValue() * (maxHealth / 20.0f)) : healthToAlert.getValue());
        } else {
            threshold = healthToAlert.getValue();
        }

        // Strictly below: health exactly at the threshold draws no tint.
        if (health >= threshold) return;

        int c = tintColor.getValue();
        int r = (c >> 16) & 0xFF;
        int g = (c >> 8) & 0xFF;
        int b = c & 0xFF;
        int a = opacity.getValue();
        // Example: red 0xFFFF0000 with opacity 40 (0x28) gives 0x28FF0000.
        int tint = (a << 24) | (r << 16) | (g << 8) | b;

        // Built each frame so the fill matches the current scaled screen size.
        ScaledResolution sr = new ScaledResolution(mc);
        Gui.func_73734_a(0, 0, sr.func_78326_a(), sr.func_78328_b(), tint);

        if (playSound.getValue()) {
            long now = System.currentTimeMillis();
            // At most one sound per 2000 ms of wall-clock time; the timestamp is updated before
            // the index and id checks, so the "None" choice also restarts the wait.
            if (now - lastSoundTime > 2000) {
                lastSoundTime = now;
                int idx = soundChoice.getValue();
                if (idx >= 0 && idx < SOUND_IDS.length) {
                    String sid = SOUND_IDS[idx];
                    if (sid != null && sid.length() > 0) {
                        // Converts the percentage setting to a 0.01 to 1.0 volume.
                        float vol = volume.getValue() / 100.0f;
                        mc.field_71439_g.func_85030_a(sid, vol, 1.0f);
                    }
                }
            }
        }
    }

    @Override
    public void registerEvents() {
        MinecraftForge.EVENT_BUS.register(this);
    }
}
