// Stand-in for Minecraft 1.8.9 net.minecraft.nbt.NBTTagString (plain host behaviour for AitoClient; not the real game).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagString extends NBTBase {
    private String data = "";

    public NBTTagString() { }
    public NBTTagString(String data) { if (data == null) throw new IllegalArgumentException("Empty string not allowed"); this.data = data; }

    void func_74734_a(DataOutput out) throws IOException { out.writeUTF(data); }
    /**
     * Reads with no size tracker, while the game's class takes one and charges the string's length
     * against it.
     */
    void func_152446_a(DataInput in, int depth) throws IOException { data = in.readUTF(); }
    public byte func_74732_a() { return 8; }
    public NBTBase func_74737_b() { return new NBTTagString(data); }
    public boolean func_82582_d() { return data.isEmpty(); }
    public String func_150285_a_() { return data; }
    @Override public String toString() { return "\"" + data.replace("\"", "\\\"") + "\""; }
}
