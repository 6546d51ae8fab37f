/*
 * Replaces the game's block-selection highlight with a box drawn in a chosen colour and line
 * width. Once registerEvents has put the module on the Forge bus, onDrawBlockHighlight runs for
 * each DrawBlockHighlightEvent. For block targets it cancels the event and picks a colour from
 * this module's settings or the shared HudSettingsModule. It then draws the target's box relative
 * to the interpolated player position. In filled mode drawFilledBox adds translucent faces before
 * the same outline is drawn.
 */
package com.taldavo.client.module;

import com.taldavo.client.util.ChromaUtil;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.BlockPos;
import net.minecraft.util.MovingObjectPosition;
import net.minecraftforge.client.event.DrawBlockHighlightEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.lwjgl.opengl.GL11;

public class BlockOverlayModule extends Module {

    public final ModuleSetting.BooleanSetting outline = addSetting(new ModuleSetting.BooleanSetting("Outline", true));
    /**
     * Whatever value this holds is passed directly to glLineWidth in both drawing branches.
     */
    public final ModuleSetting.IntSetting width = addSetting(new ModuleSetting.IntSetting("Width", 1, 2, 5));
    public final ModuleSetting.ColorSetting color = addSetting(new ModuleSetting.ColorSetting("Color", 0xFFFF0000));
    public final ModuleSetting.BooleanSetting chroma = addSetting(new ModuleSetting.BooleanSetting("Chroma", false));

    public BlockOverlayModule() {
        super("Block Overlay", "Customizes block selection overlay", ModuleCategory.OTHER, "block_overlay.png");
    }

    /**
     * Returns early while disabled, so the event is never cancelled and the default highlight
     * stays.
     */
    @SubscribeEvent
    public void onDrawBlockHighlight(DrawBlockHighlightEvent event) {
        if (!isEnabled()) {
            return;
        }

        MovingObjectPosition target = event.target;
        // Entity hits and missing targets are left to the game's own handling.
        if (target == null || target.field_72313_a != MovingObjectPosition.MovingObjectType.BLOCK) {
            return;
        }

        // Cancelling stops the default highlight. It happens before the material check below, so a
        // target whose material is Material.field_151579_a gets neither the default highlight nor
        // this box.
        event.setCanceled(true);

        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayer player = event.player;
        BlockPos pos = target.func_178782_a();
        Block block = mc.field_71441_e.func_180495_p(pos).func_177230_c();

        if (block.func_149688_o() == Material.field_151579_a) {
            return;
        }

        // Colour precedence: chroma (this module's or the global one) comes first, then the global
        // colour, then this module's own colour setting.
        HudSettingsModule gs = HudSettingsModule.getInstance();
        int c;
        if (chroma.getValue() || gs.isGlobalChroma()) {
            c = getChromaColor();
        } else if (gs.isGlobalColor()) {
            // The OR sets the top byte to 0xFF, so the global colour is always fully opaque; for
            // example, 0x3366CC becomes 0xFF3366CC.
            c = gs.getGlobalColorRgb() | 0xFF000000;
        } else {
            c = color.getValue();
        }
        // Unpacks ARGB into floats from 0 to 1; for example, 0x80FF8000 gives a = 128/255 ≈ 0.50,
        // r = 1.0, g ≈ 0.50 and b = 0.
        float a = ((c >> 24) & 0xFF) / 255.0F;
        float r = ((c >> 16) & 0xFF) / 255.0F;
        float g = ((c >> 8) & 0xFF) / 255.0F;
        float b = (c & 0xFF) / 255.0F;

        // Called with the same world and position before func_180646_a reads the box below.
        block.func_180654_a(mc.field_71441_e, pos);

        // Interpolates between the previous and current tick position by partialTicks; with a
        // previous x of 10, a current x of 11 and partialTicks 0.25, px is 10.25.
        double px = player.field_70142_S + (player.field_70165_t - player.field_70142_S) * event.partialTicks;
        double py = player.field_70137_T + (player.field_70163_u - player.field_70137_T) * event.partialTicks;
        double pz = player.field_70136_U + (player.field_70161_v - player.field_70136_U) * event.partialTicks;

        // The box grows by 0.002 on every side so its lines sit just outside the block faces
        // rather than on them. It is then shifted by the negative player position into
        // player-relative coordinates.
        AxisAlignedBB bb = block.func_180646_a(mc.field_71441_e, pos)
                .func_72314_b(0.002, 0.002, 0.002)
                .func_72317_d(-px, -py, -pz);

        GlStateManager.func_179147_l();
        // Standard alpha blending for colour
        // and ONE/ZERO for the alpha channel.
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
        GlStateManager.func_179090_x();
        GlStateManager.func_179132_a(false);
        // Chroma colours have their alpha byte masked off, so a would be 0 and the box invisible;
        // zero alpha is therefore drawn fully opaque.
        GlStateManager.func_179131_c(r, g, b, a == 0 ? 1F : a);

        if (outline.getValue()) {
            GL11.glLineWidth(width.getValue());
            RenderGlobal.func_181561_a(bb);
        } else {
            // Faces use a fixed alpha of 0.3 rather than the chosen colour's alpha, so the fill
            // stays translucent under the outline.
            drawFilledBox(bb, r, g, b, 0.3F);
            GL11.glLineWidth(width.getValue());
            RenderGlobal.func_181561_a(bb);
        }

        // Every early return comes before the GL setup above, so any path that changed state
        // reaches these calls.
        GlStateManager.func_179132_a(true);
        GlStateManager.func_179098_w();
        GlStateManager.func_179084_k();
    }

