/*
 * Bootstraps the client mod on Forge initialization, then keeps Forge key bindings and module-held
 * keybinds in step. init sets the window title and initializes the module, HUD and profile
 * managers. It loads and saves the config, registers seven key bindings and the event handlers,
 * and lastly lets every module register its own events. Afterwards, onKeyInput opens the main GUI
 * or the HUD editor. onClientTick copies any key changed in the Forge controls menu back into the
 * waypoint and stopwatch modules.
 */
package com.taldavo.client;

import com.taldavo.client.branding.MainMenuBrandingHandler;
import com.taldavo.client.comms.AitoCommsClient;
import com.taldavo.client.cosmetic.CosmeticRenderer;
import com.taldavo.client.gui.GuiHudEditor;
import com.taldavo.client.gui.ModGui;
import com.taldavo.client.hud.HudElementManager;
import com.taldavo.client.hud.HudRenderer;
import com.taldavo.client.module.FullBrightModule;
import com.taldavo.client.module.Module;
import com.taldavo.client.module.ModuleManager;
import com.taldavo.client.module.StopwatchModule;
import com.taldavo.client.module.WaypointsModule;
import com.taldavo.client.profile.ProfileManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;

@Mod(modid = AitoClient.MODID, name = AitoClient.NAME, version = AitoClient.VERSION, clientSideOnly = true)
public class AitoClient
{
    public static final String MODID = "aitoclient";
    public static final String NAME = "aitoclient";
    public static final String VERSION = "1.0.0";

    /**
     * These are held as fields because both the key input handler and the per-tick sync read them
     * after init. The five waypoint and stopwatch bindings mirror entries in their modules'
     * keybind maps under matching action names.
     */
    private KeyBinding openGuiKey;
    private KeyBinding editHudKey;
    private KeyBinding waypointAddKey;
    private KeyBinding waypointOpenTabKey;
    private KeyBinding stopwatchToggleKey;
    private KeyBinding stopwatchLapKey;
    private KeyBinding stopwatchResetKey;

    @Mod.EventHandler
    public void init(FMLInitializationEvent event)
    {
        // Force window title (Display name) to the expected value.
        try
        {
            Display.setTitle("Minecraft 1.8.9 | AitoClient");
        }
        catch (Throwable ignored)
        {
            // Ignore if the title cannot be set.
        }

        // The managers are initialized before the config is loaded, and the keybind lookups
        // further down run after the load. So the Forge bindings start from whatever keys the
        // modules hold once settings are restored.
        ModuleManager.getInstance().init();
        HudElementManager.getInstance().init();
        ProfileManager.getInstance().init();
        
        // Load config immediately on startup so all settings are restored
        ConfigManager.getInstance().load();
        ConfigManager.getInstance().save();
        com.taldavo.client.module.FullBrightModule.cleanupDirtyGamma();
        com.taldavo.client.comms.AitoCommsClient.install();

        openGuiKey = new KeyBinding("Open AITO GUI", Keyboard.KEY_RSHIFT, "AITO Client");
        ClientRegistry.registerKeyBinding(openGuiKey);

        // The HUD editor starts unbound until a key is set in the controls menu.
        editHudKey = new KeyBinding("Open HUD Editor", Keyboard.KEY_NONE, "AITO Client");
        ClientRegistry.registerKeyBinding(editHudKey);

        WaypointsModule wpMod = getWaypointsModule();
        // A default key is used only when no WaypointsModule is registered: B for adding and M for
        // opening the tab. Otherwise the module's stored key for each action seeds the Forge
        // binding.
        int addKey = wpMod != null ? wpMod.getKeybinds().get("Add Waypoint Here") : Keyboard.KEY_B;
        int openKey = wpMod != null ? wpMod.getKeybinds().get("Open Waypoints Tab") : Keyboard.KEY_M;

        waypointAddKey = new KeyBinding("Add Waypoint Here", addKey, "AITO Client");
        waypointOpenTabKey = new KeyBinding("Open Waypoints Tab", openKey, "AITO Client");

        ClientRegistry.registerKeyBinding(waypointAddKey);
        ClientRegistry.registerKeyBinding(waypointOpenTabKey);

        StopwatchModule swMod = getStopwatchModule();
        // This follows the same seeding as the waypoint keys, with K, L and J as fallbacks when no
        // StopwatchModule exists. These map keys must match the action names passed to
        // syncForgeBindToModule.
        int swToggle = swMod != null ? swMod.getKeybinds().get("Start / Pause") : Keyboard.KEY_K;
        int swLap = swMod != null ? swMod.getKeybinds().get("Lap") : Keyboard.KEY_L;
        int swReset = swMod != null ? swMod.getKeybinds().get("Reset") : Keyboard.KEY_J;

        stopwatchToggleKey = new KeyBinding("Stopwatch: Start / Pause", swToggle, "AITO Client");
        stopwatchLapKey = new KeyBinding("Stopwatch: Lap", swLap, "AITO Client");
        stopwatchResetKey = new KeyBinding("Stopwatch: Reset", swReset, "AITO Client");

        ClientRegistry.registerKeyBinding(stopwatchToggleKey);
        ClientRegistry.registerKeyBinding(stopwatchLapKey);
        ClientRegistry.registerKeyBinding(stopwatchResetKey);

        // This instance is registered only after every binding field is assigned, because
        // onKeyInput and onClientTick dereference those fields without null checks.
        MinecraftForge.EVENT_BUS.register(this);
        MinecraftForge.EVENT_BUS.register(new HudRenderer());
        MinecraftForge.EVENT_BUS.register(new CosmeticRenderer());
        ScreenshotButtonsHandler.register();
        ReconnectHandler.register();
        MainMenuBrandingHandler.register();

        for (Module mod : ModuleManager.getInstance().getModules())
        {
            mod.registerEvents();
        }
    }

