// Stand-in for Minecraft 1.8.9 net.minecraft.world.Explosion (plain host behaviour for AitoClient; not the real game).
package net.minecraft.world;

import net.minecraft.entity.Entity;
import net.minecraft.util.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.ExplosionEvent;

public class Explosion {
    private final World field_77287_j;
    private final Entity field_77283_e;
    private final double field_77284_b, field_77285_c, field_77282_d;
    private final float field_77280_f;

    /**
     * The flaming and smoking flags are dropped in this stub, while the game keeps them to decide
     * fire placement and block breaking.
     */
    public Explosion(World world, Entity exploder, double x, double y, double z, float size, boolean flaming, boolean smoking) {
        this.field_77287_j = world;
        this.field_77283_e = exploder;
        this.field_77284_b = x; this.field_77285_c = y; this.field_77282_d = z;
        this.field_77280_f = size;
    }

    /** doExplosionA: Forge's ExplosionEvent.Detonate (no blocks or entities are hurt here). */
    public void func_77278_a() { MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(field_77287_j, this)); }

    public Vec3 getPosition() { return new Vec3(field_77284_b, field_77285_c, field_77282_d); }
}
