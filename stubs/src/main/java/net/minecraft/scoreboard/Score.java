// Stand-in for Minecraft 1.8.9 net.minecraft.scoreboard.Score (plain host behaviour for AitoClient; not the real game).
package net.minecraft.scoreboard;

public class Score {
    private final Scoreboard field_96656_b;
    private final ScoreObjective field_96657_c;
    private final String field_96654_d;
    private int field_96655_e;

    public Score(Scoreboard scoreboard, ScoreObjective objective, String playerName) {
        this.field_96656_b = scoreboard;
        this.field_96657_c = objective;
        this.field_96654_d = playerName;
    }

    public int func_96652_c() { return field_96655_e; }
    /**
     * This stub only stores the value, while Minecraft also reports a changed score to its
     * scoreboard.
     */
    public void func_96647_c(int points) { field_96655_e = points; }
    public ScoreObjective func_96645_d() { return field_96657_c; }
    public String func_96653_e() { return field_96654_d; }
}
