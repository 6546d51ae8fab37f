package com.taldavo.client.cosmetic;

import com.taldavo.client.comms.ForcedCosmetics;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.model.ModelPlayer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.entity.RenderPlayer;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.entity.EntityLivingBase;

/**
 * Renders cosmetics on players.
 *
 * - Every player gets the server-forced cosmetics from
 *   {@link ForcedCosmetics}.
 * - The local player additionally gets their own
 *   {@link EquippedCosmetics} for every slot that isn't forced.
 *
 * {@code hat} / {@code glasses} attach to the head bone,
 * {@code back} attaches to the body bone.
 */
public final class CosmeticHeadLayer implements LayerRenderer<AbstractClientPlayer> {

    private static final float BASE_SCALE = 0.625F;
    private static final float BACK_BASE_SCALE = 0.5F;

    private final RenderPlayer renderPlayer;

    public CosmeticHeadLayer(RenderPlayer renderPlayer) {
        this.renderPlayer = renderPlayer;
    }

    /**
     * Runs in two passes: forced cosmetics for every player, then the local player's own choices,
     * but only in slots with no forced id.
     */
    @Override
    public void func_177141_a(AbstractClientPlayer entity, float limbSwing, float limbSwingAmount,
                              float partialTicks, float ageInTicks, float netHeadYaw,
                              float headPitch, float scale) {
        Minecraft mc = Minecraft.func_71410_x();
        // With no local player, nothing is drawn for anyone.
        if (mc.field_71439_g == null) return;

        // Reference comparison: only the exact local player instance counts.
        boolean isLocal = (entity == mc.field_71439_g);

        // Skip the local player in first-person view unless a screen is open.
        if (isLocal && mc.field_71462_r == null
                && mc.field_71474_y.field_74320_O == 0
                && entity == mc.func_175606_aa()) return;

        UUID uid = entity.func_110124_au();
        ForcedCosmetics fc = ForcedCosmetics.get();
        boolean drewAny = false;

        // First pass: server-forced cosmetics.
        for (CosmeticSlot slot : CosmeticSlot.values()) {
            String forcedId = fc.getForcedId(uid, slot.getDirectoryName());
            // An empty forced id draws nothing here. The second pass tests only for null, so an
            // empty id still keeps the local choice out of that slot.
            if (forcedId == null || forcedId.isEmpty()) continue;
            JsonHatModel model = CosmeticRegistry.getInstance().get(slot, forcedId);
            // Ids missing from the registry, including disabled ones, are skipped.
            if (model == null) continue;
            renderForSlot(slot, model, forcedId, entity);
            drewAny = true;
        }

        // Second pass: self-equipped state — only on local client.
        if (!isLocal) return;
        for (CosmeticSlot slot : CosmeticSlot.values()) {
            if (fc.getForcedId(uid, slot.getDirectoryName()) != null) {
                // Forced slot — handled by the first pass.
                continue;
            }
            String id = EquippedCosmetics.getInstance().get(slot);
            // The equipped id keys the editor transform overrides; the model itself comes from
            // resolve().
            if (id == null) continue;
            JsonHatModel model = EquippedCosmetics.getInstance().resolve(slot);
            if (model == null) continue;
            renderForSlot(slot, model, id, entity);
        }
    }

    @Override
    public boolean func_177142_b() { return true; }

    // ---------- per-slot dispatch ----------

    private void renderForSlot(CosmeticSlot slot, JsonHatModel model, String id,
                               AbstractClientPlayer player) {
        // Slots other than HAT, GLASSES and BACK draw nothing.
        switch (slot) {
            case HAT:
            case GLASSES:
                renderOnHead(model, id, player);
                break;
            case BACK:
                renderOnBack(model, id, player);
                break;
            default:
                break;
        }
    }

    // ---------- HAT / GLASSES — attached to the head bone ----------

