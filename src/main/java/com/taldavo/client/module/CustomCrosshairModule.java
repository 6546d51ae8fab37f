/*
 * Replaces the vanilla crosshair with a custom-drawn one: a Forge overlay listener cancels the
 * vanilla crosshair pass, and draw() renders the chosen style at the screen center from this
 * module's settings. draw() sets up a translated, scaled, untextured, blended GL state. It then
 * picks a style routine by index, optionally adds a center dot, and restores the state. Each style
 * routine draws its outline shapes first and the fill shapes over them, using shared rectangle,
 * disc and ring primitives that each send one batch of position-color vertices through the
 * Tessellator. Settings are read fresh every frame, so changes show on the next render.
 */
package com.taldavo.client.module;

import com.taldavo.client.util.ChromaUtil;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.lwjgl.opengl.GL11;

public class CustomCrosshairModule extends Module {

    /**
     * Style indices follow the order of the labels given to the style setting, so 0 is Cross and 5
     * is T-Shape; reordering one list without the other swaps styles.
     */
    private static final int STYLE_CROSS = 0;
    private static final int STYLE_X = 1;
    private static final int STYLE_CIRCLE = 2;
    private static final int STYLE_ARROW = 3;
    private static final int STYLE_DOT = 4;
    private static final int STYLE_T = 5;

    public final ModuleSetting.LabeledIntSetting style = addSetting(new ModuleSetting.LabeledIntSetting("Style", STYLE_CROSS,
            "Cross", "X", "Circle", "Arrow", "Dot", "T-Shape"));
    
    public final ModuleSetting.DoubleSetting length = addSetting(new ModuleSetting.DoubleSetting("Length", 1.0, 4.0, 12.0));
    public final ModuleSetting.DoubleSetting thickness = addSetting(new ModuleSetting.DoubleSetting("Thickness", 1.0, 1.0, 6.0));
    public final ModuleSetting.DoubleSetting gap = addSetting(new ModuleSetting.DoubleSetting("Gap", 0.0, 2.0, 10.0));
    public final ModuleSetting.DoubleSetting dotSize = addSetting(new ModuleSetting.DoubleSetting("Dot Size", 1.0, 2.0, 8.0));

    public final ModuleSetting.DoubleSetting scale = addSetting(new ModuleSetting.DoubleSetting("Scale", 0.5, 1.0, 4.0));
    public final ModuleSetting.DoubleSetting opacity = addSetting(new ModuleSetting.DoubleSetting("Opacity", 0.1, 1.0, 1.0));

    public final ModuleSetting.BooleanSetting dotEnabled = addSetting(new ModuleSetting.BooleanSetting("Center Dot", true));
    public final ModuleSetting.BooleanSetting chroma = addSetting(new ModuleSetting.BooleanSetting("Chroma", false));
    public final ModuleSetting.BooleanSetting outline = addSetting(new ModuleSetting.BooleanSetting("Outline", true));
    public final ModuleSetting.DoubleSetting outlineThickness = addSetting(new ModuleSetting.DoubleSetting("Outline Thickness", 0.5, 1.0, 3.0));
    public final ModuleSetting.DoubleSetting outlineOpacity = addSetting(new ModuleSetting.DoubleSetting("Outline Opacity", 0.0, 0.9, 1.0));
    public final ModuleSetting.ColorSetting outlineColor = addSetting(new ModuleSetting.ColorSetting("Outline Color", 0xFF000000));
    public final ModuleSetting.BooleanSetting lockToGuiScale = addSetting(new ModuleSetting.BooleanSetting("Lock To GUI Scale", true));
    public final ModuleSetting.BooleanSetting showInF5 = addSetting(new ModuleSetting.BooleanSetting("Show in F5", false));
    public final ModuleSetting.ColorSetting color = addSetting(new ModuleSetting.ColorSetting("Color", 0xFFFFFFFF));

    public CustomCrosshairModule() {
        super("Crosshair", "Custom crosshair (cross, X, circle, arrow, dot, T) with chroma + outline",
                ModuleCategory.PVP, "crosshair.png");
    }

    /**
     * Without this registration onPreOverlay never receives overlay events.
     */
    @Override public void registerEvents() { MinecraftForge.EVENT_BUS.register(this); }

    @SubscribeEvent
    public void onPreOverlay(RenderGameOverlayEvent.Pre event) {
        if (!isEnabled()) return;
        // Only the crosshair element is intercepted; other overlay parts render normally.
        if (event.type != RenderGameOverlayEvent.ElementType.CROSSHAIRS) return;
        Minecraft mc = Minecraft.func_71410_x();
        // With Show in F5 off, drawing goes on only while this view setting is 0; otherwise the
        // method returns before canceling, so the vanilla pass runs as usual in that view.
        if (!showInF5.getValue() && mc.field_71474_y.field_74320_O != 0) return;
        // Canceling stops the vanilla crosshair, so only the custom one shows.
        event.setCanceled(true);
        draw(mc);
    }

