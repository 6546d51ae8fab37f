// Stand-in for Minecraft 1.8.9 net.minecraft.nbt.NBTTagIntArray (plain host behaviour for AitoClient; not the real game).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class NBTTagIntArray extends NBTBase {
    private int[] data = new int[0];

    NBTTagIntArray() { }
    public NBTTagIntArray(int[] data) { this.data = data; }

    void func_74734_a(DataOutput out) throws IOException { out.writeInt(data.length); for (int i : data) out.writeInt(i); }
    void func_152446_a(DataInput in, int depth) throws IOException {
        data = new int[in.readInt()];
        for (int i = 0; i < data.length; i++) data[i] = in.readInt();
    }
    public byte func_74732_a() { return 11; }
    public NBTBase func_74737_b() { return new NBTTagIntArray(data.clone()); }
    public int[] func_150302_c() { return data; }
    /**
     * Prints [1, 2, 3], while the game writes each value followed by a comma, as [1,2,3,].
     */
    @Override public String toString() { return Arrays.toString(data); }
    @Override public boolean equals(Object o) { return o instanceof NBTTagIntArray && Arrays.equals(data, ((NBTTagIntArray) o).data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
}
