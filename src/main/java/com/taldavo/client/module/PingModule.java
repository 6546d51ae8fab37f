/*
 * Shows the player's round-trip latency as HUD text, with an optional tint that depends on how
 * high it is. getCurrentPing walks from the client to the player's entry in the net handler's
 * player info and gives up with -1 at the first missing link. getDisplayText and
 * resolvePingTintOrZero both call it and treat any negative result as "unavailable". The setting
 * fields only register options through addSetting and hold no state of their own.
 */
package com.taldavo.client.module;

import java.awt.Color;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.network.NetworkPlayerInfo;

/** HUD display for the local player's in-game latency. */
public class PingModule extends Module {

    public final ModuleSetting.ColorSetting color =
            addSetting(new ModuleSetting.ColorSetting("Color", Color.WHITE.getRGB()));
    public final ModuleSetting.BooleanSetting chroma =
            addSetting(new ModuleSetting.BooleanSetting("Chroma", false));
    public final ModuleSetting.BooleanSetting background =
            addSetting(new ModuleSetting.BooleanSetting("Background", false));
    public final ModuleSetting.BooleanSetting textShadow =
            addSetting(new ModuleSetting.BooleanSetting("Text Shadow", true));
    public final ModuleSetting.BooleanSetting colorByPing =
            addSetting(new ModuleSetting.BooleanSetting("Color By Ping", false));
    public final ModuleSetting.IntSetting backgroundAlpha =
            addSetting(new ModuleSetting.IntSetting("Background Alpha", 1, 100, 255));

    public PingModule() {
        super("Ping", "Displays your live server ping", ModuleCategory.HUD, "ping.png");
    }

    /** Returns current RTT in milliseconds or -1 when unavailable. */
    public int getCurrentPing() {
        // Each of the three null checks returns -1, so callers only need to test for a negative
        // value rather than track which step failed.
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) return -1;
        NetHandlerPlayClient nh = mc.func_147114_u();
        if (nh == null) return -1;
        UUID id = mc.field_71439_g.func_110124_au();
        // The info entry is looked up by the player's own UUID, so it stays null until the net
        // handler has an entry for that UUID.
        NetworkPlayerInfo info = nh.func_175102_a(id);
        if (info == null) return -1;
        return info.func_178853_c();
    }

    public String getDisplayText() {
        int ms = getCurrentPing();
        // The -1 from getCurrentPing becomes a placeholder, while 85 becomes "85 ms".
        if (ms < 0) return "-- ms";
        return ms + " ms";
    }

    /** Returns tint color or {@code 0} when tinting is disabled. */
    public int resolvePingTintOrZero() {
        // Zero means "tinting off", and every band below returns a value whose top byte is FF, so
        // a real tint can never be mistaken for zero.
        if (!colorByPing.getValue()) return 0;
        int ms = getCurrentPing();
        if (ms < 0) return 0xFFAAAAAA;
        // Bands are checked in rising order with strict "<": 59 ms hits this band, 60 ms falls to
        // the next, 150 ms takes the third, and 200 ms or more reaches the last return; -1 has its
        // own value above.
        if (ms < 60) return 0xFF55FF55;
        if (ms < 120) return 0xFFFFFF55;
        if (ms < 200) return 0xFFFFAA00;
        return 0xFFFF5555;
    }
}
