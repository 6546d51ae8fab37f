// Stand-in for Minecraft 1.8.9 net.minecraft.nbt.NBTBase (plain host behaviour for AitoClient; not the real game).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** One NBT value; ids and binary layout as the .dat/.schematic format. */
public abstract class NBTBase {
    abstract void func_74734_a(DataOutput out) throws IOException;
    abstract void func_152446_a(DataInput in, int depth) throws IOException;
    public abstract byte func_74732_a();
    public abstract NBTBase func_74737_b();
    public boolean func_82582_d() { return false; }

    static NBTBase func_150284_a(byte id) {
        switch (id) {
            case 0: return new NBTTagEnd();
            case 1: return new NBTTagByte();
            case 2: return new NBTTagShort();
            case 3: return new NBTTagInt();
            case 4: return new NBTTagLong();
            case 5: return new NBTTagFloat();
            case 6: return new NBTTagDouble();
            case 7: return new NBTTagByteArray();
            case 8: return new NBTTagString();
            case 9: return new NBTTagList();
            case 10: return new NBTTagCompound();
            case 11: return new NBTTagIntArray();
            default: return null;
        }
    }

    /**
     * Equality here is same class plus equal toString text, and the hash is of that text; the
     * game's base class compares and hashes type ids, and each tag type adds its own value check.
     */
    @Override public boolean equals(Object o) { return o instanceof NBTBase && o.getClass() == getClass() && toString().equals(o.toString()); }
    @Override public int hashCode() { return toString().hashCode(); }

    public abstract static class NBTPrimitive extends NBTBase {
        public abstract long func_150291_c();
        public abstract int func_150287_d();
        public abstract short func_150289_e();
        public abstract byte func_150290_f();
        public abstract double func_150286_g();
        public abstract float func_150288_h();
    }
}
