/*
 * Binds schematic actions to LWJGL key codes and runs them when their keys are pressed. Each key
 * input event polls every bound key, compares it with the state stored in wasDown to find fresh
 * presses, and sends each fresh press to executeAction. That method calls the matching
 * SchematicaModule operation, opens the load screen, or toggles the PrinterModule. Input is
 * ignored while any screen other than chat is open.
 */
package com.taldavo.client.module;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiChat;
import net.minecraft.util.EnumFacing;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;

import org.lwjgl.input.Keyboard;

/**
 * Stores keybind settings for schematic actions and runs
 * the matching action on the SchematicaModule when a key is pressed.
 */
public class SchemKeybindsModule extends Module {
    
    // Action names
    public static final String LOAD = "Load Schematic";
    /**
     * These names are the keys of both maps and the case labels in executeAction; an action name
     * with no matching case does nothing when pressed.
     */
    public static final String MOVE_HERE = "Move Schem Here";
    public static final String ROTATE = "Rotate Schematic";
    public static final String FLIP = "Flip Schematic";
    public static final String TOGGLE_RENDER = "Toggle Rendering";
    public static final String TOGGLE_LAYERS = "Toggle Layers";
    public static final String LAYER_UP = "Increase Layer";
    public static final String LAYER_DOWN = "Decrease Layer";
    public static final String TOGGLE_PRINTER = "Toggle Printer";
    public static final String SAVE = "Save Schematic";
    public static final String MOVE_FORWARD = "Move Schematic Forward";
    public static final String MOVE_BACK = "Move Schematic Back";
    public static final String MOVE_LEFT = "Move Schematic Left";
    public static final String MOVE_RIGHT = "Move Schematic Right";
    public static final String MOVE_UP = "Move Schematic Up";
    public static final String MOVE_DOWN = "Move Schematic Down";
    
    /**
     * A LinkedHashMap keeps actions in the order they were put in the constructor, which is the
     * order they are iterated and polled in.
     */
    private final LinkedHashMap<String, Integer> keybinds = new LinkedHashMap<>();
    /**
     * Seeded with false for every default action in the constructor; getOrDefault in the input
     * handler covers actions added later through setKeybind.
     */
    private final Map<String, Boolean> wasDown = new LinkedHashMap<>();
    
    public SchemKeybindsModule() {
        super("Schem Keybinds", "Keybinds for schematic controls", ModuleCategory.SCHEMATIC, "schem_keybinds.png");
        
        // Default keybinds
        keybinds.put(LOAD, Keyboard.KEY_DIVIDE);
        // KEY_NONE means unbound. Such actions are skipped on input and shown as "NONE".
        keybinds.put(MOVE_HERE, Keyboard.KEY_NONE);
        keybinds.put(ROTATE, Keyboard.KEY_NONE);
        keybinds.put(FLIP, Keyboard.KEY_NONE);
        keybinds.put(TOGGLE_RENDER, Keyboard.KEY_NONE);
        keybinds.put(TOGGLE_LAYERS, Keyboard.KEY_NONE);
        keybinds.put(LAYER_UP, Keyboard.KEY_ADD);
        keybinds.put(LAYER_DOWN, Keyboard.KEY_SUBTRACT);
        keybinds.put(TOGGLE_PRINTER, Keyboard.KEY_NONE);
        keybinds.put(SAVE, Keyboard.KEY_MULTIPLY);
        keybinds.put(MOVE_FORWARD, Keyboard.KEY_NUMPAD8);
        keybinds.put(MOVE_BACK, Keyboard.KEY_NUMPAD2);
        keybinds.put(MOVE_LEFT, Keyboard.KEY_NUMPAD4);
        keybinds.put(MOVE_RIGHT, Keyboard.KEY_NUMPAD6);
        keybinds.put(MOVE_UP, Keyboard.KEY_NUMPAD7);
        keybinds.put(MOVE_DOWN, Keyboard.KEY_NUMPAD1);
        
        for (String key : keybinds.keySet()) {
            wasDown.put(key, false);
        }
    }

    /**
     * Returns the live map rather than a copy, so changes made through it affect input handling at
     * once.
     */
    public LinkedHashMap<String, Integer> getKeybinds() {
        return keybinds;
    }
    
