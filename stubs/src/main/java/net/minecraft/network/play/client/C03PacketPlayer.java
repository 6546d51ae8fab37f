// Stand-in for Minecraft 1.8.9 net.minecraft.network.play.client.C03PacketPlayer (plain host behaviour for AitoClient; not the real game).
package net.minecraft.network.play.client;

import net.minecraft.network.INetHandler;
import net.minecraft.network.Packet;
import net.minecraft.network.PacketBuffer;

/** Player movement; subclasses carry position (C04), look (C05) or both (C06). */
public class C03PacketPlayer implements Packet<INetHandler> {
    protected double field_149479_a, field_149477_b, field_149478_c;
    protected float field_149476_e, field_149473_f;
    protected boolean field_149474_g, field_149480_h, field_149481_i;

    public C03PacketPlayer() { }
    public C03PacketPlayer(boolean onGround) { this.field_149474_g = onGround; }

    public double func_149464_c() { return field_149479_a; }
    public double func_149467_d() { return field_149477_b; }
    public double func_149472_e() { return field_149478_c; }
    public float func_149462_g() { return field_149476_e; }
    public float func_149470_h() { return field_149473_f; }
    public boolean func_149465_i() { return field_149474_g; }
    public boolean func_149466_j() { return field_149480_h; }
    public boolean func_149463_k() { return field_149481_i; }

    /**
     * The subclasses keep this read and the write below, so C04, C05 and C06 carry only the
     * on-ground byte on the wire; the game's subclasses also read and write their position and
     * look values.
     */
    public void func_148837_a(PacketBuffer buf) { field_149474_g = buf.readUnsignedByte() != 0; }
    public void func_148840_b(PacketBuffer buf) { buf.writeByte(field_149474_g ? 1 : 0); }
    /**
     * Empty here, while the game passes the packet to the server handler's player-movement
     * processing.
     */
    public void func_148833_a(INetHandler handler) { }
    @Override public String toString() {
        return getClass().getSimpleName() + "{" + (field_149480_h ? "x=" + field_149479_a + ", y=" + field_149477_b + ", z=" + field_149478_c + ", " : "")
                + (field_149481_i ? "yaw=" + field_149476_e + ", pitch=" + field_149473_f + ", " : "") + "onGround=" + field_149474_g + "}";
    }

    public static class C04PacketPlayerPosition extends C03PacketPlayer {
        public C04PacketPlayerPosition() { field_149480_h = true; }
        public C04PacketPlayerPosition(double x, double y, double z, boolean onGround) {
            field_149479_a = x; field_149477_b = y; field_149478_c = z; field_149474_g = onGround; field_149480_h = true;
        }
    }

    public static class C05PacketPlayerLook extends C03PacketPlayer {
        public C05PacketPlayerLook() { field_149481_i = true; }
        public C05PacketPlayerLook(float yaw, float pitch, boolean onGround) {
            field_149476_e = yaw; field_149473_f = pitch; field_149474_g = onGround; field_149481_i = true;
        }
    }

    public static class C06PacketPlayerPosLook extends C03PacketPlayer {
        public C06PacketPlayerPosLook() { field_149480_h = true; field_149481_i = true; }
        public C06PacketPlayerPosLook(double x, double y, double z, float yaw, float pitch, boolean onGround) {
            field_149479_a = x; field_149477_b = y; field_149478_c = z; field_149476_e = yaw; field_149473_f = pitch;
            field_149474_g = onGround; field_149480_h = true; field_149481_i = true;
        }
    }
}
