/*
 * Draws WASD key boxes, optional LMB and RMB boxes and an optional clicks-per-second row as a
 * movable HUD element. Mouse presses are appended with timestamps to one deque per button, kept in
 * time order. Each client tick start prunes them to the last 1000 ms, so a deque's size is that
 * button's CPS. On each ALL overlay pass, the handler fetches or lazily creates the "keystrokes"
 * HudElement, translates and scales the drawing, and draws boxes at fixed offsets. It then writes
 * the drawn width and height back to the element. Text colour comes from resolveColor, which
 * consults HudSettingsModule, so that module must exist before rendering.
 */
package com.taldavo.client.module;

import com.taldavo.client.hud.HudAnchor;
import com.taldavo.client.hud.HudElement;
import com.taldavo.client.hud.HudElementManager;
import com.taldavo.client.util.ChromaUtil;

import java.awt.Color;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraftforge.client.event.MouseEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.lwjgl.input.Mouse;

public class KeystrokesModule extends Module {

    public final ModuleSetting.ColorSetting textColor = addSetting(new ModuleSetting.ColorSetting("Color", Color.WHITE.getRGB()));
    public final ModuleSetting.BooleanSetting chroma = addSetting(new ModuleSetting.BooleanSetting("Chroma", false));
    public final ModuleSetting.BooleanSetting backGround = addSetting(new ModuleSetting.BooleanSetting("Background", true));
    public final ModuleSetting.BooleanSetting textShadow = addSetting(new ModuleSetting.BooleanSetting("Text Shadow", true));
    /**
     * Used as the alpha byte of the black unpressed background, e.g. 100 gives 0x64000000.
     */
    public final ModuleSetting.IntSetting backgroundAlpha = addSetting(new ModuleSetting.IntSetting("Background Alpha", 1, 100, 255));
    public final ModuleSetting.BooleanSetting showMouse = addSetting(new ModuleSetting.BooleanSetting("Show Mouse Buttons", true));
    public final ModuleSetting.BooleanSetting showCps = addSetting(new ModuleSetting.BooleanSetting("Show CPS Counter", false));

    /**
     * Alpha 102 is 40 percent of 255, so pressed keys get a translucent white background.
     */
    public final ModuleSetting.ColorSetting pressedBackgroundColor = addSetting(
            new ModuleSetting.ColorSetting("Pressed Background Color", new Color(255, 255, 255, 102).getRGB()));
    /**
     * ORing 0xFF000000 forces the stored colour to be fully opaque.
     */
    public final ModuleSetting.ColorSetting pressedTextColor = addSetting(new ModuleSetting.ColorSetting("Pressed Text Color", Color.BLACK.getRGB() | 0xFF000000));

    /**
     * KEY_SIZE + GAP = 24 is the step between the rows and columns in onRenderOverlay.
     */
    private static final int KEY_SIZE = 22;
    private static final int GAP = 2;

    private static final long CPS_WINDOW_MS = 1000L;
    private final Deque<Long> leftClicks = new ArrayDeque<Long>();
    private final Deque<Long> rightClicks = new ArrayDeque<Long>();

    public KeystrokesModule() {
        super("Keystrokes", "Display your keystrokes", ModuleCategory.HUD, "keystrokes.png");
    }

