// Stand-in for Minecraft 1.8.9 net.minecraft.entity.item.EntityItem (plain host behaviour for AitoClient; not the real game).
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class EntityItem extends Entity {
    private ItemStack stack;

    public EntityItem(World world) { super(world); func_70105_a(0.25F, 0.25F); }
    public EntityItem(World world, double x, double y, double z, ItemStack stack) { this(world); func_70107_b(x, y, z); this.stack = stack; }

    /**
     * Gives null when no stack is set, where the real getter substitutes a stone stack.
     */
    public ItemStack func_92059_d() { return stack; }
    public void func_92058_a(ItemStack stack) { this.stack = stack; }
}
