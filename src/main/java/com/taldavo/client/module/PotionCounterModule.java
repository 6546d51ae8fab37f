/*
 * Counts the potion items the player is carrying, for a HUD counter. countPotions walks the slot
 * list of the player's inventory container and adds up the stack sizes of the stacks whose item is
 * an ItemPotion. The setting fields register display options through addSetting and keep no
 * counting state, so every call recounts from scratch.
 */
package com.taldavo.client.module;

import java.awt.Color;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemPotion;
import net.minecraft.item.ItemStack;

/** HUD counter for potion items currently in the player's inventory. */
public class PotionCounterModule extends Module {

    public final ModuleSetting.ColorSetting color =
            addSetting(new ModuleSetting.ColorSetting("Color", Color.WHITE.getRGB()));
    public final ModuleSetting.BooleanSetting chroma =
            addSetting(new ModuleSetting.BooleanSetting("Chroma", false));
    public final ModuleSetting.BooleanSetting background =
            addSetting(new ModuleSetting.BooleanSetting("Background", true));
    public final ModuleSetting.BooleanSetting textShadow =
            addSetting(new ModuleSetting.BooleanSetting("Text Shadow", true));
    public final ModuleSetting.IntSetting backgroundAlpha =
            addSetting(new ModuleSetting.IntSetting("Background Alpha", 1, 100, 255));
    public final ModuleSetting.BooleanSetting hideWhenEmpty =
            addSetting(new ModuleSetting.BooleanSetting("Hide When Empty", false));

    public PotionCounterModule() {
        super("Potion Counter", "Displays current Potion amount in inventory",
                ModuleCategory.PVP, "potion_counter.png");
    }

    /**
     * Sums stack sizes of all ItemPotion entries in the slots of the
     * player's inventory container.
     */
    public int countPotions() {
        // With no player the method returns 0, which callers cannot tell apart from carrying no
        // potions.
        EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
        if (player == null) return 0;
        int count = 0;
        for (ItemStack s : player.field_71069_bz.func_75138_a()) {
            // Empty slots come back as null stacks and are skipped before their item is read.
            if (s == null) continue;
            if (s.func_77973_b() instanceof ItemPotion) {
                // The whole stack size is added, not 1 per stack, so stacks of 1, 1 and 3 give 5.
                count += s.field_77994_a;
            }
        }
        return count;
    }
}
