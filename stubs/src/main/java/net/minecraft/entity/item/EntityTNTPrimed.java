// Stand-in for Minecraft 1.8.9 net.minecraft.entity.item.EntityTNTPrimed (plain host behaviour for AitoClient; not the real game).
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

public class EntityTNTPrimed extends Entity {
    public int field_70516_a = 80;

    public EntityTNTPrimed(World world) { super(world); func_70105_a(0.98F, 0.98F); }
    public EntityTNTPrimed(World world, double x, double y, double z) { this(world); func_70080_a(x, y, z, 0.0F, 0.0F); }

    public float func_70047_e() { return 0.0F; }
    /** onUpdate: when the fuse runs out it is gone and explodes (strength 4). */
    public void func_70071_h_() {
        super.func_70071_h_();
        // Explodes on client worlds too; the real entity explodes only when the world is not
        // remote.
        if (field_70516_a-- <= 0) {
            func_70106_y();
            field_70170_p.func_72876_a(this, field_70165_t, field_70163_u + field_70131_O / 16.0F, field_70161_v, 4.0F, true);
        }
    }
}
