// Stand-in for Minecraft 1.8.9 net.minecraft.item.ItemStack (plain host behaviour for AitoClient; not the real game).
package net.minecraft.item;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.EnumChatFormatting;

public final class ItemStack {
    public int field_77994_a;
    private Item field_151002_e;
    public NBTTagCompound field_77990_d;
    private int field_77991_e;

    public ItemStack(Block block) { this(block, 1); }
    public ItemStack(Block block, int amount) { this(block, amount, 0); }
    public ItemStack(Block block, int amount, int meta) { this(Item.func_150898_a(block), amount, meta); }
    public ItemStack(Item item) { this(item, 1); }
    public ItemStack(Item item, int amount) { this(item, amount, 0); }
    public ItemStack(Item item, int amount, int meta) {
        this.field_151002_e = item;
        this.field_77994_a = amount;
        this.field_77991_e = Math.max(meta, 0);
    }

    public Item func_77973_b() { return field_151002_e; }
    public int func_77976_d() { return field_151002_e.func_77639_j(); }
    public boolean func_77985_e() { return func_77976_d() > 1 && (!func_77984_f() || !func_77951_h()); }
    public boolean func_77984_f() {
        return field_151002_e != null && field_151002_e.func_77612_l() > 0 && (field_77990_d == null || !field_77990_d.func_74767_n("Unbreakable"));
    }
    public boolean func_77951_h() { return func_77984_f() && field_77991_e > 0; }
    public int func_77952_i() { return field_77991_e; }
    public int func_77960_j() { return field_77991_e; }
    public void func_77964_b(int meta) { field_77991_e = Math.max(meta, 0); }
    public int func_77958_k() { return field_151002_e.func_77612_l(); }
    public EnumAction func_77975_n() { return field_151002_e.func_77661_b(this); }
    public int func_77988_m() { return field_151002_e.func_77626_a(this); }

    public boolean func_77942_o() { return field_77990_d != null; }
    public NBTTagCompound func_77978_p() { return field_77990_d; }
    public void func_77982_d(NBTTagCompound tag) { field_77990_d = tag; }

    public String func_82833_r() {
        String name = field_151002_e.func_77653_i(this);
        if (field_77990_d != null && field_77990_d.func_150297_b("display", 10)) {
            NBTTagCompound display = field_77990_d.func_74775_l("display");
            if (display.func_150297_b("Name", 8)) name = display.func_74779_i("Name");
        }
        return name;
    }
    public ItemStack func_151001_c(String name) {
        if (field_77990_d == null) field_77990_d = new NBTTagCompound();
        if (!field_77990_d.func_150297_b("display", 10)) field_77990_d.func_74782_a("display", new NBTTagCompound());
        field_77990_d.func_74775_l("display").func_74778_a("Name", name);
        return this;
    }
    public boolean func_82837_s() {
        return field_77990_d != null && field_77990_d.func_150297_b("display", 10) && field_77990_d.func_74775_l("display").func_150297_b("Name", 8);
    }

    /** Name line, lore lines, and with advanced on the durability and registry name. */
    public List<String> func_82840_a(EntityPlayer player, boolean advanced) {
        List<String> lines = new ArrayList<>();
        String name = func_82833_r();
        if (func_82837_s()) name = EnumChatFormatting.ITALIC + name;
        lines.add(name);
        if (field_77990_d != null && field_77990_d.func_150297_b("display", 10)) {
            NBTTagList lore = field_77990_d.func_74775_l("display").func_150295_c("Lore", 8);
            for (int i = 0; i < lore.func_74745_c(); i++) lines.add(EnumChatFormatting.DARK_PURPLE + "" + EnumChatFormatting.ITALIC + lore.func_150307_f(i));
        }
        // Unlike the game, the advanced name lacks its "(#id/meta)" suffix and gains a
        // registry-name line, and no enchantment, attribute or item-added lines ever appear.
        if (advanced) {
            if (func_77951_h()) lines.add("Durability: " + (func_77958_k() - field_77991_e) + " / " + func_77958_k());
            lines.add(EnumChatFormatting.DARK_GRAY + field_151002_e.getRegistryName());
        }
        return lines;
    }

    public ItemStack func_77946_l() {
        ItemStack copy = new ItemStack(field_151002_e, field_77994_a, field_77991_e);
        if (field_77990_d != null) copy.field_77990_d = (NBTTagCompound) field_77990_d.func_74737_b();
        return copy;
    }
    public static ItemStack func_77944_b(ItemStack stack) { return stack == null ? null : stack.func_77946_l(); }
    public boolean func_77969_a(ItemStack other) { return other != null && field_151002_e == other.field_151002_e && field_77991_e == other.field_77991_e; }

    @Override public String toString() { return field_77994_a + "x" + field_151002_e.func_77658_a() + "@" + field_77991_e; }
}
