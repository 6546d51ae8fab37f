// Stand-in for Minecraft 1.8.9 net.minecraft.command.CommandException (plain host behaviour for AitoClient; not the real game).
package net.minecraft.command;

public class CommandException extends Exception {
    private final Object[] field_74845_a;

    public CommandException(String message, Object... args) {
        super(message);
        this.field_74845_a = args;
    }

    public Object[] func_74844_a() { return field_74845_a; }
}
