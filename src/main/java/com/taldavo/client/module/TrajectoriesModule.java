package com.taldavo.client.module;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityEnderPearl;
import net.minecraft.entity.item.EntityExpBottle;
import net.minecraft.entity.item.EntityTNTPrimed;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.entity.projectile.EntityEgg;
import net.minecraft.entity.projectile.EntityFishHook;
import net.minecraft.entity.projectile.EntityPotion;
import net.minecraft.entity.projectile.EntitySnowball;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBow;
import net.minecraft.item.ItemFishingRod;
import net.minecraft.item.ItemStack;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.MathHelper;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.lwjgl.opengl.GL11;

public class TrajectoriesModule extends Module {

    /**
     * Per-tick physics for each projectile kind. Gravity is subtracted from vy each tick, every
     * velocity component is multiplied by drag, and scale is the launch speed for held items. TNT
     * has scale 0 because it only appears as a live entity and never as a held item.
     */
    private enum Type {
        PEARL(0.03, 0.99, 1.5),
        SNOWBALL(0.03, 0.99, 1.5),
        EXP_BOTTLE(0.07, 0.99, 0.7),
        POTION(0.05, 0.99, 0.5),
        FISHING(0.04, 0.92, 1.5),
        BOW(0.05, 0.99, 3.0),
        TNT(0.04, 0.98, 0.0);

        final double gravity;
        final double drag;
        final double scale;

        Type(double gravity, double drag, double scale) {
            this.gravity = gravity;
            this.drag = drag;
            this.scale = scale;
        }
    }

    public final ModuleSetting.BooleanSetting pearl = addSetting(new ModuleSetting.BooleanSetting("Ender Pearl", true));
    public final ModuleSetting.BooleanSetting snowball = addSetting(new ModuleSetting.BooleanSetting("Snowball/Egg", true));
    public final ModuleSetting.BooleanSetting expBottle = addSetting(new ModuleSetting.BooleanSetting("Exp Bottle", true));
    public final ModuleSetting.BooleanSetting potion = addSetting(new ModuleSetting.BooleanSetting("Splash Potion", true));
    public final ModuleSetting.BooleanSetting fishingRod = addSetting(new ModuleSetting.BooleanSetting("Fishing Rod", true));
    public final ModuleSetting.BooleanSetting bow = addSetting(new ModuleSetting.BooleanSetting("Bow", true));
    public final ModuleSetting.BooleanSetting includeTNT = addSetting(new ModuleSetting.BooleanSetting("Include TNT", false));
    public final ModuleSetting.BooleanSetting throughWalls = addSetting(new ModuleSetting.BooleanSetting("Through Walls", true));
    public final ModuleSetting.BooleanSetting fadeTail = addSetting(new ModuleSetting.BooleanSetting("Fade Tail", true));
    public final ModuleSetting.BooleanSetting highlightLanding = addSetting(new ModuleSetting.BooleanSetting("Show Impact", true));
    public final ModuleSetting.IntSetting landingStyle = addSetting(new ModuleSetting.IntSetting("Impact Style", 0, 0, 2)); // 0 disk,1 box,2 dot
    public final ModuleSetting.BooleanSetting hitEntities = addSetting(new ModuleSetting.BooleanSetting("Hit Entities", true));
    public final ModuleSetting.BooleanSetting showBowCharge = addSetting(new ModuleSetting.BooleanSetting("Bow Charge Indicator", true));
    public final ModuleSetting.BooleanSetting trackLive = addSetting(new ModuleSetting.BooleanSetting("Track Live Projectiles", true));
    public final ModuleSetting.IntSetting maxTicks = addSetting(new ModuleSetting.IntSetting("Max Ticks", 50, 200, 600));
    public final ModuleSetting.IntSetting lineWidth = addSetting(new ModuleSetting.IntSetting("Line Width", 1, 2, 8));
    public final ModuleSetting.DoubleSetting tailOpacity = addSetting(new ModuleSetting.DoubleSetting("Tail Opacity", 0.0, 0.15, 1.0));

