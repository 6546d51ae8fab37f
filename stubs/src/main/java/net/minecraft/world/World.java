// Stand-in for Minecraft 1.8.9 net.minecraft.world.World (plain host behaviour for AitoClient; not the real game).
package net.minecraft.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.scoreboard.Scoreboard;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.BlockPos;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.MathHelper;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraft.world.biome.BiomeGenBase;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;

/**
 * A world held in maps: block states by position (air where nothing is set), tile entities, and the entity
 * lists. The host fills it with func_175656_a / func_72838_d. Light is plain: sky light 15 where no opaque block
 * stands above, block light falling off by one per block (Manhattan distance) from each light-giving block.
 */
public class World implements IBlockAccess {
    public boolean field_72995_K;
    public final List<Entity> field_72996_f = new ArrayList<>();
    public final List<EntityPlayer> field_73010_i = new ArrayList<>();
    public final List<TileEntity> field_147482_g = new ArrayList<>();
    public int field_73008_k;
    public BiomeGenBase biome = BiomeGenBase.field_76772_c;
    public WorldType worldType = WorldType.field_77137_b;

    private final Map<BlockPos, IBlockState> blocks = new HashMap<>();
    private final Map<BlockPos, TileEntity> tileEntities = new HashMap<>();
    private final Map<BlockPos, Integer> emitters = new HashMap<>();
    private final Map<Long, TreeSet<Integer>> opaqueColumns = new HashMap<>();
    private final Map<Integer, Entity> entitiesById = new HashMap<>();
    private final Scoreboard scoreboard = new Scoreboard();
    private long totalWorldTime;

    public World() { }

