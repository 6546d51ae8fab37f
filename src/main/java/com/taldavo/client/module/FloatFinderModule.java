/*
 * Lets the player mark a stair block they are looking at and then traces a float path from it:
 * upward from the block in front of the stair until a blocked level, then horizontally along the
 * stair's facing until a blocked block. Key input drives the two steps, which must run in order
 * because the trace reads the stair position and facing stored by the selection. Results are kept
 * as three block coordinates that the world-render handler draws as lines each frame, along with
 * an outline of the chosen stair. Disabling the module or selecting a new stair clears the stored
 * state.
 */
package com.taldavo.client.module;

import java.awt.Color;

import net.minecraft.block.Block;
import net.minecraft.block.BlockStairs;
import net.minecraft.block.BlockTrapDoor;
import net.minecraft.block.BlockWeb;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.util.BlockPos;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.MovingObjectPosition;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

/**
 * Finds where you are floating off a stair block.
 * Highlights the selected stair and draws two lines:
 * one up from the block in front of the stair to the ceiling, one from there along the stair's facing
 * to the first block that can't be passed.
 *
 * Controls:
 *   Ctrl+B = Select stair block
 *   Ctrl+F = Find float from the selected stair block
 *
 * By default coordinates are displayed in your chat only. To share in chat enable the setting.
 */
public class FloatFinderModule extends Module {

    // Settings
    public final ModuleSetting.ColorSetting lineColor = addSetting(new ModuleSetting.ColorSetting("Color", Color.RED.getRGB()));
    /**
     * When true the result is sent as a normal chat message from the player, visible to others;
     * when false it is only shown locally through sendMessage.
     */
    public final ModuleSetting.BooleanSetting shareToChat = addSetting(new ModuleSetting.BooleanSetting("Share to Chat", false));

    // State
    private BlockPos stairPos = null;
    /**
     * Read from the stair's facing property; it picks both the block in front of the stair and the
     * direction of the horizontal walk.
     */
    private EnumFacing stairFacing = null;
    /**
     * These three hold whole block coordinates as doubles, are set together by findFloat and
     * cleared together, and rendering only draws when all three are non-null.
     */
    private double[] floatStart = null;
    private double[] floatTop = null;
    private double[] floatEnd = null;

    public FloatFinderModule() {
        super("Float Finder", "Find to what block you're floating off", ModuleCategory.FACTIONS, "float_finder.png");
    }

    @SubscribeEvent
    public void onKeyInput(net.minecraftforge.fml.common.gameevent.InputEvent.KeyInputEvent event) {
        // Handlers stay registered on the bus, so each one checks the enabled flag itself.
        if (!isEnabled()) return;

        Minecraft mc = Minecraft.func_71410_x();
        // Skipping when a GUI screen is open keeps Ctrl+B or Ctrl+F typed into chat or menus from
        // firing the actions.
        if (mc.field_71439_g == null || mc.field_71462_r != null) return;

        // Ctrl+B - Select stair
        if (Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) && Keyboard.isKeyDown(Keyboard.KEY_B)) {
            // Only left Ctrl is checked; if B and F are both held, selection runs first and the
            // trace then uses the new stair.
            selectStair();
        }

