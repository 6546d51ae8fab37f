/*
 * Connects this module's on/off state and settings to the shared SchematicPrinter singleton, using
 * the schematic world held by the SchematicaModule. Enabling pushes that world, all settings and
 * the printing flag to the printer, or switches the module back off with a chat message if no
 * schematic world exists. While enabled, each client tick start re-checks the schematic, re-pushes
 * it when a different world object is loaded, re-applies every setting and calls print with the
 * current world and player. Disabling only clears the printer's printing flag, so the printer
 * keeps its last schematic and settings.
 */
package com.taldavo.client.module;

import com.taldavo.client.deps.schematica.client.printer.SchematicPrinter;

import net.minecraft.client.Minecraft;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.EnumChatFormatting;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * Printer module.
 * Automatically places blocks from loaded schematic.
 */
public class PrinterModule extends Module {
    
    // Settings
    public final ModuleSetting.IntSetting placeDelay = addSetting(
        new ModuleSetting.IntSetting("Place Delay (ticks)", 1, 1, 20));
    
    /**
     * Passed to the printer on every tick through applySettings, so changes made while the module
     * is on take effect on the next tick.
     */
    public final ModuleSetting.IntSetting placeDistance = addSetting(
        new ModuleSetting.IntSetting("Place Distance", 1, 4, 6));
    
    public final ModuleSetting.IntSetting placesPerTick = addSetting(
        new ModuleSetting.IntSetting("Places per Tick", 1, 1, 16));
    
    public final ModuleSetting.BooleanSetting placeAdjacent = addSetting(
        new ModuleSetting.BooleanSetting("Place Adjacent", true));
    
    public final ModuleSetting.BooleanSetting placeInstantly = addSetting(
        new ModuleSetting.BooleanSetting("Place Instantly", false));
    
    public final ModuleSetting.BooleanSetting destroyBlocks = addSetting(
        new ModuleSetting.BooleanSetting("Destroy Wrong Blocks (Creative)", false));
    
    public final ModuleSetting.BooleanSetting skipSelfOccluded = addSetting(
        new ModuleSetting.BooleanSetting("Skip Self-Occluded", true));
    
    public final ModuleSetting.BooleanSetting fakeRotate = addSetting(
        new ModuleSetting.BooleanSetting("Fake Rotation", true));
    
    public PrinterModule() {
        super("Printer", "Auto-place blocks from schematic", ModuleCategory.SCHEMATIC, "printer.png");
    }
    
    @Override
    protected void onEnable() {
        // Check if schematic is loaded
        SchematicaModule schemMod = getSchematicaModule();
        // A missing SchematicaModule and a module with no schematic world are handled alike, and
        // setEnabled(false) undoes the enable that led here.
        if (schemMod == null || schemMod.getSchematicWorld() == null) {
            sendMessage(EnumChatFormatting.RED + "No schematic loaded!");
            setEnabled(false);
            return;
        }
        
        // Set up printer with current settings
        SchematicPrinter.INSTANCE.setSchematic(schemMod.getSchematicWorld());
        // Settings are pushed before printing is switched on, so the printer has the current
        // values when it starts.
        applySettings();
        SchematicPrinter.INSTANCE.setPrinting(true);
        
        sendMessage(EnumChatFormatting.GREEN + "Printer enabled.");
    }
    
    @Override
    protected void onDisable() {
        // Only the printing flag is cleared, and the tick handler also stops calling print because
        // isEnabled() is false.
        SchematicPrinter.INSTANCE.setPrinting(false);
        sendMessage("Printer disabled.");
    }
    
    private void applySettings() {
        SchematicPrinter.INSTANCE.setPlaceDistance(placeDistance.getValue());
        SchematicPrinter.INSTANCE.setPlaceAdjacent(placeAdjacent.getValue());
        SchematicPrinter.INSTANCE.setPlaceInstantly(placeInstantly.getValue());
        SchematicPrinter.INSTANCE.setDestroyBlocks(destroyBlocks.getValue());
        // The "Place Delay" value goes to the printer's timeout setter, in ticks.
        SchematicPrinter.INSTANCE.setTimeoutTicks(placeDelay.getValue());
        SchematicPrinter.INSTANCE.setPlacesPerTick(placesPerTick.getValue());
        SchematicPrinter.INSTANCE.setSkipSelfOccluded(skipSelfOccluded.getValue());
        SchematicPrinter.INSTANCE.setFakeRotate(fakeRotate.getValue());
    }
    
    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // ClientTickEvent fires in both a START and an END phase, so this filter makes print run
        // once per tick rather than twice.
        if (event.phase != TickEvent.Phase.START || !isEnabled()) return;
        
        Minecraft mc = Minecraft.func_71410_x();
        // No player or world exists outside a loaded game, and print needs both.
        if (mc.field_71439_g == null || mc.field_71441_e == null) return;
        
        SchematicaModule schemMod = getSchematicaModule();
        // If the schematic is unloaded while printing, ticks are skipped silently and the module
        // stays enabled.
        if (schemMod == null || schemMod.getSchematicWorld() == null) return;
        
        // Update schematic if changed
        if (SchematicPrinter.INSTANCE.getSchematic() != schemMod.getSchematicWorld()) {
            SchematicPrinter.INSTANCE.setSchematic(schemMod.getSchematicWorld());
            SchematicPrinter.INSTANCE.setPrinting(true);
        }
        
        applySettings();
        // Runs on every tick start while enabled; the pacing of placements is left to the delay
        // and per-tick values pushed just above.
        SchematicPrinter.INSTANCE.print(mc.field_71441_e, mc.field_71439_g);
    }
    
    /**
     * Linear scan of the registered modules that returns the first SchematicaModule found, or null
     * if none is registered.
     */
    private SchematicaModule getSchematicaModule() {
        for (Module m : ModuleManager.getInstance().getModules()) {
            if (m instanceof SchematicaModule) {
                return (SchematicaModule) m;
            }
        }
        return null;
    }
    
    private void sendMessage(String msg) {
        Minecraft mc = Minecraft.func_71410_x();
        // With no player, such as when toggled outside a game, the message is dropped rather than
        // queued.
        if (mc.field_71439_g != null) {
            mc.field_71439_g.func_145747_a(new ChatComponentText(
                EnumChatFormatting.GRAY + "[Printer] " + EnumChatFormatting.RESET + msg));
        }
    }
    
    @Override
    public void registerEvents() {
        MinecraftForge.EVENT_BUS.register(this);
    }
}