    // ---- blocks ----
    public IBlockState func_180495_p(BlockPos pos) {
        IBlockState s = blocks.get(pos);
        return s != null ? s : Blocks.field_150350_a.func_176223_P();
    }
    public boolean func_175656_a(BlockPos pos, IBlockState state) { return func_180501_a(pos, state, 3); }
    /**
     * In this stub the flags are ignored and the result is always true, while the game returns
     * false for a position outside the build height and uses the flags to notify neighbours and
     * clients.
     */
    public boolean func_180501_a(BlockPos pos, IBlockState state, int flags) {
        BlockPos key = new BlockPos(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
        IBlockState old = blocks.remove(key);
        if (old != null && old.func_177230_c() != (state == null ? null : state.func_177230_c())) func_175713_t(key);
        emitters.remove(key);
        long column = ((long) key.func_177958_n() << 32) ^ (key.func_177952_p() & 0xffffffffL);
        TreeSet<Integer> col = opaqueColumns.get(column);
        if (col != null) col.remove(key.func_177956_o());
        if (state == null || state.func_177230_c().func_149688_o() == Material.field_151579_a) return true;
        Block b = state.func_177230_c();
        blocks.put(key, state);
        if (b.func_149750_m() > 0) emitters.put(key, b.func_149750_m());
        if (b.func_149662_c()) opaqueColumns.computeIfAbsent(column, c -> new TreeSet<>()).add(key.func_177956_o());
        return true;
    }
    public boolean func_175698_g(BlockPos pos) { return func_175656_a(pos, null); }
    public boolean func_175623_d(BlockPos pos) { return func_180495_p(pos).func_177230_c().isAir(this, pos); }
    /**
     * defaultValue is never used in this stub, while Forge returns it for a position outside the
     * world or in an unloaded chunk.
     */
    public boolean isSideSolid(BlockPos pos, EnumFacing side, boolean defaultValue) {
        IBlockState s = blocks.get(pos);
        return s != null && s.func_177230_c().isSideSolid(this, pos, side);
    }
    /**
     * Always 0 in this stub, while the game asks the block at pos for the strong redstone power it
     * gives in that direction.
     */
    public int func_175627_a(BlockPos pos, EnumFacing direction) { return 0; }
    public boolean func_72806_N() { return false; }
    public WorldType func_175624_G() { return worldType; }
    /**
     * One biome for every position in this stub, while the game reads it from the chunk holding
     * pos.
     */
    public BiomeGenBase func_180494_b(BlockPos pos) { return biome; }

    // ---- tile entities ----
    public TileEntity func_175625_s(BlockPos pos) { return tileEntities.get(pos); }
    public void func_175690_a(BlockPos pos, TileEntity te) {
        BlockPos key = new BlockPos(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
        func_175713_t(key);
        if (te == null) return;
        te.func_145834_a(this);
        te.func_174878_a(key);
        tileEntities.put(key, te);
        field_147482_g.add(te);
    }
    public void func_175713_t(BlockPos pos) {
        TileEntity old = tileEntities.remove(pos);
        if (old != null) field_147482_g.remove(old);
    }

    // ---- light ----
    public int func_175642_b(EnumSkyBlock type, BlockPos pos) {
        if (type == EnumSkyBlock.SKY) {
            TreeSet<Integer> col = opaqueColumns.get(((long) pos.func_177958_n() << 32) ^ (pos.func_177952_p() & 0xffffffffL));
            return col == null || col.higher(pos.func_177956_o()) == null ? 15 : 0;
        }
        int light = 0;
        for (Map.Entry<BlockPos, Integer> e : emitters.entrySet()) {
            BlockPos p = e.getKey();
            int d = Math.abs(p.func_177958_n() - pos.func_177958_n()) + Math.abs(p.func_177956_o() - pos.func_177956_o()) + Math.abs(p.func_177952_p() - pos.func_177952_p());
            light = Math.max(light, e.getValue() - d);
        }
        return light;
    }
    public int func_175699_k(BlockPos pos) {
        return Math.max(func_175642_b(EnumSkyBlock.SKY, pos) - field_73008_k, func_175642_b(EnumSkyBlock.BLOCK, pos));
    }
    public int func_175626_b(BlockPos pos, int lightValue) {
        return func_175642_b(EnumSkyBlock.SKY, pos) << 20 | Math.max(func_175642_b(EnumSkyBlock.BLOCK, pos), lightValue) << 4;
    }

    // ---- ray trace: walks the cells on the segment in order and returns the first block box it enters ----
    public MovingObjectPosition func_72933_a(Vec3 start, Vec3 end) { return func_147447_a(start, end, false, false, false); }
    /**
     * In this stub the last flag is ignored, so a miss always gives null, while the game then
     * returns the last cell passed through; the walk here also stops after 512 cells.
     */
    public MovingObjectPosition func_147447_a(Vec3 start, Vec3 end, boolean stopOnLiquid, boolean ignoreBlockWithoutBoundingBox, boolean returnLastUncollidableBlock) {
        int x = MathHelper.func_76128_c(start.field_72450_a), y = MathHelper.func_76128_c(start.field_72448_b), z = MathHelper.func_76128_c(start.field_72449_c);
        int ex = MathHelper.func_76128_c(end.field_72450_a), ey = MathHelper.func_76128_c(end.field_72448_b), ez = MathHelper.func_76128_c(end.field_72449_c);
        double dx = end.field_72450_a - start.field_72450_a, dy = end.field_72448_b - start.field_72448_b, dz = end.field_72449_c - start.field_72449_c;
        int sx = dx > 0 ? 1 : -1, sy = dy > 0 ? 1 : -1, sz = dz > 0 ? 1 : -1;
        double tx = dx == 0 ? Double.MAX_VALUE : ((sx > 0 ? x + 1 - start.field_72450_a : start.field_72450_a - x) / Math.abs(dx));
        double ty = dy == 0 ? Double.MAX_VALUE : ((sy > 0 ? y + 1 - start.field_72448_b : start.field_72448_b - y) / Math.abs(dy));
        double tz = dz == 0 ? Double.MAX_VALUE : ((sz > 0 ? z + 1 - start.field_72449_c : start.field_72449_c - z) / Math.abs(dz));
        double ddx = dx == 0 ? Double.MAX_VALUE : 1 / Math.abs(dx), ddy = dy == 0 ? Double.MAX_VALUE : 1 / Math.abs(dy), ddz = dz == 0 ? Double.MAX_VALUE : 1 / Math.abs(dz);
        for (int steps = 0; steps < 512; steps++) {
            BlockPos pos = new BlockPos(x, y, z);
            IBlockState state = blocks.get(pos);
            if (state != null) {
                Block b = state.func_177230_c();
                boolean liquid = b.func_149688_o().func_76224_d();
                if ((!liquid || stopOnLiquid) && (!ignoreBlockWithoutBoundingBox || b.func_180640_a(this, pos, state) != null)) {
                    b.func_180654_a(this, pos);
                    MovingObjectPosition hit = b.func_180646_a(this, pos).func_72327_a(start, end);
                    if (hit != null) return new MovingObjectPosition(hit.field_72307_f, hit.field_178784_b, pos);
                }
            }
            if (x == ex && y == ey && z == ez) break;
            double t;
            if (tx <= ty && tx <= tz) { t = tx; x += sx; tx += ddx; }
            else if (ty <= tz) { t = ty; y += sy; ty += ddy; }
            else { t = tz; z += sz; tz += ddz; }
            if (t > 1.0D) break;
        }
        return null;
    }

    // ---- entities ----
    /** spawnEntityInWorld, with Forge's EntityJoinWorldEvent (canceled: kept out, players excepted). */
    public boolean func_72838_d(Entity entity) {
        entity.func_70029_a(this);
        if (entity instanceof EntityPlayer && !field_73010_i.contains(entity)) field_73010_i.add((EntityPlayer) entity);
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinWorldEvent(entity, this)) && !(entity instanceof EntityPlayer)) return false;
        if (!field_72996_f.contains(entity)) field_72996_f.add(entity);
        entitiesById.put(entity.func_145782_y(), entity);
        return true;
    }
    public void func_72900_e(Entity entity) {
        entity.func_70106_y();
        field_72996_f.remove(entity);
        field_73010_i.remove(entity);
        entitiesById.remove(entity.func_145782_y());
    }
    /** updateEntities: each loaded entity's onUpdate; dead ones leave the world. */
    public void func_72939_s() {
        for (Entity e : new ArrayList<>(field_72996_f)) {
            if (!e.field_70128_L) e.func_70071_h_();
            if (e.field_70128_L) func_72900_e(e);
        }
    }

