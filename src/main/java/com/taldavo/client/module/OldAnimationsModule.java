/*
 * Holds the 1.7-animation toggles and registers both itself and OldAnimationsHandler on the Forge
 * bus. blockHitting and bowSwing are read by the handler each tick. rightClickSwing drives onMouse
 * here, which swings the arm on a right-button press when the client's private right-click delay
 * is zero and the held item is not one of the suppressed types. The delay field is looked up once
 * by reflection and cached in static fields.
 */
package com.taldavo.client.module;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.item.Item;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemAxe;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemBow;
import net.minecraft.item.ItemHoe;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemSword;
import net.minecraftforge.client.event.MouseEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/** Brings back 1.7-style animations: block hitting, bow / tool swings, etc. */
public class OldAnimationsModule extends Module {

    /**
     * Read by OldAnimationsHandler every tick, together with bowSwing.
     */
    public final ModuleSetting.BooleanSetting blockHitting    = addSetting(new ModuleSetting.BooleanSetting("Block Hitting", true));
    public final ModuleSetting.BooleanSetting bowSwing        = addSetting(new ModuleSetting.BooleanSetting("Bow Swing", true));
    /**
     * Gates onMouse in this class.
     */
    public final ModuleSetting.BooleanSetting rightClickSwing = addSetting(new ModuleSetting.BooleanSetting("Swing Other Items", false));
    public final ModuleSetting.BooleanSetting flashingHearts  = addSetting(new ModuleSetting.BooleanSetting("Flashing Hearts", true));
    public final ModuleSetting.BooleanSetting redArmorDamage  = addSetting(new ModuleSetting.BooleanSetting("Red Armor Damage", false));
    public final ModuleSetting.BooleanSetting smoothSneak     = addSetting(new ModuleSetting.BooleanSetting("Smooth Sneak", true));
    public final ModuleSetting.BooleanSetting breakBlocks     = addSetting(new ModuleSetting.BooleanSetting("Break Blocks", true));
    public final ModuleSetting.BooleanSetting thirdPersonHeldItems = addSetting(new ModuleSetting.BooleanSetting("Third Person Held Items", true));

    public OldAnimationsModule() {
        super("1.7 Animations", "Reverts animations to 1.7 style", ModuleCategory.PVP, "old_animations.png");
    }

    /**
     * The handler is registered even while the module is off; it checks isEnabled itself each
     * tick.
     */
    @Override
    public void registerEvents() {
        MinecraftForge.EVENT_BUS.register(this);
        MinecraftForge.EVENT_BUS.register(OldAnimationsHandler.getInstance());
    }

    @SubscribeEvent
    public void onMouse(MouseEvent event) {
        if (!isEnabled() || !rightClickSwing.getValue()) return;
        // Button 1 with buttonstate true is a right-button press; releases and other buttons are
        // ignored.
        if (event.button != 1 || !event.buttonstate) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) return;

        // Only swing when the click is actually processed (no delay, has an item).
        // rightClickDelayTimer is private; read it via reflection.
        if (getRightClickDelay(mc) > 0) return;

        ItemStack held = mc.field_71439_g.func_71045_bC();
        // An empty hand never swings.
        if (held == null) return;
        if (shouldSuppressSwing(held.func_77973_b())) return;

        mc.field_71439_g.func_71038_i();
    }

    /**
     * Shared by all instances; stays null if neither name exists.
     */
    private static java.lang.reflect.Field rightClickDelayField;
    /**
     * Set before the lookup, so a failed lookup is never retried.
     */
    private static boolean rightClickDelayResolved = false;

    private static int getRightClickDelay(Minecraft mc) {
        if (!rightClickDelayResolved) {
            rightClickDelayResolved = true;
            // The readable name is tried first, then the alternate one; the loop stops at the
            // first match.
            for (String name : new String[]{"rightClickDelayTimer", "field_71467_ac"}) {
                try {
                    java.lang.reflect.Field f = Minecraft.class.getDeclaredField(name);
                    f.setAccessible(true);
                    rightClickDelayField = f;
                    break;
                } catch (NoSuchFieldException ignored) {}
            }
        }
        // With no field found, the delay reads as 0 and swings are never held back by it.
        if (rightClickDelayField == null) return 0;
        try {
            return rightClickDelayField.getInt(mc);
        } catch (IllegalAccessException e) {
            return 0;
        }
    }

    /**
     * Null and the listed item types return true and get no swing. Any other item, such as a
     * fishing rod, returns false and swings.
     */
    private static boolean shouldSuppressSwing(Item item) {
        if (item == null) return true;
        if (item instanceof ItemSword) return true;
        if (item instanceof ItemBow) return true;
        if (item instanceof ItemArmor) return true;
        if (item instanceof ItemAxe) return true;
        if (item instanceof ItemHoe) return true;
        if (item instanceof ItemBlock) return true;
        return false;
    }
}
