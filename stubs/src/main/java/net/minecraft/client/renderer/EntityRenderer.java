// Stand-in for Minecraft 1.8.9 net.minecraft.client.renderer.EntityRenderer (plain host behaviour for AitoClient; not the real game): lightmap data, shader name, GUI frame.
package net.minecraft.client.renderer;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.BlockPos;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Vec3;
import net.minecraftforge.client.event.DrawBlockHighlightEvent;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.common.MinecraftForge;

public class EntityRenderer {
    private final Minecraft field_78531_r;
    public final ItemRenderer field_78516_c;
    private final DynamicTexture field_78513_d;
    private final int[] field_78504_Q;
    private boolean field_78536_aa = true;
    private ResourceLocation shader;

    public EntityRenderer(Minecraft mc) {
        this.field_78531_r = mc;
        this.field_78516_c = new ItemRenderer(mc);
        this.field_78513_d = new DynamicTexture(16, 16);
        this.field_78504_Q = this.field_78513_d.func_110565_c();
    }

    /** updateRenderer: one client tick. */
    public void func_78464_a() {
        field_78516_c.func_78441_a();
    }

    /** updateCameraAndRender: lightmap and the world's camera, fog, block outline and first-person overlays, then the open screen (Forge DrawScreenEvent Pre/Post around its draw). */
    public void func_181560_a(float partialTicks, long nanoTime) {
        Minecraft mc = field_78531_r;
        Entity view = mc.func_175606_aa();
        if (mc.field_71441_e != null && view != null) {
            func_78472_g(partialTicks);
            EntityViewRenderEvent.CameraSetup camera = new EntityViewRenderEvent.CameraSetup(view, partialTicks,
                    view.field_70126_B + (view.field_70177_z - view.field_70126_B) * partialTicks + 180.0F,
                    view.field_70127_C + (view.field_70125_A - view.field_70127_C) * partialTicks, 0.0F);
            MinecraftForge.EVENT_BUS.post(camera);
            GlStateManager.func_179114_b(camera.roll, 0.0F, 0.0F, 1.0F);
            GlStateManager.func_179114_b(camera.pitch, 1.0F, 0.0F, 0.0F);
            GlStateManager.func_179114_b(camera.yaw, 0.0F, 1.0F, 0.0F);
            EntityViewRenderEvent.FogDensity fog = new EntityViewRenderEvent.FogDensity(view, partialTicks, 0.1F);
            if (MinecraftForge.EVENT_BUS.post(fog)) GlStateManager.func_179095_a(fog.density);
            else if (view.func_70090_H()) GlStateManager.func_179095_a(0.1F);
            else if (view.func_180799_ab()) GlStateManager.func_179095_a(2.0F);
            if (view instanceof EntityPlayer && mc.field_71476_x != null) {
                MinecraftForge.EVENT_BUS.post(new DrawBlockHighlightEvent((EntityPlayer) view, mc.field_71476_x, partialTicks));
            }
            if (mc.field_71474_y.field_74320_O == 0 && mc.field_71439_g != null) field_78516_c.func_78447_b(partialTicks);
        }
        // Only the open screen is drawn after the world, with no in-game HUD, unlike the game,
        // which renders the in-game overlay here before the screen.
        mc.drawScreen(partialTicks);
        mc.countFrame();
    }

    /** getMouseOver: the block along the view entity's look within reach, or a nearer entity's box within 3 (6 in creative), else a MISS. */
    public void func_78473_a(float partialTicks) {
        Minecraft mc = field_78531_r;
        Entity view = mc.func_175606_aa();
        if (view == null || mc.field_71441_e == null) return;
        boolean creative = mc.field_71442_b.func_78758_h();
        double reach = mc.field_71442_b.func_78757_d();
        Vec3 eyes = view.func_174824_e(partialTicks), look = view.func_70676_i(partialTicks);
        Vec3 end = eyes.func_72441_c(look.field_72450_a * reach, look.field_72448_b * reach, look.field_72449_c * reach);
        MovingObjectPosition mop = mc.field_71441_e.func_72933_a(eyes, end);
        if (mop == null) mop = new MovingObjectPosition(MovingObjectPosition.MovingObjectType.MISS, end, null, new BlockPos(end));
        if (creative) reach = 6.0D;
        double blockDist = mop.field_72307_f.func_72438_d(eyes), best = blockDist;
        Vec3 far = eyes.func_72441_c(look.field_72450_a * reach, look.field_72448_b * reach, look.field_72449_c * reach);
        Entity pointed = null;
        Vec3 hitVec = null;
        List<Entity> near = mc.field_71441_e.func_72839_b(view, view.func_174813_aQ().func_72321_a(look.field_72450_a * reach, look.field_72448_b * reach, look.field_72449_c * reach).func_72314_b(1.0D, 1.0D, 1.0D));
        for (Entity e : near) {
            if (!e.func_70067_L()) continue;
            double border = e.func_70111_Y();
            AxisAlignedBB box = e.func_174813_aQ().func_72314_b(border, border, border);
            MovingObjectPosition hit = box.func_72327_a(eyes, far);
            if (box.func_72318_a(eyes)) {
                pointed = e;
                hitVec = hit == null ? eyes : hit.field_72307_f;
                best = 0.0D;
            } else if (hit != null && (eyes.func_72438_d(hit.field_72307_f) < best || best == 0.0D)) {
                pointed = e;
                hitVec = hit.field_72307_f;
                best = eyes.func_72438_d(hitVec);
            }
        }
        if (pointed != null && !creative && eyes.func_72438_d(hitVec) > 3.0D) {
            mop = new MovingObjectPosition(MovingObjectPosition.MovingObjectType.MISS, hitVec, null, new BlockPos(hitVec));
        } else if (pointed != null && best < blockDist) {
            mop = new MovingObjectPosition(pointed, hitVec);
        }
        // Minecraft's pointed-entity field is never set, unlike the game, which also stores a
        // pointed living entity or item frame there.
        mc.field_71476_x = mop;
    }

    /** updateLightmap: a plain gamma-lifted grey ramp over sky x block light. */
    private void func_78472_g(float partialTicks) {
        if (!field_78536_aa) return;
        float gamma = field_78531_r.field_71474_y.field_74333_Y;
        for (int i = 0; i < 256; i++) {
            float light = Math.max(i / 16, i % 16) / 15.0F;
            float v = Math.min(1.0F, light + (1.0F - light) * Math.min(1.0F, gamma) * 0.5F);
            int c = (int) (v * 255.0F);
            field_78504_Q[i] = 0xFF000000 | c << 16 | c << 8 | c;
        }
        field_78513_d.func_110564_a();
        // Nothing sets the flag back to true, so the ramp is filled on the first frame only,
        // unlike the game, which marks the lightmap every tick and rebuilds it from sky brightness
        // and torch flicker.
        field_78536_aa = false;
    }

    /** getFOVModifier. */
    private float func_78481_a(float partialTicks, boolean useFovSetting) {
        return useFovSetting ? field_78531_r.field_71474_y.field_74334_X : 70.0F;
    }

    public void func_175069_a(ResourceLocation location) { this.shader = location; }

    public void func_181022_b() { this.shader = null; }

    /** isShaderActive. */
    public boolean func_147702_a() { return shader != null; }
}