    public final ModuleSetting.ColorSetting pearlColor =
            addSetting(new ModuleSetting.ColorSetting("Pearl Color", new Color(0x99, 0x33, 0xFF).getRGB()));
    public final ModuleSetting.ColorSetting snowballColor =
            addSetting(new ModuleSetting.ColorSetting("Snowball Color", new Color(0xFF, 0xFF, 0xFF).getRGB()));
    public final ModuleSetting.ColorSetting expBottleColor =
            addSetting(new ModuleSetting.ColorSetting("Exp Bottle Color", new Color(120, 220, 100).getRGB()));
    public final ModuleSetting.ColorSetting potionColor =
            addSetting(new ModuleSetting.ColorSetting("Potion Color", new Color(0xFF, 0x66, 0xAA).getRGB()));
    public final ModuleSetting.ColorSetting fishingColor =
            addSetting(new ModuleSetting.ColorSetting("Fishing Rod Color", new Color(150, 200, 255).getRGB()));
    public final ModuleSetting.ColorSetting bowColor =
            addSetting(new ModuleSetting.ColorSetting("Bow Color", new Color(0xFF, 0xFF, 0xAA).getRGB()));
    public final ModuleSetting.ColorSetting tntColor =
            addSetting(new ModuleSetting.ColorSetting("TNT Color", new Color(0xFF, 0x50, 0x50).getRGB()));

    private static class CachedPath {
        List<double[]> points = new ArrayList<>();
        boolean hitBlock;
        boolean hitEntity;
        double[] hitPoint;   // center of the hit block (for box mode)
        double[] hitFacePoint;// exact face contact point
        EnumFacing hitFace;
        Type type;
    }

    private final Map<Integer, CachedPath> entityPaths = new HashMap<>();
    private int tickCounter = 0;

    public TrajectoriesModule() {
        super("Trajectories", "Predicts projectile flight paths", ModuleCategory.FACTIONS, "trajectory.png");
    }

    private Type heldType(ItemStack stack) {
        if (stack == null) return null;
        Item item = stack.func_77973_b();
        // Each held type also needs its setting to be on. A null result means nothing is drawn for
        // the held item.
        if (item == Items.field_151079_bi && pearl.getValue()) return Type.PEARL;
        if ((item == Items.field_151126_ay || item == Items.field_151110_aK) && snowball.getValue()) return Type.SNOWBALL;
        if (item == Items.field_151062_by && expBottle.getValue()) return Type.EXP_BOTTLE;
        // Potions count only when the damage value is at least 16384. Any other potion stack
        // returns null, so nothing is drawn for it.
        if (item == Items.field_151068_bn && potion.getValue() && stack.func_77960_j() >= 16384) return Type.POTION;
        if (item instanceof ItemFishingRod && fishingRod.getValue()) return Type.FISHING;
        if (item instanceof ItemBow && bow.getValue()) return Type.BOW;
        return null;
    }

    /**
     * Apart from TNT, this ignores the settings, so callers must also check typeEnabled.
     */
    private Type entityType(Entity e) {
        if (e instanceof EntityEnderPearl) return Type.PEARL;
        if (e instanceof EntitySnowball || e instanceof EntityEgg) return Type.SNOWBALL;
        if (e instanceof EntityExpBottle) return Type.EXP_BOTTLE;
        if (e instanceof EntityPotion) return Type.POTION;
        if (e instanceof EntityFishHook) return Type.FISHING;
        if (e instanceof EntityArrow) return Type.BOW;
        if (e instanceof EntityTNTPrimed && includeTNT.getValue()) return Type.TNT;
        return null;
    }

    private boolean typeEnabled(Type t) {
        switch (t) {
            case PEARL: return pearl.getValue();
            case SNOWBALL: return snowball.getValue();
            case EXP_BOTTLE: return expBottle.getValue();
            case POTION: return potion.getValue();
            case FISHING: return fishingRod.getValue();
            case BOW: return bow.getValue();
            case TNT: return includeTNT.getValue();
        }
        return false;
    }

