/*
 * Draws a list of recently received packets over the game HUD, shown or hidden by a key binding
 * whose default key is F8. install builds the single instance and registers it on the Forge event
 * bus, so get returns null until install has run. The key handler flips the visible flag; the
 * text-overlay handler does nothing while hidden, and otherwise reads PacketDebugRing's snapshot,
 * newest first, and draws a header line followed by one line per packet.
 */
package com.taldavo.client.comms.debug;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.util.EnumChatFormatting;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;
import org.lwjgl.input.Keyboard;

/**
 * Debug overlay: toggle with F8, renders the {@link PacketDebugRing} content as a translucent
 * stack of formatted lines at the top-left of the screen.
 *
 * <p>Each line shows {@code HH:mm:ss.SSS <PacketName> <json-snippet>}. The JSON snippet is
 * truncated to 140 chars to keep one packet per line.</p>
 */
public final class PacketDebugOverlay {

    /**
     * Formats in the JVM's default time zone; a packet time prints as something like
     * "14:03:07.125".
     */
    private static final SimpleDateFormat TIME_FMT = new SimpleDateFormat("HH:mm:ss.SSS");
    /**
     * Equal to the ring's capacity of 50, so every snapshot entry fits under this limit.
     */
    private static final int MAX_LINES = 50;
    private static final int MAX_JSON_CHARS = 140;

    private static PacketDebugOverlay INSTANCE;

    private final KeyBinding toggleKey;
    private boolean visible = false;

    /**
     * Runs only from install, so the key binding is registered once.
     */
    private PacketDebugOverlay() {
        this.toggleKey = new KeyBinding("Toggle AitoComms Debug Overlay",
                Keyboard.KEY_F8, "AITO Client");
        ClientRegistry.registerKeyBinding(toggleKey);
    }

    /** Wire-up. Call once during client init. */
    public static synchronized void install() {
        // Together with the synchronized method, this makes repeated install calls do nothing.
        if (INSTANCE != null) return;
        INSTANCE = new PacketDebugOverlay();
        MinecraftForge.EVENT_BUS.register(INSTANCE);
    }

    public static PacketDebugOverlay get() { return INSTANCE; }

    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }

    @SubscribeEvent
    public void onKeyInput(InputEvent.KeyInputEvent event) {
        // Each time this check returns true during a key event, visibility flips.
        if (toggleKey.func_151468_f()) {
            visible = !visible;
        }
    }

    @SubscribeEvent
    public void onRenderOverlay(RenderGameOverlayEvent.Text event) {
        if (!visible) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.field_71466_p == null) return;
        if (mc.field_71474_y.field_74330_P) {
            // Don't fight the F3 layout.
            return;
        }
        FontRenderer fr = mc.field_71466_p;
        ScaledResolution sr = new ScaledResolution(mc);

        List<PacketDebugRing.Entry> entries = PacketDebugRing.get().snapshot();
        int x = 4;
        int y = 4;
        // With 12 packets stored this reads "AitoComms Debug (12/50) F8 to toggle".
        String header = EnumChatFormatting.GOLD + "AitoComms Debug "
                + EnumChatFormatting.GRAY + "(" + entries.size() + "/" + PacketDebugRing.CAPACITY + ") "
                + EnumChatFormatting.DARK_GRAY + "F8 to toggle";
        // The header background's right edge is x plus the smaller of 540 and the resolution value
        // minus 8, whatever the header text's width.
        Gui.func_73734_a(x - 2, y - 2, x + Math.min(sr.func_78326_a() - 8, 540), y + 9, 0xC0000000);
        fr.func_175063_a(header, x, y, 0xFFFFFF);
        // The header takes 12 pixels of height; each packet row then takes 10.
        y += 12;

        int shown = 0;
        for (PacketDebugRing.Entry e : entries) {
            if (shown >= MAX_LINES) break;
            String time = TIME_FMT.format(new Date(e.timestampMs));
            String name = e.meta == null ? "<unknown>" : e.meta.name();
            String json = e.json == null ? "" : e.json;
            // A 200-char JSON string becomes its first 140 chars plus an ellipsis, 141 chars in
            // all.
            if (json.length() > MAX_JSON_CHARS) json = json.substring(0, MAX_JSON_CHARS) + "…";
            String line = EnumChatFormatting.DARK_GRAY + time + " "
                    + EnumChatFormatting.AQUA + name + EnumChatFormatting.GRAY + " " + json;
            int width = fr.func_78256_a(line);
            // Each row's background fits its measured line width plus 4, capped like the header: a
            // 300-wide line gets a right edge at x + 304 if the cap allows.
            int boxRight = x + Math.min(sr.func_78326_a() - 8, width + 4);
            Gui.func_73734_a(x - 2, y - 1, boxRight, y + 9, 0x80000000);
            fr.func_175063_a(line, x, y, 0xCCCCCC);
            y += 10;
            shown++;
        }

        // With an empty ring, a placeholder line is drawn under the header.
        if (shown == 0) {
            String empty = EnumChatFormatting.DARK_GRAY + "(no packets received yet)";
            Gui.func_73734_a(x - 2, y - 1, x + fr.func_78256_a(empty) + 4, y + 9, 0x80000000);
            fr.func_175063_a(empty, x, y, 0x888888);
        }
    }
}
