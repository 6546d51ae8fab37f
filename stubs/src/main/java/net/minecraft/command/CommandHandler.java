// Stand-in for Minecraft 1.8.9 net.minecraft.command.CommandHandler (plain host behaviour for AitoClient; not the real game).
package net.minecraft.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.EnumChatFormatting;

/** Commands by name and alias; a line "/name args..." runs the command, reporting failures to the sender. */
public class CommandHandler {
    private final Map<String, ICommand> field_71562_a = new HashMap<>();

    public ICommand func_71560_a(ICommand command) {
        field_71562_a.put(command.func_71517_b(), command);
        for (String alias : command.func_71514_a()) field_71562_a.putIfAbsent(alias, command);
        return command;
    }
    public Map<String, ICommand> func_71555_a() { return field_71562_a; }

    /** 1 when a known command ran, 0 otherwise. */
    public int func_71556_a(ICommandSender sender, String rawCommand) {
        String line = rawCommand.trim();
        if (line.startsWith("/")) line = line.substring(1);
        String[] parts = line.split(" ");
        ICommand command = field_71562_a.get(parts[0]);
        if (command == null) {
            sender.func_145747_a(new ChatComponentText(EnumChatFormatting.RED + "Unknown command. Try /help for a list of commands"));
            return 0;
        }
        if (!command.func_71519_b(sender)) {
            sender.func_145747_a(new ChatComponentText(EnumChatFormatting.RED + "You do not have permission to use this command."));
            return 0;
        }
        try {
            command.func_71515_b(sender, Arrays.copyOfRange(parts, 1, parts.length));
            return 1;
        } catch (CommandException e) {
            // The message is shown untranslated and its func_74844_a values are dropped, unlike
            // Minecraft.
            sender.func_145747_a(new ChatComponentText(EnumChatFormatting.RED + e.getMessage()));
            return 0;
        }
    }
}