    private int colorFor(Type t) {
        switch (t) {
            case PEARL: return pearlColor.getValue();
            case SNOWBALL: return snowballColor.getValue();
            case EXP_BOTTLE: return expBottleColor.getValue();
            case POTION: return potionColor.getValue();
            case FISHING: return fishingColor.getValue();
            case BOW: return bowColor.getValue();
            case TNT: return tntColor.getValue();
        }
        return 0xFFFFFFFF;
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.START || !isEnabled()) return;

        // With live tracking off, the cache is emptied, so turning tracking back on never shows
        // old paths.
        if (!trackLive.getValue()) {
            entityPaths.clear();
            return;
        }

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null) return;

        // Live paths are rebuilt only on every second tick. Between rebuilds the renderer draws
        // the cached paths, which can trail a moving projectile by up to one tick.
        tickCounter++;
        if (tickCounter % 2 != 0) return;

        Set<Integer> alive = new HashSet<>();
        for (Entity e : mc.field_71441_e.field_72996_f) {
            Type t = entityType(e);
            if (t == null || !typeEnabled(t)) continue;
            alive.add(e.func_145782_y());
            // Live projectiles are simulated with entity hits off. Their paths can only end on a
            // block, by step count, or by falling low, and never set hitEntity.
            entityPaths.put(e.func_145782_y(), simulate(
                    e.field_70165_t, e.field_70163_u, e.field_70161_v,
                    e.field_70159_w, e.field_70181_x, e.field_70179_y, t, false, e));
        }

        // Paths are dropped for entities no longer in the world or whose type was switched off.
        // Without this the map would keep drawing dead paths.
        Iterator<Map.Entry<Integer, CachedPath>> it = entityPaths.entrySet().iterator();
        while (it.hasNext()) {
            if (!alive.contains(it.next().getKey())) it.remove();
        }
    }

    // Arrow launch velocity for the current bow charge (0 when barely drawn, 3.0 at full draw).
    private float currentBowVelocity() {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) return 3.0F;
        ItemStack held = mc.field_71439_g.func_70694_bm();
        if (held == null || !(held.func_77973_b() instanceof ItemBow)) return 3.0F;
        if (!mc.field_71439_g.func_71039_bw()) return 3.0F;

        int useTicks = mc.field_71439_g.func_71057_bx();
        float charge = useTicks / 20.0F;
        charge = (charge * charge + charge * 2.0F) / 3.0F;
        if (charge > 1.0F) charge = 1.0F;
        if (charge < 0.1F) return 0.0F;
        return charge * 3.0F;
    }

    /**
     * Steps a projectile forward one tick at a time and records each position. It stops at the
     * first block or entity the segment touches, after maxTicks steps, or once y drops below -64.
     * The first point is always the start. If there is no world, the path has only that point, and
     * the renderer skips it.
     */
    private CachedPath simulate(double x, double y, double z, double vx, double vy, double vz,
                                Type t, boolean allowEntityHit, Entity ignore) {
        CachedPath path = new CachedPath();
        path.type = t;
        path.points.add(new double[]{x, y, z});

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null) return path;

        int max = maxTicks.getValue();
        for (int i = 0; i < max; i++) {
            double prevX = x, prevY = y, prevZ = z;
            // Position moves before drag and gravity apply, so the first step uses the raw launch
            // velocity. For a PEARL thrown flat, tick 1 leaves y unchanged and makes vy -0.03.
            // Tick 2 lowers y by 0.03 and makes vy -0.03*0.99-0.03 = -0.0597. Swapping these lines
            // shifts every point of the arc.
            x += vx; y += vy; z += vz;
            vx *= t.drag; vy *= t.drag; vz *= t.drag;
            vy -= t.gravity;

            Vec3 from = new Vec3(prevX, prevY, prevZ);
            Vec3 to = new Vec3(x, y, z);

            MovingObjectPosition mop = mc.field_71441_e.func_147447_a(from, to, false, true, false);

            // nearest entity hit along this segment
            double bestEntDist = Double.MAX_VALUE;
            double[] bestEntHit = null;
            if (allowEntityHit && hitEntities.getValue()) {
                // The sweep box spans the whole segment plus 0.3 on every side, matching the 0.3
                // growth of each hitbox below. A smaller sweep would leave out entities whose
                // grown box the segment still crosses.
                AxisAlignedBB sweep = new AxisAlignedBB(Math.min(prevX, x) - 0.3, Math.min(prevY, y) - 0.3,
                        Math.min(prevZ, z) - 0.3, Math.max(prevX, x) + 0.3, Math.max(prevY, y) + 0.3,
                        Math.max(prevZ, z) + 0.3);
                List<Entity> nearby = mc.field_71441_e.func_72839_b(mc.field_71439_g, sweep);
                for (Entity ent : nearby) {
                    // The thrower is excluded so a held projectile does not hit its own player on
                    // the first step. Only living entities passing func_70067_L count.
                    if (ent == ignore || !(ent instanceof EntityLivingBase) || !ent.func_70067_L()) continue;
                    AxisAlignedBB hb = ent.func_174813_aQ().func_72314_b(0.3, 0.3, 0.3);
                    MovingObjectPosition emop = hb.func_72327_a(from, to);
                    if (emop == null) continue;
                    double d = from.func_72436_e(emop.field_72307_f);
                    if (d < bestEntDist) {
                        bestEntDist = d;
                        bestEntHit = new double[]{emop.field_72307_f.field_72450_a,
                                emop.field_72307_f.field_72448_b, emop.field_72307_f.field_72449_c};
                    }
                }
            }

            // Both distances come from the same call on from, so they compare like for like. A tie
            // goes to the block. A block hit is handled before an entity hit, so an entity behind
            // a wall never ends the path.
            boolean blockCloser = mop != null
                    && (bestEntHit == null || from.func_72436_e(mop.field_72307_f) <= bestEntDist);

            if (blockCloser) {
                path.points.add(new double[]{mop.field_72307_f.field_72450_a, mop.field_72307_f.field_72448_b,
                        mop.field_72307_f.field_72449_c});
                path.hitBlock = true;
                path.hitFacePoint = new double[]{mop.field_72307_f.field_72450_a, mop.field_72307_f.field_72448_b,
                        mop.field_72307_f.field_72449_c};
                path.hitFace = mop.field_178784_b;
                path.hitPoint = new double[]{
                        mop.func_178782_a().func_177958_n() + 0.5,
                        mop.func_178782_a().func_177956_o() + 0.5,
                        mop.func_178782_a().func_177952_p() + 0.5
                };
                break;
            }

            if (bestEntHit != null) {
                path.points.add(bestEntHit);
                path.hitEntity = true;
                path.hitFacePoint = bestEntHit;
                break;
            }

            path.points.add(new double[]{x, y, z});

            if (y < -64) break;
        }
        return path;
    }

    private CachedPath simulateHeld(Type t, float partialTicks) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) return null;

        // Yaw and pitch are blended between the previous and current tick by partialTicks, so the
        // preview follows the view smoothly between ticks.
        float yawDeg = mc.field_71439_g.field_70126_B
                + (mc.field_71439_g.field_70177_z - mc.field_71439_g.field_70126_B) * partialTicks;
        float pitchDeg = mc.field_71439_g.field_70127_C
                + (mc.field_71439_g.field_70125_A - mc.field_71439_g.field_70127_C) * partialTicks;
        float yaw = (float) Math.toRadians(yawDeg);
        float pitch = (float) Math.toRadians(pitchDeg);

        Vec3 eye = mc.field_71439_g.func_174824_e(partialTicks);
        // The launch point sits 0.16 to the side of the eye along the yaw and 0.1 below it,
        // instead of at the eye itself.
        double sx = eye.field_72450_a - MathHelper.func_76134_b(yaw) * 0.16;
        double sy = eye.field_72448_b - 0.1;
        double sz = eye.field_72449_c - MathHelper.func_76126_a(yaw) * 0.16;

        // When drawing a bow, use the launch velocity for the actual charge,
        // so short draws cast a correspondingly short arc.
        double scale = (t == Type.BOW) ? currentBowVelocity() : t.scale;
        if (scale <= 0.0) return null; // not drawn far enough to loose the arrow

        // The three direction factors form a unit vector, since sin²·cos² + sin² + cos²·cos² = 1.
        // So scale is the launch speed in blocks per tick.
        double vx = -MathHelper.func_76126_a(yaw) * MathHelper.func_76134_b(pitch) * scale;
        double vy = -MathHelper.func_76126_a(pitch) * scale;
        double vz = MathHelper.func_76134_b(yaw) * MathHelper.func_76134_b(pitch) * scale;
        return simulate(sx, sy, sz, vx, vy, vz, t, true, mc.field_71439_g);
    }

    @SubscribeEvent
    public void onRenderWorld(RenderWorldLastEvent event) {
        if (!isEnabled()) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71441_e == null) return;

        List<CachedPath> toDraw = new ArrayList<>();

        ItemStack held = mc.field_71439_g.func_70694_bm();
        Type heldT = heldType(held);
        CachedPath heldPath = null;
        if (heldT != null) {
            heldPath = simulateHeld(heldT, event.partialTicks);
            if (heldPath != null) toDraw.add(heldPath);
        }

        if (trackLive.getValue()) toDraw.addAll(entityPaths.values());
        if (toDraw.isEmpty()) return;

        double px = mc.field_71439_g.field_70142_S
                + (mc.field_71439_g.field_70165_t - mc.field_71439_g.field_70142_S) * event.partialTicks;
        double py = mc.field_71439_g.field_70137_T
                + (mc.field_71439_g.field_70163_u - mc.field_71439_g.field_70137_T) * event.partialTicks;
        double pz = mc.field_71439_g.field_70136_U
                + (mc.field_71439_g.field_70161_v - mc.field_71439_g.field_70136_U) * event.partialTicks;

        GlStateManager.func_179094_E();
        // Path points are in world coordinates. Shifting by the interpolated player position puts
        // them in the camera-relative space this event draws in.
        GlStateManager.func_179137_b(-px, -py, -pz);
        GlStateManager.func_179090_x();
        // Depth testing is switched off here and back on below under the same setting. Both checks
        // must stay paired, or depth state leaks into later rendering.
        if (throughWalls.getValue()) GlStateManager.func_179097_i();
        GlStateManager.func_179147_l();
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
        GlStateManager.func_179140_f();
        GL11.glEnable(GL11.GL_LINE_SMOOTH);
        GL11.glHint(GL11.GL_LINE_SMOOTH_HINT, GL11.GL_NICEST);
        GL11.glLineWidth(lineWidth.getValue());

        Tessellator tess = Tessellator.func_178181_a();
        WorldRenderer wr = tess.func_178180_c();

        boolean fade = fadeTail.getValue();
        float tailA = (float) tailOpacity.getValue().doubleValue();

        for (CachedPath path : toDraw) {
            // A single point cannot form a line strip. This happens when simulate ran without a
            // world.
            if (path.points.size() < 2) continue;
            int c = colorFor(path.type);
            // Only the red, green and blue bytes are used. Any alpha in the colour setting is
            // ignored in favour of the computed alpha.
            float r = ((c >> 16) & 0xFF) / 255.0f;
            float g = ((c >> 8) & 0xFF) / 255.0f;
            float b = (c & 0xFF) / 255.0f;

            wr.func_181668_a(GL11.GL_LINE_STRIP, DefaultVertexFormats.field_181706_f);
            int n = path.points.size();
            for (int i = 0; i < n; i++) {
                double[] pt = path.points.get(i);
                float a = 1.0f;
                if (fade) {
                    // Alpha falls linearly from 1 at the start of the path to tailA at the last
                    // point. With n = 11 and tailA = 0.15, point 5 gets 0.575 and point 10 gets
                    // 0.15. n is at least 2 here, so n - 1 is never zero.
                    float tFrac = (float) i / (n - 1);
                    a = 1.0f - tFrac * (1.0f - tailA);
                }
                wr.func_181662_b(pt[0], pt[1], pt[2]).func_181666_a(r, g, b, a).func_181675_d();
            }
            tess.func_78381_a();

            if (highlightLanding.getValue()) {
                drawLanding(wr, tess, path, r, g, b);
            }
        }

        GL11.glDisable(GL11.GL_LINE_SMOOTH);
        if (throughWalls.getValue()) GlStateManager.func_179126_j();
        GlStateManager.func_179098_w();
        GlStateManager.func_179084_k();
        GlStateManager.func_179145_e();
        GlStateManager.func_179121_F();

        if (showBowCharge.getValue() && heldT == Type.BOW && heldPath != null
                && mc.field_71439_g.func_71039_bw()) {
            drawBowChargeRing(heldPath, event.partialTicks, px, py, pz);
        }
    }

    private void drawLanding(WorldRenderer wr, Tessellator tess, CachedPath path,
                             float r, float g, float b) {
        if (!path.hitBlock && !path.hitEntity) return;

        // Entity hits are always marked with a dot, whatever the impact style. Block hits use the
        // chosen style.
        if (path.hitEntity && path.hitFacePoint != null) {
            drawDot(wr, tess, path.hitFacePoint[0], path.hitFacePoint[1], path.hitFacePoint[2], r, g, b);
            return;
        }

        if (path.hitBlock && path.hitPoint != null) {
            switch (landingStyle.getValue()) {
                case 1:
                    drawBox(wr, tess, path.hitPoint[0], path.hitPoint[1], path.hitPoint[2], r, g, b);
                    break;
                case 2:
                    drawDot(wr, tess, path.hitFacePoint[0], path.hitFacePoint[1], path.hitFacePoint[2], r, g, b);
                    break;
                case 0:
                default:
                    drawDisk(wr, tess, path, r, g, b);
                    break;
            }
        }
    }

    // Flat disk in the plane of the face that was hit, lifted just off
    // that surface to avoid z-fighting with the block.
    private void drawDisk(WorldRenderer wr, Tessellator tess, CachedPath path, float r, float g, float b) {
        if (path.hitFacePoint == null || path.hitFace == null) return;

        double cx = path.hitFacePoint[0];
        double cy = path.hitFacePoint[1];
        double cz = path.hitFacePoint[2];

        // The disk is lifted 0.005 along the face normal. One of the three components is nonzero,
        // so the offset is always perpendicular to the face.
        double lift = 0.005;
        double nx = path.hitFace.func_82601_c() * lift;
        double ny = path.hitFace.func_96559_d() * lift;
        double nz = path.hitFace.func_82599_e() * lift;
        cx += nx; cy += ny; cz += nz;

        // two unit basis vectors lying in the plane whose normal is the hit face
        double[] tu, tv;
        // The two vectors span the face plane. A Y face uses X and Z, an X face uses Y and Z, and
        // a Z face uses X and Y.
        switch (path.hitFace.func_176740_k()) {
            case Y: tu = new double[]{1, 0, 0}; tv = new double[]{0, 0, 1}; break;
            case X: tu = new double[]{0, 1, 0}; tv = new double[]{0, 0, 1}; break;
            default: tu = new double[]{1, 0, 0}; tv = new double[]{0, 1, 0}; break;
        }

        double radius = 0.32;
        int segs = 24;

        wr.func_181668_a(GL11.GL_TRIANGLE_FAN, DefaultVertexFormats.field_181706_f);
        wr.func_181662_b(cx, cy, cz).func_181666_a(r, g, b, 0.45f).func_181675_d();
        // The fan runs to i == segs, repeating the first rim vertex to close the disk. The outline
        // below stops at segs - 1 because a line loop closes itself.
        for (int i = 0; i <= segs; i++) {
            double a = (double) i / segs * Math.PI * 2.0;
            double ca = Math.cos(a), sa = Math.sin(a);
            double ox = cx + (tu[0] * ca + tv[0] * sa) * radius;
            double oy = cy + (tu[1] * ca + tv[1] * sa) * radius;
            double oz = cz + (tu[2] * ca + tv[2] * sa) * radius;
            wr.func_181662_b(ox, oy, oz).func_181666_a(r, g, b, 0.10f).func_181675_d();
        }
        tess.func_78381_a();

        // bright outline so the disk reads against the block behind it
        wr.func_181668_a(GL11.GL_LINE_LOOP, DefaultVertexFormats.field_181706_f);
        for (int i = 0; i < segs; i++) {
            double a = (double) i / segs * Math.PI * 2.0;
            double ca = Math.cos(a), sa = Math.sin(a);
            double ox = cx + (tu[0] * ca + tv[0] * sa) * radius;
            double oy = cy + (tu[1] * ca + tv[1] * sa) * radius;
            double oz = cz + (tu[2] * ca + tv[2] * sa) * radius;
            wr.func_181662_b(ox, oy, oz).func_181666_a(r, g, b, 1.0f).func_181675_d();
        }
        tess.func_78381_a();
    }

    private void drawDot(WorldRenderer wr, Tessellator tess, double cx, double cy, double cz,
                         float r, float g, float b) {
        // Two crossed squares, one in the XY plane and one in the YZ plane, each 0.2 across, so
        // the dot stays visible from most angles.
        double s = 0.10;
        wr.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181706_f);
        wr.func_181662_b(cx - s, cy - s, cz).func_181666_a(r, g, b, 1f).func_181675_d();
        wr.func_181662_b(cx - s, cy + s, cz).func_181666_a(r, g, b, 1f).func_181675_d();
        wr.func_181662_b(cx + s, cy + s, cz).func_181666_a(r, g, b, 1f).func_181675_d();
        wr.func_181662_b(cx + s, cy - s, cz).func_181666_a(r, g, b, 1f).func_181675_d();
        wr.func_181662_b(cx, cy - s, cz - s).func_181666_a(r, g, b, 1f).func_181675_d();
        wr.func_181662_b(cx, cy + s, cz - s).func_181666_a(r, g, b, 1f).func_181675_d();
        wr.func_181662_b(cx, cy + s, cz + s).func_181666_a(r, g, b, 1f).func_181675_d();
        wr.func_181662_b(cx, cy - s, cz + s).func_181666_a(r, g, b, 1f).func_181675_d();
        tess.func_78381_a();
    }

    private void drawBox(WorldRenderer wr, Tessellator tess, double cx, double cy, double cz,
                         float r, float g, float b) {
        // The half-size of 0.51 makes the box slightly larger than a block, so its edges sit just
        // outside the block faces.
        double s = 0.51;
        AxisAlignedBB box = new AxisAlignedBB(cx - s, cy - s, cz - s, cx + s, cy + s, cz + s);
        wr.func_181668_a(GL11.GL_LINES, DefaultVertexFormats.field_181706_f);
        // The twelve edges are the four bottom edges, the four top edges, then the four vertical
        // edges.
        double[][] edges = {
                {box.field_72340_a, box.field_72338_b, box.field_72339_c, box.field_72336_d, box.field_72338_b, box.field_72339_c},
                {box.field_72336_d, box.field_72338_b, box.field_72339_c, box.field_72336_d, box.field_72338_b, box.field_72334_f},
                {box.field_72336_d, box.field_72338_b, box.field_72334_f, box.field_72340_a, box.field_72338_b, box.field_72334_f},
                {box.field_72340_a, box.field_72338_b, box.field_72334_f, box.field_72340_a, box.field_72338_b, box.field_72339_c},
                {box.field_72340_a, box.field_72337_e, box.field_72339_c, box.field_72336_d, box.field_72337_e, box.field_72339_c},
                {box.field_72336_d, box.field_72337_e, box.field_72339_c, box.field_72336_d, box.field_72337_e, box.field_72334_f},
                {box.field_72336_d, box.field_72337_e, box.field_72334_f, box.field_72340_a, box.field_72337_e, box.field_72334_f},
                {box.field_72340_a, box.field_72337_e, box.field_72334_f, box.field_72340_a, box.field_72337_e, box.field_72339_c},
                {box.field_72340_a, box.field_72338_b, box.field_72339_c, box.field_72340_a, box.field_72337_e, box.field_72339_c},
                {box.field_72336_d, box.field_72338_b, box.field_72339_c, box.field_72336_d, box.field_72337_e, box.field_72339_c},
                {box.field_72336_d, box.field_72338_b, box.field_72334_f, box.field_72336_d, box.field_72337_e, box.field_72334_f},
                {box.field_72340_a, box.field_72338_b, box.field_72334_f, box.field_72340_a, box.field_72337_e, box.field_72334_f},
        };
        for (double[] e : edges) {
            wr.func_181662_b(e[0], e[1], e[2]).func_181666_a(r, g, b, 1f).func_181675_d();
            wr.func_181662_b(e[3], e[4], e[5]).func_181666_a(r, g, b, 1f).func_181675_d();
        }
        tess.func_78381_a();
    }

    private void drawBowChargeRing(CachedPath heldPath, float partialTicks,
                                   double px, double py, double pz) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) return;
        int useTicks = mc.field_71439_g.func_71057_bx();
        float charge = useTicks / 20.0F;
        // This uses the same easing as currentBowVelocity, clamped to 0..1 for the ring fill.
        float drawn = (charge * charge + charge * 2.0F) / 3.0F;
        if (drawn > 1) drawn = 1;
        if (drawn < 0) drawn = 0;

        double[] start = heldPath.points.get(0);
        // The path is in world coordinates and the camera translation is already popped, so the
        // interpolated player position is taken off here.
        double cx = start[0] - px;
        double cy = start[1] - 0.25 - py;
        double cz = start[2] - pz;

        Tessellator tess = Tessellator.func_178181_a();
        WorldRenderer wr = tess.func_178180_c();

        double radius = 0.25;
        int segs = 32;
        wr.func_181668_a(GL11.GL_LINE_LOOP, DefaultVertexFormats.field_181706_f);
        for (int i = 0; i < segs; i++) {
            double a = (double) i / segs * Math.PI * 2.0;
            double x = cx + Math.cos(a) * radius;
            double z = cz + Math.sin(a) * radius;
            wr.func_181662_b(x, cy, z).func_181666_a(1f, 1f, 1f, 0.25f).func_181675_d();
        }
        tess.func_78381_a();

        // The colour moves from red at no draw to green at full draw.
        float r = 1f - drawn;
        float g = drawn;
        float b = 0.2f;
        // At least one segment is always drawn, so the ring never looks empty while drawing. With
        // drawn = 0.5, 16 of 32 segments form half the ring.
        int filled = Math.max(1, (int) (segs * drawn));
        wr.func_181668_a(GL11.GL_LINE_STRIP, DefaultVertexFormats.field_181706_f);
        for (int i = 0; i <= filled; i++) {
            // Subtracting π/2 starts the fill a quarter turn from the +X direction.
            double a = (double) i / segs * Math.PI * 2.0 - Math.PI / 2.0;
            double x = cx + Math.cos(a) * radius;
            double z = cz + Math.sin(a) * radius;
            wr.func_181662_b(x, cy, z).func_181666_a(r, g, b, 0.95f).func_181675_d();
        }
        tess.func_78381_a();
    }

    @Override
    protected void onDisable() {
        // The cache is emptied so paths from before disabling are not drawn when the module is
        // enabled again.
        entityPaths.clear();
    }

    @Override
    public void registerEvents() {
        MinecraftForge.EVENT_BUS.register(this);
    }
}
