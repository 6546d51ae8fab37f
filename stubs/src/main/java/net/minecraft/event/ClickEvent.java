// Stand-in for Minecraft 1.8.9 net.minecraft.event.ClickEvent (plain host behaviour for AitoClient; not the real game).
package net.minecraft.event;

public class ClickEvent {
    private final Action field_150671_a;
    private final String field_150670_b;

    public ClickEvent(Action action, String value) { this.field_150671_a = action; this.field_150670_b = value; }

    public Action func_150669_a() { return field_150671_a; }
    public String func_150668_b() { return field_150670_b; }
    @Override public String toString() { return "ClickEvent{action=" + field_150671_a + ", value='" + field_150670_b + "'}"; }

    public enum Action { OPEN_URL, OPEN_FILE, RUN_COMMAND, SUGGEST_COMMAND, CHANGE_PAGE }
}