    private void draw(Minecraft mc) {
        ScaledResolution sr = new ScaledResolution(mc);
        // Center of the scaled screen, e.g. a scaled width of 427 gives sx 213.5; all shape
        // coordinates below are offsets from this point.
        double sx = sr.func_78326_a() / 2.0;
        double sy = sr.func_78328_b() / 2.0;

        // Fill color
        int rgba = currentColorARGB();
        float r = ((rgba >> 16) & 0xff) / 255f;
        float g = ((rgba >> 8) & 0xff) / 255f;
        float b = (rgba & 0xff) / 255f;
        // Fill alpha comes from the Opacity setting, not from the alpha byte of the color.
        float a = opacity.getValue().floatValue();

        // Outline color: uses the color picker value directly.
        int orgba = outlineColor.getValue();
        float or = ((orgba >> 16) & 0xff) / 255f;
        float og = ((orgba >> 8) & 0xff) / 255f;
        float ob = (orgba & 0xff) / 255f;
        // Outline alpha likewise comes from Outline Opacity rather than from the picked color's
        // alpha byte.
        float oa = outlineOpacity.getValue().floatValue();

        GlStateManager.func_179094_E();
        GlStateManager.func_179137_b(sx, sy, 0);
        double s = scale.getValue();
        // When not locked, the scale is divided by the GUI scale factor so one unit covers s
        // screen pixels at any GUI scale: scale 2 at factor 3 becomes 0.667 scaled units, each 3
        // pixels wide, which is 2 pixels. The sf > 0 check avoids a division by zero.
        if (!lockToGuiScale.getValue()) {
            int sf = sr.func_78325_e();
            if (sf > 0) s /= sf;
        }
        GlStateManager.func_179139_a(s, s, 1.0);
        // Texturing is turned off so vertex colors show as plain fills, blending applies the alpha
        // values, and depth testing is off so nothing hides the shapes; the calls after the switch
        // undo these.
        GlStateManager.func_179090_x();
        GlStateManager.func_179147_l();
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
        GlStateManager.func_179097_i();

        // Outlines are skipped when their opacity is effectively zero, which saves the extra
        // geometry.
        boolean drawOutline = outline.getValue() && oa > 0.001f;
        float outlinePad = outlineThickness.getValue().floatValue();

        switch (style.getValue()) {
            case STYLE_CROSS -> drawCross(false, r, g, b, a, drawOutline, or, og, ob, oa, outlinePad);
            case STYLE_X -> drawCross(true, r, g, b, a, drawOutline, or, og, ob, oa, outlinePad);
            case STYLE_CIRCLE -> drawCircleRing(r, g, b, a, drawOutline, or, og, ob, oa, outlinePad);
            case STYLE_ARROW -> drawArrow(r, g, b, a, drawOutline, or, og, ob, oa, outlinePad);
            case STYLE_DOT -> drawCircleFilled(0, 0, dotSize.getValue().floatValue() * 0.5f, r, g, b, a,
                    drawOutline, or, og, ob, oa, outlinePad);
            case STYLE_T -> drawT(r, g, b, a, drawOutline, or, og, ob, oa, outlinePad);
            // Unknown indices fall back to the plain cross.
            default -> drawCross(false, r, g, b, a, drawOutline, or, og, ob, oa, outlinePad);
        }

        // The Dot style already draws this disc, so the extra center dot is skipped there to avoid
        // drawing it twice.
        if (dotEnabled.getValue() && style.getValue() != STYLE_DOT) {
            drawCircleFilled(0, 0, dotSize.getValue().floatValue() * 0.5f, r, g, b, a,
                    drawOutline, or, og, ob, oa, outlinePad);
        }

        GlStateManager.func_179126_j();
        GlStateManager.func_179084_k();
        GlStateManager.func_179098_w();
        // The pop also drops the translate and scale pushed at the start, leaving the matrix as
        // the caller had it.
        GlStateManager.func_179121_F();
    }

    /**
     * Chroma, this module's or the global one, wins over the global color, which wins over this
     * module's own color; the first two keep only the alpha byte of the own color, e.g. base
     * 0x80FFFFFF with global rgb 0x00FF00 gives 0x8000FF00.
     */
    private int currentColorARGB() {
        int base = color.getValue();
        HudSettingsModule gs = HudSettingsModule.getInstance();
        if (chroma.getValue() || gs.isGlobalChroma()) {
            int rgb = ChromaUtil.getColor() & 0x00FFFFFF;
            return (base & 0xFF000000) | rgb;
        }
        if (gs.isGlobalColor()) {
            return (base & 0xFF000000) | gs.getGlobalColorRgb();
        }
        return base;
    }

