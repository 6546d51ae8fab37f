/*
 * Records the path of each EntityTNTPrimed found in the entity list of mc.field_71441_e and draws
 * those paths, plus markers where the TNT stopped being seen, during world rendering. onClientTick
 * samples positions into trails through trackEntity and keeps each id's last velocity and fuse.
 * When an id in trackedIds is no longer found, onClientTick may extend its trail with projectPath,
 * then adds an explosion marker; it also drops markers and trails older than the timeout.
 * onRenderWorld only reads these collections to draw line strips, boxes and labels, and onDisable
 * empties all of them.
 */
package com.taldavo.client.module;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityTNTPrimed;
import net.minecraft.util.EnumChatFormatting;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.lwjgl.opengl.GL11;

/**
 * BreadCrumbs module - Traces the path of TNT primed entities.
 */
public class BreadCrumbsModule extends Module {

    /**
     * Seconds a trail (counted from its first sample) or an explosion marker is kept before
     * onClientTick removes it.
     */
    public final ModuleSetting.IntSetting timeout = addSetting(new ModuleSetting.IntSetting("Timeout (sec)", 1, 12, 60));
    /**
     * Width given to glLineWidth for trails; drawExplosionBox draws with 3 and then sets this
     * value again.
     */
    public final ModuleSetting.IntSetting lineWidth = addSetting(new ModuleSetting.IntSetting("Line Width", 1, 3, 10));
    public final ModuleSetting.ColorSetting color = addSetting(new ModuleSetting.ColorSetting("Color", Color.RED.getRGB()));
    /**
     * When on, color is replaced by a hue that moves on with every render call.
     */
    public final ModuleSetting.BooleanSetting rainbow = addSetting(new ModuleSetting.BooleanSetting("Rainbow", true));
    /**
     * Adds two corner points before each real sample, so the trail moves in Y, then X, then Z as
     * axis-aligned steps instead of one diagonal line.
     */
    public final ModuleSetting.BooleanSetting showTriangles = addSetting(new ModuleSetting.BooleanSetting("Show Triangles", false));
    public final ModuleSetting.BooleanSetting showExplosionBox = addSetting(new ModuleSetting.BooleanSetting("Show Explosion Box", true));
    public final ModuleSetting.BooleanSetting showExplosionLabel = addSetting(new ModuleSetting.BooleanSetting("Show Explosion Label", false));
    /**
     * When on, a trail whose TNT is no longer seen is extended by projectPath using its last
     * velocity and fuse.
     */
    public final ModuleSetting.BooleanSetting projectTrajectory = addSetting(new ModuleSetting.BooleanSetting("Project Trajectory", true));

    // entity id -> list of position samples (x, y, z) as doubles
    private final Map<Integer, List<double[]>> trails = new LinkedHashMap<>();
    // entity id -> timestamp of the first sample of its trail
    private final Map<Integer, Long> trailTimestamps = new LinkedHashMap<>();
    // last known velocity per TNT (dx, dy, dz)
    private final Map<Integer, double[]> lastVelocities = new LinkedHashMap<>();
    // last known fuse per TNT
    private final Map<Integer, Integer> lastFuse = new LinkedHashMap<>();
    // entity ids currently being tracked
    private final Set<Integer> trackedIds = new HashSet<>();
    // list of explosion markers (x, y, z, timestamp)
    private final List<double[]> explosionMarkers = new ArrayList<>();

    /**
     * Hue in [0, 1) kept across frames; it grows by 0.001 per render call, so a full colour cycle
     * takes 1000 calls.
     */
    private float hue = 0f;

