/*
 * Measures how far the local player's eye is from the box of each entity they attack, and keeps a
 * bounded history of these distances along with the largest one in the current fight. A fight ends
 * when no hit lands within the timeout; the next hit then resets that maximum. The attack handler
 * feeds both the history and, when enabled, a list of short-lived labels that the world-render
 * handler draws above the struck entity and prunes once they expire or the entity is gone. The
 * public getters and the colour and format helpers expose the data to other code, and disabling
 * clears all runtime state.
 */
package com.taldavo.client.module;

import java.awt.Color;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.Vec3;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.lwjgl.opengl.GL11;

/**
 * Reach Display module.
 * Measures and displays hit reach distance.
 */
public class ReachDisplayModule extends Module {

    public final ModuleSetting.BooleanSetting showHud = addSetting(
        new ModuleSetting.BooleanSetting("Show HUD", true));
    public final ModuleSetting.BooleanSetting showHistory = addSetting(
        new ModuleSetting.BooleanSetting("Show History", true));
    public final ModuleSetting.BooleanSetting showFloatingText = addSetting(
        new ModuleSetting.BooleanSetting("Show Floating Text", false));
    /**
     * Used as the precision in the format string built by formatDistance.
     */
    public final ModuleSetting.IntSetting decimals = addSetting(
        new ModuleSetting.IntSetting("Decimals", 1, 2, 3));
    /**
     * Upper bound on the hits deque, enforced after each new hit is added.
     */
    public final ModuleSetting.IntSetting historySize = addSetting(
        new ModuleSetting.IntSetting("History Size", 1, 5, 20));
    /**
     * Seconds, converted to milliseconds both when a hit is recorded and when getLastHit checks
     * for staleness.
     */
    public final ModuleSetting.IntSetting combatTimeout = addSetting(
        new ModuleSetting.IntSetting("Combat Timeout (s)", 1, 5, 30));

    // Colors: normal (<=3.0), high (<=3.4), suspicious (>3.4)
    public final ModuleSetting.ColorSetting colorNormal = addSetting(
        new ModuleSetting.ColorSetting("Color (Normal)", new Color(85,255,85).getRGB()));
    /**
     * Chosen by colorForDistance for distances above 3.0 up to and including 3.4.
     */
    public final ModuleSetting.ColorSetting colorHigh = addSetting(
        new ModuleSetting.ColorSetting("Color (High)", new Color(255,255,85).getRGB()));
    public final ModuleSetting.ColorSetting colorSuspicious = addSetting(
        new ModuleSetting.ColorSetting("Color (Suspicious)", new Color(255,85,85).getRGB()));

    public final ModuleSetting.BooleanSetting background = addSetting(
        new ModuleSetting.BooleanSetting("Background", false));
    public final ModuleSetting.BooleanSetting textShadow = addSetting(
        new ModuleSetting.BooleanSetting("Text Shadow", true));
    public final ModuleSetting.IntSetting backgroundAlpha = addSetting(
        new ModuleSetting.IntSetting("Background Alpha", 1, 100, 255));
    public final ModuleSetting.BooleanSetting chroma = addSetting(
        new ModuleSetting.BooleanSetting("Chroma", false));

    // Runtime state
    private final Deque<Double> hits = new ArrayDeque<>();
    /**
     * Reset only when a new hit comes after the timeout, or on disable, so getMaxThisCombat can
     * still return the old fight's value after it has timed out.
     */
    private double maxThisCombat = 0.0;
    /**
     * Starting at 0 makes the first hit's gap from the clock's epoch exceed any timeout, so the
     * first hit always starts a new fight.
     */
    private long lastHitMs = 0L;

    /**
     * Keeps the entity id rather than the entity, so each frame looks it up again and drops the
     * label once the world no longer returns it.
     */
    private static class FloatingHit {
        final int entityId;
        final double distance;
        final long expireMs;
        FloatingHit(int entityId, double distance, long expireMs) {
            this.entityId = entityId; this.distance = distance; this.expireMs = expireMs;
        }
    }
    private final List<FloatingHit> floatingHits = new ArrayList<>();

    public ReachDisplayModule() {
        super("Reach Display", "Measures and displays your hit reach",
            ModuleCategory.PVP, "reach.png");
    }