    /** createExplosion. */
    public Explosion func_72876_a(Entity entity, double x, double y, double z, float strength, boolean smoking) {
        // Only the Detonate step runs in this stub, while the game under Forge first posts
        // ExplosionEvent.Start, which can cancel the explosion, and afterwards runs the second
        // explosion stage for effects and block removal.
        Explosion explosion = new Explosion(this, entity, x, y, z, strength, false, smoking);
        explosion.func_77278_a();
        return explosion;
    }

    public Entity func_73045_a(int id) {
        Entity e = entitiesById.get(id);
        if (e != null && e.func_145782_y() == id) return e;
        for (Entity o : field_72996_f) if (o.func_145782_y() == id) return o;
        return null;
    }
    public List<Entity> func_72839_b(Entity except, AxisAlignedBB box) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : field_72996_f) if (e != except && e.func_174813_aQ().func_72326_a(box)) out.add(e);
        return out;
    }
    public <T extends Entity> List<T> func_72872_a(Class<? extends T> clazz, AxisAlignedBB box) {
        List<T> out = new ArrayList<>();
        for (Entity e : field_72996_f) if (clazz.isInstance(e) && e.func_174813_aQ().func_72326_a(box)) out.add(clazz.cast(e));
        return out;
    }

    public long func_82737_E() { return totalWorldTime; }
    public void func_82738_a(long time) { totalWorldTime = time; }
    public Scoreboard func_96441_U() { return scoreboard; }
    public void func_72980_b(double x, double y, double z, String sound, float volume, float pitch, boolean distanceDelay) { }
}
