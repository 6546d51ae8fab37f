// Stand-in for Minecraft 1.8.9 net.minecraft.nbt.NBTTagList (plain host behaviour for AitoClient; not the real game).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A list of tags that all share one type id. */
public class NBTTagList extends NBTBase {
    private List<NBTBase> field_74747_a = new ArrayList<>();
    private byte field_74746_b = 0;

    void func_74734_a(DataOutput out) throws IOException {
        field_74746_b = field_74747_a.isEmpty() ? 0 : field_74747_a.get(0).func_74732_a();
        out.writeByte(field_74746_b);
        out.writeInt(field_74747_a.size());
        for (NBTBase t : field_74747_a) t.func_74734_a(out);
    }
    void func_152446_a(DataInput in, int depth) throws IOException {
        if (depth > 512) throw new IOException("Tried to read NBT tag with too high complexity, depth > 512");
        field_74746_b = in.readByte();
        int n = in.readInt();
        field_74747_a = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            NBTBase t = NBTBase.func_150284_a(field_74746_b);
            t.func_152446_a(in, depth + 1);
            field_74747_a.add(t);
        }
    }
    public byte func_74732_a() { return 9; }

    public void func_74742_a(NBTBase tag) {
        // An end tag (id 0) gets appended here, while the game drops it with a logged warning.
        if (field_74746_b == 0) field_74746_b = tag.func_74732_a();
        else if (field_74746_b != tag.func_74732_a()) return;
        field_74747_a.add(tag);
    }
    public void func_150304_a(int i, NBTBase tag) { if (i >= 0 && i < field_74747_a.size() && tag.func_74732_a() == field_74746_b) field_74747_a.set(i, tag); }
    public NBTBase func_74744_a(int i) { return field_74747_a.remove(i); }
    public NBTBase func_179238_g(int i) { return i >= 0 && i < field_74747_a.size() ? field_74747_a.get(i) : new NBTTagEnd(); }
    public NBTTagCompound func_150305_b(int i) { NBTBase t = func_179238_g(i); return t instanceof NBTTagCompound ? (NBTTagCompound) t : new NBTTagCompound(); }
    public int[] func_150306_c(int i) { NBTBase t = func_179238_g(i); return t instanceof NBTTagIntArray ? ((NBTTagIntArray) t).func_150302_c() : new int[0]; }
    public double func_150309_d(int i) { NBTBase t = func_179238_g(i); return t instanceof NBTTagDouble ? ((NBTTagDouble) t).func_150286_g() : 0.0D; }
    public float func_150308_e(int i) { NBTBase t = func_179238_g(i); return t instanceof NBTTagFloat ? ((NBTTagFloat) t).func_150288_h() : 0.0F; }
    /**
     * An out-of-range index gives "END" here, the end tag's text, while the game returns an empty
     * string.
     */
    public String func_150307_f(int i) { NBTBase t = func_179238_g(i); return t instanceof NBTTagString ? ((NBTTagString) t).func_150285_a_() : t.toString(); }
    public int func_74745_c() { return field_74747_a.size(); }
    public int func_150303_d() { return field_74746_b; }
    public boolean func_82582_d() { return field_74747_a.isEmpty(); }

    public NBTBase func_74737_b() {
        NBTTagList copy = new NBTTagList();
        copy.field_74746_b = field_74746_b;
        for (NBTBase t : field_74747_a) copy.field_74747_a.add(t.func_74737_b());
        return copy;
    }
    /**
     * Prints [a, b], while the game numbers its entries, as [0:a,1:b,].
     */
    @Override public String toString() { return field_74747_a.toString(); }
}
