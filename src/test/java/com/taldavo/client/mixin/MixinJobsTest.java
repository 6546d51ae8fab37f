/*
 * Runs the game once in a child JVM through LaunchWrapper's Launch, with MixinTweaker and the
 * client's mixin config, so the real Mixin library applies the mixins; the SCRIPT lines go in on
 * standard input. Before the start, a Default profile is written that enables the modules under
 * test. The child's combined output is cut at each "> " echo into one chunk per script line and
 * stored in out. Each test checks the chunk for the line whose effect it covers, while all keeps
 * the whole output for checks that span lines.
 */
package com.taldavo.client.mixin;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

/** The mixin jobs through the real Mixin: one start through LaunchWrapper and MixinTweaker in a child JVM, driven by typed lines. */
class MixinJobsTest {

    /**
     * Tests read out by index, and the trailing comments give the indexes they use, so inserting
     * or removing a line shifts every later index.
     */
    static final String[] SCRIPT = {
            "screen", "join", "hold diamond_sword",
            "key ctrl+L", "key Q", "key ctrl+L", "key Q",                                 // 3-6 item lock
            "lightmap",                                                                   // 7 full bright
            "key RSHIFT", "screen", "key ESCAPE",                                         // 8-10 scaled resolution
            "packet S_BOSS_RENDER_HINT {\"entityId\":\"00000000-0000-0000-0000-0000000000b0\",\"entityNetId\":1,"
                    + "\"scale\":2.0,\"textureKey\":\"wolf/cinder\",\"ttlMs\":60000}",
            "entity wolf 2 64 2", "tick",                                                 // 11-13 boss hint
            "entity player 0.5 64 2 Bob", "click 10 10 1",                                // 14-15 click through players
            "mixins",                                                                     // 16
            "press 10 10 1", "click 10 10", "hand",                                       // 17-19 block hitting
            "screenshot", "leave", "click 200 174"};                                      // 20-22 screenshot, reconnect

    @TempDir static Path game;
    static String all;
    static final List<String> out = new ArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        // Written under the game directory before the child starts, so the listed modules are
        // enabled from the first script line on.
        Path profile = game.resolve("config/aitoclient/profiles/Default.json");
        Files.createDirectories(profile.getParent());
        Files.writeString(profile, "{\"modules\":{\"Item Lock\":{\"enabled\":true},\"Full Bright\":{\"enabled\":true},"
                + "\"1.7 Animations\":{\"enabled\":true},\"Boss Cosmetic\":{\"enabled\":true},"
                + "\"Click Through Players\":{\"enabled\":true,\"settings\":{\"Debug Chat Trace\":true}}}}");
        // Uses the same java binary and classpath as this JVM; redirectErrorStream merges stderr
        // into stdout so log lines from the mixin classes land in the same text.
        Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), "net.minecraft.launchwrapper.Launch",
                "--tweakClass", "org.spongepowered.asm.launch.MixinTweaker", "--mixin", "mixins.aitoclient.json",
                "--gameDir", game.toString()).redirectErrorStream(true).start();
        // All input is written at once, ending with quit, and the stream is closed so the child
        // reaches end of input.
        p.getOutputStream().write((String.join("\n", SCRIPT) + "\nquit\n").getBytes(StandardCharsets.UTF_8));
        p.getOutputStream().close();
        // After 120 seconds the child is killed; whatever it printed is still read, and the length
        // assertion then reports it.
        if (!p.waitFor(120, TimeUnit.SECONDS)) p.destroyForcibly();
        all = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // What each script line printed: the text after its echo "> line" up to the next echo.
        String[] parts = all.split("\n> ");
        assertEquals(SCRIPT.length + 2, parts.length, all); // the start's own lines, the script, quit
        // parts[0] is what the start printed before the first echo and the last part is quit's, so
        // keeping 1..SCRIPT.length makes out.get(i) the output of SCRIPT[i].
        for (int i = 1; i <= SCRIPT.length; i++) out.add(parts[i]);
    }

    @Test
    void itemLockKeepsALockedSlotFromDropping() {
        // Entry 4 is the first Q after ctrl+L locked the slot, so nothing may be dropped; entry 6
        // is the Q after the second ctrl+L, and the drop must go through.
        assertFalse(out.get(4).contains("[SEND] drop"), out.get(4));
        assertTrue(out.get(6).contains("[SEND] drop item"), out.get(6));
    }

    @Test
    void fullBrightFillsTheLightmap() {
        // Entry 7 is the "lightmap" line, printed with Full Bright enabled by the profile.
        assertTrue(out.get(7).contains("darkest FFFFFFFF"), out.get(7));
    }

    @Test
    void scaledResolutionKeepsAtLeast580x320WhileModGuiIsOpen() {
        // Entry 0 is the first "screen" report at the plain size; entry 9 is the "screen" report
        // taken after RSHIFT opened ModGui.
        assertTrue(out.get(0).contains(" 427x240"), out.get(0));
        assertTrue(out.get(9).contains("ModGui 854x480"), out.get(9));
    }

    @Test
    void bossHintSwapsTheWolfTextureAndScalesIt() {
        // Entry 13 is the tick after the hint packet (11) and the wolf spawn (12); the packet's
        // entityNetId 1 and scale 2.0 must show up as netId=1 and scale=2.0.
        assertTrue(out.get(13).matches("(?s).*MixinRenderWolf] texture lookup .* netId=1 hintTex=aitoclient:.*"), out.get(13));
        assertTrue(out.get(13).matches("(?s).*MixinRendererLivingEntity] preRenderCallback type=EntityWolf .* scale=2.0.*"), out.get(13));
    }

    @Test
    void rightClickOnAPlayerUsesTheHeldItem() {
        // Entry 15 is the click carrying argument 1 at the player spawned by entry 14, while the
        // sword from "hold diamond_sword" is held.
        assertTrue(out.get(15).contains("mouseOver=ENTITY(OtherPlayer)"), out.get(15));
        assertTrue(out.get(15).contains("[SEND] use item 1xitem.diamond_sword"), out.get(15));
        assertTrue(out.get(15).contains("intercept -> sendUseItem(Diamond Sword)=true"), out.get(15));
    }

    @Test
    void oldAnimationsOverwriteRendersTheFirstPersonItem() {
        // Entry 16 is the "mixins" listing; entry 19 is the "hand" report taken after the press
        // and click in 17 and 18.
        assertTrue(out.get(16).contains("MixinItemRenderer -> ItemRenderer"), out.get(16));
        // blocking while attacking: the 1.7 swing (vanilla keeps it at 0 while the sword is in use)
        assertTrue(out.get(19).contains("transformFirstPersonItem(0.00, 0.17), doBlockTransformations()"), out.get(19));
        // "failed:" anywhere in the whole output fails the test, whichever line printed it.
        assertFalse(all.contains("failed:"), all);
    }

    @Test
    void screenshotLineGetsItsButtonsAndReconnectJoinsTheLastServer() {
        // Entry 20 is the screenshot's chat line; entry 22 is the click made after "leave".
        assertTrue(out.get(20).matches("(?s).*\\[CHAT\\] screenshot.success .*\\[OPEN\\] .*\\[COPY\\].*"), out.get(20));
        assertTrue(out.get(22).contains("[HOST] joined localhost"), out.get(22));
    }
}
