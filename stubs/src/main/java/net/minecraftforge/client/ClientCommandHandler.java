// Stand-in for Forge 1.8.9 net.minecraftforge.client.ClientCommandHandler (plain host behaviour for AitoClient; not the real Forge).
package net.minecraftforge.client;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.command.ICommand;
import net.minecraft.command.ICommandSender;

/** Client-side commands, run from a typed "/name args" line before it would go to the server. */
public class ClientCommandHandler
{
    public static final ClientCommandHandler instance = new ClientCommandHandler();

    /** Commands by name and alias. */
    public final Map<String, ICommand> commands = new LinkedHashMap<String, ICommand>();

    /** registerCommand */
    public ICommand func_71560_a(ICommand command)
    {
        commands.put(command.func_71517_b(), command);
        List<String> aliases = command.func_71514_a();
        if (aliases != null)
        {
            for (String alias : aliases)
            {
                if (!commands.containsKey(alias)) commands.put(alias, command);
            }
        }
        return command;
    }

    /** Runs "/name args" if name is a client command; returns 1 when handled, 0 otherwise (the line then goes to the server). */
    public int executeCommand(ICommandSender sender, String message)
    {
        message = message.trim();
        if (message.startsWith("/")) message = message.substring(1);
        String[] parts = message.split(" ");
        ICommand command = commands.get(parts[0]);
        if (command == null) return 0;
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        // No CommandEvent is posted in this stub, while Forge's handler posts one first and skips
        // the command when it is canceled.
        try
        {
            if (!command.func_71519_b(sender))
            {
                // Refusals and failures go to standard output in this stub, while Forge's handler
                // sends them to the sender as red chat messages.
                System.out.println("[ClientCommandHandler] You do not have permission to use this command.");
                return 1;
            }
            command.func_71515_b(sender, args);
        }
        catch (Throwable t)
        {
            System.out.println("[ClientCommandHandler] /" + parts[0] + " failed: " + t);
        }
        return 1;
    }

    /** Host side: runs a typed line as sent from chat, with the player as sender; true when a client command took it. */
    public boolean runTyped(String line)
    {
        if (!line.trim().startsWith("/")) return false;
        Object player = Minecraft.func_71410_x().field_71439_g;
        return executeCommand(player instanceof ICommandSender ? (ICommandSender) player : null, line) != 0;
    }
}
