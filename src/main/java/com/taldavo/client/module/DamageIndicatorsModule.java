package com.taldavo.client.module;

import com.taldavo.client.module.ModuleSetting.BooleanSetting;
import com.taldavo.client.module.ModuleSetting.ColorSetting;
import com.taldavo.client.module.ModuleSetting.DoubleSetting;
import com.taldavo.client.module.ModuleSetting.IntSetting;
import com.dallero.aitocomms.api.packet.client.SHitSplatPacket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.entity.Entity;
import net.minecraft.util.ChatComponentText;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.lwjgl.opengl.GL11;

/**
 * Server-driven floating damage numbers. Each splat arrives as an
 * {@link SHitSplatPacket} carrying its text, world position, lifetime,
 * rise speed and tint.
 *
 * <p>The client applies its own filters (self damage, own damage only),
 * per-tier colouring and bold flags, a cap on visible splats, and the
 * per-frame fade, pop and rise animation.
 */
public class DamageIndicatorsModule extends Module {

    // Render tuning
    public final DoubleSetting scale                = addSetting(new DoubleSetting("Scale", 0.5, 1.0, 2.5));
    public final BooleanSetting shadow              = addSetting(new BooleanSetting("Text Shadow", true));
    public final BooleanSetting popOnSpawn          = addSetting(new BooleanSetting("Pop On Spawn", true));
    public final BooleanSetting throughWalls        = addSetting(new BooleanSetting("Through Walls", true));

    // Tint behaviour
    public final BooleanSetting useServerTint       = addSetting(new BooleanSetting("Use Server Tint", true));
    public final ColorSetting   lowDamageColor      = addSetting(new ColorSetting("Low Damage Color",    0xFFFF5555));
    public final ColorSetting   mediumDamageColor   = addSetting(new ColorSetting("Medium Damage Color", 0xFFED3E3E));
    public final ColorSetting   highDamageColor     = addSetting(new ColorSetting("High Damage Color",   0xFFDC2828));

    // Per-tier bold flags: by default only high-damage splats render bold.
    public final BooleanSetting lowDamageBold       = addSetting(new BooleanSetting("Low Damage Bold",    false));
    public final BooleanSetting mediumDamageBold    = addSetting(new BooleanSetting("Medium Damage Bold", false));
    public final BooleanSetting highDamageBold      = addSetting(new BooleanSetting("High Damage Bold",   true));

    // Tier thresholds — drives both colour AND bold flags.
    public final DoubleSetting mediumDamageThreshold = addSetting(new DoubleSetting("Medium Damage Threshold",  0, 6,  100));
    public final DoubleSetting highDamageThreshold   = addSetting(new DoubleSetting("High Damage Threshold",    0, 13, 100));

    // Soft caps
    public final IntSetting     maxVisible          = addSetting(new IntSetting("Max Visible", 10, 64, 256));

    // Filters
    public final BooleanSetting showSelfDamageTaken = addSetting(new BooleanSetting("Show Self Damage Taken", true));
    public final BooleanSetting onlyOwnDamageDealt  = addSetting(new BooleanSetting("Only My Damage Dealt",   false));

    /** Verbose chat trace — for debugging the packet pipeline. */
    public final BooleanSetting debug               = addSetting(new BooleanSetting("Debug Chat Trace", false));

    /** Fallback tint when the chosen colour has no RGB bits set.
     *  (255, 85, 85) — bright coral red. */
    private static final int DEFAULT_TIER_RGB = 0xFF5555;

    private final List<Splat> splats = new ArrayList<>();

    public DamageIndicatorsModule() {
        super("Damage Indicators", "Floating damage numbers above hit targets (server-driven)",
                ModuleCategory.PVP, "damage_indicators.png");
    }

    // -------------------------------------------------------------------
    //  Public hook — called on packet arrival
    // -------------------------------------------------------------------

