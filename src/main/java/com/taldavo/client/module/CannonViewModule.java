/*
 * Draws colored wireframe boxes around primed TNT and falling sand or gravel, with depth testing
 * off so they show through blocks. Once registerEvents has put this object on the Forge event bus,
 * onRenderWorld runs after each world render. It sets up GL state, walks the loaded entities,
 * interpolates each matching one's position and passes it to drawEntityBox, then restores the
 * state. isCannonAmmo narrows falling blocks to sand and gravel when that filter is on, and every
 * setting is read fresh each frame.
 */
package com.taldavo.client.module;

import com.taldavo.client.comms.trial.TrialHudOverlay;

import java.awt.Color;

import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityFallingBlock;
import net.minecraft.entity.item.EntityTNTPrimed;
import net.minecraft.init.Blocks;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.lwjgl.opengl.GL11;

/**
 * See primed TNT and falling sand/gravel through walls as colored wireframe boxes.
 */
public class CannonViewModule extends Module {

    public final ModuleSetting.BooleanSetting showTNT = addSetting(new ModuleSetting.BooleanSetting("Show TNT", true));
    public final ModuleSetting.BooleanSetting showSand = addSetting(new ModuleSetting.BooleanSetting("Show Sand/Gravel", true));
    public final ModuleSetting.BooleanSetting hideInTrial = addSetting(new ModuleSetting.BooleanSetting("Hide During Trials", true));
    public final ModuleSetting.BooleanSetting cannonAmmoOnly = addSetting(new ModuleSetting.BooleanSetting("Cannon Ammo Only", true));
    /**
     * Colors are packed ARGB ints, but drawEntityBox reads only the RGB bytes and always draws at
     * alpha 0.8.
     */
    public final ModuleSetting.ColorSetting tntColor = addSetting(new ModuleSetting.ColorSetting("TNT Color", Color.RED.getRGB()));
    public final ModuleSetting.ColorSetting sandColor = addSetting(new ModuleSetting.ColorSetting("Sand Color", Color.YELLOW.getRGB()));
    /**
     * The value goes straight to glLineWidth every frame.
     */
    public final ModuleSetting.IntSetting lineWidth = addSetting(new ModuleSetting.IntSetting("Line Width", 1, 2, 5));

    public CannonViewModule() {
        super("Cannon View", "View TNT and Sand through walls", ModuleCategory.FACTIONS, "cannon_view.png");
    }

    @SubscribeEvent
    public void onRenderWorld(RenderWorldLastEvent event) {
        if (!isEnabled()) return;
        Minecraft mc = Minecraft.func_71410_x();
        // These early returns come before the matrix push, so no GL state needs undoing on these
        // paths.
        if (mc.field_71441_e == null || mc.field_71439_g == null) return;

        if (hideInTrial.getValue() && TrialHudOverlay.get().isActive()) return;

        // Camera offset
        double px = mc.func_175598_ae().field_78730_l;
        double py = mc.func_175598_ae().field_78731_m;
        double pz = mc.func_175598_ae().field_78728_n;

        GlStateManager.func_179094_E();
        // Shifting by the negative camera position lets boxes be given in world coordinates, e.g.
        // TNT at x 100.5 with the camera at x 98 lands 2.5 units away.
        GlStateManager.func_179137_b(-px, -py, -pz);
        GlStateManager.func_179090_x();
        // Depth testing off is what lets the lines draw over terrain; it is switched back on after
        // the loop.
        GlStateManager.func_179097_i();
        GlStateManager.func_179147_l();
        // Source-alpha blending, so the fixed 0.8 vertex alpha blends over the scene.
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
        GlStateManager.func_179140_f();
        GL11.glEnable(GL11.GL_LINE_SMOOTH);
        GL11.glLineWidth(lineWidth.getValue());

        Tessellator tess = Tessellator.func_178181_a();
        WorldRenderer wr = tess.func_178180_c();

        // An entity can match only one branch, and each branch also needs its own setting on.
        for (Entity entity : mc.field_71441_e.field_72996_f) {
            if (entity instanceof EntityTNTPrimed && showTNT.getValue()) {
                // Blends last-tick and current position by partialTicks for smooth motion, e.g.
                // last 10, now 11, partialTicks 0.25 gives 10.25.
                double ex = entity.field_70142_S + (entity.field_70165_t - entity.field_70142_S) * event.partialTicks;
                double ey = entity.field_70137_T + (entity.field_70163_u - entity.field_70137_T) * event.partialTicks;
                double ez = entity.field_70136_U + (entity.field_70161_v - entity.field_70136_U) * event.partialTicks;
                // Half-width 0.49 makes a 0.98 box, just inside the block the entity occupies.
                drawEntityBox(wr, tess, ex, ey, ez, 0.49, tntColor.getValue());
            } else if (entity instanceof EntityFallingBlock && showSand.getValue()) {
                // Only show cannon-related falling blocks if filter is on
                if (cannonAmmoOnly.getValue()) {
                    // Skips falling blocks other than sand and gravel, so they are never drawn
                    // while the filter is on.
                    if (!isCannonAmmo((EntityFallingBlock) entity)) continue;
                }
                double ex = entity.field_70142_S + (entity.field_70165_t - entity.field_70142_S) * event.partialTicks;
                double ey = entity.field_70137_T + (entity.field_70163_u - entity.field_70137_T) * event.partialTicks;
                double ez = entity.field_70136_U + (entity.field_70161_v - entity.field_70136_U) * event.partialTicks;
                drawEntityBox(wr, tess, ex, ey, ez, 0.49, sandColor.getValue());
            }
        }

        GL11.glDisable(GL11.GL_LINE_SMOOTH);
        GlStateManager.func_179126_j();
        GlStateManager.func_179098_w();
        GlStateManager.func_179084_k();
        GlStateManager.func_179145_e();
        // Pops the matrix pushed at the start, after undoing the line smoothing, depth, texture,
        // blend and lighting changes made before the loop.
        GlStateManager.func_179121_F();
    }