    public BreadCrumbsModule() {
        super("BreadCrumbs", "Traces the path of TNT", ModuleCategory.FACTIONS, "bread_crumbs.png");
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the START phase is handled, so the work runs once per tick.
        if (event.phase != TickEvent.Phase.START || !isEnabled()) return;

        Minecraft mc = Minecraft.func_71410_x();
        // Nothing is sampled until both mc fields are non-null.
        if (mc.field_71441_e == null || mc.field_71439_g == null) return;

        // One timestamp is shared by new trails, new markers and both expiry checks in this tick.
        long now = System.currentTimeMillis();
        long timeoutMs = timeout.getValue() * 1000L;

        Set<Integer> alive = new HashSet<>();

        for (Entity obj : mc.field_71441_e.field_72996_f) {
            if (!(obj instanceof EntityTNTPrimed)) continue;
            EntityTNTPrimed tnt = (EntityTNTPrimed) obj;
            int id = tnt.func_145782_y();
            alive.add(id);

            // save last velocity for projection
            List<double[]> trail = trails.get(id);
            // Velocity is the difference between the current position and the last stored sample,
            // not a value read from the entity. A new trail has no earlier sample, so no velocity
            // is stored on its first tick, and if trackEntity skipped earlier ticks the difference
            // covers several ticks.
            if (trail != null && !trail.isEmpty()) {
                double[] last = trail.get(trail.size() - 1);
                double vx = tnt.field_70165_t - last[0];
                double vy = tnt.field_70163_u - last[1];
                double vz = tnt.field_70161_v - last[2];
                lastVelocities.put(id, new double[]{vx, vy, vz});
            }
            // Stored every tick so the fuse from the last tick the entity was seen is still there
            // after it disappears.
            lastFuse.put(id, tnt.field_70516_a);

            // track current position
            trackEntity(id, tnt.field_70165_t, tnt.field_70163_u, tnt.field_70161_v, now);
        }

        // detect disappeared entities (exploded)
        Iterator<Integer> it = trackedIds.iterator();
        // Any id tracked earlier but absent from this tick's scan is treated as gone. Its
        // velocity, fuse and tracked flag are dropped here, but its trail and timestamp stay until
        // the timeout check below, so the path stays on screen.
        while (it.hasNext()) {
            int id = it.next();
            if (!alive.contains(id)) {
                List<double[]> trail = trails.get(id);
                double[] vel = lastVelocities.get(id);
                Integer fuse = lastFuse.get(id);

                // project trajectory forward to estimated explosion point
                if (projectTrajectory.getValue() && vel != null && trail != null && fuse != null && fuse > 0) {
                    projectPath(trail, vel, fuse);
                }

                // add explosion marker at last position
                if (trail != null && !trail.isEmpty()) {
                    // After a projection this last point is the end of the projected path, not the
                    // position where the TNT was last seen, so the marker sits at the estimated
                    // point.
                    double[] last = trail.get(trail.size() - 1);
                    explosionMarkers.add(new double[]{last[0], last[1], last[2], now});
                }

                lastVelocities.remove(id);
                lastFuse.remove(id);
                it.remove();
            }
        }

        // clean up expired explosion markers
        explosionMarkers.removeIf(m -> now - (long) m[3] > timeoutMs);

        // clean up expired trails
        Iterator<Map.Entry<Integer, Long>> tsIt = trailTimestamps.entrySet().iterator();
        // Trails expire by the time of their first sample. A TNT tracked longer than the timeout
        // (12000 ms at 12 s) loses its trail while still present, and trackEntity starts a new
        // trail with a new timestamp on the next tick.
        while (tsIt.hasNext()) {
            Map.Entry<Integer, Long> entry = tsIt.next();
            if (now - entry.getValue() > timeoutMs) {
                trails.remove(entry.getKey());
                tsIt.remove();
            }
        }
    }

    /**
     * Projects the TNT trajectory forward using physics simulation.
     * Uses Minecraft's gravity (0.04/tick) and air resistance (0.98).
     */
    private void projectPath(List<double[]> trail, double[] vel, int remainingFuse) {
        // An empty trail has no starting point to project from.
        if (trail.isEmpty()) return;
        double[] last = trail.get(trail.size() - 1);
        double x = last[0];
        double y = last[1];
        double z = last[2];
        double vx = vel[0];
        double vy = vel[1];
        double vz = vel[2];

        // Steps run for the remaining fuse, at most 200. Gravity is applied before moving and drag
        // after: with vy = 0, step 1 moves y by -0.04 and then vy becomes -0.0392.
        int maxTicks = Math.min(remainingFuse, 200);
        for (int t = 0; t < maxTicks; t++) {
            vy -= 0.04; // gravity
            x += vx;
            y += vy;
            z += vz;
            vx *= 0.98; // air resistance
            vy *= 0.98;
            vz *= 0.98;

            if (showTriangles.getValue()) {
                // prev is read again each step, so the corner points follow the newest projected
                // point.
                double[] prev = trail.get(trail.size() - 1);
                trail.add(new double[]{prev[0], y, prev[2]});
                trail.add(new double[]{x, y, prev[2]});
            }
            trail.add(new double[]{x, y, z});

            // stop if below world
            if (y < 0) break;
        }
    }

    /**
     * Tracks entity position (non-rendering).
     */
    private void trackEntity(int entityId, double x, double y, double z, long now) {
        // The id is marked as tracked on every call, even when the sample is skipped below.
        trackedIds.add(entityId);
        List<double[]> trail = trails.get(entityId);

        if (trail != null) {
            double[] last = trail.get(trail.size() - 1);
            // Samples within 0.001 on all three axes of the last point are dropped, so a resting
            // TNT does not grow its trail.
            if (Math.abs(x - last[0]) < 0.001 && Math.abs(y - last[1]) < 0.001 && Math.abs(z - last[2]) < 0.001)
                return;

            if (showTriangles.getValue()) {
                trail.add(new double[]{last[0], y, last[2]});
                trail.add(new double[]{x, y, last[2]});
            }
            trail.add(new double[]{x, y, z});
        } else {
            // The timestamp is set only when a trail is created, which is what ties expiry to the
            // first sample.
            trail = new ArrayList<>();
            trail.add(new double[]{x, y, z});
            trails.put(entityId, trail);
            trailTimestamps.put(entityId, now);
        }
    }

