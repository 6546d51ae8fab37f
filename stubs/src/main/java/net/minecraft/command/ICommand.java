// Stand-in for Minecraft 1.8.9 net.minecraft.command.ICommand (plain host behaviour for AitoClient; not the real game).
package net.minecraft.command;

import java.util.List;
import net.minecraft.util.BlockPos;

public interface ICommand extends Comparable<ICommand> {
    String func_71517_b();
    String func_71518_a(ICommandSender sender);
    List<String> func_71514_a();
    void func_71515_b(ICommandSender sender, String[] args) throws CommandException;
    boolean func_71519_b(ICommandSender sender);
    List<String> func_180525_a(ICommandSender sender, String[] args, BlockPos pos);
    boolean func_82358_a(String[] args, int index);
}
