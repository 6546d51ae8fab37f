// Stand-in for Minecraft 1.8.9 net.minecraft.event.HoverEvent (plain host behaviour for AitoClient; not the real game).
package net.minecraft.event;

import net.minecraft.util.IChatComponent;

/**
 * Equality here is identity; the game's class compares action and value.
 */
public class HoverEvent {
    private final Action field_150704_a;
    private final IChatComponent field_150703_b;

    public HoverEvent(Action action, IChatComponent value) { this.field_150704_a = action; this.field_150703_b = value; }

    public Action func_150701_a() { return field_150704_a; }
    public IChatComponent func_150702_b() { return field_150703_b; }
    @Override public String toString() { return "HoverEvent{action=" + field_150704_a + ", value='" + field_150703_b + "'}"; }

    public enum Action { SHOW_TEXT, SHOW_ACHIEVEMENT, SHOW_ITEM, SHOW_ENTITY }
}
