/*
 * Tracks one other player as the client's focus, chosen by middle-clicking while looking at them
 * or, when enabled, by attacking them, and draws a coloured box around that player every frame.
 * Middle-click toggles focus on the player under the crosshair, Ctrl+middle-click clears it, and a
 * short cooldown stops one press from toggling twice. Focus is stored as a name rather than an
 * entity and matched case-insensitively against loaded players when rendering. Other code can
 * read, set or clear the name through the public accessors.
 */
package com.taldavo.client.module;

import java.awt.Color;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraftforge.client.event.MouseEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

/**
 * Middle click players to toggle focus on them, or hit them when Focus On Hit is enabled.
 * A box will be rendered around the focused player.
 * Ctrl + middle click clears the focus.
 *
 * Player focus is a local client function. Only you can see this focus.
 */
public class FocusPlayerModule extends Module {

    // Settings
    public final ModuleSetting.BooleanSetting middleClickFocus = addSetting(new ModuleSetting.BooleanSetting("Middle Click Focus", true));
    public final ModuleSetting.BooleanSetting focusOnHit = addSetting(new ModuleSetting.BooleanSetting("Focus On Hit", false));
    public final ModuleSetting.ColorSetting boxColor = addSetting(new ModuleSetting.ColorSetting("Box Color", Color.RED.getRGB()));
    public final ModuleSetting.IntSetting lineWidth = addSetting(new ModuleSetting.IntSetting("Line Width", 1, 4, 10));
    public final ModuleSetting.DoubleSetting focusReach = addSetting(new ModuleSetting.DoubleSetting("Focus Reach", 4.0, 64.0, 128.0));

    /**
     * Holds a name rather than an entity reference, so the focus survives the player entity being
     * unloaded or replaced; null means no focus.
     */
    private String focusedPlayer = null;
    /**
     * Epoch milliseconds before which middle clicks are ignored; set 250 ms ahead after each
     * handled click.
     */
    private long clickCooldown = 0;

    public FocusPlayerModule() {
        super("Focus Player", "Draws a box around focused players", ModuleCategory.FACTIONS, "focus.png");
    }

