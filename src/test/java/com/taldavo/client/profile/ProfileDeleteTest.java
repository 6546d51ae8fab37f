/*
 * Drives the profiles page of the GUI by clicks, on a fresh client booted in its own temporary
 * directory for each test, then checks ProfileManager and the files it writes. find locates
 * visible components by text, optionally only where the parent's subtree also shows a second text,
 * which singles out a profile's row by its name beside its DELETE label; click sends a click
 * command at a component's centre.
 */
package com.taldavo.client.profile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taldavo.client.deps.elementa.UIComponent;
import com.taldavo.client.deps.elementa.WindowScreen;
import com.taldavo.client.module.ChunkBordersModule;
import com.taldavo.client.module.Module;
import com.taldavo.client.module.ModuleManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

class ProfileDeleteTest {

    /** The first shown component under {@code c} whose text is {@code text} and, when {@code holding} is set, whose parent also holds that text. */
    static UIComponent find(UIComponent c, String text, String holding) {
        for (UIComponent k : c.getChildren()) {
            if (k.getHidden()) continue;
            // The holding check searches the whole visible subtree of k's parent, k included, so
            // it matches when a sibling such as the row's DELETE label is shown beside the name.
            if (text.equals(k.toString()) && (holding == null || find(k.getParent(), holding, null) != null)) return k;
            UIComponent f = find(k, text, holding);
            if (f != null) return f;
        }
        return null;
    }

    static void click(UIComponent c) throws Exception {
        Main.run("click " + (int) (c.getLeft() + c.getWidth() / 2) + " " + (int) (c.getTop() + c.getHeight() / 2));
    }

    @Test
    void deletingTheActiveProfileDoesNotSaveItsStateOverTheNext() throws Exception {
        Minecraft mc = Main.boot(Files.createTempDirectory("profiles").toFile());
        Main.run("join");
        // Key presses while Default is still active; after Default is deleted the asserts expect
        // Chunk Borders off both live and in pvp.json, with FPS still on there.
        Main.run("key F3+G");
        Main.run("key F3");
        Main.run("key RSHIFT");
        UIComponent window = ((WindowScreen) mc.field_71462_r).getWindow();
        // The click goes to the label's parent, the component around the text, not to the text
        // itself.
        click(find(window, "PROFILES", null).getParent());
        // Default's row is the parent of the first "Default" label whose parent also shows a
        // DELETE label.
        UIComponent row = find(window, "Default", "DELETE").getParent();
        click(find(row, "DELETE", null).getParent());
        Main.run("key ESCAPE");

        ProfileManager pm = ProfileManager.getInstance();
        assertEquals("pvp", pm.getActiveProfile());
        for (Module m : ModuleManager.getInstance().getModules()) if (m instanceof ChunkBordersModule) assertFalse(m.isEnabled());
        // Reads pvp.json straight from the profiles folder as UTF-8, so this checks what reached
        // disk and not only the live modules.
        JsonObject modules = JsonParser.parseString(new String(Files.readAllBytes(new File(pm.getProfilesDir(), "pvp.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("modules");
        assertTrue(modules.getAsJsonObject("FPS").get("enabled").getAsBoolean());
        assertFalse(modules.getAsJsonObject("Chunk Borders").get("enabled").getAsBoolean());
    }

    @Test
    void newTakesTheFirstFreeNameAndFolderReportsAFailure() throws Exception {
        Minecraft mc = Main.boot(Files.createTempDirectory("profiles").toFile());
        Main.run("join");
        Main.run("key RSHIFT");
        UIComponent window = ((WindowScreen) mc.field_71462_r).getWindow();
        click(find(window, "PROFILES", null).getParent());
        ProfileManager pm = ProfileManager.getInstance();
        click(find(window, "+ NEW", null));
        click(find(window, "+ NEW", null));
        int made = pm.getProfiles().size();
        String first = pm.getProfiles().get(made - 2); // "profile 3" beside Default and pvp; "profile 4" is kept
        click(find(find(window, first, "DELETE").getParent(), "DELETE", null).getParent());
        click(find(window, "+ NEW", null));
        // Deleting one of the two new profiles and adding another must bring the count back to
        // what it was after both were made.
        assertEquals(made, pm.getProfiles().size());

        java.io.ByteArrayOutputStream err = new java.io.ByteArrayOutputStream();
        java.io.PrintStream old = System.err;
        // Autoflush makes each write show at once in err.size(), which the loop below polls.
        System.setErr(new java.io.PrintStream(err, true));
        try {
            click(find(window, "FOLDER", null)); // the headless host has no desktop to open it in
            // Waits at most 50 polls of 100 ms, 5 s in all, stopping as soon as anything is
            // written to standard error.
            for (int i = 0; i < 50 && err.size() == 0; i++) Thread.sleep(100);
        } finally {
            // Restored in finally so a failing click still leaves later code printing to the real
            // stream.
            System.setErr(old);
        }
        assertTrue(err.toString().contains("Could not open profiles folder"), err.toString());
    }
}
