/*
 * Watches primed TNT entities on each client tick, picks one spot (the crumb), and draws it in the
 * world until it expires. onClientTick first drops an expired crumb, then runs one of two
 * detectors chosen by the Sand Check setting. detectVelocity captures the first TNT it finds at a
 * new X/Z column. detectWithSandCheck follows each TNT by entity id and records a crumb only when
 * a tracked TNT vanishes above sand or gravel. onRenderWorld reads the shared currentCrumb and
 * draws a translucent box, two long axis lines, an optional tracer and an optional coordinate
 * label, and onDisable resets all detection state.
 */
package com.taldavo.client.module;

import java.awt.Color;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.minecraft.block.Block;
import net.minecraft.block.BlockGravel;
import net.minecraft.block.BlockSand;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityTNTPrimed;
import net.minecraft.util.BlockPos;
import net.minecraft.util.EnumChatFormatting;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.lwjgl.opengl.GL11;

public class PatchCrumbsModule extends Module {

    public final ModuleSetting.BooleanSetting drawTracer = addSetting(
        new ModuleSetting.BooleanSetting("Draw Tracer", false));
    public final ModuleSetting.BooleanSetting showLabel = addSetting(
        new ModuleSetting.BooleanSetting("Show Label", true));
    public final ModuleSetting.BooleanSetting sandCheck = addSetting(
        new ModuleSetting.BooleanSetting("Sand Check", false));
    public final ModuleSetting.IntSetting width = addSetting(
        new ModuleSetting.IntSetting("Line Width", 1, 3, 10));
    public final ModuleSetting.IntSetting timeout = addSetting(
        new ModuleSetting.IntSetting("Timeout (sec)", 1, 12, 60));
    public final ModuleSetting.ColorSetting crumbColor = addSetting(
        new ModuleSetting.ColorSetting("Crumb Color", Color.RED.getRGB()));
    public final ModuleSetting.ColorSetting shotBoxColor = addSetting(
        new ModuleSetting.ColorSetting("Shot Box Color", Color.RED.getRGB()));

    /**
     * Holds at most one crumb, and each new detection replaces it. The tick and render paths both
     * read it, and null means there is nothing to draw.
     */
    private PatchCrumb currentCrumb = null;

    /**
     * Per-TNT motion records keyed by entity id, filled only in sand-check mode. An entry leaves
     * when its TNT is no longer present or when its expiry passes.
     */
    private final Map<Integer, WallTracker> wallTrackers = new HashMap<>();
    /**
     * Wall-clock time before which detectVelocity skips scanning. It is set one second after each
     * capture, so later TNT in that second add no crumb, and it is zeroed on disable.
     */
    private long velTimeout = 0;

    public PatchCrumbsModule() {
        super("Patch Crumbs", "Detects cannon patches for factions",
            ModuleCategory.FACTIONS, "patch_crumbs.png");
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Handling only the START phase runs detection once per tick rather than twice.
        if (event.phase != TickEvent.Phase.START || !isEnabled()) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null || mc.field_71439_g == null) return;

        long now = System.currentTimeMillis();
        // Seconds become milliseconds through long arithmetic; for example, a setting of 12 gives
        // 12000 ms added to the current time for each new crumb or tracker.
        long timeoutMs = timeout.getValue() * 1000L;

        // Expiry is checked before detection, so a stale crumb is cleared even when no TNT exists,
        // and a detection below can set a new one in the same tick.
        if (currentCrumb != null && now > currentCrumb.expiresAt) {
            currentCrumb = null;
        }

