// Stand-in for Minecraft 1.8.9 net.minecraft.scoreboard.Team (plain host behaviour for AitoClient; not the real game).
package net.minecraft.scoreboard;

/**
 * Declares only two of the abstract methods that Minecraft's Team has.
 */
public abstract class Team {
    public abstract String func_96661_b();
    public abstract String func_142053_d(String name);
}
