/*
 * Compares the active schematic with the live world in a cube around the player and draws a
 * translucent filled box wherever the schematic expects a block but the world has air (missing) or
 * a different block (wrong). The schematic is found through the module manager on every frame. Its
 * bounds clip the scan, which runs in schematic-local coordinates; each hit is then shifted to
 * world coordinates and then relative to the camera for drawing. Positions where the blocks match,
 * or where only the world has a block, are skipped. Nothing is cached between frames, so each
 * frame redoes every lookup.
 */
package com.taldavo.client.module;

import com.taldavo.client.deps.lunatriuscore.util.math.MBlockPos;
import com.taldavo.client.deps.schematica.client.world.SchematicWorld;

import java.awt.Color;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.Entity;
import net.minecraft.init.Blocks;
import net.minecraft.util.BlockPos;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.lwjgl.opengl.GL11;

public class MissingBlockModule extends Module {

    public final ModuleSetting.BooleanSetting showWrongBlocks = 
            addSetting(new ModuleSetting.BooleanSetting("Show Wrong Blocks", true));
    
    public final ModuleSetting.BooleanSetting showMissingBlocks = 
            addSetting(new ModuleSetting.BooleanSetting("Show Missing Blocks", true));
    
    public final ModuleSetting.ColorSetting wrongColor = 
            addSetting(new ModuleSetting.ColorSetting("Wrong Block Color", new Color(255, 50, 50, 100).getRGB()));
    
    public final ModuleSetting.ColorSetting missingColor = 
            addSetting(new ModuleSetting.ColorSetting("Missing Block Color", new Color(50, 50, 255, 100).getRGB()));
    
    /**
     * Blocks on each side of the player along every axis; the default of 8 means up to 17³ = 4913
     * pairs of lookups per frame before clipping.
     */
    public final ModuleSetting.IntSetting scanRange = 
            addSetting(new ModuleSetting.IntSetting("Scan Range", 2, 8, 16));

    public MissingBlockModule() {
        super("Missing Block ESP", "Highlights wrong/missing schematic blocks", ModuleCategory.SCHEMATIC, "missing_block_esp.png");
    }

    @SubscribeEvent
    public void onRenderWorld(RenderWorldLastEvent event) {
        if (!isEnabled()) return;
        
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71441_e == null) return;

        SchematicaModule schemMod = getSchematicaModule();
        // Returns quietly when no schematic module is registered or no schematic is loaded.
        if (schemMod == null || schemMod.getSchematicWorld() == null) return;

        SchematicWorld schematic = schemMod.getSchematicWorld();
        // Draws only while the schematic itself is set to render.
        if (!schematic.isRendering) return;

        Entity viewEntity = mc.func_175606_aa();
        if (viewEntity == null) return;

        double viewX = viewEntity.field_70142_S + (viewEntity.field_70165_t - viewEntity.field_70142_S) * event.partialTicks;
        double viewY = viewEntity.field_70137_T + (viewEntity.field_70163_u - viewEntity.field_70137_T) * event.partialTicks;
        double viewZ = viewEntity.field_70136_U + (viewEntity.field_70161_v - viewEntity.field_70136_U) * event.partialTicks;

        int posX = schematic.position.x;
        int posY = schematic.position.y;
        int posZ = schematic.position.z;
        int range = scanRange.getValue();

        // Check blocks around player
        int playerX = (int)Math.floor(mc.field_71439_g.field_70165_t) - posX;
        // Subtracting the schematic origin turns the player's block into schematic-local
        // coordinates, matching the indices used by getBlockState.
        int playerY = (int)Math.floor(mc.field_71439_g.field_70163_u) - posY;
        int playerZ = (int)Math.floor(mc.field_71439_g.field_70161_v) - posZ;

