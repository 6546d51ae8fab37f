/*
 * Wraps a SchematicWorld as an IBlockAccess so block models can query the schematic by local
 * coordinate. Positions outside its bounds read as the default state of Blocks.field_150350_a with
 * no tile entity, and two block types are swapped for others before being returned. Light, biome,
 * world type and the remaining queries return fixed values.
 */
package com.taldavo.client.deps.schematica.client.renderer;

import com.taldavo.client.deps.schematica.client.world.SchematicWorld;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.BlockPos;
import net.minecraft.util.EnumFacing;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.WorldType;
import net.minecraft.world.biome.BiomeGenBase;

public class SchematicBlockAccess implements IBlockAccess {

	/**
	 * The schematic that every query goes to; set once in the constructor.
	 */
	private final SchematicWorld world;

	public SchematicBlockAccess(SchematicWorld world) {
		this.world = world;
	}

	public SchematicWorld getWorld() {
		return this.world;
	}

	@Override
	public IBlockState func_180495_p(BlockPos pos) {
		// Outside the bounds the lookup falls through to the default state of
		// Blocks.field_150350_a, so a neighbour query at the schematic's edge never reads past it.
		if (this.world.isInside(pos)) {
			IBlockState state = this.world.getBlockState(pos);
			// These are the same two swaps SchematicRenderer makes in its block loop, so neighbour
			// queries see the states that are actually drawn.
			if (state.func_177230_c() == Blocks.field_150358_i)
				return Blocks.field_150355_j.func_176223_P();
			if (state.func_177230_c() == Blocks.field_150356_k)
				return Blocks.field_150353_l.func_176223_P();
			return state;
		}
		return Blocks.field_150350_a.func_176223_P();
	}

	@Override
	public TileEntity func_175625_s(BlockPos pos) {
		return this.world.isInside(pos) ? this.world.getTileEntity(pos) : null;
	}

	@Override
	public int func_175626_b(BlockPos pos, int lightValue) {
		// One constant for every position, whatever lightValue is passed.
		return 15728880;
	}

	@Override
	public boolean func_175623_d(BlockPos pos) {
		// Goes through func_180495_p, so out-of-bounds positions also count here.
		return this.func_180495_p(pos).func_177230_c() == Blocks.field_150350_a;
	}

	@Override
	public BiomeGenBase func_180494_b(BlockPos pos) {
		return BiomeGenBase.field_76782_w;
	}

	@Override
	public boolean func_72806_N() {
		return false;
	}

	@Override
	public int func_175627_a(BlockPos pos, EnumFacing direction) {
		return 0;
	}

	@Override
	public WorldType func_175624_G() {
		return WorldType.field_77138_c;
	}

	public boolean isSideSolid(BlockPos pos, EnumFacing side, boolean defaultValue) {
		// defaultValue is ignored. Outside the bounds the answer is false; inside, it is the side
		// check of the swapped block against this access.
		return this.world.isInside(pos) ?
				this.func_180495_p(pos).func_177230_c().isSideSolid(this, pos, side)
				: false;
	}

}
