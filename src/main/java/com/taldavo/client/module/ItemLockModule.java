/*
 * Stops the drop key from working while the selected hotbar slot is locked. Each slot's lock is a
 * BooleanSetting, and slotSettings maps slot indices 0 to 8 onto them, so locks are read and
 * toggled by field_70461_c. Ctrl+L toggles the current slot's lock. The drop binding is drained at
 * three points: key input, mouse wheel and the local entity's living update.
 * lockedSlotTouchedThisTick carries a lock hit from the input handlers to the living update and is
 * cleared at each client tick start. When showIndicator is on, a red bar is drawn above each
 * locked slot.
 */
package com.taldavo.client.module;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.client.event.MouseEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.lwjgl.input.Keyboard;

public class ItemLockModule extends Module {

    public final ModuleSetting.BooleanSetting slot1 = addSetting(new ModuleSetting.BooleanSetting("Slot 1", false));
    public final ModuleSetting.BooleanSetting slot2 = addSetting(new ModuleSetting.BooleanSetting("Slot 2", false));
    public final ModuleSetting.BooleanSetting slot3 = addSetting(new ModuleSetting.BooleanSetting("Slot 3", false));
    public final ModuleSetting.BooleanSetting slot4 = addSetting(new ModuleSetting.BooleanSetting("Slot 4", false));
    public final ModuleSetting.BooleanSetting slot5 = addSetting(new ModuleSetting.BooleanSetting("Slot 5", false));
    public final ModuleSetting.BooleanSetting slot6 = addSetting(new ModuleSetting.BooleanSetting("Slot 6", false));
    public final ModuleSetting.BooleanSetting slot7 = addSetting(new ModuleSetting.BooleanSetting("Slot 7", false));
    public final ModuleSetting.BooleanSetting slot8 = addSetting(new ModuleSetting.BooleanSetting("Slot 8", false));
    public final ModuleSetting.BooleanSetting slot9 = addSetting(new ModuleSetting.BooleanSetting("Slot 9", false));

    public final ModuleSetting.BooleanSetting showIndicator = addSetting(
            new ModuleSetting.BooleanSetting("Show Lock Indicator", true));

    private static ItemLockModule instance;
    /**
     * Index i holds slot(i+1), filled in the constructor; the fields above must already be set
     * when it runs, which holds because field initialisers run before the constructor body.
     */
    private final ModuleSetting.BooleanSetting[] slotSettings = new ModuleSetting.BooleanSetting[9];
    /**
     * Set by the key and wheel handlers and cleared at each client tick start, so the living
     * update still drains in that tick even if the selection has since moved to an unlocked slot.
     */
    private boolean lockedSlotTouchedThisTick = false;

    public ItemLockModule() {
        super("Item Lock", "Prevents dropping items from locked hotbar slots", ModuleCategory.PVP, "item_lock.png");
        slotSettings[0] = slot1;
        slotSettings[1] = slot2;
        slotSettings[2] = slot3;
        slotSettings[3] = slot4;
        slotSettings[4] = slot5;
        slotSettings[5] = slot6;
        slotSettings[6] = slot7;
        slotSettings[7] = slot8;
        slotSettings[8] = slot9;
        instance = this;
    }

    public static ItemLockModule getInstance() { return instance; }

    public boolean isSlotLocked(int slot) {
        // Out-of-range slots return false without touching the array, e.g. -1 or 9.
        return slot >= 0 && slot < 9 && slotSettings[slot].getValue();
    }

    @SubscribeEvent
    public void onKeyInput(InputEvent.KeyInputEvent event) {
        if (!isEnabled()) return;
        Minecraft mc = Minecraft.func_71410_x();
        // Does nothing with no field_71439_g or while field_71462_r is set.
        if (mc.field_71439_g == null || mc.field_71462_r != null) return;

        // Ctrl+L toggles the lock on the selected hotbar slot
        if (Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) && Keyboard.isKeyDown(Keyboard.KEY_L)) {
            int slot = mc.field_71439_g.field_71071_by.field_70461_c;
            if (slot >= 0 && slot < 9) {
                // Runs on each key input event while both keys are down.
                slotSettings[slot].setValue(!slotSettings[slot].getValue());
            }
        }

        // Runs after the toggle, so a slot locked just now blocks the drop at once.
        if (mc.field_71474_y == null) return;
        KeyBinding drop = mc.field_71474_y.field_74316_C;
        // Drains on any key input while the slot is locked, not only on the drop key.
        if (drop != null && isSlotLocked(mc.field_71439_g.field_71071_by.field_70461_c)) {
            lockedSlotTouchedThisTick = true;
            drainPressTime(drop);
        }
    }

    /**
     * HIGHEST priority puts this before lower-priority handlers of the same event; the lock check
     * uses the slot selected when the wheel moves.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onMouse(MouseEvent event) {
        if (!isEnabled()) return;
        // Only wheel movement matters; clicks and plain mouse motion return here.
        if (event.dwheel == 0) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71462_r != null) return;
        if (mc.field_71474_y == null) return;
        if (!isSlotLocked(mc.field_71439_g.field_71071_by.field_70461_c)) return;
        lockedSlotTouchedThisTick = true;

        KeyBinding drop = mc.field_71474_y.field_74316_C;
        if (drop != null) drainPressTime(drop);
    }

    @SubscribeEvent
    public void onLivingUpdate(LivingEvent.LivingUpdateEvent event) {
        if (!isEnabled()) return;
        Minecraft mc = Minecraft.func_71410_x();
        // LivingUpdateEvent fires for every living entity; only the one equal to field_71439_g
        // continues.
        if (mc.field_71439_g == null || event.entity != mc.field_71439_g) return;
        if (mc.field_71474_y == null) return;
        KeyBinding drop = mc.field_71474_y.field_74316_C;
        if (drop == null) return;

        if (isSlotLocked(mc.field_71439_g.field_71071_by.field_70461_c) || lockedSlotTouchedThisTick) {
            drainPressTime(drop);
        }
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.START) return;
        // Clearing at START limits the flag to input seen during the rest of this tick.
        lockedSlotTouchedThisTick = false;
    }

    // Consumes all pending presses so the drop key has no effect
    private static void drainPressTime(KeyBinding kb) {
        // The body is empty; the loop ends only when func_151468_f returns false.
        while (kb.func_151468_f()) { }
    }

    @SubscribeEvent
    public void onRenderOverlay(RenderGameOverlayEvent.Post event) {
        if (event.type != RenderGameOverlayEvent.ElementType.HOTBAR) return;
        if (!isEnabled() || !showIndicator.getValue()) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) return;

        int screenW = event.resolution.func_78326_a();
        // Half of 182 is 91, so the bars start 91 left of centre: on a 320-wide screen hotbarX is
        // 69 and hotbarY is the height minus 19.
        int hotbarX = screenW / 2 - 91;
        int hotbarY = event.resolution.func_78328_b() - 19;

        GlStateManager.func_179147_l();
        for (int i = 0; i < 9; i++) {
            if (isSlotLocked(i)) {
                // Slots are 20 apart, and each bar is 16 wide, inset by 2 and 2 tall above
                // hotbarY; e.g. slot index 3 at width 320 spans x 131 to 147.
                int x = hotbarX + i * 20 + 2;
                Gui.func_73734_a(x, hotbarY - 2, x + 16, hotbarY, 0xAAFF0000);
            }
        }
        GlStateManager.func_179084_k();
    }

    @Override
    public void registerEvents() {
        MinecraftForge.EVENT_BUS.register(this);
    }
}
