/*
 * Draws a horizontal compass strip on the HUD once per frame, centred on the player's current yaw.
 * onRenderOverlay reads position and scale from the "direction" HUD element, writes the unscaled
 * size back to it, fills a translucent background, then draws a tick every 15 degrees, with
 * getCardinal and the Show Degrees setting deciding each label. Ticks and labels are scissored to
 * the background, the centre marker is drawn after clipping ends, and resolveColor picks the text
 * colour. Nothing draws until registerEvents has put the module on the Forge event bus.
 */
package com.taldavo.client.module;

import com.taldavo.client.hud.HudElement;
import com.taldavo.client.hud.HudElementManager;
import com.taldavo.client.module.ModuleSetting.BooleanSetting;
import com.taldavo.client.module.ModuleSetting.ColorSetting;
import com.taldavo.client.module.ModuleSetting.IntSetting;
import com.taldavo.client.util.ChromaUtil;

import java.awt.Color;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.lwjgl.opengl.GL11;

public class DirectionModule extends Module {

    public final ColorSetting color = addSetting(new ColorSetting("Color", Color.WHITE.getRGB()));
    public final BooleanSetting chroma = addSetting(new BooleanSetting("Chroma", false));
    public final BooleanSetting textShadow = addSetting(new BooleanSetting("Text Shadow", true));
    public final IntSetting backgroundAlpha = addSetting(new IntSetting("Background Alpha", 1, 100, 255));
    public final IntSetting compassWidth = addSetting(new IntSetting("Compass Width", 100, 250, 400));
    public final IntSetting compassHeight = addSetting(new IntSetting("Compass Height", 20, 35, 60));
    public final BooleanSetting showDegrees = addSetting(new BooleanSetting("Show Degrees", true));

    public DirectionModule() {
        super("Direction", "Compass showing which direction you're looking", ModuleCategory.HUD, "direction.png");
    }

    @SubscribeEvent
    public void onRenderOverlay(RenderGameOverlayEvent.Post event) {
        // Post fires once for each overlay element type, so filtering on ALL draws the compass
        // only once per frame.
        if (event.type != RenderGameOverlayEvent.ElementType.ALL) return;
        if (!isEnabled()) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) return;

        HudElement el = HudElementManager.getInstance().getElement("direction");
        // Without a HUD element the scale is 1.0 and the strip sits centred at the top of the
        // screen, 4 pixels down.
        double s = el != null ? el.getScale() : 1.0;
        int baseWidth = compassWidth.getValue();
        int baseHeight = compassHeight.getValue();
        int width = (int) (baseWidth * s);
        int height = (int) (baseHeight * s);
        // For example, with an element at x=10 and a width of 250 at scale 1.0, the centre is 10 +
        // 125 = 135.
        int cx = el != null ? el.getX(event.resolution) + width / 2 : event.resolution.func_78326_a() / 2;
        int baseY = el != null ? el.getY(event.resolution) : 4;

        if (el != null) {
            // The unscaled size is written back; the element applies its scale to it.
            el.setWidth(baseWidth);
            el.setHeight(baseHeight);
        }

        int left = cx - width / 2;
        int right = cx + width / 2;

        // Shifting the alpha into the top byte with zero RGB gives black at that opacity, e.g. 100
        // gives 0x64000000.
        Gui.func_73734_a(left, baseY, right,
                baseY + height, backgroundAlpha.getValue() << 24);

        // Java's remainder keeps the sign of the yaw, so -90 % 360 is -90 and the next line turns
        // it into 270.
        float yaw = mc.field_71439_g.field_70177_z % 360;
        if (yaw < 0) yaw += 360;

        // The alpha is forced to opaque because the chroma branch of resolveColor returns bare
        // RGB.
        int tc = resolveColor() | 0xFF000000;

        // Clip to background bounds so extreme module scales don't draw outside
        org.lwjgl.opengl.GL11.glEnable(org.lwjgl.opengl.GL11.GL_SCISSOR_TEST);
        int scaleFactor = event.resolution.func_78325_e();
        // glScissor counts window pixels from the bottom edge, so the GUI y is flipped and
        // multiplied by the GUI scale; e.g. screen height 240, baseY 4, height 35 and factor 2
        // give y = 402.
        org.lwjgl.opengl.GL11.glScissor(left * scaleFactor,
                (event.resolution.func_78328_b() - baseY - height) * scaleFactor,
                width * scaleFactor, height * scaleFactor);

        // 90 degrees of heading span the full strip, so a width of 250 gives about 2.78 pixels per
        // degree.
        float pixelsPerDeg = width / 90f;

