// Stand-in for Minecraft 1.8.9 net.minecraft.util.Timer (plain host behaviour for AitoClient; not the real game).
package net.minecraft.util;

/** Counts whole ticks and the partial tick from elapsed wall time. */
public class Timer {
    float field_74282_a;
    public int field_74280_b;
    public float field_74281_c;
    public float field_74278_d = 1.0F;
    public float field_74279_e;
    private long lastNanos = System.nanoTime();

    public Timer(float ticksPerSecond) { this.field_74282_a = ticksPerSecond; }

    /**
     * Raw nanoTime differences in this stub; the game's timer also resyncs against the system
     * clock.
     */
    public void func_74275_a() {
        long now = System.nanoTime();
        double elapsed = (now - lastNanos) / 1.0E9D;
        lastNanos = now;
        field_74279_e += (float) (elapsed * field_74278_d * field_74282_a);
        field_74280_b = Math.min((int) field_74279_e, 10);
        field_74279_e -= (int) field_74279_e;
        field_74281_c = field_74279_e;
    }
}