    @SubscribeEvent
    public void onMouse(net.minecraftforge.client.event.MouseEvent event) {
        if (!isEnabled() || !middleClickFocus.getValue()) return;

        // Middle click
        if (event.button == 2 && event.buttonstate) {
            if (System.currentTimeMillis() < clickCooldown) return;

            Minecraft mc = Minecraft.func_71410_x();
            if (mc.field_71439_g == null || mc.field_71441_e == null) return;

            // Ctrl + middle click = unfocus
            boolean ctrlDown = Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL);
            // Ctrl clears focus whether or not anyone is under the crosshair.
            if (ctrlDown) {
                focusedPlayer = null;
                clickCooldown = System.currentTimeMillis() + 250;
                return;
            }

            // Find looked player
            EntityPlayer target = rayTracePlayer(mc, focusReach.getValue());
            if (target != null && !target.equals(mc.field_71439_g)) {
                // equalsIgnoreCase returns false for a null focus, so the first click on a player
                // focuses them and a second click on the same name unfocuses.
                if (target.func_70005_c_().equalsIgnoreCase(focusedPlayer)) {
                    focusedPlayer = null;
                } else {
                    focusedPlayer = target.func_70005_c_();
                }
                // The cooldown only starts when a player was hit; a miss can be retried at once.
                clickCooldown = System.currentTimeMillis() + 250;
            }
        }
    }

    /**
     * Casts a ray from the view entity's eyes along its look vector out to reach, tests it against
     * each other player's bounding box grown by that player's own border size, and returns the
     * nearest hit or null. Blocks along the ray are not checked.
     */
    private EntityPlayer rayTracePlayer(Minecraft mc, double reach) {
        Entity viewEntity = mc.func_175606_aa();
        if (viewEntity == null) return null;

        Vec3 eyePos = viewEntity.func_174824_e(1.0f);
        Vec3 lookVec = viewEntity.func_70676_i(1.0f);
        Vec3 endPos = eyePos.func_72441_c(lookVec.field_72450_a * reach, lookVec.field_72448_b * reach, lookVec.field_72449_c * reach);

        EntityPlayer closest = null;
        // Starting at reach means a hit must be nearer than the ray's full length to count.
        double closestDist = reach;

        for (EntityPlayer player : mc.field_71441_e.field_73010_i) {
            if (player == mc.field_71439_g) continue;

            float expand = player.func_70111_Y();
            AxisAlignedBB box = player.func_174813_aQ().func_72314_b(expand, expand, expand);

            // The intercept test returns null when the segment misses the box.
            MovingObjectPosition hit = box.func_72327_a(eyePos, endPos);
            if (hit != null) {
                double dist = eyePos.func_72438_d(hit.field_72307_f);
                if (dist < closestDist) {
                    closestDist = dist;
                    closest = player;
                }
            }
        }

        return closest;
    }

    @SubscribeEvent
    public void onAttack(net.minecraftforge.event.entity.player.AttackEntityEvent event) {
        if (!isEnabled() || !focusOnHit.getValue()) return;
        if (!(event.target instanceof EntityPlayer)) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) return;

        EntityPlayer target = (EntityPlayer) event.target;
        // Attacking sets focus without toggling and without touching the click cooldown, so
        // hitting the focused player keeps them focused.
        if (!target.equals(mc.field_71439_g)) {
            focusedPlayer = target.func_70005_c_();
        }
    }

    @SubscribeEvent
    public void onRenderWorld(RenderWorldLastEvent event) {
        if (!isEnabled() || focusedPlayer == null) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null || mc.field_71439_g == null) return;

        for (EntityPlayer player : mc.field_71441_e.field_73010_i) {
            // Only the first player whose name matches is boxed.
            if (player.func_70005_c_().equalsIgnoreCase(focusedPlayer)) {
                drawPlayerBox(player, event.partialTicks);
                break;
            }
        }
    }

    private void drawPlayerBox(EntityPlayer player, float partialTicks) {
        Minecraft mc = Minecraft.func_71410_x();

        // Interpolating between last-tick and current positions by partialTicks keeps the box
        // moving smoothly between ticks; subtracting the view position makes it camera-relative.
        double px = player.field_70142_S + (player.field_70165_t - player.field_70142_S) * partialTicks - mc.func_175598_ae().field_78730_l;
        double py = player.field_70137_T + (player.field_70163_u - player.field_70137_T) * partialTicks - mc.func_175598_ae().field_78731_m;
        double pz = player.field_70136_U + (player.field_70161_v - player.field_70136_U) * partialTicks - mc.func_175598_ae().field_78728_n;

        AxisAlignedBB bb = player.func_174813_aQ();
        // Box corners are the collision box offsets from the entity's current position, moved onto
        // the interpolated position, then padded 0.05 on each side and 0.15 on top; e.g. a min X
        // of posX − 0.3 becomes px − 0.35.
        AxisAlignedBB box = new AxisAlignedBB(
                bb.field_72340_a - player.field_70165_t + px - 0.05,
                bb.field_72338_b - player.field_70163_u + py,
                bb.field_72339_c - player.field_70161_v + pz - 0.05,
                bb.field_72336_d - player.field_70165_t + px + 0.05,
                bb.field_72337_e - player.field_70163_u + py + 0.15,
                bb.field_72334_f - player.field_70161_v + pz + 0.05
        );

        int c = boxColor.getValue();
        float r = ((c >> 16) & 0xFF) / 255.0f;
        float g = ((c >> 8) & 0xFF) / 255.0f;
        float b = (c & 0xFF) / 255.0f;

        GlStateManager.func_179094_E();
        GlStateManager.func_179140_f();
        GlStateManager.func_179147_l();
        GlStateManager.func_179112_b(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GlStateManager.func_179090_x();
        // Depth testing is off, so the box draws over blocks in front of the player.
        GlStateManager.func_179097_i();
        // The configured integer width is used directly as the GL line width.
        GL11.glLineWidth(lineWidth.getValue());

        Tessellator tess = Tessellator.func_178181_a();
        WorldRenderer wr = tess.func_178180_c();

        GlStateManager.func_179131_c(r, g, b, 0.9f);

        // Same edge layout as a cube outline: the strip covers bottom and top squares plus one
        // vertical, the lines pass the other three verticals.
        wr.func_181668_a(GL11.GL_LINE_STRIP, DefaultVertexFormats.field_181705_e);
        wr.func_181662_b(box.field_72340_a, box.field_72338_b, box.field_72339_c).func_181675_d();
        wr.func_181662_b(box.field_72340_a, box.field_72338_b, box.field_72334_f).func_181675_d();
        wr.func_181662_b(box.field_72336_d, box.field_72338_b, box.field_72334_f).func_181675_d();
        wr.func_181662_b(box.field_72336_d, box.field_72338_b, box.field_72339_c).func_181675_d();
        wr.func_181662_b(box.field_72340_a, box.field_72338_b, box.field_72339_c).func_181675_d();
        wr.func_181662_b(box.field_72340_a, box.field_72337_e, box.field_72339_c).func_181675_d();
        wr.func_181662_b(box.field_72340_a, box.field_72337_e, box.field_72334_f).func_181675_d();
        wr.func_181662_b(box.field_72336_d, box.field_72337_e, box.field_72334_f).func_181675_d();
        wr.func_181662_b(box.field_72336_d, box.field_72337_e, box.field_72339_c).func_181675_d();
        wr.func_181662_b(box.field_72340_a, box.field_72337_e, box.field_72339_c).func_181675_d();
        tess.func_78381_a();

        wr.func_181668_a(GL11.GL_LINES, DefaultVertexFormats.field_181705_e);
        wr.func_181662_b(box.field_72340_a, box.field_72337_e, box.field_72334_f).func_181675_d();
        wr.func_181662_b(box.field_72340_a, box.field_72338_b, box.field_72334_f).func_181675_d();
        wr.func_181662_b(box.field_72336_d, box.field_72338_b, box.field_72334_f).func_181675_d();
        wr.func_181662_b(box.field_72336_d, box.field_72337_e, box.field_72334_f).func_181675_d();
        wr.func_181662_b(box.field_72336_d, box.field_72337_e, box.field_72339_c).func_181675_d();
        wr.func_181662_b(box.field_72336_d, box.field_72338_b, box.field_72339_c).func_181675_d();
        tess.func_78381_a();

        GlStateManager.func_179098_w();
        GlStateManager.func_179126_j();
        GlStateManager.func_179084_k();
        GlStateManager.func_179145_e();
        GlStateManager.func_179121_F();
    }

    /**
     * Get the currently focused player name.
     */
    public String getFocusedPlayer() {
        // Returns the stored name exactly as set, or null when nothing is focused.
        return focusedPlayer;
    }

    /**
     * Set focused player by name.
     */
    public void setFocusedPlayer(String name) {
        // The name is stored as given; null has the same effect as clearFocus, and rendering
        // matches it case-insensitively.
        this.focusedPlayer = name;
    }

    /**
     * Clear focus.
     */
    public void clearFocus() {
        this.focusedPlayer = null;
    }

    @Override
    protected void onDisable() {
        // Disabling forgets the focus, so re-enabling starts with no box.
        focusedPlayer = null;
    }

    @Override
    public void registerEvents() {
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.register(this);
    }
}