    private void renderOnHead(JsonHatModel hat, String id, EntityLivingBase player) {
        ModelPlayer model = renderPlayer.func_177087_b();
        // Returning before the push keeps the matrix stack balanced.
        if (model == null || model.field_78116_c == null) return;
        GlStateManager.func_179094_E();

        // Lowers the cosmetic by 0.2 units while the entity is sneaking.
        if (player.func_70093_af()) {
            GlStateManager.func_179109_b(0.0F, 0.2F, 0.0F);
        }

        // Model pivots are in pixels, 16 to a unit. Example: a pivot y of 12 becomes 0.75.
        float scaleFactor = 0.0625F;
        float rpx = model.field_78116_c.field_78800_c * scaleFactor;
        float rpy = model.field_78116_c.field_78797_d * scaleFactor;
        float rpz = model.field_78116_c.field_78798_e * scaleFactor;
        GlStateManager.func_179109_b(rpx, rpy, rpz);

        // Follows the head's angles, converted from radians to degrees for GL, and applied Z then
        // Y then X. Reordering changes the result when angles combine. Zero angles are skipped.
        float radToDeg = (float) (180.0 / Math.PI);
        if (model.field_78116_c.field_78808_h != 0f)
            GlStateManager.func_179114_b(model.field_78116_c.field_78808_h * radToDeg, 0f, 0f, 1f);
        if (model.field_78116_c.field_78796_g != 0f)
            GlStateManager.func_179114_b(model.field_78116_c.field_78796_g * radToDeg, 0f, 1f, 0f);
        if (model.field_78116_c.field_78795_f != 0f)
            GlStateManager.func_179114_b(model.field_78116_c.field_78795_f * radToDeg, 1f, 0f, 0f);

        // Resets to opaque white so colour left by earlier draws doesn't tint the cosmetic.
        GlStateManager.func_179131_c(1f, 1f, 1f, 1f);

        // The half turn about Y combined with the (0.625, -0.625, -0.625) scale nets to a 0.625
        // scale by (-1, -1, 1): X and Y flip while Z keeps its sign.
        GlStateManager.func_179109_b(0f, -0.25f, 0f);
        GlStateManager.func_179114_b(180f, 0f, 1f, 0f);
        GlStateManager.func_179152_a(BASE_SCALE, -BASE_SCALE, -BASE_SCALE);

        CosmeticTransformOverrides.Override ov = CosmeticTransformOverrides.getInstance().get(id);

        // Apply the authored headDisplay first, then the editor's
        // offsets on top of it.
        if (hat.headDisplay != null) {
            JsonHatModel.HeadDisplay hd = hat.headDisplay;
            GlStateManager.func_179109_b(
                (hd.translation[0] + ov.xOffset) / 16f,
                (hd.translation[1] + ov.yOffset) / 16f,
                (hd.translation[2] + ov.zOffset) / 16f
            );
            // Rotations add per axis and apply in Y, X, Z order. Translations add in pixels before
            // dividing by 16, and scales multiply. Example: translation y 8 plus yOffset 2 moves
            // 10/16 = 0.625 units.
            GlStateManager.func_179114_b(hd.rotation[1] + ov.yRotation, 0f, 1f, 0f);
            GlStateManager.func_179114_b(hd.rotation[0] + ov.xRotation, 1f, 0f, 0f);
            GlStateManager.func_179114_b(hd.rotation[2] + ov.zRotation, 0f, 0f, 1f);
            GlStateManager.func_179152_a(hd.scale[0] * ov.scale, hd.scale[1] * ov.scale, hd.scale[2] * ov.scale);
        } else if (!ov.isDefault()) {
            // No authored headDisplay — still apply the editor's
            // transform overrides.
            GlStateManager.func_179109_b(ov.xOffset / 16f, ov.yOffset / 16f, ov.zOffset / 16f);
            GlStateManager.func_179114_b(ov.yRotation, 0f, 1f, 0f);
            GlStateManager.func_179114_b(ov.xRotation, 1f, 0f, 0f);
            GlStateManager.func_179114_b(ov.zRotation, 0f, 0f, 1f);
            GlStateManager.func_179152_a(ov.scale, ov.scale, ov.scale);
        }

        // With unit headDisplay and override scales, one model pixel ends up spanning 0.625 × 0.5
        // × 0.0625 ≈ 0.0195 units.
        GlStateManager.func_179152_a(0.5f, 0.5f, 0.5f);

        // Centre the unit cube on the origin, then scale model pixels
        // down to units.
        GlStateManager.func_179109_b(-0.5f, -0.5f, -0.5f);
        GlStateManager.func_179152_a(0.0625f, 0.0625f, 0.0625f);

        HatRenderer.render(hat);

        // Pairs with the push at the start of this method.
        GlStateManager.func_179121_F();
    }