    /**
     * Emits six faces as GL quads, four vertices each, for 24 vertices in all. Every
     * vertex has the same colour.
     */
    private void drawFilledBox(AxisAlignedBB bb, float r, float g, float b, float a) {
        Tessellator tess = Tessellator.func_178181_a();
        WorldRenderer wr = tess.func_178180_c();

        // Starts a quad batch whose vertex format must match the position-then-colour chain used
        // for each vertex below; each group of four vertices is one face.
        wr.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181706_f);

        wr.func_181662_b(bb.field_72340_a, bb.field_72338_b, bb.field_72339_c).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(bb.field_72340_a, bb.field_72337_e, bb.field_72339_c).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(bb.field_72336_d, bb.field_72337_e, bb.field_72339_c).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(bb.field_72336_d, bb.field_72338_b, bb.field_72339_c).func_181666_a(r, g, b, a).func_181675_d();

        wr.func_181662_b(bb.field_72340_a, bb.field_72338_b, bb.field_72334_f).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(bb.field_72336_d, bb.field_72338_b, bb.field_72334_f).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(bb.field_72336_d, bb.field_72337_e, bb.field_72334_f).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(bb.field_72340_a, bb.field_72337_e, bb.field_72334_f).func_181666_a(r, g, b, a).func_181675_d();

        wr.func_181662_b(bb.field_72340_a, bb.field_72338_b, bb.field_72339_c).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(bb.field_72340_a, bb.field_72338_b, bb.field_72334_f).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(bb.field_72340_a, bb.field_72337_e, bb.field_72334_f).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(bb.field_72340_a, bb.field_72337_e, bb.field_72339_c).func_181666_a(r, g, b, a).func_181675_d();

        wr.func_181662_b(bb.field_72336_d, bb.field_72338_b, bb.field_72339_c).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(bb.field_72336_d, bb.field_72337_e, bb.field_72339_c).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(bb.field_72336_d, bb.field_72337_e, bb.field_72334_f).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(bb.field_72336_d, bb.field_72338_b, bb.field_72334_f).func_181666_a(r, g, b, a).func_181675_d();

        wr.func_181662_b(bb.field_72340_a, bb.field_72338_b, bb.field_72339_c).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(bb.field_72336_d, bb.field_72338_b, bb.field_72339_c).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(bb.field_72336_d, bb.field_72338_b, bb.field_72334_f).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(bb.field_72340_a, bb.field_72338_b, bb.field_72334_f).func_181666_a(r, g, b, a).func_181675_d();

        wr.func_181662_b(bb.field_72340_a, bb.field_72337_e, bb.field_72339_c).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(bb.field_72340_a, bb.field_72337_e, bb.field_72334_f).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(bb.field_72336_d, bb.field_72337_e, bb.field_72334_f).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(bb.field_72336_d, bb.field_72337_e, bb.field_72339_c).func_181666_a(r, g, b, a).func_181675_d();

        // Submits the buffered quads; nothing added above reaches the screen until this call.
        tess.func_78381_a();
    }

    /**
     * Masks away the alpha byte of ChromaUtil's colour, which is why the drawing code maps zero
     * alpha to opaque.
     */
    private int getChromaColor() {
        return ChromaUtil.getColor() & 0x00FFFFFF;
    }

    @Override
    public void registerEvents() {
        MinecraftForge.EVENT_BUS.register(this);
    }
}
