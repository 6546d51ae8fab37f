/*
 * Drives the real mod GUI in one booted, joined game that all tests share. Each test reopens the
 * GUI with RSHIFT, narrows the module list through the search box and opens a module's OPTIONS
 * page. It then edits a setting with scripted mouse and key lines and checks the module's setting
 * value, the GUI's components, or the saved options.txt. Component lookup and clicking come from
 * ModGuiJobsTest's find and click helpers. Because the game is shared, openSettings first clears
 * mc.field_71462_r so no screen or edit left by an earlier test leaks in.
 */
package com.taldavo.client.gui;

import com.taldavo.client.deps.elementa.UIComponent;
import com.taldavo.client.deps.elementa.WindowScreen;
import com.taldavo.client.module.CustomCrosshairModule;
import com.taldavo.client.module.ModuleManager;
import com.taldavo.client.module.StopwatchModule;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.input.Keyboard;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Settings-page edits through the real ModGui that must stick: a dragged double slider and a rebound keybind chip. */
class ModGuiSettingsTest {

    /**
     * Static so that one game directory backs the single boot; the keybind test later reads
     * options.txt from it.
     */
    @TempDir static Path game;
    static Minecraft mc;

    @BeforeAll
    static void boot() throws Exception {
        // boot returns the Minecraft instance that window() and the screen checks use; "join" then
        // puts a player in a world before any test runs.
        mc = Main.boot(game.toFile());
        Main.run("join");
    }

    static <T> T module(Class<T> type) {
        // Returns the first registered module of that class; orElseThrow fails the test if none is
        // registered.
        return type.cast(ModuleManager.getInstance().getModules().stream().filter(type::isInstance).findFirst().orElseThrow());
    }

    static UIComponent window() {
        // Works only while mc.field_71462_r holds a WindowScreen; if it is null the cast yields
        // null and getWindow throws NullPointerException.
        return ((WindowScreen) mc.field_71462_r).getWindow();
    }

    static void openSettings(String search) throws Exception {
        // Clearing the screen first means RSHIFT opens the GUI fresh instead of acting on whatever
        // screen a previous test left open.
        mc.func_147108_a(null);
        Main.run("key RSHIFT");
        // The search box is found by its placeholder text and clicked to focus it, so the typed
        // search lands in it.
        ModGuiJobsTest.click(ModGuiJobsTest.find(window(), "Search..."));
        Main.run("type " + search);
        // The search must narrow the list so that the OPTIONS button find reaches belongs to the
        // searched module.
        ModGuiJobsTest.click(ModGuiJobsTest.find(window(), "OPTIONS"));
    }

    @Test
    void draggingADoubleSliderFollowsTheMouse() throws Exception {
        openSettings("crosshair");
        // The row is the parent of the "Length" label; its last child is taken as the slider
        // track.
        List<UIComponent> row = ModGuiJobsTest.find(window(), "Length").getParent().getChildren();
        UIComponent track = row.get(row.size() - 1);
        // The press lands 7 px below the track's top and 3 px from its left edge, so it grabs the
        // slider near its start.
        int y = (int) (track.getTop() + 7);
        Main.run("press " + (int) (track.getLeft() + 3) + " " + y);
        Main.run("drag " + (int) (track.getLeft() + 60) + " " + y);
        // The assertion expects the midpoint of 1..12, (1 + 12) / 2 = 6.5, within 0.2, so
        // releasing at left + 60 must fall near the middle of the track's value span.
        Main.run("release " + (int) (track.getLeft() + 60) + " " + y);
        // Halfway along the 1..12 range.
        assertEquals(6.5, module(CustomCrosshairModule.class).length.getValue(), 0.2);
    }

    @Test
    void aReboundChipOutlastsTheNextTick() throws Exception {
        openSettings("stopwatch");
        for (int i = 0; i < 10; i++) Main.run("wheel -1"); // to the bottom, where the chips are
        // The chip showing K holds the Start / Pause bind; K is the key that starts the stopwatch
        // in PvpHudEffectsTest.
        ModGuiJobsTest.click(ModGuiJobsTest.find(window(), "K"));
        Main.run("key P");
        // Two ticks pass before the check, so the test fails if a tick restores the old bind.
        Main.run("tick 2");
        // Keyboard.KEY_P is LWJGL's code 25, the number the options.txt line checked below must
        // end with.
        assertEquals(Keyboard.KEY_P, (int) module(StopwatchModule.class).getKeybinds().get("Start / Pause"));
        // Saved as vanilla saves its binds, so the next start keeps it.
        assertTrue(Files.readString(game.resolve("options.txt")).contains("key_Stopwatch: Start / Pause:25"));
    }

    /** Clicks the value box left of a slider row's track; returns it (its label, then its text input). */
    static UIComponent clickValue(String row) throws Exception {
        // The cells are the children of the row label's parent; the track is the last cell and the
        // value box is the one before it.
        List<UIComponent> cells = ModGuiJobsTest.find(window(), row).getParent().getChildren();
        // The click switches the box into editing; its children are the label first, then the text
        // input, which escapeCancelsATypedDouble checks through their hidden flags.
        ModGuiJobsTest.click(cells.get(cells.size() - 2));
        return cells.get(cells.size() - 2);
    }

    @Test
    void aTypedIntReplacesTheValueAndEnterEndsTheEdit() throws Exception {
        openSettings("stopwatch");
        clickValue("Background Alpha");
        // The typed 70 must replace the old value, not append to it, for the assertion below to
        // hold.
        Main.run("type 70");
        Main.run("key RETURN");
        assertEquals(70, (int) module(StopwatchModule.class).backgroundAlpha.getValue());
        // After Enter the value label shows the new number, so find locates a component whose text
        // is "70".
        assertNotNull(ModGuiJobsTest.find(window(), "70"));
    }

    @Test
    void escapeCancelsATypedDouble() throws Exception {
        openSettings("crosshair");
        // Read before editing, so the check compares against whatever value the module held, not a
        // fixed default.
        double before = module(CustomCrosshairModule.class).thickness.getValue();
        UIComponent box = clickValue("Thickness");
        Main.run("type 3.5");
        Main.run("key ESCAPE");
        // No delta is given, so the double must match exactly; Escape must discard the typed 3.5
        // entirely.
        assertEquals(before, module(CustomCrosshairModule.class).thickness.getValue());
        // The label (child 0) is visible again and the input (child 1) hidden, which shows the box
        // has left edit mode.
        assertFalse(box.getChildren().get(0).getHidden());
        assertTrue(box.getChildren().get(1).getHidden());
        Main.run("key ESCAPE"); // the edit is over: the next Escape closes the GUI
        assertNull(mc.field_71462_r);
    }

    @Test
    void theBackArrowKeepsTheSearch() throws Exception {
        openSettings("sprint");
        // Child 0 of the "Toggle Sprint" title row is clicked as the back arrow; the list must
        // still be filtered, with Toggle Sprint present and Crosshair absent.
        ModGuiJobsTest.click(ModGuiJobsTest.find(window(), "Toggle Sprint").getParent().getChildren().get(0));
        assertNotNull(ModGuiJobsTest.find(window(), "Toggle Sprint"));
        assertNull(ModGuiJobsTest.find(window(), "Crosshair"));
    }
}
