// Stand-in for Minecraft 1.8.9 net.minecraft.scoreboard.ScoreObjective (plain host behaviour for AitoClient; not the real game).
package net.minecraft.scoreboard;

public class ScoreObjective {
    private final Scoreboard field_96686_a;
    private final String field_96684_b;
    private String field_96683_d;

    public ScoreObjective(Scoreboard scoreboard, String name) {
        this.field_96686_a = scoreboard;
        this.field_96684_b = name;
        this.field_96683_d = name;
    }

    public Scoreboard func_96682_a() { return field_96686_a; }
    public String func_96679_b() { return field_96684_b; }
    public String func_96678_d() { return field_96683_d; }
    /**
     * This stub only stores the name, while Minecraft also tells the owning scoreboard of the
     * change.
     */
    public void func_96681_a(String name) { field_96683_d = name; }
}
