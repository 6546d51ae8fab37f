/*
 * Supplies the text for an on-screen frame-rate readout and exposes public settings for its color,
 * chroma, background, background alpha and text shadow.
 */
package com.taldavo.client.module;

import java.awt.Color;

import net.minecraft.client.Minecraft;

public class FPSModule extends Module
{
    public final ModuleSetting.ColorSetting color = addSetting(new ModuleSetting.ColorSetting("Color", Color.WHITE.getRGB()));
    public final ModuleSetting.BooleanSetting chroma = addSetting(new ModuleSetting.BooleanSetting("Chroma", false));
    public final ModuleSetting.BooleanSetting background = addSetting(new ModuleSetting.BooleanSetting("Background", false));
    public final ModuleSetting.BooleanSetting textShadow = addSetting(new ModuleSetting.BooleanSetting("Text Shadow", true));
    public final ModuleSetting.IntSetting backgroundAlpha = addSetting(new ModuleSetting.IntSetting("Background Alpha", 1, 100, 255));

    public FPSModule()
    {
        super("FPS", "Displays your FPS", ModuleCategory.HUD, "fps.png");
    }

    public String getDisplayText()
    {
        // Joins the integer from Minecraft.func_175610_ah() with " FPS"; for example 60 becomes
        // "60 FPS".
        return Minecraft.func_175610_ah() + " FPS";
    }
}
