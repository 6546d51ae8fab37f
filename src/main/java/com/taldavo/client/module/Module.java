/*
 * Holds a module's fixed identity, an ordered settings list and a local enabled flag. setEnabled
 * is the one place that changes the flag. Each change notifies the comms client when there is one
 * and runs onEnable or onDisable. isEnabled combines the flag with ClientSettingCaps for the
 * module id, and addSetting stamps each setting with that id.
 */
package com.taldavo.client.module;

import com.taldavo.client.comms.AitoCommsClient;
import com.taldavo.client.comms.ClientSettingCaps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;

/**
 * Base of every module: name, description, category, icon and settings in add order. The enabled
 * flag is the player's own choice; the effective state also needs the server's cap for the module
 * id. Handlers stay registered for the whole session and check isEnabled() themselves.
 */
public abstract class Module {

    private final String name;
    private final String description;
    private final ModuleCategory category;
    private final ResourceLocation iconTexture;
    private final String moduleId;
    // Built before subclass field initialisers run, which call addSetting.
    private final List<ModuleSetting<?>> settings = new ArrayList<>();
    /**
     * Starts false; only setEnabled writes it.
     */
    private boolean enabled;

    public Module(String name, String description, ModuleCategory category, String iconPath) {
        this.name = name;
        this.description = description;
        this.category = category;
        // Icons resolve under the aitoclient namespace, so iconPath eye.png gives
        // aitoclient:textures/icons/eye.png.
        this.iconTexture = new ResourceLocation("aitoclient", "textures/icons/" + iconPath);
        this.moduleId = idOf(name);
    }

    /** Name without spaces or punctuation, e.g. "Full Bright" gives "FullBright" (cap key "fullbright.enabled"). */
    static String idOf(String name) {
        // Every character outside ASCII letters and digits is dropped, so X-Ray and X Ray get the
        // same id.
        return name.replaceAll("[^A-Za-z0-9]", "");
    }

    /** Adds the setting in GUI and config order and returns it, so fields can be initialised with it. */
    protected <S extends ModuleSetting<?>> S addSetting(S setting) {
        // The setting takes this module's id, which is already set because the constructor ran
        // before the subclass initialisers.
        setting.moduleId = moduleId;
        settings.add(setting);
        return setting;
    }

    /**
     * A read-only view; settings can be added only through addSetting.
     */
    public List<ModuleSetting<?>> getSettings() { return Collections.unmodifiableList(settings); }

    public String getName() { return name; }
    public String getDescription() { return description; }
    public ModuleCategory getCategory() { return category; }
    public ResourceLocation getIconTexture() { return iconTexture; }
    public String getModuleId() { return moduleId; }

    /** Effective state: the player's choice, unless the server has switched the module off. */
    public boolean isEnabled() {
        // Both must hold, so a module switched on locally still reports false while its cap is
        // denied.
        return enabled && ClientSettingCaps.get().isAllowed(moduleId);
    }

    /** The player's own choice, which the config saves. */
    public boolean isEnabledLocal() { return enabled; }

    /**
     * This goes through setEnabled, so a loaded choice that differs from the current flag also
     * runs the hooks and notifies the server.
     */
    public void setEnabledLocal(boolean enabled) { setEnabled(enabled); }

    /** Sets the player's choice; the hooks run and the server is told only when it changes. */
    public void setEnabled(boolean enabled) {
        // The comparison uses the local flag, not the effective state, so enabling a module whose
        // cap is denied but whose flag is already on does nothing.
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        // The flag is set before the hooks run, so onEnable and onDisable see the new value. With
        // no comms client yet, only the server message is skipped.
        AitoCommsClient comms = AitoCommsClient.get();
        if (comms != null) comms.sendModuleState(moduleId, enabled);
        if (enabled) onEnable(); else onDisable();
    }

    protected void onEnable() { }

    protected void onDisable() { }

    /** Called once at start. Modules with nothing to subscribe override it with an empty body. */
    public void registerEvents() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    /** A module's own settings screen; null shows the built-in settings page. */
    public GuiScreen createSettingsScreen() { return null; }

    /** Hidden modules are left out of the GUI lists. */
    public boolean isHidden() { return false; }
}
