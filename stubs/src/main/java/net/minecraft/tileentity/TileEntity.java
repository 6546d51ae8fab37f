// Stand-in for Minecraft 1.8.9 net.minecraft.tileentity.TileEntity (plain host behaviour for AitoClient; not the real game).
package net.minecraft.tileentity;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.BlockPos;
import net.minecraft.world.World;

/** A tile entity is its id, position and whatever other NBT data it carries; writeToNBT/createAndLoadEntity round-trip it. */
public class TileEntity {
    protected World field_145850_b;
    protected BlockPos field_174879_c = BlockPos.field_177992_a;
    private String id;
    private NBTTagCompound data = new NBTTagCompound();

    public TileEntity() { }
    public TileEntity(String id) { this.id = id; }

    public World func_145831_w() { return field_145850_b; }
    public void func_145834_a(World world) { field_145850_b = world; }
    public boolean func_145830_o() { return field_145850_b != null; }
    public BlockPos func_174877_v() { return field_174879_c; }
    public void func_174878_a(BlockPos pos) { field_174879_c = pos; }

    public void func_145839_a(NBTTagCompound tag) {
        // All other keys are kept for writing back, while Minecraft's base class reads only the
        // position.
        data = (NBTTagCompound) tag.func_74737_b();
        if (tag.func_74764_b("id")) id = tag.func_74779_i("id");
        field_174879_c = new BlockPos(tag.func_74762_e("x"), tag.func_74762_e("y"), tag.func_74762_e("z"));
        data.func_82580_o("id"); data.func_82580_o("x"); data.func_82580_o("y"); data.func_82580_o("z");
    }
    public void func_145841_b(NBTTagCompound tag) {
        for (String key : data.func_150296_c()) tag.func_74782_a(key, data.func_74781_a(key).func_74737_b());
        if (id != null) tag.func_74778_a("id", id);
        tag.func_74768_a("x", field_174879_c.func_177958_n());
        tag.func_74768_a("y", field_174879_c.func_177956_o());
        tag.func_74768_a("z", field_174879_c.func_177952_p());
    }

    /** A new tile entity from saved data, or null when the data names no id. */
    public static TileEntity func_145827_c(NBTTagCompound tag) {
        // Any id is loaded into a plain TileEntity here, while Minecraft builds the registered
        // subclass and returns null for an unknown id.
        if (!tag.func_74764_b("id")) return null;
        TileEntity te = new TileEntity();
        te.func_145839_a(tag);
        return te;
    }

    public String getId() { return id; }
    @Override public String toString() { return "TileEntity{" + id + " @ " + field_174879_c + "}"; }
}
