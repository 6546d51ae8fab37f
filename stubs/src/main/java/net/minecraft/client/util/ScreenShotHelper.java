// Stand-in for Minecraft 1.8.9 net.minecraft.util.ScreenShotHelper's client role, placed in net.minecraft.client.util (plain host behaviour for AitoClient; not the real game): writes a blank PNG of the frame size.
package net.minecraft.client.util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import javax.imageio.ImageIO;
import net.minecraft.client.shader.Framebuffer;
import net.minecraft.event.ClickEvent;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.IChatComponent;

public class ScreenShotHelper {
    private static final SimpleDateFormat field_74295_a = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss");

    /** saveScreenshot: {@code <gameDir>/screenshots/<date>.png}; returns the chat line vanilla prints. */
    public static IChatComponent func_148260_a(File gameDir, int width, int height, Framebuffer buffer) {
        try {
            File dir = new File(gameDir, "screenshots");
            dir.mkdirs();
            if (buffer != null) { width = buffer.field_147621_c; height = buffer.field_147618_d; }
            BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_RGB);
            File file = func_74290_a(dir);
            ImageIO.write(image, "png", file);
            IChatComponent name = new ChatComponentText(file.getName());
            // Only the click action is set; Minecraft also underlines the file name.
            name.func_150256_b().func_150241_a(new ClickEvent(ClickEvent.Action.OPEN_FILE, file.getAbsolutePath()));
            return new ChatComponentTranslation("screenshot.success", name);
        } catch (Exception e) {
            return new ChatComponentTranslation("screenshot.failure", e.getMessage());
        }
    }

    private static File func_74290_a(File dir) {
        String base = field_74295_a.format(new Date());
        for (int i = 1; ; i++) {
            File f = new File(dir, base + (i == 1 ? "" : "_" + i) + ".png");
            if (!f.exists()) return f;
        }
    }
}
