package com.taldavo.client.module;

import java.awt.Color;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;

/**
 * Displays the current server IP.
 *
 * <p>Shows "ServerIP: &lt;ip&gt;" when connected to a multiplayer server,
 * hidden when in singleplayer or disconnected. Supports colour, chroma,
 * background, text shadow, and background alpha settings.
 */
public class ServerIPModule extends Module {

    public final ModuleSetting.ColorSetting color = addSetting(new ModuleSetting.ColorSetting("Color", Color.WHITE.getRGB()));
    public final ModuleSetting.BooleanSetting chroma = addSetting(new ModuleSetting.BooleanSetting("Chroma", false));
    public final ModuleSetting.BooleanSetting background = addSetting(new ModuleSetting.BooleanSetting("Background", false));
    public final ModuleSetting.BooleanSetting textShadow = addSetting(new ModuleSetting.BooleanSetting("Text Shadow", true));
    public final ModuleSetting.IntSetting backgroundAlpha = addSetting(new ModuleSetting.IntSetting("Background Alpha", 1, 100, 255));

    /**
     * Constructor - registers as HUD module.
     */
    public ServerIPModule() {
        super("Server IP", "Displays the server IP", ModuleCategory.HUD, "server_ip.png");
    }

    /**
     * Returns the display text only when in a multiplayer world.
     * Returns null in singleplayer or when disconnected (hides the element).
     */
    public String getDisplayText() {
        Minecraft mc = Minecraft.func_71410_x();
        // Singleplayer and a missing player both return null, which hides the element.
        if (mc.field_71439_g == null || mc.func_71356_B()) return null;
        ServerData serverData = mc.func_147104_D();
        // A missing server entry or address also hides the element instead of showing "null".
        if (serverData == null || serverData.field_78845_b == null) return null;
        // Lowercased so the text does not depend on how the address was typed.
        return "ServerIP: " + serverData.field_78845_b.toLowerCase();
    }
}