        // Running from -180 to 540 leaves a 180-degree margin on both sides of any yaw in [0,
        // 360), so marks across the wrap still appear; at yaw 350 the deg=360 mark ("S") lands 10
        // degrees right of centre.
        for (int deg = -180; deg <= 540; deg += 15) {
            int normDeg = ((deg % 360) + 360) % 360;
            float offset = deg - yaw;
            float drawX = cx + offset * pixelsPerDeg;

            // The 60-pixel margin keeps marks whose labels reach into the strip from the side; the
            // scissor trims whatever spills over.
            if (drawX < left - 60 || drawX > right + 60) continue;

            String label = getCardinal(normDeg);
            boolean isCardinal = label != null;

            if (!isCardinal && showDegrees.getValue()) {
                label = String.valueOf(normDeg);
            } else if (!isCardinal) {
                label = null;
            }

            // Tick line
            GlStateManager.func_179147_l();
            GlStateManager.func_179090_x();
            Tessellator tess = Tessellator.func_178181_a();
            WorldRenderer wr = tess.func_178180_c();
            GlStateManager.func_179131_c(1f, 1f, 1f, isCardinal ? 0.8f : 0.3f);
            // The two vertices form one tick.
            wr.func_181668_a(GL11.GL_LINES, DefaultVertexFormats.field_181705_e);
            // Ticks start lower when degrees are shown, leaving room for the yaw readout above
            // them.
            int tickTop = baseY + (int)((showDegrees.getValue() ? 14 : 8) * s);
            int tickBottom = tickTop + (int)((isCardinal ? 10 : 6) * s);
            wr.func_181662_b(drawX, tickTop, 0).func_181675_d();
            wr.func_181662_b(drawX, tickBottom, 0).func_181675_d();
            tess.func_78381_a();
            GlStateManager.func_179098_w();
            GlStateManager.func_179084_k();

            if (label != null) {
                GlStateManager.func_179094_E();
                GlStateManager.func_179109_b(drawX, 0, 0);
                GlStateManager.func_179152_a((float) s, (float) s, 1f);
                int labelW = mc.field_71466_p.func_78256_a(label);
                // textY is worked out in unscaled space and divided by s because the scale above
                // multiplies it back, which puts the label's bottom 2*s above the background's
                // bottom edge.
                float textY = (float) ((baseY + height - mc.field_71466_p.field_78288_b * s - 2 * s) / s);
                if (textShadow.getValue()) {
                    mc.field_71466_p.func_175063_a(label, -labelW / 2f, textY, tc);
                } else {
                    mc.field_71466_p.func_78276_b(label, -labelW / 2, (int) textY, tc);
                }
                GlStateManager.func_179121_F();
            }
        }

        // Current yaw readout above center
        if (showDegrees.getValue()) {
            String degText = String.valueOf((int) yaw);
            GlStateManager.func_179094_E();
            GlStateManager.func_179109_b(cx, 0, 0);
            GlStateManager.func_179152_a((float) s, (float) s, 1f);
            int degW = mc.field_71466_p.func_78256_a(degText);
            float textY = (float) ((baseY + 2 * s) / s);
            if (textShadow.getValue()) {
                mc.field_71466_p.func_175063_a(degText, -degW / 2f, textY, tc);
            } else {
                mc.field_71466_p.func_78276_b(degText, -degW / 2, (int) textY, tc);
            }
            GlStateManager.func_179121_F();
        }

        // Clipping ends here, so the centre marker below is drawn without the scissor.
        org.lwjgl.opengl.GL11.glDisable(org.lwjgl.opengl.GL11.GL_SCISSOR_TEST);

        // Center marker
        GlStateManager.func_179147_l();
        GlStateManager.func_179090_x();
        Tessellator tess = Tessellator.func_178181_a();
        WorldRenderer wr = tess.func_178180_c();
        GlStateManager.func_179131_c(1f, 1f, 1f, 0.8f);
        wr.func_181668_a(GL11.GL_LINES, DefaultVertexFormats.field_181705_e);
        wr.func_181662_b(cx, baseY + (int)(3 * s), 0).func_181675_d();
        wr.func_181662_b(cx, baseY + height - (int)(3 * s), 0).func_181675_d();
        tess.func_78381_a();
        GlStateManager.func_179098_w();
        GlStateManager.func_179084_k();
    }

    /**
     * Minecraft's yaw 0 faces south and 90 faces west, so the mapping runs S, SW, W, and so on;
     * any degree not a multiple of 45 returns null.
     */
    private String getCardinal(int deg) {
        if (deg == 0) return "S";
        if (deg == 45) return "SW";
        if (deg == 90) return "W";
        if (deg == 135) return "NW";
        if (deg == 180) return "N";
        if (deg == 225) return "NE";
        if (deg == 270) return "E";
        if (deg == 315) return "SE";
        return null;
    }

    /**
     * Chroma, either this module's or the global one, takes priority, then the global colour, then
     * this module's own colour.
     */
    private int resolveColor() {
        HudSettingsModule gs = HudSettingsModule.getInstance();
        if (chroma.getValue() || gs.isGlobalChroma()) {
            return ChromaUtil.getColor() & 0x00FFFFFF;
        }
        if (gs.isGlobalColor()) {
            return gs.getGlobalColorRgb();
        }
        return color.getValue();
    }

    @Override
    public void registerEvents() {
        MinecraftForge.EVENT_BUS.register(this);
    }
}
