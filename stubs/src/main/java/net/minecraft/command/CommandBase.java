// Stand-in for Minecraft 1.8.9 net.minecraft.command.CommandBase (plain host behaviour for AitoClient; not the real game).
package net.minecraft.command;

import java.util.Collections;
import java.util.List;
import net.minecraft.util.BlockPos;

public abstract class CommandBase implements ICommand {
    public int func_82362_a() { return 4; }
    public List<String> func_71514_a() { return Collections.emptyList(); }
    /**
     * Always true here; Minecraft asks the sender whether it has the required permission level.
     */
    public boolean func_71519_b(ICommandSender sender) { return true; }
    public List<String> func_180525_a(ICommandSender sender, String[] args, BlockPos pos) { return null; }
    public boolean func_82358_a(String[] args, int index) { return false; }
    public int compareTo(ICommand other) { return func_71517_b().compareTo(other.func_71517_b()); }
}
