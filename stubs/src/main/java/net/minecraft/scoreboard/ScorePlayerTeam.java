// Stand-in for Minecraft 1.8.9 net.minecraft.scoreboard.ScorePlayerTeam (plain host behaviour for AitoClient; not the real game).
package net.minecraft.scoreboard;

import java.util.LinkedHashSet;
import java.util.Set;

public class ScorePlayerTeam extends Team {
    private final Scoreboard field_96677_a;
    private final String field_96675_b;
    private final Set<String> field_96676_c = new LinkedHashSet<>();
    private String field_96674_e = "", field_96671_f = "";

    public ScorePlayerTeam(Scoreboard scoreboard, String name) { this.field_96677_a = scoreboard; this.field_96675_b = name; }

    public String func_96661_b() { return field_96675_b; }
    public java.util.Collection<String> func_96670_d() { return field_96676_c; }
    public String func_96668_e() { return field_96674_e; }
    /**
     * This stub has no null check and sends no team update, while Minecraft throws on a null
     * prefix and notifies its scoreboard.
     */
    public void func_96666_b(String prefix) { field_96674_e = prefix; }
    public String func_96663_f() { return field_96671_f; }
    public void func_96662_c(String suffix) { field_96671_f = suffix; }
    public String func_142053_d(String name) { return field_96674_e + name + field_96671_f; }

    public static String func_96667_a(Team team, String name) { return team == null ? name : team.func_142053_d(name); }
}
