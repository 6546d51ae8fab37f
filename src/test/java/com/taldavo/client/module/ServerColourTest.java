/*
 * Boots a headless client in a temporary directory, joins, enables every CooldownV2Module, feeds
 * one cooldown packet carrying an RGBA colour, ticks once and checks that the last frame drew the
 * cooldown's name in that colour.
 */
package com.taldavo.client.module;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

class ServerColourTest {

    @Test
    void cooldownChipTakesTheServerRgbaColour() throws Exception {
        Main.boot(Files.createTempDirectory("colour").toFile());
        Main.run("join");
        for (Module m : ModuleManager.getInstance().getModules()) if (m instanceof CooldownV2Module) m.setEnabled(true);
        // 0xFF0000FF as 0xRRGGBBAA is opaque red.
        Main.run("packet S_COOLDOWN_ADD {\"key\":\"k\",\"displayName\":\"Pearl\",\"durationMs\":15000,\"remainingMs\":15000,\"colorRgba\":-16776961}");
        Main.run("tick");
        // Masking keeps the low 24 bits, so the alpha byte at the top drops out: a draw coloured
        // 0xFFFF0000 reads as "FF0000 Pearl".
        List<String> frame = FontRenderer.frame().stream().map(d -> String.format("%06X %s", d.color & 0xFFFFFF, d.text)).collect(Collectors.toList());
        assertTrue(frame.contains("FF0000 Pearl"), frame.toString());
    }
}