    @SubscribeEvent
    public void onKeyInput(InputEvent.KeyInputEvent event)
    {
        // Main GUI keybind
        if (openGuiKey.func_151468_f())
        {
            Minecraft.func_71410_x().func_147108_a(new ModGui());
        }

        // HUD editor keybind
        if (editHudKey.func_151468_f())
        {
            // Save config when opening HUD editor
            ConfigManager.getInstance().save();
            Minecraft.func_71410_x().func_147108_a(new GuiHudEditor());
        }
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event)
    {
        // Client ticks fire in a start and an end phase, so returning early limits the sync to
        // once per tick.
        if (event.phase != TickEvent.Phase.END)
            return;

        // Sync Forge-registered keybind changes back to the modules.
        WaypointsModule wpMod = getWaypointsModule();
        if (wpMod != null)
        {
            int forgeAdd = waypointAddKey.func_151463_i();
            int forgeOpen = waypointOpenTabKey.func_151463_i();

            Integer modAdd = wpMod.getKeybinds().get("Add Waypoint Here");
            Integer modOpen = wpMod.getKeybinds().get("Open Waypoints Tab");

            // A missing map entry is skipped rather than created. Example: the module holds B, the
            // player rebinds to N in the controls menu, forgeAdd now differs, and N is written
            // into the module.
            if (modAdd != null && modAdd != forgeAdd)
            {
                wpMod.setKeybind("Add Waypoint Here", forgeAdd);
            }
            if (modOpen != null && modOpen != forgeOpen)
            {
                wpMod.setKeybind("Open Waypoints Tab", forgeOpen);
            }
        }

        StopwatchModule swMod = getStopwatchModule();
        if (swMod != null)
        {
            syncForgeBindToModule(swMod, "Start / Pause", stopwatchToggleKey.func_151463_i());
            syncForgeBindToModule(swMod, "Lap", stopwatchLapKey.func_151463_i());
            syncForgeBindToModule(swMod, "Reset", stopwatchResetKey.func_151463_i());
        }
    }

    /**
     * Stopwatch variant of the waypoint comparison: it writes forgeKey only when the action
     * already has a key that differs, so an unchanged binding causes no write on any tick.
     */
    private static void syncForgeBindToModule(StopwatchModule sw, String action, int forgeKey)
    {
        Integer cur = sw.getKeybinds().get(action);
        if (cur != null && cur.intValue() != forgeKey)
        {
            sw.setKeybind(action, forgeKey);
        }
    }

    /**
     * Exposes the waypoint bindings to other code; they stay null until init has run.
     */
    public KeyBinding getWaypointAddKey()
    {
        return waypointAddKey;
    }

    public KeyBinding getWaypointOpenTabKey()
    {
        return waypointOpenTabKey;
    }

    /**
     * Linear scan that returns the first WaypointsModule found, or null when none is registered;
     * it runs on every tick.
     */
    private static WaypointsModule getWaypointsModule()
    {
        for (Module m : ModuleManager.getInstance().getModules())
        {
            if (m instanceof WaypointsModule)
                return (WaypointsModule) m;
        }
        return null;
    }

    private static StopwatchModule getStopwatchModule()
    {
        for (Module m : ModuleManager.getInstance().getModules())
        {
            if (m instanceof StopwatchModule)
                return (StopwatchModule) m;
        }
        return null;
    }
}
