// Stand-in for Minecraft 1.8.9 net.minecraft.inventory.ContainerChest (plain host behaviour for AitoClient; not the real game).
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;

/** The chest's slots first (rows of nine), then the player's main inventory and hotbar. */
public class ContainerChest extends Container {
    private final IInventory field_75155_e;

    public ContainerChest(IInventory playerInventory, IInventory chestInventory, EntityPlayer player) {
        // Unlike the game, the chest inventory is never told it was opened, and the player
        // argument goes unused.
        this.field_75155_e = chestInventory;
        int rows = chestInventory.func_70302_i_() / 9;
        int i = (rows - 4) * 18;
        for (int j = 0; j < rows; j++) for (int k = 0; k < 9; k++) func_75146_a(new Slot(chestInventory, k + j * 9, 8 + k * 18, 18 + j * 18));
        for (int l = 0; l < 3; l++) for (int j = 0; j < 9; j++) func_75146_a(new Slot(playerInventory, j + l * 9 + 9, 8 + j * 18, 103 + l * 18 + i));
        for (int j = 0; j < 9; j++) func_75146_a(new Slot(playerInventory, j, 8 + j * 18, 161 + i));
    }

    public IInventory func_85151_d() { return field_75155_e; }
}