    /**
     * Entry point invoked when an {@link SHitSplatPacket} arrives. Decides
     * whether the splat is appropriate to render under this user's
     * preferences, then enqueues it for per-frame rendering.
     */
    public void onSplatPacket(SHitSplatPacket pkt) {
        // Both guards run before any packet field is read, so a null packet or blank text never
        // reaches the filters or the queue.
        if (!isEnabled()) {
            trace("packet ignored (module disabled)");
            return;
        }
        if (pkt == null || pkt.text == null || pkt.text.isEmpty()) {
            trace("packet ignored (empty text)");
            return;
        }

        // Apply user-side filters that the server doesn't know about.
        Minecraft mc = Minecraft.func_71410_x();
        // With no local player the self id is null and both user filters are skipped, so every
        // splat is accepted.
        String selfId = mc.field_71439_g != null ? mc.field_71439_g.func_110124_au().toString() : null;
        if (selfId != null) {
            // The self-taken filter runs first. With Only My Damage Dealt on, hits on the local
            // player from anyone else are also dropped by the next check, whatever this setting
            // says.
            if (!showSelfDamageTaken.getValue() && selfId.equals(pkt.victimUuid)) {
                trace("filtered (self taken)");
                return;
            }
            if (onlyOwnDamageDealt.getValue() && !selfId.equals(pkt.attackerUuid)) {
                trace("filtered (not own dealt)");
                return;
            }
        }

        // Section signs are shown as '&' so the trace prints the colour codes literally instead of
        // applying them.
        trace("packet '" + pkt.text.replace("§", "&") + "' @ (" + (int) pkt.x + "," + (int) pkt.y + "," + (int) pkt.z + ") ticks=" + pkt.ticks + " rise=" + pkt.riseSpeed);
        long now = System.currentTimeMillis();
        // For example, 20 ticks gives 1000 ms, and 0 or negative ticks gives 50 ms. The floor also
        // keeps lifetimeMs non-zero for the fade division in the render loop.
        long lifetimeMs = Math.max(50L, pkt.ticks * 50L); // ticks → ms; clamp to ≥1 client tick
        Splat s = new Splat();
        s.x = pkt.x;
        s.y = pkt.y;
        s.z = pkt.z;
        s.text       = pkt.text;
        s.colorRgba  = pkt.colorRgba;
        s.spawnedAtMs = now;
        s.expiresAtMs = now + lifetimeMs;
        s.lifetimeMs  = lifetimeMs;
        // The rise speed is taken as blocks per second. For example, 0.5 becomes 0.0005 blocks/ms,
        // so the splat is 0.5 blocks higher after 1000 ms.
        s.riseBlocksPerMs = pkt.riseSpeed / 1000.0;
        splats.add(s);

        // Soft cap: drop the oldest splats beyond the visible limit.
        int cap = maxVisible.getValue();
        while (splats.size() > cap) splats.remove(0);
    }

    // -------------------------------------------------------------------
    //  Rendering
    // -------------------------------------------------------------------

    @SubscribeEvent
    public void onRenderWorld(RenderWorldLastEvent event) {
        if (!isEnabled() || splats.isEmpty()) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null) return;
        Entity view = mc.func_175606_aa();
        // Falls back to the local player when the render-view entity is absent.
        if (view == null) view = mc.field_71439_g;
        if (view == null) return;

        long now = System.currentTimeMillis();
        // Interpolated camera position for this frame.
        double px = view.field_70142_S + (view.field_70165_t - view.field_70142_S) * event.partialTicks;
        double py = view.field_70137_T + (view.field_70163_u - view.field_70137_T) * event.partialTicks;
        double pz = view.field_70136_U + (view.field_70161_v - view.field_70136_U) * event.partialTicks;

