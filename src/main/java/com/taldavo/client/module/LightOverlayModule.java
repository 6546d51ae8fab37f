/*
 * Marks floor blocks near the player where a mob could spawn by drawing a flat X over each one. A
 * client-tick handler rescans a box around the player every few ticks and stores each qualifying
 * position as an [x, y, z] triple in the spawnable list. The render handler reads only that list
 * and draws every entry in one line batch. Both handlers do nothing while the module is disabled,
 * and onDisable empties the list and resets the tick counter, so re-enabling starts with no marks
 * and a fresh countdown. Nothing happens until registerEvents has put the instance on the event
 * bus.
 */
package com.taldavo.client.module;

import com.taldavo.client.util.ChromaUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.init.Blocks;
import net.minecraft.util.BlockPos;
import net.minecraft.util.EnumFacing;
import net.minecraft.world.EnumSkyBlock;
import net.minecraft.world.World;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.lwjgl.opengl.GL11;

/**
 * Renders an X (two diagonal lines on the spawn-floor) on every block
 * where a mob could spawn within the configured range —
 * i.e. a floor with a solid top face, two passable blocks above, and light
 * at or below the threshold.
 *
 * The block scan is kept off the render loop: it runs every
 * {@link #scanIntervalTicks} ticks and just stores the list of
 * qualifying positions. The render loop then does a single tessellator
 * pass over the cached list.
 */
public class LightOverlayModule extends Module {

    /**
     * Radius in blocks on each side of the player along x and z, so the scan covers 2r+1 columns
     * per axis.
     */
    public final ModuleSetting.IntSetting horizontalRange =
            addSetting(new ModuleSetting.IntSetting("Horizontal Range", 4, 24, 64));

    /**
     * The scan runs from this many layers below the player's block to this many above, 2v+1 layers
     * in all.
     */
    public final ModuleSetting.IntSetting verticalRange =
            addSetting(new ModuleSetting.IntSetting("Vertical Range", 1, 4, 16));

    /**
     * A position is marked when its light is at or below this value; equal values count.
     */
    public final ModuleSetting.IntSetting lightThreshold =
            addSetting(new ModuleSetting.IntSetting("Light Threshold", 0, 7, 15));

    /**
     * Read again on every tick and clamped to at least 1 in onClientTick.
     */
    public final ModuleSetting.IntSetting scanIntervalTicks =
            addSetting(new ModuleSetting.IntSetting("Scan Interval (ticks)", 1, 10, 60));

    public final ModuleSetting.BooleanSetting onlyBlockLight =
            addSetting(new ModuleSetting.BooleanSetting("Only Block Light", true));

    public final ModuleSetting.BooleanSetting throughWalls =
            addSetting(new ModuleSetting.BooleanSetting("Through Walls", false));

    public final ModuleSetting.ColorSetting xColor =
            addSetting(new ModuleSetting.ColorSetting("X Color", 0xFFFF3030));

    public final ModuleSetting.DoubleSetting xLineWidth =
            addSetting(new ModuleSetting.DoubleSetting("Line Width", 0.5, 1.5, 4.0));

    /**
     * Pulls each end of the X in from the block edges by this many blocks.
     */
    public final ModuleSetting.DoubleSetting xInset =
            addSetting(new ModuleSetting.DoubleSetting("X Inset", 0.0, 0.05, 0.4));

    /**
     * Lifts the lines this far above the floor's top surface.
     */
    public final ModuleSetting.DoubleSetting yOffset =
            addSetting(new ModuleSetting.DoubleSetting("Y Offset", 0.0, 0.02, 0.5));

    public final ModuleSetting.BooleanSetting chroma =
            addSetting(new ModuleSetting.BooleanSetting("Chroma", false));

    /**
     * Written only by rescan and read only by onRenderWorld; each entry holds the floor block's x,
     * y, z widened from int to long.
     */
    private final List<long[]> spawnable = new ArrayList<long[]>(256);

    /**
     * Ticks counted since the last scan; compared against the interval in onClientTick.
     */
    private int tickCounter = 0;

    public LightOverlayModule() {
        super("Light Overlay", "Marks blocks where mobs can spawn",
                ModuleCategory.OTHER, "light_overlay.png");
    }

    /**
     * Without this registration neither handler receives events, so nothing is scanned or drawn.
     */
    @Override
    public void registerEvents() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    @Override
    protected void onDisable() {
        // Clearing here keeps stale marks from showing right after re-enabling, before the first
        // new scan runs.
        spawnable.clear();
        tickCounter = 0;
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Counts only the END phase, so each game tick adds one to the counter, not two.
        if (event.phase != TickEvent.Phase.END) return;
        if (!isEnabled()) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71441_e == null) return;

