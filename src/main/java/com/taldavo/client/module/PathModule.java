/*
 * Lets the player place straight guide lines that start at their position and run along the
 * horizontal direction they face, then draws them every frame. In onKeyInput, Ctrl+P calls
 * addPath, which snaps the yaw to one of four directions and stores a start and end point, keeping
 * at most one line per direction. Ctrl+Shift+C or disabling the module clears every line, and
 * onRenderWorld draws each stored line half a block above its recorded height.
 */
package com.taldavo.client.module;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.util.MathHelper;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

public class PathModule extends Module {

    public final ModuleSetting.IntSetting lineWidth = addSetting(
        new ModuleSetting.IntSetting("Line Width", 1, 2, 5));
    public final ModuleSetting.ColorSetting lineColor = addSetting(
        new ModuleSetting.ColorSetting("Line Color", Color.RED.getRGB()));
    public final ModuleSetting.IntSetting pathLength = addSetting(
        new ModuleSetting.IntSetting("Path Length", 50, 200, 500));

    private enum Direction { NORTH, SOUTH, EAST, WEST }

    /**
     * Each value is {x1, y1, z1, x2, y2, z2}. Keys are directions, so facing the same way again
     * replaces the older line, and LinkedHashMap keeps drawing order by first insertion.
     */
    private final Map<Direction, double[]> paths = new LinkedHashMap<>();

    public PathModule() {
        super("Path", "Creates direction lines for raiding",
            ModuleCategory.FACTIONS, "path.png");
    }

    @SubscribeEvent
    public void onKeyInput(InputEvent.KeyInputEvent event) {
        if (!isEnabled()) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71462_r != null) return;

        // Ctrl+P = add path
        if (Keyboard.isKeyDown(Keyboard.KEY_P) && Keyboard.isKeyDown(Keyboard.KEY_LCONTROL)) {
            addPath();
        }
        // Ctrl+Shift+C = clear all
        if (Keyboard.isKeyDown(Keyboard.KEY_C)
                && Keyboard.isKeyDown(Keyboard.KEY_LCONTROL)
                && Keyboard.isKeyDown(Keyboard.KEY_LSHIFT)) {
            paths.clear();
        }
    }

    private void addPath() {
        Minecraft mc = Minecraft.func_71410_x();
        double x = mc.field_71439_g.field_70165_t;
        double y = mc.field_71439_g.field_70163_u;
        double z = mc.field_71439_g.field_70161_v;
        // Yaw is scaled to quarter turns with +0.5, so each direction covers 90 degrees centred on
        // it; & 3 wraps the index into 0..3, turning 4 into 0 and -1 into 3.
        int facing = MathHelper.func_76128_c(mc.field_71439_g.field_70177_z * 4.0F / 360.0F + 0.5) & 3;
        int len = pathLength.getValue();

        // Each case keeps y and moves only X or Z by len; for example, at z 10 with len 200, case
        // 0 ends at z 210.
        switch (facing) {
            case 0: paths.put(Direction.SOUTH, new double[]{x, y, z, x, y, z + len}); break;
            case 1: paths.put(Direction.WEST,  new double[]{x, y, z, x - len, y, z}); break;
            case 2: paths.put(Direction.NORTH, new double[]{x, y, z, x, y, z - len}); break;
            case 3: paths.put(Direction.EAST,  new double[]{x, y, z, x + len, y, z}); break;
        }
    }

    @SubscribeEvent
    public void onRenderWorld(RenderWorldLastEvent event) {
        if (!isEnabled() || paths.isEmpty()) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) return;

        double px = mc.field_71439_g.field_70142_S + (mc.field_71439_g.field_70165_t - mc.field_71439_g.field_70142_S) * event.partialTicks;
        double py = mc.field_71439_g.field_70137_T + (mc.field_71439_g.field_70163_u - mc.field_71439_g.field_70137_T) * event.partialTicks;
        double pz = mc.field_71439_g.field_70136_U + (mc.field_71439_g.field_70161_v - mc.field_71439_g.field_70136_U) * event.partialTicks;

        int c = lineColor.getValue();
        float r = ((c >> 16) & 0xFF) / 255f;
        float g = ((c >> 8) & 0xFF) / 255f;
        float b = (c & 0xFF) / 255f;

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

        // Each line is submitted as its own two-vertex batch at alpha 0.8, raised 0.5 above the
        // stored height.
        for (double[] coords : paths.values()) {
            wr.func_181668_a(GL11.GL_LINES, DefaultVertexFormats.field_181706_f);
            wr.func_181662_b(coords[0], coords[1] + 0.5, coords[2]).func_181666_a(r, g, b, 0.8f).func_181675_d();
            wr.func_181662_b(coords[3], coords[4] + 0.5, coords[5]).func_181666_a(r, g, b, 0.8f).func_181675_d();
            tess.func_78381_a();
        }

        GL11.glDisable(GL11.GL_LINE_SMOOTH);
        GlStateManager.func_179126_j();
        GlStateManager.func_179098_w();
        GlStateManager.func_179084_k();
        GlStateManager.func_179145_e();
        GlStateManager.func_179121_F();
    }

    @Override
    protected void onDisable() {
        // Lines are not kept across a disable; re-enabling starts with none.
        paths.clear();
    }

    @Override
    public void registerEvents() {
        MinecraftForge.EVENT_BUS.register(this);
    }
}