    @SubscribeEvent
    public void onAttack(net.minecraftforge.event.entity.player.AttackEntityEvent event) {
        if (!isEnabled()) return;
        if (event.entityPlayer == null || event.target == null) return;
        Minecraft mc = Minecraft.func_71410_x();
        // Only measure our own swings
        if (event.entityPlayer != mc.field_71439_g) return;
        recordHit(event.entityPlayer, event.target);
    }

    private void recordHit(EntityPlayer player, net.minecraft.entity.Entity target) {
        long now = System.currentTimeMillis();
        // With a 5 s timeout, for example, a hit 6000 ms after the last one clears the maximum
        // before this hit is compared, so this hit starts the new fight's maximum.
        long timeoutMs = combatTimeout.getValue() * 1000L;
        if (now - lastHitMs > timeoutMs) {
            maxThisCombat = 0.0;
        }

        Vec3 eye = player.func_174824_e(1.0F);
        float border = target.func_70111_Y();
        // The target's box is grown by its border value on all three axes before measuring, so the
        // reach is taken to that enlarged box.
        AxisAlignedBB box = target.func_174813_aQ().func_72314_b(border, border, border);
        double distance = pointToAabbDistance(eye, box);

        // Newest distance goes at the head and the oldest are trimmed from the tail; with a size
        // of 5, the sixth hit drops the first.
        hits.addFirst(distance);
        while (hits.size() > historySize.getValue()) {
            hits.removeLast();
        }
        if (distance > maxThisCombat) {
            maxThisCombat = distance;
        }
        lastHitMs = now;

        if (showFloatingText.getValue()) {
            // Each label lives for 1000 ms after the hit and is removed by the render handler once
            // that time has passed.
            floatingHits.add(new FloatingHit(target.func_145782_y(), distance, now + 1000L));
        }
    }

    /**
     * For each axis the gap is the largest of (min − p), (p − max) and 0, so it is zero when p
     * lies between the two faces. For example, with a box spanning x from 1 to 2, p.x = 0 gives dx
     * = 1 and p.x = 1.5 gives dx = 0. An eye inside the box gives a distance of 0.
     */
    private static double pointToAabbDistance(Vec3 p, AxisAlignedBB box) {
        double dx = Math.max(box.field_72340_a - p.field_72450_a, Math.max(0, p.field_72450_a - box.field_72336_d));
        double dy = Math.max(box.field_72338_b - p.field_72448_b, Math.max(0, p.field_72448_b - box.field_72337_e));
        double dz = Math.max(box.field_72339_c - p.field_72449_c, Math.max(0, p.field_72449_c - box.field_72334_f));
        return Math.sqrt(dx*dx + dy*dy + dz*dz);
    }

    /**
     * The bounds are inclusive: 3.0 gets the normal colour, 3.2 the high colour and 3.41 the
     * suspicious colour.
     */
    public int colorForDistance(double d) {
        if (d <= 3.0) return colorNormal.getValue();
        if (d <= 3.4) return colorHigh.getValue();
        return colorSuspicious.getValue();
    }

    public String formatDistance(double d) {
        // With 2 decimals the pattern becomes "%.2f", so 3.14159 is shown as "3.14". No locale is
        // passed, so the decimal separator follows the default locale.
        return String.format("%." + decimals.getValue() + "f", d);
    }

    /**
     * Returns null when no hit has been recorded or the last one is older than the timeout. The
     * history itself is kept in both cases.
     */
    public Double getLastHit() {
        if (hits.isEmpty()) return null;
        long now = System.currentTimeMillis();
        long timeoutMs = combatTimeout.getValue() * 1000L;
        if (now - lastHitMs > timeoutMs) return null; // timed out
        return hits.peekFirst();
    }

    /**
     * Returns a copy, so the caller can iterate it while later hits change the deque.
     */
    public List<Double> getHistorySnapshot() {
        return new ArrayList<>(hits);
    }

    public double getMaxThisCombat() { return maxThisCombat; }