    @SubscribeEvent
    public void onRenderWorld(RenderWorldLastEvent event) {
        if (!isEnabled()) return;
        // Nothing is drawn when there are neither trails nor markers.
        if (trails.isEmpty() && explosionMarkers.isEmpty()) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) return;

        // Each coordinate is interpolated between two position fields of mc.field_71439_g using
        // partialTicks. The negated result is passed to func_179137_b, so vertices below can be
        // given in world coordinates.
        double px = mc.field_71439_g.field_70142_S + (mc.field_71439_g.field_70165_t - mc.field_71439_g.field_70142_S) * event.partialTicks;
        double py = mc.field_71439_g.field_70137_T + (mc.field_71439_g.field_70163_u - mc.field_71439_g.field_70137_T) * event.partialTicks;
        double pz = mc.field_71439_g.field_70136_U + (mc.field_71439_g.field_70161_v - mc.field_71439_g.field_70136_U) * event.partialTicks;

        GlStateManager.func_179094_E();
        GlStateManager.func_179137_b(-px, -py, -pz);
        GlStateManager.func_179090_x();
        GlStateManager.func_179097_i();
        GlStateManager.func_179147_l();
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
        GlStateManager.func_179140_f();
        GL11.glEnable(GL11.GL_LINE_SMOOTH);
        GL11.glLineWidth(lineWidth.getValue());

        int c = color.getValue();
        if (rainbow.getValue()) {
            hue = (hue + 0.001f) % 1f;
            c = java.awt.Color.HSBtoRGB(hue, 1f, 1f);
        }

        // Only the RGB bytes are used; every vertex is drawn with alpha 1.0.
        float r = ((c >> 16) & 0xFF) / 255f;
        float g = ((c >> 8) & 0xFF) / 255f;
        float b = (c & 0xFF) / 255f;

        Tessellator tess = Tessellator.func_178181_a();
        WorldRenderer wr = tess.func_178180_c();

        // draw trails
        for (List<double[]> trail : trails.values()) {
            // A line strip needs at least two points, so a trail with a single sample is skipped.
            if (trail.size() < 2) continue;

            wr.func_181668_a(GL11.GL_LINE_STRIP, DefaultVertexFormats.field_181706_f);
            for (double[] pt : trail) {
                // Every trail vertex is drawn 0.5 above its stored y.
                wr.func_181662_b(pt[0], pt[1] + 0.5, pt[2]).func_181666_a(r, g, b, 1.0f).func_181675_d();
            }
            tess.func_78381_a();
        }

        // draw explosion boxes
        if (showExplosionBox.getValue()) {
            // The markers are iterated through a copy of the list.
            for (double[] marker : new ArrayList<>(explosionMarkers)) {
                drawExplosionBox(wr, tess, marker[0], marker[1], marker[2], r, g, b);
            }
        }

        GL11.glDisable(GL11.GL_LINE_SMOOTH);
        GlStateManager.func_179126_j();
        GlStateManager.func_179098_w();
        GlStateManager.func_179084_k();
        GlStateManager.func_179145_e();
        GlStateManager.func_179121_F();

