/*
 * Rewrites the vanilla screenshot chat message so that two clickable buttons follow it. register
 * hooks an instance onto the Forge bus and adds the client command that the copy button runs, and
 * its flag makes repeated calls do nothing. onChat passes each received message through wrap. wrap
 * returns its argument unchanged unless every check matches, and otherwise returns a new root
 * component.
 */
package com.taldavo.client;

import com.taldavo.client.command.CopyImageCommand;

import net.minecraft.event.ClickEvent;
import net.minecraft.event.HoverEvent;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IChatComponent;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Adds two clickable buttons next to the vanilla screenshot chat message:
 * - [OPEN] opens the screenshot path
 * - [COPY] runs a client command that copies the screenshot to the clipboard
 * <p>
 * Wraps the vanilla {@link ChatComponentTranslation} for {@code screenshot.success}
 * in a new component with the buttons appended.
 */
public final class ScreenshotButtonsHandler
{
    private static boolean registered = false;

    public static void register()
    {
        if (registered)
            return;
        registered = true;
        MinecraftForge.EVENT_BUS.register(new ScreenshotButtonsHandler());

        // Register command used by the [COPY] click event.
        ClientCommandHandler.instance.func_71560_a(new CopyImageCommand());
    }

    @SubscribeEvent
    public void onChat(ClientChatReceivedEvent event)
    {
        if (event.message == null)
            return;

        IChatComponent wrapped = wrap(event.message);
        // This is an identity comparison: wrap returns the same object when nothing matched, so
        // the message is replaced only when a wrapped copy was built.
        if (wrapped != event.message)
        {
            event.message = wrapped;
        }
    }

    public static IChatComponent wrap(IChatComponent component)
    {
        // Each guard below returns the original component, so any message other than the
        // screenshot translation with an OPEN_FILE click event passes through untouched.
        if (!(component instanceof ChatComponentTranslation))
            return component;

        ChatComponentTranslation trans = (ChatComponentTranslation)component;
        if (!"screenshot.success".equals(trans.func_150268_i()))
            return component;

        Object[] args = trans.func_150271_j();
        // The file component is expected as the first format argument; an empty argument array or
        // a non-component there leaves the message as it is.
        if (args.length == 0 || !(args[0] instanceof IChatComponent))
            return component;

        IChatComponent fileComponent = (IChatComponent)args[0];
        ChatStyle style = fileComponent.func_150256_b();
        if (style == null || style.func_150235_h() == null)
            return component;

        // The vanilla screenshot message links its file with OPEN_FILE, which chat from a server cannot carry.
        if (style.func_150235_h().func_150669_a() != ClickEvent.Action.OPEN_FILE)
            return component;

        // The path is taken from the existing click event's value and is reused by both buttons.
        String absPath = style.func_150235_h().func_150668_b();
        if (absPath == null || absPath.isEmpty())
            return component;

        IChatComponent open = new ChatComponentText(EnumChatFormatting.YELLOW.toString() + EnumChatFormatting.BOLD + "[OPEN]");
        open.func_150256_b()
            .func_150241_a(new ClickEvent(ClickEvent.Action.OPEN_FILE, absPath))
            .func_150209_a(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ChatComponentText(EnumChatFormatting.GRAY + "Open the screenshot file")));

        IChatComponent copy = new ChatComponentText(EnumChatFormatting.AQUA.toString() + EnumChatFormatting.BOLD + "[COPY]");
        // The path is appended after a single space, so a path of /shots/a.png gives the command
        // "/aitocopyimg /shots/a.png".
        copy.func_150256_b()
            .func_150241_a(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/aitocopyimg " + absPath))
            .func_150209_a(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ChatComponentText(EnumChatFormatting.GRAY + "Copy the screenshot to your clipboard")));

        // The empty root holds these as siblings in order: the translation's func_150259_f result,
        // a space, [OPEN], a space and [COPY].
        IChatComponent root = new ChatComponentText("");
        root.func_150257_a(trans.func_150259_f());
        root.func_150257_a(new ChatComponentText(" "));
        root.func_150257_a(open);
        root.func_150257_a(new ChatComponentText(" "));
        root.func_150257_a(copy);
        return root;
    }
}
