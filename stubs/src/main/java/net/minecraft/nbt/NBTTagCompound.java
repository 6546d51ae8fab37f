// Stand-in for Minecraft 1.8.9 net.minecraft.nbt.NBTTagCompound (plain host behaviour for AitoClient; not the real game).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Named tags; typed getters give 0/empty when the key is missing or holds another type. */
public class NBTTagCompound extends NBTBase {
    /**
     * A LinkedHashMap keeps insertion order for writing and toString, where the game uses a
     * HashMap. Since equality here compares toString text, two compounds with the same entries
     * added in different orders are unequal here, while the game compares the maps and finds them
     * equal.
     */
    private Map<String, NBTBase> field_74784_a = new LinkedHashMap<>();

    void func_74734_a(DataOutput out) throws IOException {
        for (Map.Entry<String, NBTBase> e : field_74784_a.entrySet()) {
            out.writeByte(e.getValue().func_74732_a());
            if (e.getValue().func_74732_a() != 0) {
                out.writeUTF(e.getKey());
                e.getValue().func_74734_a(out);
            }
        }
        out.writeByte(0);
    }
    void func_152446_a(DataInput in, int depth) throws IOException {
        // The game throws a RuntimeException at this depth, not an IOException. It also caps the
        // total bytes read with a size tracker, which this stub does not have.
        if (depth > 512) throw new IOException("Tried to read NBT tag with too high complexity, depth > 512");
        field_74784_a.clear();
        byte id;
        while ((id = in.readByte()) != 0) {
            String key = in.readUTF();
            NBTBase t = NBTBase.func_150284_a(id);
            if (t == null) throw new IOException("Unknown NBT tag id " + id);
            t.func_152446_a(in, depth + 1);
            field_74784_a.put(key, t);
        }
    }
    public byte func_74732_a() { return 10; }

    public Set<String> func_150296_c() { return field_74784_a.keySet(); }
    public void func_74782_a(String key, NBTBase value) { field_74784_a.put(key, value); }
    public void func_74774_a(String key, byte v) { field_74784_a.put(key, new NBTTagByte(v)); }
    public void func_74777_a(String key, short v) { field_74784_a.put(key, new NBTTagShort(v)); }
    public void func_74768_a(String key, int v) { field_74784_a.put(key, new NBTTagInt(v)); }
    public void func_74772_a(String key, long v) { field_74784_a.put(key, new NBTTagLong(v)); }
    public void func_74776_a(String key, float v) { field_74784_a.put(key, new NBTTagFloat(v)); }
    public void func_74780_a(String key, double v) { field_74784_a.put(key, new NBTTagDouble(v)); }
    public void func_74778_a(String key, String v) { field_74784_a.put(key, new NBTTagString(v)); }
    public void func_74773_a(String key, byte[] v) { field_74784_a.put(key, new NBTTagByteArray(v)); }
    public void func_74783_a(String key, int[] v) { field_74784_a.put(key, new NBTTagIntArray(v)); }
    public void func_74757_a(String key, boolean v) { func_74774_a(key, (byte) (v ? 1 : 0)); }

    public NBTBase func_74781_a(String key) { return field_74784_a.get(key); }
    public byte func_150299_b(String key) { NBTBase t = field_74784_a.get(key); return t == null ? 0 : t.func_74732_a(); }
    public boolean func_74764_b(String key) { return field_74784_a.containsKey(key); }
    /** Type 99 matches any number. */
    public boolean func_150297_b(String key, int type) {
        int id = func_150299_b(key);
        return id == type || type == 99 && id >= 1 && id <= 6;
    }
    private NBTPrimitive num(String key) { NBTBase t = field_74784_a.get(key); return t instanceof NBTPrimitive ? (NBTPrimitive) t : null; }
    public byte func_74771_c(String key) { NBTPrimitive p = num(key); return p == null ? 0 : p.func_150290_f(); }
    public short func_74765_d(String key) { NBTPrimitive p = num(key); return p == null ? 0 : p.func_150289_e(); }
    public int func_74762_e(String key) { NBTPrimitive p = num(key); return p == null ? 0 : p.func_150287_d(); }
    public long func_74763_f(String key) { NBTPrimitive p = num(key); return p == null ? 0L : p.func_150291_c(); }
    public float func_74760_g(String key) { NBTPrimitive p = num(key); return p == null ? 0.0F : p.func_150288_h(); }
    public double func_74769_h(String key) { NBTPrimitive p = num(key); return p == null ? 0.0D : p.func_150286_g(); }
    public boolean func_74767_n(String key) { return func_74771_c(key) != 0; }
    public String func_74779_i(String key) { NBTBase t = field_74784_a.get(key); return t instanceof NBTTagString ? ((NBTTagString) t).func_150285_a_() : ""; }
    public byte[] func_74770_j(String key) { NBTBase t = field_74784_a.get(key); return t instanceof NBTTagByteArray ? ((NBTTagByteArray) t).func_150292_c() : new byte[0]; }
    public int[] func_74759_k(String key) { NBTBase t = field_74784_a.get(key); return t instanceof NBTTagIntArray ? ((NBTTagIntArray) t).func_150302_c() : new int[0]; }
    public NBTTagCompound func_74775_l(String key) { NBTBase t = field_74784_a.get(key); return t instanceof NBTTagCompound ? (NBTTagCompound) t : new NBTTagCompound(); }
    public NBTTagList func_150295_c(String key, int type) {
        NBTBase t = field_74784_a.get(key);
        if (!(t instanceof NBTTagList)) return new NBTTagList();
        NBTTagList l = (NBTTagList) t;
        return l.func_74745_c() > 0 && l.func_150303_d() != type ? new NBTTagList() : l;
    }
    public void func_82580_o(String key) { field_74784_a.remove(key); }
    public boolean func_82582_d() { return field_74784_a.isEmpty(); }

    public NBTBase func_74737_b() {
        NBTTagCompound copy = new NBTTagCompound();
        for (Map.Entry<String, NBTBase> e : field_74784_a.entrySet()) copy.func_74782_a(e.getKey(), e.getValue().func_74737_b());
        return copy;
    }
    @Override public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, NBTBase> e : field_74784_a.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append(e.getKey()).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
