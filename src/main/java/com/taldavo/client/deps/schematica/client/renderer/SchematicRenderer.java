/*
 * Draws a SchematicWorld as a translucent ghost over the real world in up to four passes, all
 * started from renderSchematic: batched block models read through a cached SchematicBlockAccess,
 * then tile entities, then optional red cubes where a different real block stands, then an
 * optional bounding-box outline. Each pass pushes a matrix, sets its own blend, texture and depth
 * state, and restores that state before the next pass runs. Positions are culled by squared
 * distance against cfg.renderDistance. With hidePlaced, the block and tile entity passes skip
 * positions whose real-world state passes sameBlockAndMeta. Config is read afresh on every call.
 */
package com.taldavo.client.deps.schematica.client.renderer;

import com.taldavo.client.deps.lunatriuscore.util.math.MBlockPos;
import com.taldavo.client.deps.schematica.client.world.SchematicWorld;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockRendererDispatcher;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.Entity;
import net.minecraft.init.Blocks;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.BlockPos;
import net.minecraft.world.World;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;

public class SchematicRenderer {

	/**
	 * Captured at construction and used for the view entity, the real world, the texture manager
	 * and the block renderer.
	 */
	private final Minecraft mc = Minecraft.func_71410_x();
	/**
	 * Rebuilt only when a different SchematicWorld instance is passed in; the comparison is by
	 * reference.
	 */
	private SchematicBlockAccess blockAccess;

	/**
	 * Mutable settings the caller passes into each renderSchematic call; the renderer keeps no
	 * copy of them.
	 */
	public static final class Config {
		/** Schematic ghost transparency (0.0..1.0). */
		public float alpha = 0.5F;
		/** Max render distance in chunks. The renderer culls beyond this distance. */
		public int renderDistance = 6;
		/** Whether to draw the outline box around the schematic. */
		public boolean showOutline = true;
		/** Outline color ARGB (alpha used too). */
		public int outlineColorARGB = 0xCCFF6666;
		/** Line width for outline (pixels, approx.). */
		public int outlineWidth = 2;
		/** Whether to hide parts of the schematic that match the real-world blocks. */
		public boolean hidePlaced = true;
		/** Wrong-block overlay: render existing schematic blocks that do NOT match
		 *  the real-world blocks with a red translucent cube. */
		public boolean wrongBlockOverlay = true;
	}

	/**
	 * Draws nothing unless the world is non-null and flagged isRendering and a view entity exists.
	 * Call it once per frame with that frame's partialTicks.
	 */
	public void renderSchematic(SchematicWorld world, Config cfg, float partialTicks) {
		if (world == null || !world.isRendering) return;
		Entity viewEntity = this.mc.func_175606_aa();
		if (viewEntity == null) return;

		// Moves each coordinate from the first field toward the second by partialTicks. For
		// example, 10 and 11 with partialTicks 0.25 give 10.25, so the ghost stays smooth between
		// ticks.
		double viewX = viewEntity.field_70142_S + (viewEntity.field_70165_t - viewEntity.field_70142_S) * partialTicks;
		double viewY = viewEntity.field_70137_T + (viewEntity.field_70163_u - viewEntity.field_70137_T) * partialTicks;
		double viewZ = viewEntity.field_70136_U + (viewEntity.field_70161_v - viewEntity.field_70136_U) * partialTicks;

		int posX = world.position.x;
		int posY = world.position.y;
		int posZ = world.position.z;

		if (this.blockAccess == null || this.blockAccess.getWorld() != world)
			this.blockAccess = new SchematicBlockAccess(world);

		int width = world.getWidth();
		int height = world.getHeight();
		int length = world.getLength();
		// Squared radius in blocks: renderDistance times 16, squared. The default of 6 gives
		// 6*6*256 = 9216, a 96-block radius, so the per-block check needs no square root.
		int renderDistSq = cfg.renderDistance * cfg.renderDistance * 256;

		GlStateManager.func_179094_E();
		// After this translation to the schematic origin relative to the viewer, block models can
		// be emitted at local coordinates (mpos below).
		GlStateManager.func_179109_b((float) (posX - viewX), (float) (posY - viewY), (float) (posZ - viewZ));

		GlStateManager.func_179147_l();
		// Per-vertex colour overrides the global colour, so alpha comes from the blend constant.
		GL14.glBlendColor(1.0F, 1.0F, 1.0F, cfg.alpha);
		GlStateManager.func_179112_b(GL14.GL_CONSTANT_ALPHA, GL14.GL_ONE_MINUS_CONSTANT_ALPHA);
		GlStateManager.func_179098_w();
		GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, cfg.alpha);