    @SubscribeEvent
    public void onRenderWorld(RenderWorldLastEvent event) {
        // While floating text is off, the label list is left untouched and its expired entries are
        // dropped the next time this handler runs with the setting on.
        if (!isEnabled() || !showFloatingText.getValue()) return;
        if (floatingHits.isEmpty()) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71441_e == null) return;

        long now = System.currentTimeMillis();
        // Render text floating above the hit entity, removed after 1 s
        Iterator<FloatingHit> it = floatingHits.iterator();
        while (it.hasNext()) {
            FloatingHit fh = it.next();
            // Removal goes through the iterator, which is what allows entries to be deleted during
            // this loop.
            if (now > fh.expireMs) { it.remove(); continue; }
            net.minecraft.entity.Entity e = mc.field_71441_e.func_73045_a(fh.entityId);
            if (e == null) { it.remove(); continue; }

            // Player and entity positions are interpolated between the previous and current tick
            // by partialTicks, so the label moves smoothly between ticks. The label is then drawn
            // at the entity's offset from the player.
            double px = mc.field_71439_g.field_70142_S + (mc.field_71439_g.field_70165_t - mc.field_71439_g.field_70142_S) * event.partialTicks;
            double py = mc.field_71439_g.field_70137_T + (mc.field_71439_g.field_70163_u - mc.field_71439_g.field_70137_T) * event.partialTicks;
            double pz = mc.field_71439_g.field_70136_U + (mc.field_71439_g.field_70161_v - mc.field_71439_g.field_70136_U) * event.partialTicks;
            double ex = e.field_70142_S + (e.field_70165_t - e.field_70142_S) * event.partialTicks;
            // The label sits at the entity's height plus 0.5 above its feet.
            double ey = e.field_70137_T + (e.field_70163_u - e.field_70137_T) * event.partialTicks + e.field_70131_O + 0.5;
            double ez = e.field_70136_U + (e.field_70161_v - e.field_70136_U) * event.partialTicks;

            int rgb = colorForDistance(fh.distance);
            String label = formatDistance(fh.distance);

            float dx = (float)(ex - px);
            float dy = (float)(ey - py);
            float dz = (float)(ez - pz);
            float dist = (float)Math.sqrt(dx*dx + dy*dy + dz*dz);
            // The scale grows with distance so the text keeps a readable size, clamped to the
            // range 0.025 to 0.5. For example, 10 blocks gives 0.125, 1 block gives 0.0125 (raised
            // to 0.025), and 50 blocks gives 0.625 (capped at 0.5).
            float scale = Math.max(0.025f, Math.min(dist * 0.0125f, 0.5f));

            GlStateManager.func_179094_E();
            GlStateManager.func_179109_b(dx, dy, dz);
            GL11.glNormal3f(0, 1, 0);
            GlStateManager.func_179114_b(-mc.func_175598_ae().field_78735_i, 0, 1, 0);
            GlStateManager.func_179114_b(mc.func_175598_ae().field_78732_j, 1, 0, 0);
            GlStateManager.func_179152_a(-scale, -scale, scale);
            GlStateManager.func_179140_f();
            GlStateManager.func_179132_a(false);
            GlStateManager.func_179097_i();
            GlStateManager.func_179147_l();
            // The blend function mixes the text colour over the scene by its alpha.
            GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);

            int width = mc.field_71466_p.func_78256_a(label);
            // The text is centred on the anchor by offsetting it by half its width. OR-ing in
            // 0xFF000000 forces full alpha whatever alpha the colour setting holds.
            mc.field_71466_p.func_175063_a(label, -width / 2f, 0, rgb | 0xFF000000);

            // Reverts the state changes made before drawing, then pops the matrix pushed at the
            // start of this entry, so each label starts from the same state.
            GlStateManager.func_179132_a(true);
            GlStateManager.func_179126_j();
            GlStateManager.func_179084_k();
            GlStateManager.func_179145_e();
            GlStateManager.func_179121_F();
        }
    }

    @Override
    protected void onDisable() {
        // Resetting lastHitMs to 0 means the first hit after re-enabling always starts a new
        // fight.
        hits.clear();
        floatingHits.clear();
        maxThisCombat = 0.0;
        lastHitMs = 0L;
    }

    @Override
    public void registerEvents() {
        MinecraftForge.EVENT_BUS.register(this);
    }
}
