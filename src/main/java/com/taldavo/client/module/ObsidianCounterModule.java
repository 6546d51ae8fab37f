/*
 * Holds display settings for a HUD counter and a method that totals matching items across the
 * local player's inventory container. The class registers no events itself, so countObsidian runs
 * only when other code calls it.
 */
package com.taldavo.client.module;

import java.awt.Color;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public class ObsidianCounterModule extends Module {

    public final ModuleSetting.ColorSetting color = addSetting(new ModuleSetting.ColorSetting("Color", Color.WHITE.getRGB()));
    public final ModuleSetting.BooleanSetting chroma = addSetting(new ModuleSetting.BooleanSetting("Chroma", false));
    public final ModuleSetting.BooleanSetting background = addSetting(new ModuleSetting.BooleanSetting("Background", true));
    public final ModuleSetting.BooleanSetting textShadow = addSetting(new ModuleSetting.BooleanSetting("Text Shadow", true));
    public final ModuleSetting.IntSetting backgroundAlpha = addSetting(new ModuleSetting.IntSetting("Background Alpha", 1, 100, 255));
    public final ModuleSetting.BooleanSetting hideWhenEmpty = addSetting(new ModuleSetting.BooleanSetting("Hide When Empty", false));

    public ObsidianCounterModule() {
        super("Obsidian Counter", "Displays current obsidian amount in inventory", ModuleCategory.HUD, "obsidian_counter.png");
    }

    /**
     * Walks every slot stack of the player's container, skips empty slots and adds the stack sizes
     * of the matching item. For example, stacks of 64 and 10 give 74. With no player the result is
     * 0.
     */
    public int countObsidian() {
        EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
        if (player == null) return 0;

        int count = 0;
        for (ItemStack stack : player.field_71069_bz.func_75138_a()) {
            if (stack == null) continue;
            if (stack.func_77973_b().equals(Item.func_150898_a(Blocks.field_150343_Z))) { // Obsidian
                count += stack.field_77994_a;
            }
        }
        return count;
    }

}
