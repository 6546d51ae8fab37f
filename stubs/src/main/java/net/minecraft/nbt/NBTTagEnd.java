// Stand-in for Minecraft 1.8.9 net.minecraft.nbt.NBTTagEnd (plain host behaviour for AitoClient; not the real game).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;

class NBTTagEnd extends NBTBase {
    void func_74734_a(DataOutput out) { }
    void func_152446_a(DataInput in, int depth) { }
    public byte func_74732_a() { return 0; }
    public NBTBase func_74737_b() { return new NBTTagEnd(); }
    @Override public String toString() { return "END"; }
}
