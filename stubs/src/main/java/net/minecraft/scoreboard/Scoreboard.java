// Stand-in for Minecraft 1.8.9 net.minecraft.scoreboard.Scoreboard (plain host behaviour for AitoClient; not the real game).
package net.minecraft.scoreboard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Objectives, scores per player and objective, display slots (0 list, 1 sidebar, 2 below name) and teams. */
public class Scoreboard {
    private final Map<String, ScoreObjective> objectives = new LinkedHashMap<>();
    private final Map<String, Map<ScoreObjective, Score>> scores = new LinkedHashMap<>();
    private final ScoreObjective[] displaySlots = new ScoreObjective[19];
    private final Map<String, ScorePlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, ScorePlayerTeam> teamsByPlayer = new LinkedHashMap<>();

    public ScoreObjective func_96518_b(String name) { return objectives.get(name); }
    public ScoreObjective addObjective(String name) { return objectives.computeIfAbsent(name, n -> new ScoreObjective(this, n)); }
    public Collection<ScoreObjective> func_96514_c() { return objectives.values(); }

    public Score func_96529_a(String player, ScoreObjective objective) {
        return scores.computeIfAbsent(player, p -> new LinkedHashMap<>()).computeIfAbsent(objective, o -> new Score(this, o, player));
    }
    /** Scores of the objective, lowest first. */
    public Collection<Score> func_96534_i(ScoreObjective objective) {
        List<Score> out = new ArrayList<>();
        for (Map<ScoreObjective, Score> m : scores.values()) { Score s = m.get(objective); if (s != null) out.add(s); }
        out.sort((a, b) -> a.func_96652_c() != b.func_96652_c() ? Integer.compare(a.func_96652_c(), b.func_96652_c()) : b.func_96653_e().compareToIgnoreCase(a.func_96653_e()));
        return out;
    }
    public void func_178822_d(String player, ScoreObjective objective) {
        Map<ScoreObjective, Score> m = scores.get(player);
        if (m == null) return;
        // An emptied per-player map stays in place and nothing is notified, while Minecraft drops
        // the empty entry and reports the removal.
        if (objective == null) scores.remove(player); else m.remove(objective);
    }

    public void func_96530_a(int slot, ScoreObjective objective) { displaySlots[slot] = objective; }
    public ScoreObjective func_96539_a(int slot) { return displaySlots[slot]; }

    public ScorePlayerTeam func_96508_e(String name) { return teams.get(name); }
    /**
     * A name that is already taken returns the existing team here, while Minecraft throws
     * IllegalArgumentException.
     */
    public ScorePlayerTeam func_96527_f(String name) { return teams.computeIfAbsent(name, n -> new ScorePlayerTeam(this, n)); }
    public boolean func_151392_a(String player, String team) {
        ScorePlayerTeam t = teams.get(team);
        if (t == null) return false;
        ScorePlayerTeam old = teamsByPlayer.put(player, t);
        if (old != null) old.func_96670_d().remove(player);
        t.func_96670_d().add(player);
        return true;
    }
    public ScorePlayerTeam func_96509_i(String player) { return teamsByPlayer.get(player); }
}
