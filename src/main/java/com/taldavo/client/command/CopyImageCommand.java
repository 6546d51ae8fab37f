/*
 * Chat command that takes a file path, decodes that file with ImageIO and places the resulting
 * image on the system clipboard, reporting every outcome as a coloured chat line. The execution
 * method joins the arguments into one path, checks that it names an existing regular file, reads
 * it, and wraps the image in the nested ImageTransferable before handing it to the AWT clipboard.
 * All feedback goes through send, which writes nothing while field_71439_g on the Minecraft
 * instance is null.
 */
package com.taldavo.client.command;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.BlockPos;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.EnumChatFormatting;

/**
 * {@code /aitocopyimg <path>}
 *
 * Loads an image file from {@code path} and replaces the system clipboard with it
 * (as {@link DataFlavor#imageFlavor}).
 */
public class CopyImageCommand extends CommandBase {

    public static final String NAME = "aitocopyimg";

    @Override public String func_71517_b() { return NAME; }
    @Override public String func_71518_a(ICommandSender sender) { return "/aitocopyimg <path>"; }
    @Override public List<String> func_71514_a() { return Arrays.asList("aitocopyimage"); }
    @Override public int func_82362_a() { return 0; }
    @Override public boolean func_71519_b(ICommandSender sender) { return true; }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) throws CommandException {
        if (args.length == 0) {
            send(EnumChatFormatting.RED + "[AITO] No path supplied.");
            return;
        }
        // Join all args so paths with spaces (e.g. "C:/Program Files/...") still work.
        StringBuilder pathBuilder = new StringBuilder(args[0]);
        // Arguments are rejoined with single spaces, e.g. ["C:/My", "shots/a.png"] becomes "C:/My
        // shots/a.png".
        for (int i = 1; i < args.length; i++) pathBuilder.append(' ').append(args[i]);
        String path = pathBuilder.toString();

        File file = new File(path);
        // A directory exists but is not a file, so it is rejected here with the same message as a
        // missing path.
        if (!file.exists() || !file.isFile()) {
            send(EnumChatFormatting.RED + "[AITO] Screenshot not found: "
                    + EnumChatFormatting.GRAY + path);
            return;
        }

        try {
            Image image = ImageIO.read(file);
            // ImageIO.read returns null rather than throwing when no installed reader recognises
            // the file's format.
            if (image == null) {
                send(EnumChatFormatting.RED + "[AITO] Failed to read image (unsupported format).");
                return;
            }
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            // A null owner means no callback fires when another application later takes over the
            // clipboard.
            clipboard.setContents(new ImageTransferable(image), null);
            send(EnumChatFormatting.GREEN + "[AITO] Copied screenshot to clipboard.");
        } catch (Exception e) {
            send(EnumChatFormatting.RED + "[AITO] Copy failed: "
                    + EnumChatFormatting.GRAY + (e.getMessage() == null
                        ? e.getClass().getSimpleName() : e.getMessage()));
        }
    }

    @Override
    public List<String> func_180525_a(ICommandSender sender, String[] args, BlockPos pos) {
        // The command offers no tab-completion suggestions for any argument.
        return Collections.emptyList();
    }

    private static void send(String msg) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g != null) {
            mc.field_71439_g.func_145747_a(new ChatComponentText(msg));
        }
    }

    /**
     * Exposes exactly one flavor, imageFlavor, and hands back the already-decoded image object
     * unchanged.
     */
    private static final class ImageTransferable implements Transferable {
        private final Image image;
        ImageTransferable(Image image) { this.image = image; }

        @Override public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[] { DataFlavor.imageFlavor };
        }
        @Override public boolean isDataFlavorSupported(DataFlavor flavor) {
            return DataFlavor.imageFlavor.equals(flavor);
        }
        @Override public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
            // Any flavor other than imageFlavor is refused with UnsupportedFlavorException.
            if (!isDataFlavorSupported(flavor)) throw new UnsupportedFlavorException(flavor);
            return image;
        }
    }
}
