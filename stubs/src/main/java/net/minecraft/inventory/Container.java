// Stand-in for Minecraft 1.8.9 net.minecraft.inventory.Container (plain host behaviour for AitoClient; not the real game).
package net.minecraft.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.item.ItemStack;

/** Slots over one or more inventories; slot numbers are the order they were added. */
public abstract class Container {
    public List<ItemStack> field_75153_a = new ArrayList<>();
    public List<Slot> field_75151_b = new ArrayList<>();
    public int field_75152_c;

    protected Slot func_75146_a(Slot slot) {
        slot.field_75222_d = field_75151_b.size();
        field_75151_b.add(slot);
        field_75153_a.add(null);
        return slot;
    }
    public List<ItemStack> func_75138_a() {
        List<ItemStack> out = new ArrayList<>();
        for (Slot s : field_75151_b) out.add(s.func_75211_c());
        return out;
    }
    public Slot func_75139_a(int id) { return field_75151_b.get(id); }
}