    // ---------- BACK — attached to the body bone ----------

    /**
     * Mount a BACK-slot cosmetic on the player's torso. Models with root
     * groups take the bbmodel path, everything else the flat-JSON path.
     */
    private void renderOnBack(JsonHatModel hat, String id, EntityLivingBase player) {
        ModelPlayer model = renderPlayer.func_177087_b();
        // Returns before any push, so nothing needs popping.
        if (model == null || model.field_78115_e == null) return;

        // A non-empty rootGroups list selects the multi-group path.
        boolean isBbmodel = (hat.rootGroups != null && !hat.rootGroups.isEmpty());

        if (isBbmodel) {
            renderBbmodelOnBack(hat, id, player, model);
        } else {
            renderFlatJsonOnBack(hat, id, player, model);
        }
    }

    /**
     * Multi-group path. Moves to the body pivot, mirrors X and Y,
     * applies the editor's offsets and a half-size base scale, and hands
     * off to {@link HatRenderer#render(JsonHatModel)}.
     */
    private void renderBbmodelOnBack(JsonHatModel hat, String id, EntityLivingBase player, ModelPlayer model) {
        GlStateManager.func_179094_E();

        float scaleFactor = 0.0625f;
        float rpx = model.field_78115_e.field_78800_c * scaleFactor;
        float rpy = model.field_78115_e.field_78797_d * scaleFactor;
        float rpz = model.field_78115_e.field_78798_e * scaleFactor;
        GlStateManager.func_179109_b(rpx, rpy, rpz);

        float radToDeg = (float) (180.0 / Math.PI);
        if (model.field_78115_e.field_78808_h != 0f)
            GlStateManager.func_179114_b(model.field_78115_e.field_78808_h * radToDeg, 0f, 0f, 1f);
        if (model.field_78115_e.field_78796_g != 0f)
            GlStateManager.func_179114_b(model.field_78115_e.field_78796_g * radToDeg, 0f, 1f, 0f);
        if (model.field_78115_e.field_78795_f != 0f)
            GlStateManager.func_179114_b(model.field_78115_e.field_78795_f * radToDeg, 1f, 0f, 0f);

        GlStateManager.func_179131_c(1f, 1f, 1f, 1f);

        // Mirrors X and Y. This path applies no headDisplay and no centring offset.
        GlStateManager.func_179152_a(-1f, -1f, 1f);

        CosmeticTransformOverrides.Override ov = CosmeticTransformOverrides.getInstance().get(id);
        GlStateManager.func_179109_b(ov.xOffset / 16f, ov.yOffset / 16f, ov.zOffset / 16f);
        GlStateManager.func_179114_b(ov.yRotation, 0f, 1f, 0f);
        GlStateManager.func_179114_b(ov.xRotation, 1f, 0f, 0f);
        GlStateManager.func_179114_b(ov.zRotation, 0f, 0f, 1f);
        // Example: ov.scale 1 gives 0.5 × 0.0625 = 0.03125 units per model pixel.
        float s = 0.5f * ov.scale;
        GlStateManager.func_179152_a(s, s, s);
        GlStateManager.func_179152_a(0.0625f, 0.0625f, 0.0625f);

        HatRenderer.render(hat);

        GlStateManager.func_179121_F();
    }