        // The matrix pushed here is popped at 507, and the state changes above are undone at 504
        // to 506.
        GlStateManager.func_179094_E();
        GlStateManager.func_179090_x();
        GlStateManager.func_179147_l();
        GlStateManager.func_179097_i();
        GlStateManager.func_179112_b(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

        Tessellator tessellator = Tessellator.func_178181_a();
        WorldRenderer wr = tessellator.func_178180_c();

        // Clips the cube to the schematic. Example: width 10, local player x -3 and range 8 give
        // minX 0 and maxX min(9, 5) = 5. A player far outside the schematic gives min > max, so
        // the loops never run.
        int minX = Math.max(0, playerX - range);
        int maxX = Math.min(schematic.getWidth() - 1, playerX + range);
        int minY = Math.max(0, playerY - range);
        int maxY = Math.min(schematic.getHeight() - 1, playerY + range);
        int minZ = Math.max(0, playerZ - range);
        int maxZ = Math.min(schematic.getLength() - 1, playerZ + range);

        MBlockPos pos = new MBlockPos();

        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    pos.set(x, y, z);
                    
                    IBlockState schemState = schematic.getBlockState(pos);
                    Block schemBlock = schemState.func_177230_c();
                    
                    // A new BlockPos is made per cell; the world position is the origin plus the
                    // local offset.
                    BlockPos worldPos = new BlockPos(posX + x, posY + y, posZ + z);
                    IBlockState worldState = mc.field_71441_e.func_180495_p(worldPos);
                    Block worldBlock = worldState.func_177230_c();

                    // Optimization: Skip if both are air
                    if (schemBlock == Blocks.field_150350_a && worldBlock == Blocks.field_150350_a) continue;

                    // Blocks are compared as Block instances only, so the same block with a
                    // different state counts as a match.
                    int color = 0;
                    if (schemBlock != Blocks.field_150350_a && worldBlock == Blocks.field_150350_a) {
                        if (!showMissingBlocks.getValue()) continue;
                        color = missingColor.getValue();
                    } else if (schemBlock != worldBlock && schemBlock != Blocks.field_150350_a && worldBlock != Blocks.field_150350_a) {
                        if (!showWrongBlocks.getValue()) continue;
                        color = wrongColor.getValue();
                    } else {
                        continue; // Blocks match, or only the world has a block here
                    }

                    float r = ((color >> 16) & 0xFF) / 255.0f;
                    float g = ((color >> 8) & 0xFF) / 255.0f;
                    float b = (color & 0xFF) / 255.0f;
                    float a = ((color >> 24) & 0xFF) / 255.0f;
                    // A fully transparent colour setting is still shown, at 0.4 alpha.
                    if (a == 0) a = 0.4f;

                    // Camera-relative offsets are computed per box instead of translating the
                    // matrix.
                    double rx = (posX + x) - viewX;
                    double ry = (posY + y) - viewY;
                    double rz = (posZ + z) - viewZ;

                    // Each box is begun and drawn on its own, so every box is
                    // a separate draw call.
                    wr.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181706_f);
                    drawFilledBox(wr, rx, ry, rz, rx + 1, ry + 1, rz + 1, r, g, b, a);
                    tessellator.func_78381_a();
                }
            }
        }

        GlStateManager.func_179126_j();
        GlStateManager.func_179084_k();
        GlStateManager.func_179098_w();
        GlStateManager.func_179121_F();
    }
    
    /**
     * Emits 24 vertices, four per face for six faces, with no texture or normal data; the caller
     * must have begun GL_QUADS with a position-plus-colour format and must call draw afterwards.
     */
    private void drawFilledBox(WorldRenderer wr, double x1, double y1, double z1, double x2, double y2, double z2, float r, float g, float b, float a) {
        wr.func_181662_b(x1, y1, z1).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x1, y2, z1).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x2, y2, z1).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x2, y1, z1).func_181666_a(r, g, b, a).func_181675_d();

        wr.func_181662_b(x1, y1, z2).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x2, y1, z2).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x2, y2, z2).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x1, y2, z2).func_181666_a(r, g, b, a).func_181675_d();

        wr.func_181662_b(x1, y1, z1).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x2, y1, z1).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x2, y1, z2).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x1, y1, z2).func_181666_a(r, g, b, a).func_181675_d();

        wr.func_181662_b(x1, y2, z1).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x1, y2, z2).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x2, y2, z2).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x2, y2, z1).func_181666_a(r, g, b, a).func_181675_d();

        wr.func_181662_b(x1, y1, z1).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x1, y1, z2).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x1, y2, z2).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x1, y2, z1).func_181666_a(r, g, b, a).func_181675_d();

        wr.func_181662_b(x2, y1, z1).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x2, y2, z1).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x2, y2, z2).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x2, y1, z2).func_181666_a(r, g, b, a).func_181675_d();
    }

    /**
     * Linear search on every call; returns the first SchematicaModule found, or null when the
     * manager holds none.
     */
    private SchematicaModule getSchematicaModule() {
        for (Module m : ModuleManager.getInstance().getModules()) {
            if (m instanceof SchematicaModule) return (SchematicaModule) m;
        }
        return null;
    }

    @Override
    public void registerEvents() {
        // Without this registration onRenderWorld never runs.
        MinecraftForge.EVENT_BUS.register(this);
    }
}