        Iterator<Splat> it = splats.iterator();
        while (it.hasNext()) {
            Splat s = it.next();
            // Expired splats are removed before any maths, so lifeT stays below 1 for the ones
            // that are drawn.
            if (now >= s.expiresAtMs) {
                it.remove();
                continue;
            }

            // Normalised life-time progress (0 = just spawned, 1 = expired).
            long ageMs = now - s.spawnedAtMs;
            float lifeT = (float) ageMs / s.lifetimeMs;
            // Fade-out only kicks in over the back 30 % of life.
            float fade = lifeT < 0.7f ? 1f : 1f - (lifeT - 0.7f) / 0.3f;
            fade = Math.max(0f, Math.min(1f, fade));

            // Pop-in curve — fast easeOutQuad over the first 120 ms.
            float pop = 1f;
            if (popOnSpawn.getValue()) {
                // A splat starts at 1.4x and settles to 1.0x. At 60 ms popT is 0.5, ease is 0.75
                // and pop is 1.1.
                float popT = Math.min(1f, ageMs / 120f);
                float ease = 1f - (1f - popT) * (1f - popT);
                pop = 1.4f - 0.4f * ease;
            }

            // Position is anchored to (s.x, s.y, s.z) and drifts upward at
            // the server-supplied rate.
            double riseY = s.riseBlocksPerMs * ageMs;

            double sx = s.x;
            double sy = s.y + riseY;
            double sz = s.z;
            float dx = (float) (sx - px);
            float dy = (float) (sy - py);
            float dz = (float) (sz - pz);
            float dist = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
            // Scale with distance so far splats stay readable, clamped to [0.025, 0.5].
            float distScale = Math.max(0.025f, Math.min(dist * 0.0125f, 0.5f));
            float worldScale = distScale * pop * (float) scale.getValue().doubleValue();

            int alpha = (int) (fade * 255f);
            // Frames whose alpha works out to 4 or less are skipped entirely rather than drawn
            // nearly invisible.
            if (alpha <= 4) continue;

            // Strip colour codes (`&c`/`§c` family) so the text renders
            // in the chosen tint.
            String renderText = stripChatColors(s.text);

            // Tier classification by absolute damage magnitude.
            double magnitude = parseDamageMagnitude(renderText);
            int tier;
            // High is tested first. If the medium threshold is set above the high one, tier 1 can
            // never be reached.
            if (magnitude >= highDamageThreshold.getValue()) tier = 2;
            else if (magnitude >= mediumDamageThreshold.getValue()) tier = 1;
            else tier = 0;

            // Colour: server tint when opted-in, otherwise the user's
            // per-tier picker. Either falls back to the default when its
            // RGB bits are zero.
            int rgb;
            if (useServerTint.getValue()) {
                // The packet colour is laid out as 0xRRGGBBAA, so shifting drops the server alpha.
                // For example, 0x33CC99FF becomes 0x33CC99, and the alpha comes only from the
                // fade.
                rgb = s.colorRgba >>> 8 & 0x00FFFFFF;
                // Pure black can't be chosen, because zero RGB always maps to the default tint.
                if (rgb == 0) rgb = DEFAULT_TIER_RGB;
            } else {
                int tierArgb = tier == 2 ? highDamageColor.getValue()
                        : tier == 1 ? mediumDamageColor.getValue()
                        : lowDamageColor.getValue();
                // Strip alpha from the picker output — the fade math below
                // puts the per-frame curve in the top byte already.
                rgb = tierArgb & 0x00FFFFFF;
                if (rgb == 0) rgb = DEFAULT_TIER_RGB;
            }
            // Alpha here is between 5 and 255, since lower values were skipped above.
            int textArgb = (alpha << 24) | rgb;

            // Bold flag — chosen by tier, applied with the "§l" formatting prefix.
            boolean bold;
            if (tier == 2) bold = highDamageBold.getValue();
            else if (tier == 1) bold = mediumDamageBold.getValue();
            else bold = lowDamageBold.getValue();
            // The bold prefix is added after stripping, so it is not removed along with the
            // packet's own codes.
            String drawnText = bold ? "§l" + renderText : renderText;

            renderSplat(mc, dx, dy, dz, worldScale, drawnText, textArgb);
        }
    }

    /**
     * Render one splat at the given camera-relative position with the given
     * text, tint and matrix scale.
     */
    private void renderSplat(Minecraft mc, float dx, float dy, float dz, float worldScale, String text, int argb) {
        // Read once, so the depth-test disable and re-enable below always pair up even if the
        // setting changes mid-draw.
        boolean noWalls = throughWalls.getValue();

        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(dx, dy, dz);
        // Face the camera on both axes (yaw and pitch) so the text is
        // visible from any viewpoint.
        GL11.glNormal3f(0f, 1f, 0f);
        GlStateManager.func_179114_b(-mc.func_175598_ae().field_78735_i, 0f, 1f, 0f); // yaw
        GlStateManager.func_179114_b(mc.func_175598_ae().field_78732_j, 1f, 0f, 0f);  // pitch
        // Only the X and Y factors are negated, while Z stays positive.
        GlStateManager.func_179152_a(-worldScale, -worldScale, worldScale);

        GlStateManager.func_179140_f();
        GlStateManager.func_179132_a(false);
        GlStateManager.func_179147_l();
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
        GlStateManager.func_179098_w();
        GlStateManager.func_179141_d();
        GlStateManager.func_179106_n();
        GlStateManager.func_179131_c(1f, 1f, 1f, 1f);
        // Disable depth-test when through-walls is opted in so terrain
        // between the camera and the splat doesn't hide it.
        if (noWalls) {
            org.lwjgl.opengl.GL11.glDisable(org.lwjgl.opengl.GL11.GL_DEPTH_TEST);
        }

        int width = mc.field_71466_p.func_78256_a(text);
        // Center horizontally, anchored at the top.
        if (shadow.getValue()) {
            mc.field_71466_p.func_175063_a(text, -width / 2f, 0f, argb);
        } else {
            // The no-shadow call takes ints, so odd widths round toward zero. A width of 15 puts
            // the text at -7 instead of -7.5.
            mc.field_71466_p.func_78276_b(text, -width / 2, 0, argb);
        }

        if (noWalls) {
            org.lwjgl.opengl.GL11.glEnable(org.lwjgl.opengl.GL11.GL_DEPTH_TEST);
        }
        GlStateManager.func_179132_a(true);
        GlStateManager.func_179084_k();
        GlStateManager.func_179145_e();
        GlStateManager.func_179131_c(1f, 1f, 1f, 1f);
        GlStateManager.func_179121_F();
    }

    /**
     * Strip colour-code sequences from a string. Both `§X` (section sign,
     * U+00A7) and `&X` are removed.
     *
     * <p>Recognised codes: 0-9, a-f (colours), k-o (style), r (reset).
     * Anything else (e.g. an isolated `&`) is left untouched.
     */
    private static String stripChatColors(String s) {
        // Null and empty input are returned as they are.
        if (s == null || s.isEmpty()) return s;
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A trailing '§' or '&' with nothing after it is kept.
            if ((c == '§' || c == '&') && i + 1 < s.length()) {
                // Lower-cased so that "&C" and "&c" are treated alike.
                char code = Character.toLowerCase(s.charAt(i + 1));
                if ((code >= '0' && code <= '9')
                        || (code >= 'a' && code <= 'f')
                        || (code >= 'k' && code <= 'o')
                        || code == 'r') {
                    i++; // skip the code char too
                    continue;
                }
            }
            out.append(c);
        }
        return out.toString();
    }

    /**
     * Extract the absolute damage magnitude from a damage-splat string for
     * tier classification. Collects all digits plus the first dot; returns
     * 0 if no number is present.
     */
    private static double parseDamageMagnitude(String text) {
        if (text == null || text.isEmpty()) return 0;
        StringBuilder digits = new StringBuilder(text.length());
        boolean seenDot = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            } else if (c == '.' && !seenDot) {
                digits.append(c);
                seenDot = true;
            }
        }
        // A text with no digits and no dot returns 0 here.
        if (digits.length() == 0) return 0;
        try {
            return Math.abs(Double.parseDouble(digits.toString()));
        } catch (NumberFormatException ignored) {
            // Reached when only a lone dot was collected, since "." alone does not parse.
            return 0;
        }
    }

    /**
     * Per-event render payload. Holds the wall-clock expiry separately from
     * the lifetime used for the fade progress.
     */
    private static final class Splat {
        double x, y, z;
        String text;
        /**
         * Only the RGB bytes are used when rendering.
         */
        int    colorRgba; // 0xRRGGBBAA
        long   spawnedAtMs;
        long   expiresAtMs;
        long   lifetimeMs;
        double riseBlocksPerMs;
    }

    private void trace(String msg) {
        if (!debug.getValue()) return;
        Minecraft mc = Minecraft.func_71410_x();
        // Trace lines are dropped when there is no player to show them to.
        if (mc.field_71439_g == null) return;
        mc.field_71439_g.func_145747_a(new ChatComponentText("§7[DMG] §f" + msg));
    }

    @Override
    protected void onDisable() {
        // Queued splats are discarded so that re-enabling doesn't show stale numbers.
        splats.clear();
    }

    @Override
    public void registerEvents() {
        MinecraftForge.EVENT_BUS.register(this);
    }
}
