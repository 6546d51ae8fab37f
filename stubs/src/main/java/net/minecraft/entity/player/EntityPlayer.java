// Stand-in for Minecraft 1.8.9 net.minecraft.entity.player.EntityPlayer (plain host behaviour for AitoClient; not the real game).
package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.ContainerPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

/** A player: profile, inventory (with its container), capabilities and the item being used. */
public class EntityPlayer extends EntityLivingBase {
    public InventoryPlayer field_71071_by = new InventoryPlayer(this);
    public Container field_71069_bz;
    public Container field_71070_bA;
    public PlayerCapabilities field_71075_bZ = new PlayerCapabilities();
    private final GameProfile field_146106_i;
    private ItemStack field_71074_e;
    private int field_71072_f;

    public EntityPlayer(World world, GameProfile profile) {
        super(world);
        this.field_146106_i = profile;
        if (profile != null && profile.getId() != null) this.field_96093_i = profile.getId();
        this.field_71069_bz = new ContainerPlayer(field_71071_by, world == null || !world.field_72995_K, this);
        this.field_71070_bA = field_71069_bz;
        func_70105_a(0.6F, 1.8F);
    }

    public GameProfile func_146103_bH() { return field_146106_i; }
    public String func_70005_c_() { return field_146106_i == null ? "Player" : field_146106_i.getName(); }
    public float func_70047_e() { return func_70093_af() ? 1.62F - 0.08F : 1.62F; }
    /**
     * Always false here; the real method is abstract.
     */
    public boolean func_175149_v() { return false; }

    public ItemStack func_70694_bm() { return field_71071_by.func_70448_g(); }
    public ItemStack func_71045_bC() { return field_71071_by.func_70448_g(); }

    public boolean func_71039_bw() { return field_71074_e != null; }
    public ItemStack func_71011_bu() { return field_71074_e; }
    public int func_71052_bv() { return func_71039_bw() ? field_71072_f : 0; }
    public int func_71057_bx() { return func_71039_bw() ? field_71074_e.func_77988_m() - field_71072_f : 0; }
    /**
     * Only stores both; the real method also posts Forge's use-start event, which may change the
     * duration.
     */
    public void func_71008_a(ItemStack stack, int duration) { field_71074_e = stack; field_71072_f = duration; }
    /**
     * Only clears here; the real method first lets the item react to being released.
     */
    public void func_71034_by() { func_71041_bz(); }
    public void func_71041_bz() { field_71074_e = null; field_71072_f = 0; }

    /** Takes one item (or the whole stack) out of the held slot and drops it at the player's eyes. */
    public EntityItem func_71040_bB(boolean dropAll) {
        ItemStack held = field_71071_by.func_70448_g();
        if (held == null) return null;
        ItemStack dropped = field_71071_by.func_70298_a(field_71071_by.field_70461_c, dropAll ? held.field_77994_a : 1);
        EntityItem item = new EntityItem(field_70170_p, field_70165_t, field_70163_u + func_70047_e() - 0.3D, field_70161_v, dropped);
        if (field_70170_p != null) field_70170_p.func_72838_d(item);
        return item;
    }

    public void func_70071_h_() {
        super.func_70071_h_();
        if (field_71074_e != null) {
            // A finished count only clears the use here; the real player first completes the
            // item's effect.
            if (field_71074_e != field_71071_by.func_70448_g()) func_71041_bz();
            else if (--field_71072_f <= 0) func_71041_bz();
        }
    }
}