        // Example with interval 10: the counter reaches 10 on the tenth tick, the scan runs and
        // the counter returns to 0, so the first scan after enabling waits a full interval.
        // Because the test is "<", lowering the setting mid-count takes effect on the next tick.
        tickCounter++;
        int interval = Math.max(1, scanIntervalTicks.getValue());
        if (tickCounter < interval) return;
        tickCounter = 0;

        rescan(mc.field_71441_e, mc.field_71439_g);
    }

    /**
     * Single-pass scan of a (2*radius+1)^2 column, vertical range wide.
     * Stores a {@code [x, y, z]} tuple per qualifying floor block.
     */
    private void rescan(World world, EntityPlayerSP player) {
        // Cleared first so the list holds only this scan's results; if nothing qualifies it stays
        // empty and the render handler returns early.
        spawnable.clear();

        int radius = horizontalRange.getValue();
        int vRange = verticalRange.getValue();
        int threshold = lightThreshold.getValue();
        boolean blockLightOnly = onlyBlockLight.getValue();

        // Math.floor, not a plain cast, so negative coordinates map to the right block: -0.5
        // becomes -1, while a cast would give 0.
        int cx = (int) Math.floor(player.field_70165_t);
        int cy = (int) Math.floor(player.field_70163_u);
        int cz = (int) Math.floor(player.field_70161_v);

        // Three mutable positions are reused for every cell, so the scan allocates only the long[]
        // for each hit.
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        BlockPos.MutableBlockPos above1 = new BlockPos.MutableBlockPos();
        BlockPos.MutableBlockPos above2 = new BlockPos.MutableBlockPos();

        // Example: range 24 and vertical range 4 check 49 × 49 × 9 = 21609 positions per scan.
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                for (int dy = -vRange; dy <= vRange; dy++) {
                    int x = cx + dx;
                    int y = cy + dy;
                    int z = cz + dz;
                    // Skips layers outside 0 to 254; the two lookups above the floor then reach at
                    // most y + 2.
                    if (y < 0 || y > 254) continue;

                    cursor.func_181079_c(x, y, z);
                    if (!isSpawnFloor(world, cursor)) continue;

                    above1.func_181079_c(x, y + 1, z);
                    above2.func_181079_c(x, y + 2, z);
                    // Both blocks above the floor must pass isPassable, giving a two-block-high
                    // space.
                    if (!isPassable(world, above1) || !isPassable(world, above2)) continue;

                    // Light is sampled in the block just above the floor, where a mob would stand,
                    // not in the floor block itself.
                    int light = blockLightOnly
                            ? world.func_175642_b(EnumSkyBlock.BLOCK, above1)
                            : world.func_175699_k(above1);
                    // Example with threshold 7: light 7 is kept and light 8 is skipped.
                    if (light > threshold) continue;

                    spawnable.add(new long[]{x, y, z});
                }
            }
        }
    }

    /** Block underneath a potential spawn — must not be air or liquid, and needs a solid top face. */
    private static boolean isSpawnFloor(World world, BlockPos pos) {
        IBlockState state = world.func_180495_p(pos);
        Block block = state.func_177230_c();
        Material mat = block.func_149688_o();
        if (mat == Material.field_151579_a) return false; // air
        if (mat.func_76224_d()) return false;             // liquid

        // One specific block constant is accepted without the solid-top-face check.
        if (block == Blocks.field_150357_h) return true;
        // The false argument is the fallback result passed to Forge's side-solid query.
        return world.isSideSolid(pos, EnumFacing.UP, false);
    }

    /** Block that mobs can spawn INTO — air, flowers, torches, etc. */
    private static boolean isPassable(World world, BlockPos pos) {
        IBlockState state = world.func_180495_p(pos);
        Block block = state.func_177230_c();
        Material mat = block.func_149688_o();
        if (mat == Material.field_151579_a) return true;
        // A non-air block counts as passable only when this per-block query returns null; any
        // non-null result blocks the position.
        if (block.func_180640_a(world, pos, state) == null) return true;
        return false;
    }

    @SubscribeEvent
    public void onRenderWorld(RenderWorldLastEvent event) {
        if (!isEnabled()) return;
        // An empty list skips all GL state changes for the frame.
        if (spawnable.isEmpty()) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71441_e == null) return;

        // Player-relative camera offset.
        double px = mc.field_71439_g.field_70142_S + (mc.field_71439_g.field_70165_t - mc.field_71439_g.field_70142_S) * event.partialTicks;
        // Each axis blends the previous and current position by partialTicks, so the marks follow
        // the camera smoothly between ticks.
        double py = mc.field_71439_g.field_70137_T + (mc.field_71439_g.field_70163_u - mc.field_71439_g.field_70137_T) * event.partialTicks;
        double pz = mc.field_71439_g.field_70136_U + (mc.field_71439_g.field_70161_v - mc.field_71439_g.field_70136_U) * event.partialTicks;

        // Colour priority: this module's chroma or the global chroma first, then the global colour
        // forced opaque by OR-ing in the alpha byte, then this module's own colour.
        HudSettingsModule hudSettings = HudSettingsModule.getInstance();
        int rgba;
        if (chroma.getValue() || hudSettings.isGlobalChroma()) {
            rgba = ChromaUtil.getColor();
        } else if (hudSettings.isGlobalColor()) {
            rgba = hudSettings.getGlobalColorRgb() | 0xFF000000;
        } else {
            rgba = xColor.getValue();
        }
        int a = (rgba >>> 24) & 0xFF;
        // An alpha byte of zero is treated as opaque; for example 0x00FF0000 draws solid red.
        if (a == 0) a = 0xFF;
        // Example: the default 0xFFFF3030 gives r = 1.0, g = b = 48/255 ≈ 0.188, alpha = 1.0.
        float r = ((rgba >> 16) & 0xFF) / 255.0f;
        float g = ((rgba >> 8)  & 0xFF) / 255.0f;
        float b = ( rgba        & 0xFF) / 255.0f;
        float alpha = a / 255.0f;

        double inset = xInset.getValue();
        double yLift = yOffset.getValue();

        GlStateManager.func_179094_E();
        // Translating by the negated interpolated player position lets the vertices below use
        // plain world coordinates; the matrix pushed at 212 is popped at 255.
        GlStateManager.func_179137_b(-px, -py, -pz);

        GlStateManager.func_179090_x();        // textures off
        GlStateManager.func_179140_f();        // lighting off
        GlStateManager.func_179147_l();        // blend on
        // Sets separate blend factors for the colour channels and the alpha channel.
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
        GlStateManager.func_179132_a(false);   // depth write off
        boolean tw = throughWalls.getValue();
        if (tw) GlStateManager.func_179097_i();
        GL11.glLineWidth((float) xLineWidth.getValue().doubleValue());

        Tessellator tessellator = Tessellator.func_178181_a();
        WorldRenderer wr = tessellator.func_178180_c();
        // One begin for the whole list; with GL_LINES each consecutive pair of vertices forms one
        // line.
        wr.func_181668_a(GL11.GL_LINES, DefaultVertexFormats.field_181706_f);

        int count = spawnable.size();
        for (int i = 0; i < count; i++) {
            long[] p = spawnable.get(i);
            double x = p[0];
            double y = p[1];
            double z = p[2];

            // y + 1 is the top surface of the floor block.
            double y0 = y + 1.0 + yLift;
            // Example: x = 10 and inset 0.05 give x0 = 10.05 and x1 = 10.95.
            double x0 = x + inset;
            double x1 = x + 1.0 - inset;
            double z0 = z + inset;
            double z1 = z + 1.0 - inset;

            // Two diagonal lines per block on the top face.
            wr.func_181662_b(x0, y0, z0).func_181666_a(r, g, b, alpha).func_181675_d();
            // This vertex ends the first diagonal, from (x0, z0) to (x1, z1); the next two
            // vertices form the other diagonal, from (x0, z1) to (x1, z0).
            wr.func_181662_b(x1, y0, z1).func_181666_a(r, g, b, alpha).func_181675_d();
            wr.func_181662_b(x0, y0, z1).func_181666_a(r, g, b, alpha).func_181675_d();
            wr.func_181662_b(x1, y0, z0).func_181666_a(r, g, b, alpha).func_181675_d();
        }
        // Submits the whole batch in one draw.
        tessellator.func_78381_a();

        // Restores the state changed above.
        if (tw) GlStateManager.func_179126_j();
        GlStateManager.func_179132_a(true);
        GlStateManager.func_179084_k();
        GlStateManager.func_179145_e();
        GlStateManager.func_179098_w();
        GL11.glLineWidth(1.0f);
        GlStateManager.func_179121_F();
    }
}