    // ----- CROSS / X -----

    private void drawCross(boolean diagonal, float r, float g, float b, float a,
                           boolean ol, float or, float og, float ob, float oa, float pad) {
        // X is the cross rotated 45 degrees about the center; the matching -45 at the end undoes
        // it, so later drawing such as the center dot is unrotated.
        if (diagonal) GlStateManager.func_179114_b(45f, 0, 0, 1);
        double len = length.getValue();
        double gv = gap.getValue();
        float th = thickness.getValue().floatValue();

        if (ol) {
            // Arms start gap units from the center and run length units further: with length 4,
            // gap 2 and thickness 1 the right arm spans x 2..6, y -0.5..0.5, and with pad 1 its
            // outline spans x 1..7, y -1.5..1.5. Outlines go first so the fill covers their
            // middle.
            drawHRectArm(gv, gv + len, th, pad, or, og, ob, oa);
            drawHRectArm(-gv - len, -gv, th, pad, or, og, ob, oa);
            drawVRectArm(gv, gv + len, th, pad, or, og, ob, oa);
            drawVRectArm(-gv - len, -gv, th, pad, or, og, ob, oa);
        }
        drawHRectArm(gv, gv + len, th, 0, r, g, b, a);
        drawHRectArm(-gv - len, -gv, th, 0, r, g, b, a);
        drawVRectArm(gv, gv + len, th, 0, r, g, b, a);
        drawVRectArm(-gv - len, -gv, th, 0, r, g, b, a);

        if (diagonal) GlStateManager.func_179114_b(-45f, 0, 0, 1);
    }

    // ----- T-SHAPE -----

    private void drawT(float r, float g, float b, float a,
                       boolean ol, float or, float og, float ob, float oa, float pad) {
        double len = length.getValue();
        double gv = gap.getValue();
        float th = thickness.getValue().floatValue();

        // T-shape: horizontal arms through the center, one vertical arm going down
        if (ol) {
            // Same arms as the cross without the upward one; positive y is down on screen, so the
            // single vertical arm points down.
            drawHRectArm(-len - gv, -gv, th, pad, or, og, ob, oa);
            drawHRectArm(gv, len + gv, th, pad, or, og, ob, oa);
            drawVRectArm(gv, len + gv, th, pad, or, og, ob, oa);
        }
        drawHRectArm(-len - gv, -gv, th, 0, r, g, b, a);
        drawHRectArm(gv, len + gv, th, 0, r, g, b, a);
        drawVRectArm(gv, len + gv, th, 0, r, g, b, a);
    }

    // ----- ARROW -----

    private void drawArrow(float r, float g, float b, float a,
                           boolean ol, float or, float og, float ob, float oa, float pad) {
        // The arrow ignores the gap setting; both arms start at the center point.
        double len = length.getValue();
        float th = thickness.getValue().floatValue();
        // First arm, rotated -45 degrees
        GlStateManager.func_179114_b(-45f, 0, 0, 1);

        // Outline
        if (ol) {
            // Outline before fill for each arm, as in the other styles, so the fill lies on top.
            drawVRectArm(0, len, th, pad, or, og, ob, oa);
        }
        drawVRectArm(0, len, th, 0, r, g, b, a);

        // Second arm, rotated +45 degrees
        GlStateManager.func_179114_b(45f, 0, 0, 1);
        // Rotations add up: -45, then +45 twice, leaves the second arm at +45, 90 degrees from the
        // first, forming a V with its tip at the center.
        GlStateManager.func_179114_b(45f, 0, 0, 1);

        // Outline
        if (ol) {
            drawVRectArm(0, len, th, pad, or, og, ob, oa);
        }
        drawVRectArm(0, len, th, 0, r, g, b, a);

        // Undoes the remaining +45 so the net rotation is zero and the center dot drawn afterwards
        // is unrotated.
        GlStateManager.func_179114_b(-45f, 0, 0, 1);
    }

    // ----- RING / DISC -----

    private void drawCircleRing(float r, float g, float b, float a,
                                boolean ol, float or, float og, float ob, float oa, float pad) {
        // The ring radius is twice Length and the thickness is split evenly around it: length 4
        // and thickness 1 give radius 8, inner 7.5, outer 8.5, and with pad 1 the outline band is
        // 6.5..9.5. Inner radii are clamped at 0, so a very thick ring becomes a full disc.
        float radius = length.getValue().floatValue() * 2f;
        float th = thickness.getValue().floatValue();
        float inner = Math.max(0, radius - th * 0.5f);
        float outer = radius + th * 0.5f;
        if (ol) fillRing(0, 0, Math.max(0, inner - pad), outer + pad, or, og, ob, oa);
        fillRing(0, 0, inner, outer, r, g, b, a);
    }

