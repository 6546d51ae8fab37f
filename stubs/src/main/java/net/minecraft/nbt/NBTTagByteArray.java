// Stand-in for Minecraft 1.8.9 net.minecraft.nbt.NBTTagByteArray (plain host behaviour for AitoClient; not the real game).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class NBTTagByteArray extends NBTBase {
    private byte[] data = new byte[0];

    NBTTagByteArray() { }
    public NBTTagByteArray(byte[] data) { this.data = data; }

    void func_74734_a(DataOutput out) throws IOException { out.writeInt(data.length); out.write(data); }
    /**
     * Allocates any length the stream gives; the game first charges the tag and its bytes to a
     * size tracker.
     */
    void func_152446_a(DataInput in, int depth) throws IOException { data = new byte[in.readInt()]; in.readFully(data); }
    public byte func_74732_a() { return 7; }
    public NBTBase func_74737_b() { return new NBTTagByteArray(data.clone()); }
    public byte[] func_150292_c() { return data; }
    @Override public String toString() { return "[" + data.length + " bytes]"; }
    @Override public boolean equals(Object o) { return o instanceof NBTTagByteArray && Arrays.equals(data, ((NBTTagByteArray) o).data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
}