		// Binds the block texture atlas before the batched draw.
		this.mc.func_110434_K().func_110577_a(TextureMap.field_110575_b);

		BlockRendererDispatcher blockRenderer = this.mc.func_175602_ab();
		Tessellator tessellator = Tessellator.func_178181_a();
		WorldRenderer wr = tessellator.func_178180_c();
		// One quad buffer collects every block model in the loops below, and it is drawn in a
		// single call afterwards.
		wr.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_176600_a);

		// Reused positions avoid one allocation per block. mpos holds local coordinates and
		// worldMpos holds absolute ones.
		MBlockPos mpos = new MBlockPos();
		BlockPos.MutableBlockPos worldMpos = new BlockPos.MutableBlockPos();
		World realWorld = this.mc.field_71441_e;

		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				for (int z = 0; z < length; z++) {
					// Distance cull (real-world coords from player view)
					double dx = posX + x - viewX;
					double dy = posY + y - viewY;
					double dz = posZ + z - viewZ;
					// Distance is measured to the block's minimum corner, whereas the tile entity
					// pass measures to the block centre.
					if (dx * dx + dy * dy + dz * dz > renderDistSq) continue;

					mpos.set(x, y, z);
					IBlockState state = world.getBlockState(mpos);
					Block block = state.func_177230_c();
					// Cells holding Blocks.field_150350_a draw nothing.
					if (block == Blocks.field_150350_a) continue;

					// Swapped to the same states that SchematicBlockAccess returns, so the drawn
					// model and its neighbour lookups agree.
					if (block == Blocks.field_150358_i) {
						state = Blocks.field_150355_j.func_176223_P();
					} else if (block == Blocks.field_150356_k) {
						state = Blocks.field_150353_l.func_176223_P();
					}

					// Hide overlay where real world already matches
					if (cfg.hidePlaced && realWorld != null) {
						// The real-world position is the origin plus the local offset.
						worldMpos.func_181079_c(posX + x, posY + y, posZ + z);
						IBlockState realState = realWorld.func_180495_p(worldMpos);
						// The comparison uses the state after the swap above; sameBlockAndMeta
						// treats each swapped pair as equal anyway.
						if (sameBlockAndMeta(state, realState)) continue;
					}

					// A model that throws is skipped, and the rest of the batch is still drawn.
					try {
						blockRenderer.func_175018_a(state, mpos, this.blockAccess, wr);
					} catch (Exception ignored) {}
				}
			}
		}

		try {
			// Draws everything buffered in the loops. A failure here is swallowed, so the state
			// restore below still runs.
			tessellator.func_78381_a();
		} catch (Exception ignored) {}

		// Restore state
		GlStateManager.func_179112_b(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		// Together with the blend reset just above, this returns the colour to opaque and pops the
		// matrix pushed at the start, so the later passes begin from the caller's transform.
		GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
		GlStateManager.func_179084_k();
		GlStateManager.func_179121_F();

		// Tile entities (chests, signs, banners, etc.)
		renderTileEntities(world, viewX, viewY, viewZ, cfg, partialTicks, renderDistSq);

		// Wrong-block warning overlay (red cubes)
		if (cfg.wrongBlockOverlay) renderWrongBlockOverlay(world, viewX, viewY, viewZ, renderDistSq);

		// Outline last, so it stays on top
		if (cfg.showOutline) renderOutline(world, viewX, viewY, viewZ, cfg);
	}

	/**
	 * The equality used by hiding and by the wrong-block overlay. Identical references match. A
	 * null on exactly one side does not match. Different blocks match only within the two listed
	 * pairs.
	 */
	private static boolean sameBlockAndMeta(IBlockState a, IBlockState b) {
		if (a == b) return true;
		if (a == null || b == null) return false;
		Block ba = a.func_177230_c();
		Block bb = b.func_177230_c();
		if (ba != bb) {
			// Treat water/flowing-water as equivalent, same for lava.
			if ((ba == Blocks.field_150355_j || ba == Blocks.field_150358_i) &&
					(bb == Blocks.field_150355_j || bb == Blocks.field_150358_i))
				return true;
			if ((ba == Blocks.field_150353_l || ba == Blocks.field_150356_k) &&
					(bb == Blocks.field_150353_l || bb == Blocks.field_150356_k))
				return true;
			return false;
		}
		// With the same block on both sides, the result depends only on the two func_176201_c
		// values.
		return ba.func_176201_c(a) == bb.func_176201_c(b);
	}

	/**
	 * Draws the schematic's tile entities through the shared dispatcher at offsets from the
	 * viewer, under its own pushed matrix and alpha blending.
	 */
	private void renderTileEntities(SchematicWorld world, double viewX, double viewY, double viewZ, Config cfg,
			float partialTicks, int renderDistSq) {
		List<TileEntity> tiles = world.getTileEntities();
		// A null or empty list returns before any GL state is changed.
		if (tiles == null || tiles.isEmpty()) return;

		int posX = world.position.x;
		int posY = world.position.y;
		int posZ = world.position.z;
		World realWorld = this.mc.field_71441_e;

		// Point the tile entity renderer dispatcher at the real world.
		try {
			TileEntityRendererDispatcher.field_147556_a.func_147543_a(realWorld);
		} catch (Exception ignored) {}

		GlStateManager.func_179094_E();
		GlStateManager.func_179147_l();
		GlStateManager.func_179112_b(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		RenderHelper.func_74519_b();
		// Here cfg.alpha reaches the draw through the global colour, not through the blend
		// constant used in the block pass.
		GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, cfg.alpha);

		BlockPos.MutableBlockPos worldMpos = new BlockPos.MutableBlockPos();

		for (TileEntity te : tiles) {
			if (te == null) continue;
			try {
				// The tile entity's position is treated as local to the schematic and offset by
				// the origin.
				BlockPos lp = te.func_174877_v();
				double bx = posX + lp.func_177958_n();
				double by = posY + lp.func_177956_o();
				double bz = posZ + lp.func_177952_p();

				double ddx = bx + 0.5 - viewX;
				double ddy = by + 0.5 - viewY;
				double ddz = bz + 0.5 - viewZ;
				// Culled by distance to the block centre. For example, origin x 100, local x 2 and
				// viewX 90 give ddx 12.5.
				if (ddx * ddx + ddy * ddy + ddz * ddz > renderDistSq) continue;

				if (cfg.hidePlaced && realWorld != null) {
					// bx is the origin plus an integer offset, so the cast drops no fraction.
					worldMpos.func_181079_c((int) bx, (int) by, (int) bz);
					// The schematic state is read at the local position lp and the real state at
					// the absolute position.
					IBlockState schemState = world.getBlockState(lp);
					IBlockState realState = realWorld.func_180495_p(worldMpos);
					if (sameBlockAndMeta(schemState, realState)) continue;
				}

				// Tile entities without a world get the real world assigned
				try {
					// Only a null world is replaced; a tile entity that already has a world keeps
					// it.
					if (te.func_145831_w() == null) te.func_145834_a(realWorld);
				} catch (Exception ignored) {}

				// This pass applies no translation of its own, so the offsets are given relative
				// to the viewer directly.
				TileEntityRendererDispatcher.field_147556_a.func_178469_a(te, bx - viewX, by - viewY, bz - viewZ,
						partialTicks, -1);
			} catch (Exception ignored) {
				// Skip broken tile entities rather than aborting render
			}
		}

		// Restore
		GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
		// Along with the colour reset above, this turns blending off and pops the matrix pushed at
		// the start of the method.
		GlStateManager.func_179084_k();
		GlStateManager.func_179121_F();
	}

	/**
	 * Draws a red translucent cube over every schematic block position where
	 * a real-world block exists that does NOT match the schematic target.
	 */
	private void renderWrongBlockOverlay(SchematicWorld world, double viewX, double viewY, double viewZ,
			int renderDistSq) {
		// Without a real world there is nothing to compare against, so nothing is drawn.
		World realWorld = this.mc.field_71441_e;
		if (realWorld == null) return;

		int posX = world.position.x;
		int posY = world.position.y;
		int posZ = world.position.z;
		int width = world.getWidth();
		int height = world.getHeight();
		int length = world.getLength();

		GlStateManager.func_179094_E();
		// Render in real-world coordinates, relative to the viewer
		GlStateManager.func_179137_b(-viewX, -viewY, -viewZ);

		GlStateManager.func_179090_x();      // disable textures
		GlStateManager.func_179147_l();
		GlStateManager.func_179112_b(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GlStateManager.func_179140_f();         // disable lighting
		GlStateManager.func_179097_i();       // disable depth test (draw on top of world)

		Tessellator tessellator = Tessellator.func_178181_a();
		WorldRenderer wr = tessellator.func_178180_c();
		// Position-plus-colour format: untextured quads carrying a colour per vertex.
		wr.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181706_f);

		BlockPos.MutableBlockPos worldMpos = new BlockPos.MutableBlockPos();
		MBlockPos mpos = new MBlockPos();

		// A fixed tint at 0.3 alpha that does not depend on cfg.
		float r = 1.0F, g = 0.15F, b = 0.15F, a = 0.3F;

		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				for (int z = 0; z < length; z++) {
					double dx = posX + x - viewX;
					double dy = posY + y - viewY;
					double dz = posZ + z - viewZ;
					// The same corner-based cull as the block pass.
					if (dx * dx + dy * dy + dz * dz > renderDistSq) continue;

					mpos.set(x, y, z);
					IBlockState schemState = world.getBlockState(mpos);
					// Empty schematic cells are never flagged.
					if (schemState.func_177230_c() == Blocks.field_150350_a) continue;

					worldMpos.func_181079_c(posX + x, posY + y, posZ + z);
					IBlockState realState = realWorld.func_180495_p(worldMpos);
					Block realBlock = realState.func_177230_c();

					// Only flag positions where something else is present
					if (realBlock == Blocks.field_150350_a) continue;

					// A mismatch gets a unit cube at absolute coordinates, which the viewer
					// translation above puts in place. For example, origin (100,64,0) and local
					// (1,0,2) give the box from (101,64,2) to (102,65,3).
					if (!sameBlockAndMeta(schemState, realState)) {
						double bx = posX + x;
						double by = posY + y;
						double bz = posZ + z;
						drawColoredBox(wr, bx, by, bz, bx + 1, by + 1, bz + 1, r, g, b, a);
					}
				}
			}
		}

		try {
			// One draw for all boxes. The restore below runs even if this draw fails.
			tessellator.func_78381_a();
		} catch (Exception ignored) {}

		// Restore GL state
		GlStateManager.func_179126_j();
		GlStateManager.func_179145_e();
		GlStateManager.func_179084_k();
		GlStateManager.func_179098_w();
		GlStateManager.func_179121_F();
	}

	/** Draws an axis-aligned filled box with the given color into the current WorldRenderer. */
	private static void drawColoredBox(WorldRenderer wr,
			double x1, double y1, double z1, double x2, double y2, double z2,
			float r, float g, float b, float a) {
		// 6 faces of the box
		// Bottom face (Y-low)
		wr.func_181662_b(x1, y1, z1).func_181666_a(r, g, b, a).func_181675_d();
		wr.func_181662_b(x2, y1, z1).func_181666_a(r, g, b, a).func_181675_d();
		wr.func_181662_b(x2, y1, z2).func_181666_a(r, g, b, a).func_181675_d();
		wr.func_181662_b(x1, y1, z2).func_181666_a(r, g, b, a).func_181675_d();
		// Top face (Y-high)
		wr.func_181662_b(x1, y2, z1).func_181666_a(r, g, b, a).func_181675_d();
		wr.func_181662_b(x1, y2, z2).func_181666_a(r, g, b, a).func_181675_d();
		wr.func_181662_b(x2, y2, z2).func_181666_a(r, g, b, a).func_181675_d();
		wr.func_181662_b(x2, y2, z1).func_181666_a(r, g, b, a).func_181675_d();
		// North face (Z-low)
		wr.func_181662_b(x1, y1, z1).func_181666_a(r, g, b, a).func_181675_d();
		wr.func_181662_b(x1, y2, z1).func_181666_a(r, g, b, a).func_181675_d();
		wr.func_181662_b(x2, y2, z1).func_181666_a(r, g, b, a).func_181675_d();
		wr.func_181662_b(x2, y1, z1).func_181666_a(r, g, b, a).func_181675_d();
		// South face (Z-high)
		wr.func_181662_b(x1, y1, z2).func_181666_a(r, g, b, a).func_181675_d();
		wr.func_181662_b(x2, y1, z2).func_181666_a(r, g, b, a).func_181675_d();
		wr.func_181662_b(x2, y2, z2).func_181666_a(r, g, b, a).func_181675_d();
		wr.func_181662_b(x1, y2, z2).func_181666_a(r, g, b, a).func_181675_d();
		// West face (X-low)
		wr.func_181662_b(x1, y1, z1).func_181666_a(r, g, b, a).func_181675_d();
		wr.func_181662_b(x1, y1, z2).func_181666_a(r, g, b, a).func_181675_d();
		wr.func_181662_b(x1, y2, z2).func_181666_a(r, g, b, a).func_181675_d();
		wr.func_181662_b(x1, y2, z1).func_181666_a(r, g, b, a).func_181675_d();
		// East face (X-high)
		wr.func_181662_b(x2, y1, z1).func_181666_a(r, g, b, a).func_181675_d();
		wr.func_181662_b(x2, y2, z1).func_181666_a(r, g, b, a).func_181675_d();
		wr.func_181662_b(x2, y2, z2).func_181666_a(r, g, b, a).func_181675_d();
		wr.func_181662_b(x2, y1, z2).func_181666_a(r, g, b, a).func_181675_d();
	}

	/**
	 * Draws the twelve edges of the schematic's bounding box as lines, over the world because the
	 * depth test is off, in cfg's ARGB colour.
	 */
	private void renderOutline(SchematicWorld world, double viewX, double viewY, double viewZ, Config cfg) {
		int x = world.position.x;
		int y = world.position.y;
		int z = world.position.z;

		int w = world.getWidth();
		int h = world.getHeight();
		int l = world.getLength();

		// Unpacks the ARGB bytes into 0..1 floats. The default 0xCCFF6666 gives a = 204/255 ≈ 0.8,
		// r = 1.0, and g = b = 102/255 = 0.4.
		float a = ((cfg.outlineColorARGB >> 24) & 0xFF) / 255.0F;
		float r = ((cfg.outlineColorARGB >> 16) & 0xFF) / 255.0F;
		float g = ((cfg.outlineColorARGB >> 8) & 0xFF) / 255.0F;
		float b = ((cfg.outlineColorARGB) & 0xFF) / 255.0F;

		GlStateManager.func_179094_E();
		// The local origin is the schematic's corner, so the box spans 0..w, 0..h and 0..l in
		// block units.
		GlStateManager.func_179109_b((float) (x - viewX), (float) (y - viewY), (float) (z - viewZ));
		GlStateManager.func_179090_x();
		GlStateManager.func_179147_l();
		GlStateManager.func_179097_i();
		GlStateManager.func_179140_f();

		// Widths below 1 are clamped to 1.
		GL11.glLineWidth(Math.max(1, cfg.outlineWidth));

		Tessellator tessellator = Tessellator.func_178181_a();
		WorldRenderer wr = tessellator.func_178180_c();
		// GL_LINES joins consecutive vertex pairs, so drawBoxEdges must emit an even number of
		// vertices.
		wr.func_181668_a(GL11.GL_LINES, DefaultVertexFormats.field_181706_f);

		drawBoxEdges(wr, 0, 0, 0, w, h, l, r, g, b, a);

		tessellator.func_78381_a();

		// Restores the state that was changed before drawing, then pops the matrix.
		GlStateManager.func_179126_j();
		GlStateManager.func_179084_k();
		GlStateManager.func_179098_w();
		GlStateManager.func_179145_e();
		GlStateManager.func_179121_F();
	}

	/**
	 * Emits 24 vertices as 12 pairs, one pair per box edge: three edges from each of two opposite
	 * corners, then six edges linking the remaining corners.
	 */
	private void drawBoxEdges(WorldRenderer wr, int x1, int y1, int z1, int x2, int y2, int z2,
			float r, float g, float b, float a) {
		// Edges from the (x1, y1, z1) corner
		wr.func_181662_b(x1, y1, z1).func_181666_a(r, g, b, a).func_181675_d();
		wr.func_181662_b(x2, y1, z1).func_181666_a(r, g, b, a).func_181675_d();
		wr.func_181662_b(x1, y1, z1).func_181666_a(r, g, b, a).func_181675_d();
		wr.func_181662_b(x1, y2, z1).func_181666_a(r, g, b, a).func_181675_d();
		wr.func_181662_b(x1, y1, z1).func_181666_a(r, g, b, a).func_181675_d();
		wr.func_181662_b(x1, y1, z2).func_181666_a(r, g, b, a).func_181675_d();

		// Edges from the (x2, y2, z2) corner
		wr.func_181662_b(x2, y2, z2).func_181666_a(r, g, b, a).func_181675_d();
		wr.func_181662_b(x1, y2, z2).func_181666_a(r, g, b, a).func_181675_d();
		wr.func_181662_b(x2, y2, z2).func_181666_a(r, g, b, a).func_181675_d();
		wr.func_181662_b(x2, y1, z2).func_181666_a(r, g, b, a).func_181675_d();
		wr.func_181662_b(x2, y2, z2).func_181666_a(r, g, b, a).func_181675_d();
		wr.func_181662_b(x2, y2, z1).func_181666_a(r, g, b, a).func_181675_d();

		// Remaining edges
		wr.func_181662_b(x2, y1, z1).func_181666_a(r, g, b, a).func_181675_d();
		wr.func_181662_b(x2, y2, z1).func_181666_a(r, g, b, a).func_181675_d();
		wr.func_181662_b(x2, y1, z1).func_181666_a(r, g, b, a).func_181675_d();
		wr.func_181662_b(x2, y1, z2).func_181666_a(r, g, b, a).func_181675_d();
		wr.func_181662_b(x1, y2, z1).func_181666_a(r, g, b, a).func_181675_d();
		wr.func_181662_b(x2, y2, z1).func_181666_a(r, g, b, a).func_181675_d();
		wr.func_181662_b(x1, y2, z1).func_181666_a(r, g, b, a).func_181675_d();
		wr.func_181662_b(x1, y2, z2).func_181666_a(r, g, b, a).func_181675_d();
		wr.func_181662_b(x1, y1, z2).func_181666_a(r, g, b, a).func_181675_d();
		wr.func_181662_b(x2, y1, z2).func_181666_a(r, g, b, a).func_181675_d();
		wr.func_181662_b(x1, y1, z2).func_181666_a(r, g, b, a).func_181675_d();
		wr.func_181662_b(x1, y2, z2).func_181666_a(r, g, b, a).func_181675_d();
	}
}