    private void drawCircleFilled(float cx, float cy, float radius, float r, float g, float b, float a,
                                  boolean ol, float or, float og, float ob, float oa, float pad) {
        // The outline is a larger disc behind the fill, showing as a rim pad units wide; with pad
        // 0 the fill would cover it entirely, so it is skipped.
        if (ol && pad > 0) fillDisc(cx, cy, radius + pad, or, og, ob, oa);
        fillDisc(cx, cy, radius, r, g, b, a);
    }

    // ----- primitives -----

    private void fillQuad(double x0, double y0, double x1, double y1, float r, float g, float b, float a) {
        Tessellator t = Tessellator.func_178181_a();
        WorldRenderer wr = t.func_178180_c();
        // Sends the four corners of the axis-aligned box (x0,y0)-(x1,y1) as one quad and draws it
        // at once.
        wr.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181706_f);
        wr.func_181662_b(x0, y1, 0).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x1, y1, 0).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x1, y0, 0).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x0, y0, 0).func_181666_a(r, g, b, a).func_181675_d();
        t.func_78381_a();
    }

    private void fillDisc(float cx, float cy, float radius, float r, float g, float b, float a) {
        // Zero or negative radii draw nothing. Segment count grows with size, at least 12: radius
        // 1 gives 12 and radius 4 gives 24. The fan starts at the center, and the loop runs to
        // segs inclusive so the last rim point repeats the first and closes the disc.
        if (radius <= 0) return;
        int segs = Math.max(12, (int) (radius * 6));
        Tessellator t = Tessellator.func_178181_a();
        WorldRenderer wr = t.func_178180_c();
        wr.func_181668_a(GL11.GL_TRIANGLE_FAN, DefaultVertexFormats.field_181706_f);
        wr.func_181662_b(cx, cy, 0).func_181666_a(r, g, b, a).func_181675_d();
        for (int i = 0; i <= segs; i++) {
            double rad = i * 2 * Math.PI / segs;
            wr.func_181662_b(cx + Math.cos(rad) * radius, cy + Math.sin(rad) * radius, 0)
                    .func_181666_a(r, g, b, a).func_181675_d();
        }
        t.func_78381_a();
    }

    private void fillRing(float cx, float cy, float inner, float outer, float r, float g, float b, float a) {
        // An empty or inverted band draws nothing. At least 24 segments are used, e.g. outer 8.5
        // gives 51. Each step adds an outer and an inner point so the strip zigzags around the
        // band, and i == segs repeats the start to close it.
        if (outer <= inner) return;
        int segs = Math.max(24, (int) (outer * 6));
        Tessellator t = Tessellator.func_178181_a();
        WorldRenderer wr = t.func_178180_c();
        wr.func_181668_a(GL11.GL_TRIANGLE_STRIP, DefaultVertexFormats.field_181706_f);
        for (int i = 0; i <= segs; i++) {
            double rad = i * 2 * Math.PI / segs;
            double cos = Math.cos(rad);
            double sin = Math.sin(rad);
            wr.func_181662_b(cx + cos * outer, cy + sin * outer, 0).func_181666_a(r, g, b, a).func_181675_d();
            wr.func_181662_b(cx + cos * inner, cy + sin * inner, 0).func_181666_a(r, g, b, a).func_181675_d();
        }
        t.func_78381_a();
    }

    private void drawHRectArm(double x1, double x2, float thick, float pad,
                              float r, float g, float b, float a) {
        // Horizontal bar centered on y = 0, thick units tall, spanning x1..x2 in either order; pad
        // grows every side by pad, which is how the outline versions are made.
        double y0 = -(thick * 0.5 + pad);
        double y1 = (thick * 0.5 + pad);
        double xl = Math.min(x1, x2) - pad;
        double xr = Math.max(x1, x2) + pad;
        fillQuad(xl, y0, xr, y1, r, g, b, a);
    }

    private void drawVRectArm(double y1, double y2, float thick, float pad,
                              float r, float g, float b, float a) {
        // Vertical counterpart of drawHRectArm, centered on x = 0 and spanning y1..y2 in either
        // order, with pad growing every side.
        double x0 = -(thick * 0.5 + pad);
        double x1v = (thick * 0.5 + pad);
        double yt = Math.min(y1, y2) - pad;
        double yb = Math.max(y1, y2) + pad;
        fillQuad(x0, yt, x1v, yb, r, g, b, a);
    }
}
