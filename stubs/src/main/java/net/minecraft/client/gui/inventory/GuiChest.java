// Stand-in for Minecraft 1.8.9 net.minecraft.client.gui.inventory.GuiChest (plain host behaviour for AitoClient; not the real game).
package net.minecraft.client.gui.inventory;

import net.minecraft.inventory.Container;
import net.minecraft.inventory.IInventory;

public class GuiChest extends GuiContainer {
    private final IInventory field_147015_w;
    private final IInventory field_147016_v;
    private final int field_147018_x;

    /** The host builds the chest container (slots of the chest first, then the player's). */
    public GuiChest(IInventory upperInv, IInventory lowerInv, Container container) {
        super(container);
        this.field_147015_w = upperInv;
        this.field_147016_v = lowerInv;
        this.field_147018_x = upperInv.func_70302_i_() / 9;
        this.field_147000_g = 114 + field_147018_x * 18;
    }

    @Override
    protected void func_146979_b(int mouseX, int mouseY) {
        field_146289_q.func_78276_b("Chest", field_147003_i + 8, field_147009_r + 6, 0x404040);
        field_146289_q.func_78276_b("Inventory", field_147003_i + 8, field_147009_r + field_147000_g - 94, 0x404040);
    }

    /**
     * No background texture is drawn, and the titles above are fixed strings rather than the
     * inventories' names.
     */
    @Override
    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {}
}