    @SubscribeEvent
    public void onMouse(MouseEvent event) {
        if (!isEnabled() || !showCps.getValue()) return;
        // Only press events count; releases would double the CPS.
        if (!event.buttonstate) return;
        long now = System.currentTimeMillis();
        // Only buttons 0 and 1 are tracked; other buttons are ignored.
        if (event.button == 0) {
            leftClicks.addLast(now);
        } else if (event.button == 1) {
            rightClicks.addLast(now);
        }
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.START) return;
        // Pruning happens only here, so between ticks a count can include clicks slightly older
        // than the window.
        pruneOldClicks(System.currentTimeMillis());
    }

    // Drops clicks older than the CPS window; deques are in time order
    private void pruneOldClicks(long now) {
        // Each loop stops at the first click inside the window, which is valid only because of the
        // time order. For example, at now 5000 the cutoff is 4000, so [3900, 4100] drops 3900 and
        // stops at 4100.
        long cutoff = now - CPS_WINDOW_MS;
        Iterator<Long> it = leftClicks.iterator();
        while (it.hasNext() && it.next() < cutoff) it.remove();
        Iterator<Long> it2 = rightClicks.iterator();
        while (it2.hasNext() && it2.next() < cutoff) it2.remove();
    }

    @SubscribeEvent
    public void onRenderOverlay(RenderGameOverlayEvent.Post event) {
        if (event.type != RenderGameOverlayEvent.ElementType.ALL) return;
        if (!isEnabled()) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71474_y == null) return;

        ScaledResolution sr = new ScaledResolution(mc);
        HudElement el = HudElementManager.getInstance().getElement("keystrokes");
        if (el == null) {
            // Created once with defaults: TOP_LEFT anchor, offset (5, 50), size 70 by 70. Later
            // frames reuse the element registered here.
            el = new HudElement(this, "keystrokes", HudAnchor.TOP_LEFT, 5, 50, 70, 70);
            HudElementManager.getInstance().addElement(el);
        }

        int startX = el.getX(sr);
        int startY = el.getY(sr);

        int alpha = backgroundAlpha.getValue();
        // Forces full opacity because chroma and global colours come back without alpha.
        int tc = resolveColor() | 0xFF000000;

        boolean w = mc.field_71474_y.field_74351_w.func_151470_d();
        boolean a = mc.field_71474_y.field_74370_x.func_151470_d();
        boolean s = mc.field_71474_y.field_74368_y.func_151470_d();
        boolean d = mc.field_71474_y.field_74366_z.func_151470_d();

        // drawKey offsets are relative to startX and startY and multiplied by scale, e.g. at scale
        // 1.5 D's x of 48 lands 72 pixels in.
        double scale = el.getScale() * HudSettingsModule.getInstance().getFontScale();
        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(startX, startY, 0.0F);
        GlStateManager.func_179152_a((float) scale, (float) scale, 1.0F);

        // W sits above S at x 24; the A, S and D row is at y 24.
        drawKey("W", 24, 0, KEY_SIZE, KEY_SIZE, w, alpha, tc, mc);
        drawKey("A", 0, 24, KEY_SIZE, KEY_SIZE, a, alpha, tc, mc);
        drawKey("S", 24, 24, KEY_SIZE, KEY_SIZE, s, alpha, tc, mc);
        drawKey("D", 48, 24, KEY_SIZE, KEY_SIZE, d, alpha, tc, mc);

        int totalHeight = 48;
        // totalW = 22 * 3 + 2 * 2 = 70 and halfW = (70 - 2) / 2 = 34, so two half boxes and a gap
        // fill 70.
        int totalW = KEY_SIZE * 3 + GAP * 2;
        int halfW = (totalW - GAP) / 2;
        if (showMouse.getValue()) {
            boolean lmb = Mouse.isButtonDown(0);
            boolean rmb = Mouse.isButtonDown(1);
            int mouseY = 24 * 2;
            drawKey("LMB", 0, mouseY, halfW, KEY_SIZE, lmb, alpha, tc, mc);
            drawKey("RMB", halfW + GAP, mouseY, halfW, KEY_SIZE, rmb, alpha, tc, mc);
            // Each optional row adds 24: height is 48 with neither row, 72 with one and 96 with
            // both.
            totalHeight += KEY_SIZE + GAP;
        }

        if (showCps.getValue()) {
            // The CPS row follows the mouse row when that row is shown, else it sits at y 48.
            int cpsY = totalHeight;
            int leftCps = leftClicks.size();
            int rightCps = rightClicks.size();
            // Passing false means CPS boxes always use the unpressed colours.
            drawKey(String.valueOf(leftCps), 0, cpsY, halfW, KEY_SIZE, false, alpha, tc, mc);
            drawKey(String.valueOf(rightCps), halfW + GAP, cpsY, halfW, KEY_SIZE, false, alpha, tc, mc);
            totalHeight += KEY_SIZE + GAP;
        }

        GlStateManager.func_179121_F();

        if (el != null) {
            // Sizes are in unscaled units and are stored after drawing, so the element's bounds
            // match this frame's layout.
            el.setWidth(totalW);
            el.setHeight(totalHeight);
        }
    }

    private void drawKey(String label, int x, int y, int w, int h, boolean pressed, int bgAlpha, int textColor, Minecraft mc) {
        if (backGround.getValue()) {
            // Pressed keys use the configured colour with its own alpha; others use black with
            // bgAlpha as the alpha byte.
            int bg = pressed
                    ? pressedBackgroundColor.getValue()
                    : (bgAlpha << 24);
            Gui.func_73734_a(x, y, x + w, y + h, bg);
        }

        int tc = pressed ? (pressedTextColor.getValue() | 0xFF000000) : textColor;
        int textW = mc.field_71466_p.func_78256_a(label);
        // Centres the label, e.g. w 22 with text width 6 gives tx = x + 8; with h 22, ty = y + 7.
        int tx = x + (w - textW) / 2;
        int ty = y + (h - 8) / 2;
        if (textShadow.getValue()) {
            mc.field_71466_p.func_175063_a(label, tx, ty, tc);
        } else {
            mc.field_71466_p.func_78276_b(label, tx, ty, tc);
        }
    }

    private int resolveColor() {
        HudSettingsModule gs = HudSettingsModule.getInstance();
        // Precedence: local or global chroma first, then the global colour, then this module's
        // colour.
        if (chroma.getValue() || gs.isGlobalChroma()) {
            return ChromaUtil.getColor() & 0x00FFFFFF;
        }
        if (gs.isGlobalColor()) {
            return gs.getGlobalColorRgb();
        }
        // May still carry alpha bits, which the caller overrides by ORing in 0xFF000000.
        return textColor.getValue();
    }

    @Override
    public void registerEvents() {
        MinecraftForge.EVENT_BUS.register(this);
    }
}