        // draw explosion labels (3D billboard text)
        if (showExplosionLabel.getValue()) {
            // Labels are drawn after line smoothing is turned off, and drawExplosionLabel sets up
            // its own state for each label.
            for (double[] marker : new ArrayList<>(explosionMarkers)) {
                drawExplosionLabel(marker[0], marker[1], marker[2], px, py, pz);
            }
        }
    }

    /**
     * Draws a wireframe box around the given position.
     */
    private void drawExplosionBox(WorldRenderer wr, Tessellator tess, double cx, double cy, double cz,
                                   float r, float g, float b) {
        // Half the box size: the box is 0.6 wide on each axis, centred on the marker.
        double s = 0.3;
        GL11.glLineWidth(3.0f);

        // bottom face
        wr.func_181668_a(GL11.GL_LINE_STRIP, DefaultVertexFormats.field_181706_f);
        wr.func_181662_b(cx - s, cy - s, cz - s).func_181666_a(r, g, b, 1f).func_181675_d();
        wr.func_181662_b(cx + s, cy - s, cz - s).func_181666_a(r, g, b, 1f).func_181675_d();
        wr.func_181662_b(cx + s, cy - s, cz + s).func_181666_a(r, g, b, 1f).func_181675_d();
        wr.func_181662_b(cx - s, cy - s, cz + s).func_181666_a(r, g, b, 1f).func_181675_d();
        wr.func_181662_b(cx - s, cy - s, cz - s).func_181666_a(r, g, b, 1f).func_181675_d();
        tess.func_78381_a();

        // top face
        wr.func_181668_a(GL11.GL_LINE_STRIP, DefaultVertexFormats.field_181706_f);
        wr.func_181662_b(cx - s, cy + s, cz - s).func_181666_a(r, g, b, 1f).func_181675_d();
        wr.func_181662_b(cx + s, cy + s, cz - s).func_181666_a(r, g, b, 1f).func_181675_d();
        wr.func_181662_b(cx + s, cy + s, cz + s).func_181666_a(r, g, b, 1f).func_181675_d();
        wr.func_181662_b(cx - s, cy + s, cz + s).func_181666_a(r, g, b, 1f).func_181675_d();
        wr.func_181662_b(cx - s, cy + s, cz - s).func_181666_a(r, g, b, 1f).func_181675_d();
        tess.func_78381_a();

        // vertical edges
        wr.func_181668_a(GL11.GL_LINES, DefaultVertexFormats.field_181706_f);
        wr.func_181662_b(cx - s, cy - s, cz - s).func_181666_a(r, g, b, 1f).func_181675_d();
        wr.func_181662_b(cx - s, cy + s, cz - s).func_181666_a(r, g, b, 1f).func_181675_d();
        wr.func_181662_b(cx + s, cy - s, cz - s).func_181666_a(r, g, b, 1f).func_181675_d();
        wr.func_181662_b(cx + s, cy + s, cz - s).func_181666_a(r, g, b, 1f).func_181675_d();
        wr.func_181662_b(cx + s, cy - s, cz + s).func_181666_a(r, g, b, 1f).func_181675_d();
        wr.func_181662_b(cx + s, cy + s, cz + s).func_181666_a(r, g, b, 1f).func_181675_d();
        wr.func_181662_b(cx - s, cy - s, cz + s).func_181666_a(r, g, b, 1f).func_181675_d();
        wr.func_181662_b(cx - s, cy + s, cz + s).func_181666_a(r, g, b, 1f).func_181675_d();
        tess.func_78381_a();

        GL11.glLineWidth(lineWidth.getValue());
    }

    /**
     * Draws a 3D floating label above the explosion point.
     */
    private void drawExplosionLabel(double mx, double my, double mz,
                                     double px, double py, double pz) {
        Minecraft mc = Minecraft.func_71410_x();
        double dist = mc.field_71439_g.func_70011_f(mx, my, mz);
        // Scale grows with distance and is clamped to [0.04, 1.0]: at 10 blocks 0.03 becomes 0.04,
        // and at 100 blocks it is 0.3.
        float scale = (float) dist * 0.003f;
        scale = Math.max(0.04f, Math.min(scale, 1.0f));

        // Coordinates are rounded to whole numbers, and the prefixes colour "Explosion" red and
        // the coordinates white.
        String label = String.format("%sExplosion %sX:%.0f Y:%.0f Z:%.0f",
                EnumChatFormatting.RED,
                EnumChatFormatting.WHITE,
                mx, my, mz);

        GlStateManager.func_179094_E();
        // Puts the label 1.5 above the marker, offset by the px, py, pz passed in from
        // onRenderWorld.
        GlStateManager.func_179137_b(mx - px, (my + 1.5) - py, mz - pz);
        GL11.glNormal3f(0.0f, 1.0f, 0.0f);
        GlStateManager.func_179114_b(-mc.func_175598_ae().field_78735_i, 0.0f, 1.0f, 0.0f);
        GlStateManager.func_179114_b(mc.func_175598_ae().field_78732_j, 1.0f, 0.0f, 0.0f);
        // Uses the clamped scale, with X and Y negated.
        GlStateManager.func_179152_a(-scale, -scale, scale);

        GlStateManager.func_179140_f();
        GlStateManager.func_179132_a(false);
        GlStateManager.func_179097_i();
        GlStateManager.func_179147_l();
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);

        mc.field_71466_p.func_175063_a(label,
                -mc.field_71466_p.func_78256_a(label) / 2, 0.0f, 0xFFFFFF);

        GlStateManager.func_179132_a(true);
        GlStateManager.func_179126_j();
        GlStateManager.func_179084_k();
        GlStateManager.func_179145_e();
        GlStateManager.func_179121_F();
    }

    @Override
    protected void onDisable() {
        // All six collections are emptied so a later enable starts with no old trails or markers;
        // hue is kept.
        trails.clear();
        trackedIds.clear();
        explosionMarkers.clear();
        trailTimestamps.clear();
        lastVelocities.clear();
        lastFuse.clear();
    }

    @Override
    public void registerEvents() {
        MinecraftForge.EVENT_BUS.register(this);
    }
}
