/*
 * Holds HUD appearance settings shared by every HUD module, which reads them through getInstance.
 * KeystrokesModule, for example, checks isGlobalChroma and isGlobalColor to choose its text colour
 * and multiplies its scale by getFontScale. isEnabled is overridden to always return true, the
 * enable and disable hooks are empty, and no events are registered. The getters only unwrap the
 * settings, except getGlobalColorRgb, which strips alpha. Since this class has no behaviour of its
 * own, any effect of these values depends on how each reading module uses them.
 */
package com.taldavo.client.module;

import java.awt.Color;

public class HudSettingsModule extends Module {

    /**
     * Null until the constructor runs; callers such as KeystrokesModule.resolveColor use
     * getInstance unchecked, so this module must be constructed before they render.
     */
    private static HudSettingsModule instance;

    public final ModuleSetting.BooleanSetting globalChroma = addSetting(new ModuleSetting.BooleanSetting("Global Chroma", false));
    public final ModuleSetting.DoubleSetting chromaSpeed = addSetting(new ModuleSetting.DoubleSetting("Chroma Speed", 0.1, 1.0, 5.0));
    public final ModuleSetting.BooleanSetting globalColorEnabled = addSetting(new ModuleSetting.BooleanSetting("Global Color", false));

    public final ModuleSetting.ColorSetting globalColorValue = addSetting(
            new ModuleSetting.ColorSetting("Global Color Value", Color.WHITE.getRGB()));
    public final ModuleSetting.BooleanSetting globalTextShadow = addSetting(new ModuleSetting.BooleanSetting("Global Text Shadow", false));
    public final ModuleSetting.BooleanSetting globalBackground = addSetting(new ModuleSetting.BooleanSetting("Global Background", false));
    /**
     * The top value 255 keeps the alpha within one byte when shifted into the top of an ARGB
     * colour.
     */
    public final ModuleSetting.IntSetting globalBgAlpha = addSetting(new ModuleSetting.IntSetting("Global Background Alpha", 1, 100, 255));
    public final ModuleSetting.DoubleSetting fontScale = addSetting(new ModuleSetting.DoubleSetting("HUD Font Scale", 0.5, 1.0, 2.0));

    public HudSettingsModule() {
        super("HUD Settings", "Global control panel for HUD appearance", ModuleCategory.OTHER, "logo.png");
        instance = this;
    }

    public static HudSettingsModule getInstance() { return instance; }

    // Always active: this module only holds global HUD settings.
    @Override
    public boolean isEnabled() { return true; }

    public boolean isGlobalChroma() { return globalChroma.getValue(); }
    public boolean isGlobalColor() { return globalColorEnabled.getValue(); }
    /**
     * Drops the alpha byte, e.g. Color.WHITE's 0xFFFFFFFF becomes 0xFFFFFF; callers must add their
     * own alpha.
     */
    public int getGlobalColorRgb() { return globalColorValue.getValue() & 0xFFFFFF; }
    public double getChromaSpeed() { return chromaSpeed.getValue(); }
    public boolean isGlobalTextShadow() { return globalTextShadow.getValue(); }
    public boolean isGlobalBackground() { return globalBackground.getValue(); }
    public int getGlobalBgAlpha() { return globalBgAlpha.getValue(); }
    public double getFontScale() { return fontScale.getValue(); }

    @Override
    protected void onEnable() { }

    @Override
    protected void onDisable() { }

    /**
     * No handlers are declared, so there is nothing to register.
     */
    @Override
    public void registerEvents() { }
}
