/*
 * Checks HUD module placement and profile handling in one booted game, finding modules by class
 * through PvpModulesTest.module. The tests share that game and run in method-name order, so state
 * left by one test, such as enabled modules and element scales, is still there in the next.
 * Element positions are read from HudElementManager after scripted ticks, because the HUD pass run
 * by a tick is what sets them.
 */
package com.taldavo.client.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import com.taldavo.client.ConfigManager;
import com.taldavo.client.hud.HudAnchor;
import com.taldavo.client.hud.HudElement;
import com.taldavo.client.hud.HudElementManager;
import com.taldavo.client.module.potion.PotionGroupManager;
import com.taldavo.client.profile.ProfileManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

// potionHud... runs before profileSwitch..., which seeds the potion groups again.
@TestMethodOrder(MethodOrderer.MethodName.class)
class HudModulesTest {

    static Minecraft mc;

    @BeforeAll
    static void start() throws Exception {
        mc = Main.boot(Files.createTempDirectory("hud").toFile());
        Main.run("join");
    }

    @Test
    void scaledElementsKeepTheirAnchor() throws Exception {
        PvpModulesTest.module(CoordinatesModule.class).setEnabled(true);
        PvpModulesTest.module(DirectionModule.class).setEnabled(true);
        HudElement coords = HudElementManager.getInstance().getElement("coordinates");
        // Auto stack and centre anchoring are turned off and the offset zeroed, so TOP_RIGHT alone
        // decides x.
        coords.setAutoStack(false);
        coords.setAnchorCenter(false);
        coords.setAnchor(HudAnchor.TOP_RIGHT);
        coords.setOffsetX(0);
        Main.run("tick");
        // Width read at scale 1 after a tick; the expected right edge below uses twice this value.
        int drawnAtScale1 = coords.getWidth();
        coords.setScale(2.0);
        HudElementManager.getInstance().getElement("direction").setScale(2.0);
        // Two ticks run after the scale change before any position is read.
        Main.run("tick 2");
        ScaledResolution sr = new ScaledResolution(mc);
        // Drawn at scale 2, the box ends at the right edge.
        assertEquals(sr.func_78326_a(), coords.getX(sr) + 2 * drawnAtScale1, 1.0);
        // The 250 wide compass, drawn 500 wide, is centred on the screen.
        assertEquals(sr.func_78326_a() / 2.0, HudElementManager.getInstance().getElement("direction").getX(sr) + 250, 1.0);
    }

    @Test
    void defaultPlacesShowWholeElements() throws Exception {
        for (Class<? extends Module> c : List.of(ToggleSprintModule.class, ArmorHudModule.class, PotionHudModule.class)) PvpModulesTest.module(c).setEnabled(true);
        // A helmet is held and put on with a right click, so the armor HUD has something to draw.
        Main.run("hold diamond_helmet");
        Main.run("click 100 100 1");
        // The effect gives the potion HUD an active entry, so its element has content to size.
        Main.run("effect 10 30 9");
        Main.run("tick");
        ScaledResolution sr = new ScaledResolution(mc);
        // The potion element's id comes from the first potion group rather than a fixed string.
        for (String id : List.of("toggle_sprint", "armor_hud", PotionGroupManager.getInstance().getGroups().get(0).hudElementId())) {
            HudElement el = HudElementManager.getInstance().getElement(id);
            int x = el.getX(sr), y = el.getY(sr);
            // The whole box must lie within 0..width and 0..height of the scaled screen.
            assertTrue(x >= 0 && y >= 0 && x + el.getScaledWidth() <= sr.func_78326_a() && y + el.getScaledHeight() <= sr.func_78328_b(), id + " at " + x + "," + y);
        }
    }

    @Test
    void potionHudHasItsElementOnFirstLaunch() {
        // Group 0 must already have an element registered with HudElementManager under its id.
        String id = PotionGroupManager.getInstance().getGroups().get(0).hudElementId();
        assertNotNull(HudElementManager.getInstance().getElement(id));
    }

    @Test
    void profileSwitchTurnsOffAModuleTheServerCapped() throws Exception {
        // The server caps fullbright as disabled, so the setEnabled(true) below must leave
        // isEnabled false.
        Main.run("packet S_SETTING_CAPS {\"caps\":{\"fullbright.enabled\":{\"disabled\":true}}}");
        FullBrightModule bright = PvpModulesTest.module(FullBrightModule.class);
        bright.setEnabled(true);
        assertFalse(bright.isEnabled());
        assertTrue(ProfileManager.getInstance().createProfile("second"));
        assertTrue(ConfigManager.getInstance().switchProfile("second"));
        // isEnabledLocal reports the profile's own choice, apart from the server cap, and must be
        // false in the new profile.
        assertFalse(bright.isEnabledLocal(), "the old profile's choice carried into the new one");
    }
}
