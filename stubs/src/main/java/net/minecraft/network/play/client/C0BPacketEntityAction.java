// Stand-in for Minecraft 1.8.9 net.minecraft.network.play.client.C0BPacketEntityAction (plain host behaviour for AitoClient; not the real game).
package net.minecraft.network.play.client;

import net.minecraft.entity.Entity;
import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraft.network.PacketBuffer;

public class C0BPacketEntityAction implements Packet<INetHandler> {
    private int field_149517_a;
    private Action field_149515_b;
    private int field_149516_c;

    public C0BPacketEntityAction() { }
    public C0BPacketEntityAction(Entity entity, Action action) { this(entity, action, 0); }
    public C0BPacketEntityAction(Entity entity, Action action, int auxData) {
        this.field_149517_a = entity.func_145782_y();
        this.field_149515_b = action;
        this.field_149516_c = auxData;
    }

    public Action func_180764_b() { return field_149515_b; }
    public int func_149512_e() { return field_149516_c; }

    public void func_148837_a(PacketBuffer buf) {
        field_149517_a = buf.func_150792_a();
        field_149515_b = Action.values()[buf.func_150792_a()];
        field_149516_c = buf.func_150792_a();
    }
    public void func_148840_b(PacketBuffer buf) {
        buf.func_150787_b(field_149517_a);
        buf.func_150787_b(field_149515_b.ordinal());
        buf.func_150787_b(field_149516_c);
    }
    /**
     * Does nothing here, while the game hands the packet to the server handler's entity-action
     * processing.
     */
    public void func_148833_a(INetHandler handler) { }
    @Override public String toString() { return "C0BPacketEntityAction{entity=" + field_149517_a + ", action=" + field_149515_b + "}"; }

    public enum Action { START_SNEAKING, STOP_SNEAKING, STOP_SLEEPING, START_SPRINTING, STOP_SPRINTING, RIDING_JUMP, OPEN_INVENTORY }
}
