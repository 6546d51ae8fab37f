/*
 * Keeps a list of TNT detonation points and draws a wireframe cube around each one in the world
 * until it ages out. onExplosion appends a point stamped with wall-clock time. onRenderWorld first
 * drops expired points, then draws the rest in one GL state block that it opens and restores
 * itself. Both handlers read and write the same list, and onDisable empties it. Nothing is
 * received until registerEvents puts the module on the Forge event bus.
 */
package com.taldavo.client.module;

import java.awt.Color;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.util.Vec3;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.ExplosionEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.lwjgl.opengl.GL11;

public class ExplosionBoxModule extends Module
{
    public final ModuleSetting.IntSetting timeout = addSetting(new ModuleSetting.IntSetting("Timeout (sec)", 1, 12, 60));
    public final ModuleSetting.DoubleSetting boxRadius = addSetting(new ModuleSetting.DoubleSetting("Box Radius", 0.05, 0.25, 1.0));
    public final ModuleSetting.IntSetting lineWidth = addSetting(new ModuleSetting.IntSetting("Line Width", 1, 2, 5));
    public final ModuleSetting.ColorSetting color = addSetting(new ModuleSetting.ColorSetting("Color", Color.RED.getRGB()));
    
    /**
     * A copy-on-write list lets the for-each loop in onRenderWorld walk a stable snapshot while
     * onExplosion adds points and removeIf prunes them, so no ConcurrentModificationException is
     * thrown; each add copies the backing array.
     */
    private final List<ExplosionPoint> explosions = new CopyOnWriteArrayList<>();

    public ExplosionBoxModule()
    {
        super("Explosion Boxes", "Draws box around TNT explosions", ModuleCategory.FACTIONS, "explosion_box.png");
    }

    @SubscribeEvent
    public void onExplosion(ExplosionEvent.Detonate event)
    {
        // Detonations that happen while the module is off are never recorded, so turning it on
        // does not show earlier explosions.
        if (!isEnabled()) return;
        
        Vec3 pos = event.explosion.getPosition();
        explosions.add(new ExplosionPoint(pos.field_72450_a, pos.field_72448_b, pos.field_72449_c, System.currentTimeMillis()));
    }

    @SubscribeEvent
    public void onRenderWorld(RenderWorldLastEvent event)
    {
        if (!isEnabled() || explosions.isEmpty()) return;
        
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) return;

        long now = System.currentTimeMillis();
        // The 1000L literal makes the product a long; for example 12 becomes 12000 ms, and only
        // points older than that strictly are removed.
        long timeoutMs = timeout.getValue() * 1000L;
        explosions.removeIf(e -> now - e.time > timeoutMs);
        
        if (explosions.isEmpty()) return;

        // Interpolates between last tick's and this tick's position; for example prev 10.0,
        // current 11.0 and partialTicks 0.25 give 10.25. Translating by the negated result turns
        // absolute world coordinates into coordinates relative to the player, so boxes stay put
        // between ticks.
        double px = mc.field_71439_g.field_70142_S + (mc.field_71439_g.field_70165_t - mc.field_71439_g.field_70142_S) * event.partialTicks;
        double py = mc.field_71439_g.field_70137_T + (mc.field_71439_g.field_70163_u - mc.field_71439_g.field_70137_T) * event.partialTicks;
        double pz = mc.field_71439_g.field_70136_U + (mc.field_71439_g.field_70161_v - mc.field_71439_g.field_70136_U) * event.partialTicks;

        // Half the side length; a setting of 0.25 gives 0.98 * 0.25 / 2 = 0.1225, so the drawn
        // cube is 0.245 blocks across.
        double rad = 0.98 * boxRadius.getValue() / 2.0;

        float r, g, b;
        int c = color.getValue();
        // Only the RGB bytes are taken from the ARGB setting; its alpha is ignored and a fixed 0.8
        // is passed to every vertex.
        r = (c >> 16 & 0xFF) / 255f;
        g = (c >> 8 & 0xFF) / 255f;
        b = (c & 0xFF) / 255f;
        
        GlStateManager.func_179094_E();
        GlStateManager.func_179137_b(-px, -py, -pz);
        
        GlStateManager.func_179090_x();
        GlStateManager.func_179097_i();
        GlStateManager.func_179147_l();
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
        GlStateManager.func_179140_f();
        
        GL11.glEnable(GL11.GL_LINE_SMOOTH);
        GL11.glLineWidth(lineWidth.getValue());
        
        Tessellator tess = Tessellator.func_178181_a();
        WorldRenderer wr = tess.func_178180_c();
        
        for (ExplosionPoint ep : explosions)
        {
            drawBoxOutline(wr, tess, ep.x - rad, ep.y - rad, ep.z - rad, ep.x + rad, ep.y + rad, ep.z + rad, r, g, b, 0.8f);
        }

        GL11.glDisable(GL11.GL_LINE_SMOOTH);
        GlStateManager.func_179126_j();
        GlStateManager.func_179098_w();
        GlStateManager.func_179084_k();
        GlStateManager.func_179145_e();
        GlStateManager.func_179121_F();
    }

    /**
     * Each cube takes three draw calls in position-plus-color format. The bottom and top squares
     * are line strips of five vertices, the first repeated to close the loop. The four vertical
     * edges are GL_LINES vertex pairs, and the Tessellator is flushed after each group.
     */
    private void drawBoxOutline(WorldRenderer wr, Tessellator tess, double x1, double y1, double z1, double x2, double y2, double z2, float r, float g, float b, float a)
    {
        // Bottom
        wr.func_181668_a(GL11.GL_LINE_STRIP, DefaultVertexFormats.field_181706_f);
        wr.func_181662_b(x1, y1, z1).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x2, y1, z1).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x2, y1, z2).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x1, y1, z2).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x1, y1, z1).func_181666_a(r, g, b, a).func_181675_d();
        tess.func_78381_a();
        
        // Top
        wr.func_181668_a(GL11.GL_LINE_STRIP, DefaultVertexFormats.field_181706_f);
        wr.func_181662_b(x1, y2, z1).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x2, y2, z1).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x2, y2, z2).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x1, y2, z2).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x1, y2, z1).func_181666_a(r, g, b, a).func_181675_d();
        tess.func_78381_a();
        
        // Vertical lines
        wr.func_181668_a(GL11.GL_LINES, DefaultVertexFormats.field_181706_f);
        wr.func_181662_b(x1, y1, z1).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x1, y2, z1).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x2, y1, z1).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x2, y2, z1).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x2, y1, z2).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x2, y2, z2).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x1, y1, z2).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x1, y2, z2).func_181666_a(r, g, b, a).func_181675_d();
        tess.func_78381_a();
    }

    @Override
    protected void onDisable()
    {
        explosions.clear();
    }

    @Override
    public void registerEvents()
    {
        MinecraftForge.EVENT_BUS.register(this);
    }

    /**
     * Immutable record of one detonation center and the millisecond time it was seen, which is
     * used for expiry.
     */
    private static class ExplosionPoint
    {
        final double x, y, z;
        final long time;

        ExplosionPoint(double x, double y, double z, long time)
        {
            this.x = x;
            this.y = y;
            this.z = z;
            this.time = time;
        }
    }
}
