/*
 * Drives the mod's settings screen end to end against a booted game client. A @BeforeAll boots the
 * game in a temporary directory, joins a world and picks out the Cooldown V2 module. Each test
 * then finds components by their text with find, clicks their centres through Main.run commands,
 * and checks module state, the saved profile or the open screen. The ordered tests share one
 * client, so module state, equipped cosmetics and the screen's remembered page and search carry
 * from one test to the next. One test builds a ClippedContainer on its own, without the client.
 */
package com.taldavo.client.gui;

import com.taldavo.client.deps.elementa.UIComponent;
import com.taldavo.client.deps.elementa.WindowScreen;
import com.taldavo.client.module.CooldownV2Module;
import com.taldavo.client.module.ModuleManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/** Screen jobs through the real ModGui: clicks land where the component tree (the host's `ui` word) puts them. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class ModGuiJobsTest {

    /**
     * Shared by the whole class, so the profile and schematic files the client writes here stay
     * readable across tests.
     */
    @TempDir static Path game;
    static Minecraft mc;
    static CooldownV2Module cooldown;

    @BeforeAll
    static void boot() throws Exception {
        // Boots the client before any Main.run command, since every command needs it.
        mc = Main.boot(game.toFile());
        Main.run("join");
        // orElseThrow fails setup at once when no CooldownV2Module is registered.
        cooldown = (CooldownV2Module) ModuleManager.getInstance().getModules().stream()
                .filter(m -> m instanceof CooldownV2Module).findFirst().orElseThrow();
    }

    /** The first visible component, depth-first, whose text (UICustomText.toString) is the given one. */
    public static UIComponent find(UIComponent parent, String text) {
        for (UIComponent c : parent.getChildren()) {
            // A hidden component's whole subtree is skipped, so text under a hidden parent is
            // never matched.
            if (c.getHidden()) continue;
            if (c instanceof UICustomText && c.toString().equals(text)) return c;
            UIComponent hit = find(c, text);
            if (hit != null) return hit;
        }
        // Null when nothing matches; callers that chain a call onto the result then throw.
        return null;
    }

    public static void click(UIComponent c) throws Exception {
        // Clicks the component's centre, truncated to whole pixels: left 100, width 50, top 20,
        // height 10 gives "click 125 25".
        Main.run("click " + (int) (c.getLeft() + c.getWidth() / 2) + " " + (int) (c.getTop() + c.getHeight() / 2));
    }

    public static UIComponent window() {
        return ((WindowScreen) Minecraft.func_71410_x().field_71462_r).getWindow();
    }

    /** Opens ModGui on the one card the search leaves for Cooldown V2 (the screen keeps its page and search between openings). */
    static void openOnCooldownCard() throws Exception {
        Main.run("key RSHIFT");
        UIComponent search = find(window(), "Search...");
        // With no visible search field, the screen is taken to be already filtered from an earlier
        // opening.
        if (search == null) return; // ModGui reopens with the last search still applied
        click(search);
        Main.run("type cooldown v2");
    }

    @Test
    @Order(1)
    void cardToggleEnablesTheModuleAndCloseSavesIt() throws Exception {
        openOnCooldownCard();
        click(find(window(), "DISABLED"));
        assertTrue(cooldown.isEnabled());
        Main.run("key ESCAPE");
        assertNull(mc.field_71462_r);
        String saved = Files.readString(game.resolve("config/aitoclient/profiles/Default.json"));
        // Whitespace is stripped so the check holds however the JSON is indented; on failure the
        // message shows the whole file.
        assertTrue(saved.replaceAll("\\s", "").contains("\"CooldownV2\":{\"enabled\":true"), saved);
    }

    @Test
    @Order(2)
    void hexFieldSetsTheColorSetting() throws Exception {
        openOnCooldownCard();
        click(find(window(), "OPTIONS"));
        UIComponent row = find(window(), "Ring Color").getParent();
        // Clicks the row's last child, which opens the editor holding the HEX label.
        click(row.getChildren().get(row.getChildren().size() - 1));
        UIComponent hex = find(window(), "HEX");
        // Clicks the sibling right after the HEX label, the field that takes the typed value.
        click(hex.getParent().getChildren().get(hex.getParent().getChildren().indexOf(hex) + 1));
        // Seven backspaces clear a seven-character "#RRGGBB" value before the new one is typed.
        for (int i = 0; i < 7; i++) Main.run("key BACK");
        Main.run("type #00FF00");
        // Green 00FF00 comes back with full alpha added, 0xFF00FF00.
        assertEquals(0xFF00FF00, (int) cooldown.ringColor.getValue());
        Main.run("key ESCAPE");
    }

    /** Opens ModGui anew, then goes to GUI scale 1, as the start's scale mixin gives it at 854x480. */
    static void openAtScaleOne() throws Exception {
        // Closes any open screen first, so RSHIFT opens a fresh ModGui.
        mc.func_147108_a(null);
        Main.run("size 854 480");
        Main.run("key RSHIFT");
        // Resizing again after the screen is open makes it lay out anew; the tick lets that take
        // effect.
        Main.run("size 854 479");
        Main.run("tick");
    }

    /** Equips the bundled cap on the COSMETICS page and opens its transform editor (TUNE). */
    static void openTune() throws Exception {
        // Grants the cosmetics.tab permission by a server packet, so the COSMETICS page is
        // offered.
        Main.run("packet S_PERMISSIONS {\"permissions\":{\"cosmetics.tab\":true}}");
        openAtScaleOne();
        click(find(window(), "COSMETICS"));
        // TUNE is shown only once the cap is equipped; a later test finds it already equipped and
        // skips this click.
        if (find(window(), "TUNE") == null) click(find(window(), "Baseball Cap").getParent());
        click(find(window(), "TUNE").getParent());
    }

    @Test
    @Order(3)
    void theLastTransformSliderTakesAClick() throws Exception {
        openTune();
        UIComponent track = find(window(), "Z ROTATION").getParent().getChildren().get(2);
        // Clicks one pixel inside the track's right end, which should set Z rotation to its
        // maximum of about 180, allowing 5 degrees either way.
        Main.run("click " + (int) (track.getRight() - 1) + " " + (int) (track.getTop() + 7));
        assertEquals(180f, com.taldavo.client.cosmetic.CosmeticTransformOverrides.getInstance().get("baseball_cap").zRotation, 5f);
        Main.run("key ESCAPE");
    }

    @Test
    @Order(4)
    void poseRotationsAreShownInDegrees() throws Exception {
        openTune();
        click(find(window(), "EDIT ANIMATION \u25b8"));
        click(find(window(), "cap"));
        UIComponent row = find(window(), "X ROTATION (W)").getParent();
        assertEquals("0.0\u00b0", row.getChildren().get(1).getChildren().get(0).toString());
        click(find(window(), "brim_bone")); // the bundled idle animation moves this bone
        assertEquals("brim_bone", ((ModGui) mc.field_71462_r).getAnimEditorBone());
        assertNotNull(find(window(), "X ROTATION (W)"));
        Main.run("key ESCAPE");
    }

    @Test
    void aClipWithNoRoomDrawsNoneOfItsChildren() {
        ClippedContainer clip = new ClippedContainer();
        // Added to a Window with no constraints, the clip has zero width and height.
        new com.taldavo.client.deps.elementa.components.Window().addChild(clip); // 0x0 until constrained
        int[] drawn = {0};
        // A one-element array serves as a counter the anonymous class can change.
        clip.addChild(new UIComponent() {
            @Override public void draw(gg.essential.universal.UMatrixStack matrixStack) { drawn[0]++; }
        });
        clip.draw(new gg.essential.universal.UMatrixStack());
        assertEquals(0, drawn[0]);
    }

    @Test
    @Order(5)
    void theSchematicControlPageScrollsToItsLastButton() throws Exception {
        com.taldavo.client.module.SchematicaModule schem = (com.taldavo.client.module.SchematicaModule) ModuleManager.getInstance()
                .getModules().stream().filter(m -> m instanceof com.taldavo.client.module.SchematicaModule).findFirst().orElseThrow();
        Main.run("block 0 64 2 stone");
        // Saves the area from (0,64,2) to (1,65,3), which holds the placed stone, as "hut", then
        // loads that file back.
        schem.saveArea(new net.minecraft.util.BlockPos(0, 64, 2), new net.minecraft.util.BlockPos(1, 65, 3), "hut");
        schem.loadSchematic(game.resolve("schematics/hut.schematic").toFile());
        openAtScaleOne();
        click(find(window(), "SCHEMATIC"));
        click(find(window(), "CONTROL"));
        click(find(window(), "ROTATE (around axis)")); // the mouse over the page, for the wheel
        // Ten wheel-down steps scroll the page far enough to bring its last button into view.
        for (int i = 0; i < 10; i++) Main.run("wheel -1");
        click(find(window(), "OPEN MATERIALS LIST"));
        assertInstanceOf(com.taldavo.client.deps.schematica.client.gui.MaterialListGui.class, mc.field_71462_r);
    }
}