        if (sandCheck.getValue()) {
            detectWithSandCheck(mc, now, timeoutMs);
        } else {
            detectVelocity(mc, now, timeoutMs);
        }
    }

    private void detectVelocity(Minecraft mc, long now, long timeoutMs) {
        // While the one-second throttle is active no entity is examined at all.
        if (now < velTimeout) return;

        for (Entity obj : mc.field_71441_e.field_72996_f) {
            if (!(obj instanceof EntityTNTPrimed)) continue;
            EntityTNTPrimed ent = (EntityTNTPrimed) obj;
            double x = ent.field_70165_t, y = ent.field_70163_u, z = ent.field_70161_v;

            // Only capture the first TNT per cannon (skip if same cannon position)
            if (currentCrumb == null
                    || (int) Math.ceil(x) != (int) Math.ceil(currentCrumb.firstX)
                    || (int) Math.ceil(z) != (int) Math.ceil(currentCrumb.firstZ)) {
                // Positions compare by ceil, so x 10.3 and 10.9 both give 11 and count as the same
                // cannon, while 11.2 gives 12 and creates a new crumb with floored block
                // coordinates.
                boolean eastWest = checkDirectionAuto(mc, x, y, z);
                currentCrumb = new PatchCrumb(
                    (int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z),
                    eastWest, now + timeoutMs, x, z);
                velTimeout = now + 1000L;
                // Stopping at the first new TNT keeps captures to one per scan.
                break;
            }
        }
    }

    private void detectWithSandCheck(Minecraft mc, long now, long timeoutMs) {
        // Ids of every primed TNT seen this tick; a tracker whose id is absent here is treated as
        // having just disappeared.
        Set<Integer> aliveTnt = new HashSet<>();

        for (Entity obj : mc.field_71441_e.field_72996_f) {
            if (!(obj instanceof EntityTNTPrimed)) continue;
            EntityTNTPrimed ent = (EntityTNTPrimed) obj;
            int id = ent.func_145782_y();
            aliveTnt.add(id);

            WallTracker wt = wallTrackers.get(id);
            // A new tracker starts with its last position equal to the current one, so the update
            // right after gives zero velocity; its expiry is fixed at creation and never extended.
            if (wt == null) {
                wt = new WallTracker(ent.field_70165_t, ent.field_70163_u, ent.field_70161_v, now + timeoutMs);
                wallTrackers.put(id, wt);
            }
            wt.update(ent.field_70165_t, ent.field_70163_u, ent.field_70161_v);
        }

        Iterator<Map.Entry<Integer, WallTracker>> it = wallTrackers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, WallTracker> entry = it.next();
            WallTracker wt = entry.getValue();

            // A vanished TNT is judged from its last recorded position, and only a sand or gravel
            // block one below that point produces a crumb.
            if (!aliveTnt.contains(entry.getKey())) {
                BlockPos below = new BlockPos(wt.lastX, wt.lastY - 1, wt.lastZ);
                Block block = mc.field_71441_e.func_180495_p(below).func_177230_c();
                if (block instanceof BlockSand || block instanceof BlockGravel) {
                    // The flag comes from the last per-tick delta: velX 0.02 with velZ 0.9 gives
                    // true, velX 0.9 with velZ 0.02 gives false, and equal magnitudes give false.
                    boolean eastWest = Math.abs(wt.velX) < Math.abs(wt.velZ);
                    // X and Z come from where the TNT was last seen, while Y comes from its first
                    // tracked height.
                    currentCrumb = new PatchCrumb(
                        (int) Math.floor(wt.lastX), (int) Math.floor(wt.firstY),
                        (int) Math.floor(wt.lastZ), eastWest, now + timeoutMs,
                        wt.lastX, wt.lastZ);
                }
                // Removal happens whether or not a crumb was made, so each vanished TNT is judged
                // only once.
                it.remove();
            } else if (now > wt.expiresAt) {
                it.remove();
            }
        }
    }

    /**
     * Returns true only when a block from the first neighbour pair (func_177974_f, func_177976_e)
     * passes func_149730_j and none from the second pair does. Every other case, including both or
     * neither, returns false.
     */
    private boolean checkDirectionAuto(Minecraft mc, double x, double y, double z) {
        BlockPos pos = new BlockPos(x, y, z);
        boolean ew = mc.field_71441_e.func_180495_p(pos.func_177974_f()).func_177230_c().func_149730_j()
            || mc.field_71441_e.func_180495_p(pos.func_177976_e()).func_177230_c().func_149730_j();
        boolean ns = mc.field_71441_e.func_180495_p(pos.func_177978_c()).func_177230_c().func_149730_j()
            || mc.field_71441_e.func_180495_p(pos.func_177968_d()).func_177230_c().func_149730_j();
        if (ew && !ns) return true;
        if (ns && !ew) return false;
        return false;
    }

    @SubscribeEvent
    public void onRenderWorld(RenderWorldLastEvent event) {
        if (!isEnabled() || currentCrumb == null) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) return;

        // Each axis blends the previous and current tick by partialTicks; for example, previous x
        // 100, current 101 and partialTicks 0.25 give 100.25.
        double px = mc.field_71439_g.field_70142_S + (mc.field_71439_g.field_70165_t - mc.field_71439_g.field_70142_S) * event.partialTicks;
        double py = mc.field_71439_g.field_70137_T + (mc.field_71439_g.field_70163_u - mc.field_71439_g.field_70137_T) * event.partialTicks;
        double pz = mc.field_71439_g.field_70136_U + (mc.field_71439_g.field_70161_v - mc.field_71439_g.field_70136_U) * event.partialTicks;

        int c = crumbColor.getValue();
        // Channels are unpacked from packed RGB, so 0xFF8000 gives r 1.0, g about 0.502 and b 0.0;
        // any alpha byte in the setting is ignored.
        float r = ((c >> 16) & 0xFF) / 255f;
        float g = ((c >> 8) & 0xFF) / 255f;
        float b = (c & 0xFF) / 255f;
        int sc = shotBoxColor.getValue();
        float sr = ((sc >> 16) & 0xFF) / 255f;
        float sg = ((sc >> 8) & 0xFF) / 255f;
        float sb = (sc & 0xFF) / 255f;

        GlStateManager.func_179094_E();
        // Offsetting by the negated interpolated player position lets every vertex below be given
        // in world coordinates.
        GlStateManager.func_179137_b(-px, -py, -pz);
        GlStateManager.func_179090_x();
        GlStateManager.func_179097_i();
        GlStateManager.func_179147_l();
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
        GlStateManager.func_179140_f();
        GL11.glEnable(GL11.GL_LINE_SMOOTH);
        GL11.glLineWidth(width.getValue());

        Tessellator tess = Tessellator.func_178181_a();
        WorldRenderer wr = tess.func_178180_c();

        drawShotBox(wr, tess, currentCrumb.posX, currentCrumb.posY, currentCrumb.posZ, sr, sg, sb);
        drawPatchLines(wr, tess, currentCrumb, r, g, b);

        if (drawTracer.getValue()) {
            // The tracer starts at the interpolated position raised by func_70047_e() and ends at
            // the centre of the crumb block.
            drawTracerLine(wr, tess, px, py + mc.field_71439_g.func_70047_e(), pz,
                currentCrumb.posX + 0.5, currentCrumb.posY + 0.5, currentCrumb.posZ + 0.5);
        }

        GL11.glDisable(GL11.GL_LINE_SMOOTH);
        GlStateManager.func_179126_j();
        GlStateManager.func_179098_w();
        GlStateManager.func_179084_k();
        GlStateManager.func_179145_e();
        GlStateManager.func_179121_F();

        // The label is drawn after the shared state above is restored, because drawCrumbLabel sets
        // up and restores its own.
        if (showLabel.getValue()) {
            drawCrumbLabel(currentCrumb, px, py, pz);
        }
    }

    /**
     * Draws a one-block cube at the given block corner: a fill of 24 quad vertices at alpha 0.5 in
     * the shot-box colour, then its twelve edges at full alpha.
     */
    private void drawShotBox(WorldRenderer wr, Tessellator tess,
                             int x, int y, int z, float r, float g, float b) {
        double x1 = x, y1 = y, z1 = z;
        double x2 = x + 1, y2 = y + 1, z2 = z + 1;

        GlStateManager.func_179131_c(r, g, b, 0.5f);
        GlStateManager.func_179090_x();

        // 6 faces, 4 verts each = 24 verts
        wr.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181705_e);
        // Bottom (-Y)
        wr.func_181662_b(x1, y1, z2).func_181675_d(); wr.func_181662_b(x2, y1, z2).func_181675_d();
        wr.func_181662_b(x2, y1, z1).func_181675_d(); wr.func_181662_b(x1, y1, z1).func_181675_d();
        // Top (+Y)
        wr.func_181662_b(x1, y2, z2).func_181675_d(); wr.func_181662_b(x1, y2, z1).func_181675_d();
        wr.func_181662_b(x2, y2, z1).func_181675_d(); wr.func_181662_b(x2, y2, z2).func_181675_d();
        // Front (+Z)
        wr.func_181662_b(x1, y2, z2).func_181675_d(); wr.func_181662_b(x2, y2, z2).func_181675_d();
        wr.func_181662_b(x2, y1, z2).func_181675_d(); wr.func_181662_b(x1, y1, z2).func_181675_d();
        // Back (-Z)
        wr.func_181662_b(x1, y1, z1).func_181675_d(); wr.func_181662_b(x2, y1, z1).func_181675_d();
        wr.func_181662_b(x2, y2, z1).func_181675_d(); wr.func_181662_b(x1, y2, z1).func_181675_d();
        // Left (-X)
        wr.func_181662_b(x1, y2, z1).func_181675_d(); wr.func_181662_b(x1, y2, z2).func_181675_d();
        wr.func_181662_b(x1, y1, z2).func_181675_d(); wr.func_181662_b(x1, y1, z1).func_181675_d();
        // Right (+X)
        wr.func_181662_b(x2, y1, z1).func_181675_d(); wr.func_181662_b(x2, y1, z2).func_181675_d();
        wr.func_181662_b(x2, y2, z2).func_181675_d(); wr.func_181662_b(x2, y2, z1).func_181675_d();
        tess.func_78381_a();

        // Edge lines (solid, full opacity)
        // Bottom face edges
        wr.func_181668_a(GL11.GL_LINE_STRIP, DefaultVertexFormats.field_181706_f);
        wr.func_181662_b(x1, y1, z1).func_181666_a(r, g, b, 1f).func_181675_d();
        wr.func_181662_b(x2, y1, z1).func_181666_a(r, g, b, 1f).func_181675_d();
        wr.func_181662_b(x2, y1, z2).func_181666_a(r, g, b, 1f).func_181675_d();
        wr.func_181662_b(x1, y1, z2).func_181666_a(r, g, b, 1f).func_181675_d();
        wr.func_181662_b(x1, y1, z1).func_181666_a(r, g, b, 1f).func_181675_d();
        tess.func_78381_a();
        // Top face edges
        wr.func_181668_a(GL11.GL_LINE_STRIP, DefaultVertexFormats.field_181706_f);
        wr.func_181662_b(x1, y2, z1).func_181666_a(r, g, b, 1f).func_181675_d();
        wr.func_181662_b(x2, y2, z1).func_181666_a(r, g, b, 1f).func_181675_d();
        wr.func_181662_b(x2, y2, z2).func_181666_a(r, g, b, 1f).func_181675_d();
        wr.func_181662_b(x1, y2, z2).func_181666_a(r, g, b, 1f).func_181675_d();
        wr.func_181662_b(x1, y2, z1).func_181666_a(r, g, b, 1f).func_181675_d();
        tess.func_78381_a();
        // Vertical edges
        wr.func_181668_a(GL11.GL_LINES, DefaultVertexFormats.field_181706_f);
        wr.func_181662_b(x1, y1, z1).func_181666_a(r, g, b, 1f).func_181675_d();
        wr.func_181662_b(x1, y2, z1).func_181666_a(r, g, b, 1f).func_181675_d();
        wr.func_181662_b(x2, y1, z1).func_181666_a(r, g, b, 1f).func_181675_d();
        wr.func_181662_b(x2, y2, z1).func_181666_a(r, g, b, 1f).func_181675_d();
        wr.func_181662_b(x2, y1, z2).func_181666_a(r, g, b, 1f).func_181675_d();
        wr.func_181662_b(x2, y2, z2).func_181666_a(r, g, b, 1f).func_181675_d();
        wr.func_181662_b(x1, y1, z2).func_181666_a(r, g, b, 1f).func_181675_d();
        wr.func_181662_b(x1, y2, z2).func_181666_a(r, g, b, 1f).func_181675_d();
        tess.func_78381_a();
    }

    private void drawPatchLines(WorldRenderer wr, Tessellator tess,
                                PatchCrumb crumb, float r, float g, float b) {
        // Two lines of 400 blocks each cross at the crumb block's centre, one along X and one
        // along Z, at alpha 0.6.
        double cx = crumb.posX + 0.5, cy = crumb.posY + 0.5, cz = crumb.posZ + 0.5;
        double extent = 200;

        wr.func_181668_a(GL11.GL_LINES, DefaultVertexFormats.field_181706_f);

        // East-West line (X axis)
        wr.func_181662_b(cx - extent, cy, cz).func_181666_a(r, g, b, 0.6f).func_181675_d();
        wr.func_181662_b(cx + extent, cy, cz).func_181666_a(r, g, b, 0.6f).func_181675_d();

        // North-South line (Z axis)
        wr.func_181662_b(cx, cy, cz - extent).func_181666_a(r, g, b, 0.6f).func_181675_d();
        wr.func_181662_b(cx, cy, cz + extent).func_181666_a(r, g, b, 0.6f).func_181675_d();

        tess.func_78381_a();
    }

    /**
     * The tracer colour is fixed white at alpha 0.7 and does not follow any setting.
     */
    private void drawTracerLine(WorldRenderer wr, Tessellator tess,
                                double px, double py, double pz,
                                double tx, double ty, double tz) {
        wr.func_181668_a(GL11.GL_LINES, DefaultVertexFormats.field_181706_f);
        wr.func_181662_b(px, py, pz).func_181666_a(1f, 1f, 1f, 0.7f).func_181675_d();
        wr.func_181662_b(tx, ty, tz).func_181666_a(1f, 1f, 1f, 0.7f).func_181675_d();
        tess.func_78381_a();
    }

    private void drawCrumbLabel(PatchCrumb crumb, double px, double py, double pz) {
        Minecraft mc = Minecraft.func_71410_x();
        // Scale grows with distance and is clamped: 100 blocks give 0.3, 5 blocks give 0.015
        // raised to 0.04, and 500 blocks give 1.5 capped at 1.0.
        double dist = mc.field_71439_g.func_70011_f(crumb.posX, crumb.posY, crumb.posZ);
        float scale = (float) dist * 0.003f;
        scale = Math.max(0.04f, Math.min(scale, 1.0f));

        String label = String.format("X: %s%d  Y: %s%d  Z: %s%d",
            EnumChatFormatting.WHITE, crumb.posX,
            EnumChatFormatting.WHITE, crumb.posY,
            EnumChatFormatting.WHITE, crumb.posZ);

        GlStateManager.func_179094_E();
        // The label origin sits 2.5 above the block's base, two blocks over its top, centred in X
        // and Z and made relative to the player.
        GlStateManager.func_179137_b(
            crumb.posX + 0.5 - px,
            crumb.posY + 2.5 - py,
            crumb.posZ + 0.5 - pz);
        GL11.glNormal3f(0, 1, 0);
        GlStateManager.func_179114_b(-mc.func_175598_ae().field_78735_i, 0, 1, 0);
        GlStateManager.func_179114_b(mc.func_175598_ae().field_78732_j, 1, 0, 0);
        // Negative X and Y scale flips the font's screen-style axes so that the text reads upright
        // in the world.
        GlStateManager.func_179152_a(-scale, -scale, scale);

        GlStateManager.func_179140_f();
        // Depth writes stay off while the text is drawn and are turned back on after it.
        GlStateManager.func_179132_a(false);
        GlStateManager.func_179097_i();
        GlStateManager.func_179147_l();
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);

        // Starting at minus half the text width centres the label on its origin; a width of 120
        // starts it at -60.
        int halfW = mc.field_71466_p.func_78256_a(label) / 2;
        mc.field_71466_p.func_175063_a(label, -halfW, 0.0F, 0xFFFFFF);

        GlStateManager.func_179132_a(true);
        GlStateManager.func_179126_j();
        GlStateManager.func_179084_k();
        GlStateManager.func_179145_e();
        GlStateManager.func_179121_F();
    }

    @Override
    protected void onDisable() {
        // Clearing all three fields means re-enabling starts with no crumb, no trackers and no
        // throttle.
        currentCrumb = null;
        wallTrackers.clear();
        velTimeout = 0;
    }

    @Override
    public void registerEvents() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    /**
     * Snapshot of one detection. The pos fields are floored block coordinates, and firstX and
     * firstZ keep the raw doubles that detectVelocity compares with ceil.
     */
    private static class PatchCrumb {
        final int posX, posY, posZ;
        final boolean eastWest;
        final long expiresAt;
        final double firstX, firstZ;

        PatchCrumb(int x, int y, int z, boolean eastWest, long expiresAt,
                   double firstX, double firstZ) {
            this.posX = x;
            this.posY = y;
            this.posZ = z;
            this.eastWest = eastWest;
            this.expiresAt = expiresAt;
            this.firstX = firstX;
            this.firstZ = firstZ;
        }
    }

    /**
     * Mutable motion record for one TNT. velX and velZ hold only the change since the previous
     * tick, not an average.
     */
    private static class WallTracker {
        double firstY;
        double lastX, lastY, lastZ;
        double velX, velZ;
        long expiresAt;

        WallTracker(double x, double y, double z, long expiresAt) {
            this.firstY = y;
            this.lastX = x;
            this.lastY = y;
            this.lastZ = z;
            this.expiresAt = expiresAt;
        }

        void update(double x, double y, double z) {
            this.velX = x - lastX;
            this.velZ = z - lastZ;
            this.lastX = x;
            this.lastY = y;
            this.lastZ = z;
        }
    }
}