    /**
     * Flat-JSON path. Moves to the body pivot, turns the model around,
     * applies headDisplay and the editor's offsets, and draws the model
     * twice — the second pass mirrored on X.
     */
    private void renderFlatJsonOnBack(JsonHatModel hat, String id, EntityLivingBase player, ModelPlayer model) {
        GlStateManager.func_179094_E();

        float scaleFactor = 0.0625f;
        float rpx = model.field_78115_e.field_78800_c * scaleFactor;
        float rpy = model.field_78115_e.field_78797_d * scaleFactor;
        float rpz = model.field_78115_e.field_78798_e * scaleFactor;
        GlStateManager.func_179109_b(rpx, rpy, rpz);

        float radToDeg = (float) (180.0 / Math.PI);
        if (model.field_78115_e.field_78808_h != 0f)
            GlStateManager.func_179114_b(model.field_78115_e.field_78808_h * radToDeg, 0f, 0f, 1f);
        if (model.field_78115_e.field_78796_g != 0f)
            GlStateManager.func_179114_b(model.field_78115_e.field_78796_g * radToDeg, 0f, 1f, 0f);
        if (model.field_78115_e.field_78795_f != 0f)
            GlStateManager.func_179114_b(model.field_78115_e.field_78795_f * radToDeg, 1f, 0f, 0f);

        GlStateManager.func_179131_c(1f, 1f, 1f, 1f);

        // The half turn and the (0.5, -0.5, -0.5) scale net to a 0.5 scale by (-1, -1, 1), the
        // same flip as the multi-group path.
        GlStateManager.func_179114_b(180f, 0f, 1f, 0f);

        GlStateManager.func_179152_a(BACK_BASE_SCALE, -BACK_BASE_SCALE, -BACK_BASE_SCALE);

        CosmeticTransformOverrides.Override ov = CosmeticTransformOverrides.getInstance().get(id);

        // Apply the authored headDisplay first, then the editor's
        // offsets on top of it.
        if (hat.headDisplay != null) {
            JsonHatModel.HeadDisplay hd = hat.headDisplay;
            GlStateManager.func_179109_b(
                (hd.translation[0] + ov.xOffset) / 16f,
                (hd.translation[1] + ov.yOffset) / 16f,
                (hd.translation[2] + ov.zOffset) / 16f
            );
            GlStateManager.func_179114_b(hd.rotation[1] + ov.yRotation, 0f, 1f, 0f);
            GlStateManager.func_179114_b(hd.rotation[0] + ov.xRotation, 1f, 0f, 0f);
            GlStateManager.func_179114_b(hd.rotation[2] + ov.zRotation, 0f, 0f, 1f);
            GlStateManager.func_179152_a(hd.scale[0] * ov.scale, hd.scale[1] * ov.scale, hd.scale[2] * ov.scale);
        } else {
            // Unlike the head path, overrides are applied here even when they are default.
            GlStateManager.func_179109_b(ov.xOffset / 16f, ov.yOffset / 16f, ov.zOffset / 16f);
            GlStateManager.func_179114_b(ov.yRotation, 0f, 1f, 0f);
            GlStateManager.func_179114_b(ov.xRotation, 1f, 0f, 0f);
            GlStateManager.func_179114_b(ov.zRotation, 0f, 0f, 1f);
            GlStateManager.func_179152_a(ov.scale, ov.scale, ov.scale);
        }

        // Example: with unit scales, one model pixel spans 0.5 × 0.5 × 0.0625 = 0.015625 units.
        GlStateManager.func_179152_a(0.5f, 0.5f, 0.5f);

        // Centre the unit cube on the origin, then scale model pixels
        // down to units.
        GlStateManager.func_179109_b(-0.5f, -0.5f, -0.5f);
        GlStateManager.func_179152_a(0.0625f, 0.0625f, 0.0625f);

        HatRenderer.render(hat);

        // The inner push limits the mirror to the second draw.
        GlStateManager.func_179094_E();
        // Reflects across model x = 0. Example: a box spanning pixels 2 to 6 draws again at -6 to
        // -2.
        GlStateManager.func_179152_a(-1f, 1f, 1f);
        HatRenderer.render(hat);
        GlStateManager.func_179121_F();

        // Pops the outer push; the two pushes in this method need two pops.
        GlStateManager.func_179121_F();
    }
}
