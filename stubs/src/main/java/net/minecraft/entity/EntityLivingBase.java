// Stand-in for Minecraft 1.8.9 net.minecraft.entity.EntityLivingBase (plain host behaviour for AitoClient; not the real game).
package net.minecraft.entity;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;

/** Health, hurt time, arm swing, head/body yaw and active potion effects (counted down each tick). */
public abstract class EntityLivingBase extends Entity {
    private float health;
    private float maxHealth = 20.0F;
    public int field_70737_aN;
    public int field_70738_aO;
    public boolean field_82175_bq;
    public int field_110158_av;
    public float field_70732_aI, field_70733_aJ;
    public float field_70760_ar, field_70761_aq;
    public float field_70758_at, field_70759_as;
    protected final Map<Integer, PotionEffect> field_70713_bf = new LinkedHashMap<>();

    public EntityLivingBase(World world) {
        super(world);
        this.health = maxHealth;
    }

    public float func_110143_aJ() { return health; }
    /** setHealth; reaching 0 is the death the server reports (onDeath, with Forge's LivingDeathEvent). */
    public void func_70606_j(float h) {
        boolean alive = health > 0.0F;
        health = Math.max(0.0F, Math.min(h, func_110138_aP()));
        // Posts the death event on the drop to zero; the real setter only stores the clamped
        // value.
        if (alive && health <= 0.0F) MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this));
    }
    /**
     * Always 20 here; the real value comes from the max-health attribute.
     */
    public float func_110138_aP() { return maxHealth; }
    public boolean func_70089_S() { return !field_70128_L && health > 0.0F; }
    public boolean func_70067_L() { return !field_70128_L; }

    public boolean func_70644_a(Potion p) { return field_70713_bf.containsKey(p.field_76415_H); }
    public PotionEffect func_70660_b(Potion p) { return field_70713_bf.get(p.field_76415_H); }
    public Collection<PotionEffect> func_70651_bq() { return field_70713_bf.values(); }
    /**
     * Replaces any effect with the same id; the real method merges with it and runs its callbacks.
     */
    public void func_70690_d(PotionEffect effect) { field_70713_bf.put(effect.func_76456_a(), effect); }
    public void func_82170_o(int id) { field_70713_bf.remove(id); }
    public void func_70674_bp() { field_70713_bf.clear(); }

    /**
     * Always null here; the real method is abstract.
     */
    public ItemStack func_70694_bm() { return null; }

    public void func_71038_i() {
        // 3 is half a fixed 6-tick swing; the real length varies with Haste and Mining Fatigue.
        if (!field_82175_bq || field_110158_av >= 3 || field_110158_av < 0) {
            field_110158_av = -1;
            field_82175_bq = true;
        }
    }
    public float func_70678_g(float partialTicks) {
        float d = field_70733_aJ - field_70732_aI;
        if (d < 0.0F) d += 1.0F;
        return field_70732_aI + d * partialTicks;
    }
    public Vec3 func_70676_i(float partialTicks) { return super.func_70676_i(partialTicks); }

    /** onUpdate, after Forge's LivingUpdateEvent (canceled: no update). */
    public void func_70071_h_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(this))) return;
        super.func_70071_h_();
        field_70760_ar = field_70761_aq;
        field_70758_at = field_70759_as;
        field_70732_aI = field_70733_aJ;
        if (field_82175_bq) {
            if (++field_110158_av >= 6) { field_110158_av = 0; field_82175_bq = false; }
        } else {
            field_110158_av = 0;
        }
        field_70733_aJ = field_110158_av / 6.0F;
        if (field_70737_aN > 0) field_70737_aN--;
        for (Iterator<PotionEffect> it = field_70713_bf.values().iterator(); it.hasNext(); ) {
            if (!it.next().func_76455_a(this)) it.remove();
        }
    }
}