    private void drawEntityBox(WorldRenderer wr, Tessellator tess,
                                double x, double y, double z, double s, int c) {
        // Color 0xFFFF8000 gives r 1.0, g 128/255 ≈ 0.50, b 0; the top alpha byte is dropped.
        float r = ((c >> 16) & 0xFF) / 255f;
        float g = ((c >> 8) & 0xFF) / 255f;
        float b = (c & 0xFF) / 255f;
        // The box rises from the entity's feet, e.g. center (10.5, 64, 10.5) gives x and z 10.01
        // to 10.99 and y 64 to 64.98.
        double x1 = x - s, y1 = y, z1 = z - s;
        double x2 = x + s, y2 = y + s * 2, z2 = z + s;

        // Bottom and top outlines
        wr.func_181668_a(GL11.GL_LINE_STRIP, DefaultVertexFormats.field_181706_f);
        // One strip traces the bottom square, climbs the x1,z1 edge, then traces the top square,
        // which covers that vertical edge too.
        wr.func_181662_b(x1, y1, z1).func_181666_a(r, g, b, 0.8f).func_181675_d();
        wr.func_181662_b(x2, y1, z1).func_181666_a(r, g, b, 0.8f).func_181675_d();
        wr.func_181662_b(x2, y1, z2).func_181666_a(r, g, b, 0.8f).func_181675_d();
        wr.func_181662_b(x1, y1, z2).func_181666_a(r, g, b, 0.8f).func_181675_d();
        wr.func_181662_b(x1, y1, z1).func_181666_a(r, g, b, 0.8f).func_181675_d();
        wr.func_181662_b(x1, y2, z1).func_181666_a(r, g, b, 0.8f).func_181675_d();
        wr.func_181662_b(x2, y2, z1).func_181666_a(r, g, b, 0.8f).func_181675_d();
        wr.func_181662_b(x2, y2, z2).func_181666_a(r, g, b, 0.8f).func_181675_d();
        wr.func_181662_b(x1, y2, z2).func_181666_a(r, g, b, 0.8f).func_181675_d();
        wr.func_181662_b(x1, y2, z1).func_181666_a(r, g, b, 0.8f).func_181675_d();
        // Draws and ends this batch; it must come before the next begin on the same buffer.
        tess.func_78381_a();

        // Side lines
        wr.func_181668_a(GL11.GL_LINES, DefaultVertexFormats.field_181706_f);
        // Three separate vertex pairs draw the remaining vertical edges, giving all four.
        wr.func_181662_b(x1, y2, z2).func_181666_a(r, g, b, 0.8f).func_181675_d();
        wr.func_181662_b(x1, y1, z2).func_181666_a(r, g, b, 0.8f).func_181675_d();
        wr.func_181662_b(x2, y1, z2).func_181666_a(r, g, b, 0.8f).func_181675_d();
        wr.func_181662_b(x2, y2, z2).func_181666_a(r, g, b, 0.8f).func_181675_d();
        wr.func_181662_b(x2, y2, z1).func_181666_a(r, g, b, 0.8f).func_181675_d();
        wr.func_181662_b(x2, y1, z1).func_181666_a(r, g, b, 0.8f).func_181675_d();
        tess.func_78381_a();
    }

    /**
     * Check if a FallingBlock is likely cannon ammo (sand/gravel).
     */
    private static boolean isCannonAmmo(EntityFallingBlock fb) {
        // A falling block with no block state counts as non-ammo instead of throwing.
        if (fb == null || fb.func_175131_l() == null) return false;
        Block block = fb.func_175131_l().func_177230_c();
        return block == Blocks.field_150354_m ||
               block == Blocks.field_150351_n;
    }

    @Override
    public void registerEvents() {
        // Without this registration, onRenderWorld is never called.
        MinecraftForge.EVENT_BUS.register(this);
    }
}
