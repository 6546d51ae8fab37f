/*
 * Tests the cosmetics code in two ways: pure checks of the .bbmodel loader and the keyframe
 * sampler, and booted checks that go through ConfigManager and ModGui. The GUI test reuses the
 * find, click and window helpers from ModGuiJobsTest. It shows that the COSMETICS page lists
 * cosmetics only after an S_PERMISSIONS packet grants cosmetics.tab, and that an equip is written
 * to the active profile when the GUI closes.
 */
package com.taldavo.client.cosmetic;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.taldavo.client.gui.ModGuiJobsTest.click;
import static com.taldavo.client.gui.ModGuiJobsTest.find;
import static com.taldavo.client.gui.ModGuiJobsTest.window;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taldavo.client.ConfigManager;
import com.taldavo.client.profile.ProfileManager;

import java.nio.file.Files;
import java.util.Arrays;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

/** Cosmetics rules: model loading, keyframe sampling, saved transform edits; the COSMETICS page and equipping. */
class CosmeticsTest {

    @Test
    void bbmodelVIsCountedInTextureHeight() {
        // The texture is 32 wide and 16 high, so U 16 is half the width, while V 8 is half the
        // height and V 16 is the full height.
        JsonObject root = JsonParser.parseString("{\"resolution\":{\"width\":32,\"height\":16},\"elements\":[{\"uuid\":\"c\","
                + "\"from\":[0,0,0],\"to\":[4,4,4],\"faces\":{\"north\":{\"uv\":[0,8,16,16]}}}]}").getAsJsonObject();
        JsonHatModel m = BBModelLoader.parse(CosmeticSlot.HAT, "t", root);
        float[] uv = m.elements.get(0).faces.get("north").uv;
        // The renderer divides each UV by uvDivisor: the face spans the left half and the bottom half.
        assertArrayEquals(new float[]{0f, 0.5f, 0.5f, 1f},
                new float[]{uv[0] / m.uvDivisor, uv[1] / m.uvDivisor, uv[2] / m.uvDivisor, uv[3] / m.uvDivisor}, 1e-6f);
    }

    @Test
    void slerpedRotationKeepsAMultiAxisKeyframe() {
        float[] out = new float[3];
        // Two equal keyframes at times 0 and 1 rotate on all three axes; sampling the midpoint
        // must return the same angles, with no axis lost in the quaternion round trip.
        AnimationSampler.sampleRotationQuat(Arrays.asList(new JsonHatModel.Keyframe(0f, 30f, 20f, 40f, "linear"),
                new JsonHatModel.Keyframe(1f, 30f, 20f, 40f, "linear")), 0.5f, out);
        assertArrayEquals(new float[]{30f, 20f, 40f}, out, 0.01f);
    }

    @Test
    void identityTransformEditIsSavedOverABuiltInDefault() throws Exception {
        Main.boot(Files.createTempDirectory("cosmetics").toFile());
        CosmeticTransformOverrides.Override ov = CosmeticTransformOverrides.getInstance().getOrCreate("frog_hat");
        // Zero offsets and rotations with a scale of 1 make an identity edit.
        ov.xOffset = ov.yOffset = ov.zOffset = ov.xRotation = ov.yRotation = ov.zRotation = 0f;
        ov.scale = 1f;
        ConfigManager.getInstance().save();
        ConfigManager.getInstance().load();
        // Saving and then loading goes through the config file, and get must still find the
        // override afterwards, so the identity edit was written rather than dropped.
        assertTrue(CosmeticTransformOverrides.getInstance().get("frog_hat").isDefault());
    }

    @Test
    void cosmeticsPageNeedsItsPermissionAndAnEquipIsSaved() throws Exception {
        Main.boot(Files.createTempDirectory("equip").toFile());
        Main.run("size 1920 1080"); // without the mixins ModGui keeps the GUI scale; at 854x480 its top tabs overlap
        Main.run("join");
        Main.run("key RSHIFT");
        click(find(window(), "COSMETICS"));
        // Without the permission, the page shows only a placeholder.
        assertNotNull(find(window(), "Coming soon"));
        Main.run("key ESCAPE");
        Main.run("packet S_PERMISSIONS {\"permissions\":{\"cosmetics.tab\":true}}");
        Main.run("key RSHIFT");
        click(find(window(), "COSMETICS"));
        click(find(window(), "Baseball Cap"));
        Main.run("key ESCAPE");
        // Whitespace is stripped so the check does not depend on how the saved JSON is formatted.
        String saved = Files.readString(ProfileManager.getInstance().getActiveProfileFile().toPath()).replaceAll("\\s", "");
        assertTrue(saved.contains("\"equippedCosmetics\":{\"HAT\":\"baseball_cap\"}"), saved);
    }
}
