/*
 * Checks where HUD elements end up after editor drags, font scaling, grouping and window resizes,
 * in one booted game where only the FPS and CPS modules are enabled. The shared fps and cps
 * elements and the scaled screen size are captured once. Before each test, groups are cleared,
 * element positions reset, the font scale set back to 1.0 and a tick run so positions are
 * recomputed. Tests that open GuiHudEditor move elements with scripted press, drag and release
 * lines, as a user would, and press Escape to close the editor before reading positions.
 */
package com.taldavo.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taldavo.client.gui.GuiHudEditor;
import com.taldavo.client.module.CPSModule;
import com.taldavo.client.module.FPSModule;
import com.taldavo.client.module.HudSettingsModule;
import com.taldavo.client.module.Module;
import com.taldavo.client.module.ModuleManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** HUD layout rules, through the HUD render pass and the HUD editor. */
class HudLayoutTest {

    /**
     * Looked up once by the ids "fps" and "cps"; reset() resets these same objects rather than
     * replacing them.
     */
    static HudElement fps, cps;
    /**
     * Scaled size at boot; editorBringsAnOffScreenGroupedElementBack resizes and ends with "size
     * 854 480" so that later tests still match these values.
     */
    static int sw, sh;

    @BeforeAll
    static void boot() throws Exception {
        Main.boot(Files.createTempDirectory("hud").toFile());
        Main.run("join");
        // Every module except FPS and CPS is disabled, so no other HUD element competes for
        // placement.
        for (Module m : ModuleManager.getInstance().getModules()) m.setEnabled(m instanceof FPSModule || m instanceof CPSModule);
        fps = HudElementManager.getInstance().getElement("fps");
        cps = HudElementManager.getInstance().getElement("cps");
        ScaledResolution sr = new ScaledResolution(Minecraft.func_71410_x());
        sw = sr.func_78326_a();
        sh = sr.func_78328_b();
    }

    @BeforeEach
    void reset() throws Exception {
        HudGroupManager.getInstance().clear();
        HudElementManager.getInstance().resetAll();
        HudSettingsModule.getInstance().fontScale.setValue(1.0);
        // The tick runs the HUD render pass, so positions reflect the reset before a test reads
        // them.
        Main.run("tick");
    }

    /** Drags an element in the HUD editor by its top-left corner to (x, y). */
    static void drag(HudElement el, int x, int y) throws Exception {
        // The press lands 1 px inside the element's top-left so it hits the element; drag and
        // release keep the same 1 px offset, which makes (x, y) the new top-left.
        Main.run("press " + (el.getX() + 1) + " " + (el.getY() + 1));
        Main.run("drag " + (x + 1) + " " + (y + 1));
        Main.run("release " + (x + 1) + " " + (y + 1));
    }

    @Test
    void fontScaleKeepsRightAnchoredElementInsideTheScreen() throws Exception {
        Minecraft.func_71410_x().func_147108_a(new GuiHudEditor());
        // Dropped 70 px from the right edge, a spot the element fits into at font scale 1.
        drag(fps, sw - 70, 40);
        Main.run("key ESCAPE");
        HudSettingsModule.getInstance().fontScale.setValue(2.0);
        Main.run("tick");
        // Drawn right edge = x + width × element scale × font scale 2.0; for example, an element
        // 40 wide at scale 1 starting at sw - 70 would end at sw + 10 unless the layout pulls it
        // left.
        int drawnRight = fps.getX() + (int) (fps.getWidth() * fps.getScale() * 2.0);
        assertTrue(drawnRight <= sw, "drawn right edge " + drawnRight + " past screen width " + sw);
    }

    @Test
    void newGroupOnTheRightStaysWhereItsMembersWere() throws Exception {
        Minecraft.func_71410_x().func_147108_a(new GuiHudEditor());
        drag(fps, sw - 80, 40);
        drag(cps, sw - 70, 60);
        // Positions after the drags are captured, so grouping must leave both elements exactly
        // there.
        int fx = fps.getX(), fy = fps.getY(), cx = cps.getX(), cy = cps.getY();
        // The click at the screen's bottom-left comes before the two element clicks that carry the
        // extra argument 1; G then forms the group from them.
        Main.run("click 0 " + (sh - 1));
        Main.run("click " + (fx + 1) + " " + (fy + 1) + " 1");
        Main.run("click " + (cx + 1) + " " + (cy + 1) + " 1");
        Main.run("key G");
        Main.run("key ESCAPE");
        assertEquals(1, HudGroupManager.getInstance().getGroups().size());
        // Compared as one string so a failure shows all four coordinates at once.
        assertEquals(fx + "," + fy + " " + cx + "," + cy, fps.getX() + "," + fps.getY() + " " + cps.getX() + "," + cps.getY());
    }

    @Test
    void editorBringsAnOffScreenGroupedElementBack() throws Exception {
        // The group is built from both elements at the current scaled size, then pushed 5000 to
        // the right, past any screen width.
        HudGroupManager.getInstance().createGroup("g", List.of(fps, cps), sw, sh).setOffsetX(5000);
        Main.run("size 1920 1080"); // the rescue skips a window under half the 1920x1080 desktop
        Minecraft.func_71410_x().func_147108_a(new GuiHudEditor());
        Main.run("key ESCAPE");
        // Both the right edge and the width are read while the window is still 1920x1080, before
        // the size is restored.
        int right = fps.getX() + fps.getScaledWidth(), width = new ScaledResolution(Minecraft.func_71410_x()).func_78326_a();
        Main.run("size 854 480");
        assertTrue(right <= width, "fps ends at x " + right + " on a screen " + width + " wide");
    }

    @Test
    void elementsStackedAboveTheMiddleDoNotOverlap() throws Exception {
        Minecraft.func_71410_x().func_147108_a(new GuiHudEditor());
        // Both elements are dropped at the same spot, 40 px above the vertical middle, so the
        // layout has to separate them.
        drag(fps, 5, sh / 2 - 40);
        drag(cps, 5, sh / 2 - 40);
        Main.run("key ESCAPE");
        Main.run("tick");
        assertEquals(HudAnchor.CENTER_LEFT, cps.getAnchor());
        // The y positions must differ by at least fps's scaled height, meaning the two boxes do
        // not overlap.
        assertTrue(Math.abs(fps.getY() - cps.getY()) >= fps.getScaledHeight(), "fps y " + fps.getY() + ", cps y " + cps.getY());
    }
}