    /**
     * Passing KEY_NONE unbinds the action, and an unknown action name adds an entry that
     * executeAction ignores.
     */
    public void setKeybind(String action, int keyCode) {
        keybinds.put(action, keyCode);
    }
    
    public static String getKeyName(int keyCode) {
        // Returns "UNKNOWN" when LWJGL has no name for the code.
        if (keyCode == Keyboard.KEY_NONE) return "NONE";
        String name = Keyboard.getKeyName(keyCode);
        return name != null ? name : "UNKNOWN";
    }
    
    @SubscribeEvent
    public void onKeyInput(InputEvent.KeyInputEvent event) {
        if (!isEnabled()) return;
        Minecraft mc = Minecraft.func_71410_x();
        // Key handling is skipped with no player and whenever a screen other than chat is open.
        if (mc.field_71439_g == null || (mc.field_71462_r != null && !(mc.field_71462_r instanceof GuiChat))) return;
        
        SchematicaModule schemMod = getSchematicaModule();
        if (schemMod == null) return;
        
        for (Map.Entry<String, Integer> entry : keybinds.entrySet()) {
            String action = entry.getKey();
            int keyCode = entry.getValue();
            if (keyCode == Keyboard.KEY_NONE) continue;
            
            // Every bound key is polled on every key event, not only the event's own key, so one
            // event updates the stored state of all actions.
            boolean down = Keyboard.isKeyDown(keyCode);
            // An event of this very key is a new press when down: its release may have gone to a
            // screen (the load list this key opens), which takes the keys and posts no event.
            boolean was = wasDown.getOrDefault(action, false) && Keyboard.getEventKey() != keyCode;
            wasDown.put(action, down);
            
            // Trigger on key press (not held)
            if (down && !was) {
                executeAction(action, schemMod);
            }
        }
    }
    
    private void executeAction(String action, SchematicaModule schemMod) {
        switch (action) {
            case LOAD:
                Minecraft.func_71410_x().func_147108_a(new SchemLoadModule.GuiSchematicLoad());
                break;
            case SAVE:
                // The area between save points A and B, under the name the SAVE page uses when none is typed.
                schemMod.saveArea(schemMod.getSavePointA(), schemMod.getSavePointB(), "schematic");
                break;
            case MOVE_HERE:
                schemMod.moveToPlayer();
                break;
            case ROTATE:
                schemMod.rotateSchematic();
                break;
            case FLIP:
                // Always flips along the X axis.
                schemMod.flipSchematic(EnumFacing.Axis.X);
                break;
            case TOGGLE_RENDER:
                schemMod.toggleRendering();
                break;
            case TOGGLE_LAYERS:
                schemMod.toggleLayerMode();
                break;
            case LAYER_UP:
                schemMod.layerUp();
                break;
            case LAYER_DOWN:
                schemMod.layerDown();
                break;
            case TOGGLE_PRINTER:
                togglePrinter();
                break;
            case MOVE_FORWARD:
                // Moves by one block along fixed world axes, where forward is −z and right is +x,
                // whatever way the player faces.
                schemMod.moveSchematic(0, 0, -1);
                break;
            case MOVE_BACK:
                schemMod.moveSchematic(0, 0, 1);
                break;
            case MOVE_LEFT:
                schemMod.moveSchematic(-1, 0, 0);
                break;
            case MOVE_RIGHT:
                schemMod.moveSchematic(1, 0, 0);
                break;
            case MOVE_UP:
                schemMod.moveSchematic(0, 1, 0);
                break;
            case MOVE_DOWN:
                schemMod.moveSchematic(0, -1, 0);
                break;
        }
    }
    
    /**
     * Toggles the first PrinterModule found. When no schematic is loaded, that module's onEnable
     * switches it back off.
     */
    private void togglePrinter() {
        for (Module m : ModuleManager.getInstance().getModules()) {
            if (m instanceof PrinterModule) {
                m.setEnabled(!m.isEnabled());
                return;
            }
        }
    }
    
    /**
     * Returns the first SchematicaModule registered, or null, in which case the input handler does
     * nothing.
     */
    private SchematicaModule getSchematicaModule() {
        for (Module m : ModuleManager.getInstance().getModules()) {
            if (m instanceof SchematicaModule) return (SchematicaModule) m;
        }
        return null;
    }
    
    @Override
    public void registerEvents() {
        MinecraftForge.EVENT_BUS.register(this);
    }
}