        // Ctrl+F - Find float
        if (Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) && Keyboard.isKeyDown(Keyboard.KEY_F)) {
            findFloat();
        }
    }

    private void selectStair() {
        Minecraft mc = Minecraft.func_71410_x();

        MovingObjectPosition mop = mc.field_71476_x;
        // The crosshair target may be null or an entity or miss, so only a block hit continues.
        if (mop == null || mop.field_72313_a != MovingObjectPosition.MovingObjectType.BLOCK) {
            sendMessage(EnumChatFormatting.RED + "No block targeted!");
            return;
        }

        BlockPos pos = mop.func_178782_a();
        IBlockState state = mc.field_71441_e.func_180495_p(pos);

        if (!(state.func_177230_c() instanceof BlockStairs)) {
            sendMessage(EnumChatFormatting.RED + "Target must be a stair block!");
            return;
        }

        stairPos = pos;
        stairFacing = (EnumFacing) state.func_177229_b(BlockStairs.field_176309_a);
        // Old trace results are dropped so lines from a previous stair are not drawn against the
        // new one.
        floatStart = null;
        floatTop = null;
        floatEnd = null;

        sendMessage(EnumChatFormatting.GREEN + "Stair selected! Press Ctrl+F to find float.");
    }

    private void findFloat() {
        if (stairPos == null || stairFacing == null) {
            sendMessage(EnumChatFormatting.RED + "Select a stair first (Ctrl+B)!");
            return;
        }

        Minecraft mc = Minecraft.func_71410_x();

        // Find position of block in front of the stair
        BlockPos frontPos = stairPos.func_177972_a(stairFacing);
        // The trace starts at the block in front of the stair, one step along its facing at the
        // same height.
        floatStart = new double[]{frontPos.func_177958_n(), frontPos.func_177956_o(), frontPos.func_177952_p()};

        // Find top of float (first solid block going up)
        double topY = frontPos.func_177956_o();
        // Each level above both the stair column and the front column is tested; the first level
        // blocked in either column ends the climb one block below it. Example: front Y 70, blocked
        // at dy 3 gives topY 72. If no block is met by Y 255, topY becomes 256.
        for (int dy = 1; dy < 255; dy++) {
            if (cantPass(stairPos.func_177981_b(dy)) || cantPass(frontPos.func_177981_b(dy))) {
                topY = frontPos.func_177956_o() + dy - 1;
                break;
            }
            if (frontPos.func_177956_o() + dy >= 255) {
                topY = 256;
                break;
            }
        }
        floatTop = new double[]{frontPos.func_177958_n(), topY, frontPos.func_177952_p()};

        // Find end of float (walk along the stair's facing until a block can't be passed)
        double endX = floatTop[0];
        // topY is already whole, so this cast only turns it into an integer value.
        double endY = (int) floatTop[1];
        double endZ = floatTop[2];

        // For a horizontal facing one of these is ±1 and the other 0, so the walk moves along a
        // single axis.
        int dx = stairFacing.func_82601_c();
        int dz = stairFacing.func_82599_e();

        // The walk starts at the top block itself and stops on the first impassable block, so the
        // end coordinate is the blocking block, not the last free one; after 255 free steps it
        // stops anyway.
        for (int i = 0; i < 255; i++) {
            BlockPos checkPos = new BlockPos(endX, endY, endZ);
            if (cantPass(checkPos)) {
                break;
            }
            endX += dx;
            endZ += dz;
        }

        floatEnd = new double[]{endX, endY, endZ};

        // Report the coordinate along the facing axis
        String coordText;
        // Only the axis the walk moved along is reported, with Y; the other horizontal coordinate
        // is the same as at the start.
        if (dx != 0) {
            coordText = "X: " + (int) endX + " Y: " + (int) endY;
        } else {
            coordText = "Z: " + (int) endZ + " Y: " + (int) endY;
        }

        if (shareToChat.getValue()) {
            // Sent through the player's chat method, so the server and other players receive this
            // text.
            mc.field_71439_g.func_71165_d("[AITO] Float: " + coordText);
        } else {
            sendMessage(EnumChatFormatting.AQUA + "Float found: " + coordText);
        }
    }

    /**
     * Returns true only for a block that blocks movement for this trace; with no world loaded
     * every position counts as passable.
     */
    private boolean cantPass(BlockPos pos) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null) return false;

        IBlockState state = mc.field_71441_e.func_180495_p(pos);
        net.minecraft.block.Block block = state.func_177230_c();

        if (block.isAir(mc.field_71441_e, pos)) return false;
        // Blocks for which their own func_176205_b check returns true are treated as passable, as
        // are webs just below.
        if (block.func_176205_b(mc.field_71441_e, pos)) return false;
        if (block instanceof net.minecraft.block.BlockWeb) return false;

        // Open trapdoors can be passed
        if (block instanceof net.minecraft.block.BlockTrapDoor) {
            // Trapdoor metadata values 4–7 and 12–15 (those with the 4 bit set) are passable; any
            // other trapdoor value falls through and blocks.
            int meta = block.func_176201_c(state);
            if (meta >= 4 && meta <= 7) return false;
            if (meta >= 12 && meta <= 15) return false;
        }

        return true;
    }

    @SubscribeEvent
    public void onRenderWorld(RenderWorldLastEvent event) {
        if (!isEnabled()) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) return;

        // The render manager's view position is subtracted from world coordinates so geometry is
        // drawn relative to the camera.
        double px = mc.func_175598_ae().field_78730_l;
        double py = mc.func_175598_ae().field_78731_m;
        double pz = mc.func_175598_ae().field_78728_n;

        // Draw selected stair block
        if (stairPos != null) {
            drawHighlightBlock(stairPos, px, py, pz);
        }

        // Draw float lines
        if (floatStart != null && floatTop != null && floatEnd != null) {
            // The ARGB colour is split into 0–1 channels; its alpha byte is ignored and the lines
            // are drawn fully opaque.
            int c = lineColor.getValue();
            float r = ((c >> 16) & 0xFF) / 255.0f;
            float g = ((c >> 8) & 0xFF) / 255.0f;
            float b = (c & 0xFF) / 255.0f;

            GlStateManager.func_179094_E();
            // Translating by the negative view position lets the line vertices below be given in
            // world coordinates.
            GlStateManager.func_179137_b(-px, -py, -pz);

            GlStateManager.func_179090_x();
            // Depth testing is off, so the lines show through blocks; the state changes here are
            // undone in the block after the draws, before the matrix pop.
            GlStateManager.func_179097_i();
            GlStateManager.func_179147_l();
            GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
            GlStateManager.func_179140_f();
            GL11.glEnable(GL11.GL_LINE_SMOOTH);
            GL11.glLineWidth(3f);

            Tessellator tess = Tessellator.func_178181_a();
            WorldRenderer wr = tess.func_178180_c();

            GlStateManager.func_179131_c(r, g, b, 1f);

            // Vertical line from start to top
            wr.func_181668_a(GL11.GL_LINES, DefaultVertexFormats.field_181705_e);
            // Adding 0.5 on each axis puts each line endpoint at the centre of its block.
            wr.func_181662_b(floatStart[0] + 0.5, floatStart[1] + 0.5, floatStart[2] + 0.5).func_181675_d();
            wr.func_181662_b(floatTop[0] + 0.5, floatTop[1] + 0.5, floatTop[2] + 0.5).func_181675_d();
            tess.func_78381_a();

            // Horizontal line from top to end
            wr.func_181668_a(GL11.GL_LINES, DefaultVertexFormats.field_181705_e);
            wr.func_181662_b(floatTop[0] + 0.5, floatTop[1] + 0.5, floatTop[2] + 0.5).func_181675_d();
            wr.func_181662_b(floatEnd[0] + 0.5, floatEnd[1] + 0.5, floatEnd[2] + 0.5).func_181675_d();
            tess.func_78381_a();

            GL11.glDisable(GL11.GL_LINE_SMOOTH);
            GlStateManager.func_179126_j();
            GlStateManager.func_179098_w();
            GlStateManager.func_179084_k();
            GlStateManager.func_179145_e();
            GlStateManager.func_179121_F();
        }
    }

    /**
     * Outlines the unit cube at pos, offsetting by the camera position directly instead of
     * translating the matrix.
     */
    private void drawHighlightBlock(BlockPos pos, double px, double py, double pz) {
        int c = lineColor.getValue();
        float r = ((c >> 16) & 0xFF) / 255.0f;
        float g = ((c >> 8) & 0xFF) / 255.0f;
        float b = (c & 0xFF) / 255.0f;

        double x1 = pos.func_177958_n() - px;
        double y1 = pos.func_177956_o() - py;
        double z1 = pos.func_177952_p() - pz;
        double x2 = x1 + 1;
        double y2 = y1 + 1;
        double z2 = z1 + 1;

        GlStateManager.func_179094_E();
        GlStateManager.func_179090_x();
        GlStateManager.func_179097_i();
        GlStateManager.func_179147_l();
        GlStateManager.func_179140_f();
        GL11.glLineWidth(2.0f);
        // Half alpha with blending on makes the outline semi-transparent.
        GlStateManager.func_179131_c(r, g, b, 0.5f);

        Tessellator tess = Tessellator.func_178181_a();
        WorldRenderer wr = tess.func_178180_c();

        // The strip traces the bottom square, rises one edge, and traces the top square, covering
        // nine of the twelve cube edges.
        wr.func_181668_a(GL11.GL_LINE_STRIP, DefaultVertexFormats.field_181705_e);
        wr.func_181662_b(x1, y1, z1).func_181675_d();
        wr.func_181662_b(x2, y1, z1).func_181675_d();
        wr.func_181662_b(x2, y1, z2).func_181675_d();
        wr.func_181662_b(x1, y1, z2).func_181675_d();
        wr.func_181662_b(x1, y1, z1).func_181675_d();
        wr.func_181662_b(x1, y2, z1).func_181675_d();
        wr.func_181662_b(x2, y2, z1).func_181675_d();
        wr.func_181662_b(x2, y2, z2).func_181675_d();
        wr.func_181662_b(x1, y2, z2).func_181675_d();
        wr.func_181662_b(x1, y2, z1).func_181675_d();
        tess.func_78381_a();

        // These three pairs add the remaining vertical edges not drawn by the strip.
        wr.func_181668_a(GL11.GL_LINES, DefaultVertexFormats.field_181705_e);
        wr.func_181662_b(x2, y2, z1).func_181675_d();
        wr.func_181662_b(x2, y1, z1).func_181675_d();
        wr.func_181662_b(x2, y2, z2).func_181675_d();
        wr.func_181662_b(x2, y1, z2).func_181675_d();
        wr.func_181662_b(x1, y2, z2).func_181675_d();
        wr.func_181662_b(x1, y1, z2).func_181675_d();
        tess.func_78381_a();

        GlStateManager.func_179098_w();
        GlStateManager.func_179126_j();
        GlStateManager.func_179084_k();
        GlStateManager.func_179145_e();
        GlStateManager.func_179121_F();
    }

    /**
     * Every message gets a grey-bracketed blue tag prefix; with no player present the message is
     * dropped.
     */
    private void sendMessage(String msg) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g != null) {
            mc.field_71439_g.func_145747_a(
                    new ChatComponentText(
                            EnumChatFormatting.GRAY + "("
                            + EnumChatFormatting.BLUE + "AITO"
                            + EnumChatFormatting.GRAY + ") "
                            + msg
                    )
            );
        }
    }

    @Override
    protected void onDisable() {
        // Clearing everything means re-enabling starts with no stair and nothing drawn until a new
        // selection.
        stairPos = null;
        stairFacing = null;
        floatStart = null;
        floatTop = null;
        floatEnd = null;
    }

    @Override
    public void registerEvents() {
        // Registers this instance for the key and render handlers above on the Forge event bus.
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.register(this);
    }
}
