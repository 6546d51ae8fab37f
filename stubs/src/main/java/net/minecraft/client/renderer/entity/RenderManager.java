// Stand-in for Minecraft 1.8.9 net.minecraft.client.renderer.entity.RenderManager (plain host behaviour for AitoClient; not the real game).
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.passive.EntityWolf;

public class RenderManager {
    private final Map<Class<? extends Entity>, Render<? extends Entity>> field_78729_o = new HashMap<>();
    private final Map<String, RenderPlayer> field_178636_l = new HashMap<>();
    private final RenderPlayer field_178637_m;
    public TextureManager field_78724_e;
    public double field_78730_l;
    public double field_78731_m;
    public double field_78728_n;
    public float field_78735_i;
    public float field_78732_j;
    private boolean field_178639_r = true;

    public RenderManager(TextureManager textureManager, RenderItem renderItem) {
        this.field_78724_e = textureManager;
        this.field_178637_m = new RenderPlayer(this, false);
        field_178636_l.put("default", field_178637_m);
        field_178636_l.put("slim", new RenderPlayer(this, true));
        field_78729_o.put(EntityWolf.class, new RenderWolf(this, new ModelBiped(), 0.5F));
    }

    public Map<String, RenderPlayer> getSkinMap() { return field_178636_l; }

    @SuppressWarnings("unchecked")
    public <T extends Entity> Render<T> func_78713_a(Entity entity) {
        if (entity instanceof AbstractClientPlayer) {
            RenderPlayer r = field_178636_l.get(((AbstractClientPlayer) entity).func_175154_l());
            return (Render<T>) (r != null ? r : field_178637_m);
        }
        for (Class<?> c = entity.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Render<? extends Entity> r = field_78729_o.get(c);
            if (r != null) return (Render<T>) r;
        }
        // Entities other than players and wolves get null here, so renderEntityWithPosYaw skips
        // them, unlike the game, which has a renderer for every entity type.
        return null;
    }

    /** renderEntityWithPosYaw. */
    public boolean func_147940_a(Entity entity, double x, double y, double z, float yaw, float partialTicks) {
        Render<Entity> render = func_78713_a(entity);
        if (render == null) return false;
        render.func_76986_a(entity, x, y, z, yaw, partialTicks);
        return true;
    }

    public void func_178633_a(boolean renderShadow) { this.field_178639_r = renderShadow; }

    public boolean func_178627_a() { return field_178639_r; }
}
