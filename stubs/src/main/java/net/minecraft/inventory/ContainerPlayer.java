// Stand-in for Minecraft 1.8.9 net.minecraft.inventory.ContainerPlayer (plain host behaviour for AitoClient; not the real game).
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;

/** Slot 0 craft result, 1-4 craft grid, 5-8 armour (helmet first), 9-35 main inventory, 36-44 hotbar. */
public class ContainerPlayer extends Container {
    public final InventoryBasic field_75181_e = new InventoryBasic("Crafting", false, 5);

    public ContainerPlayer(InventoryPlayer inv, boolean localWorld, EntityPlayer player) {
        // Unlike the game, result and grid share one plain inventory, nothing is ever crafted, and
        // the armour slots accept any item.
        func_75146_a(new Slot(field_75181_e, 0, 144, 36));
        for (int i = 0; i < 2; i++) for (int j = 0; j < 2; j++) func_75146_a(new Slot(field_75181_e, 1 + j + i * 2, 88 + j * 18, 26 + i * 18));
        for (int k = 0; k < 4; k++) func_75146_a(new Slot(inv, inv.func_70302_i_() - 1 - k, 8, 8 + k * 18));
        for (int l = 0; l < 3; l++) for (int j = 0; j < 9; j++) func_75146_a(new Slot(inv, j + (l + 1) * 9, 8 + j * 18, 84 + l * 18));
        for (int i = 0; i < 9; i++) func_75146_a(new Slot(inv, i, 8 + i * 18, 142));
    }
}
