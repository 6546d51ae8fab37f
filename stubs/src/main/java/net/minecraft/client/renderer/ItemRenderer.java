// Stand-in for Minecraft 1.8.9 net.minecraft.client.renderer.ItemRenderer (plain host behaviour for AitoClient; not the real game): first-person item state, GL transforms are no-ops.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.util.BlockPos;
import net.minecraftforge.client.event.RenderBlockOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

public class ItemRenderer {
    private final Minecraft field_78455_a;
    private ItemStack field_78453_b;
    private float field_78454_c;
    private float field_78451_d;
    private int field_78450_g = -1;

    /** The first-person transforms called this frame, with their arguments (the host clears it each frame). */
    public static final List<String> HAND = new ArrayList<>();

    public ItemRenderer(Minecraft mc) { this.field_78455_a = mc; }

    private static void hand(String call, float... args) {
        StringBuilder sb = new StringBuilder(call).append('(');
        for (int i = 0; i < args.length; i++) sb.append(i > 0 ? ", " : "").append(String.format(Locale.ROOT, "%.2f", args[i]));
        HAND.add(sb.append(')').toString());
    }

    protected void func_178101_a(float pitch, float yaw) { GlStateManager.func_179094_E(); GlStateManager.func_179121_F(); }
    protected void func_178109_a(AbstractClientPlayer player) {}
    protected void func_178110_a(EntityPlayerSP player, float partialTicks) {}
    protected void func_178095_a(AbstractClientPlayer player, float equipProgress, float swingProgress) { hand("renderPlayerArm", equipProgress, swingProgress); }
    protected void func_178097_a(AbstractClientPlayer player, float pitch, float equipProgress, float swingProgress) {}
    protected void func_178096_b(float equipProgress, float swingProgress) { GlStateManager.func_179109_b(0.56F, -0.52F, -0.72F); hand("transformFirstPersonItem", equipProgress, swingProgress); }
    protected void func_178104_a(AbstractClientPlayer player, float partialTicks) { hand("performDrinking", partialTicks); }
    protected void func_178105_d(float swingProgress) { hand("doItemUsedTransformations", swingProgress); }
    protected void func_178103_d() { hand("doBlockTransformations"); }
    protected void func_178098_a(float partialTicks, AbstractClientPlayer player) { hand("doBowTransformations", partialTicks); }
    public void func_178099_a(EntityLivingBase entity, ItemStack stack, ItemCameraTransforms.TransformType type) {}

    /** renderItemInFirstPerson. */
    public void func_78440_a(float partialTicks) {
        float equip = 1.0F - (field_78451_d + (field_78454_c - field_78451_d) * partialTicks);
        EntityPlayerSP player = field_78455_a.field_71439_g;
        float swing = player.func_70678_g(partialTicks);
        float pitch = player.field_70127_C + (player.field_70125_A - player.field_70127_C) * partialTicks;
        float yaw = player.field_70126_B + (player.field_70177_z - player.field_70126_B) * partialTicks;
        func_178101_a(pitch, yaw);
        func_178109_a(player);
        func_178110_a(player, partialTicks);
        GlStateManager.func_179091_B();
        GlStateManager.func_179094_E();
        // Only the idle swing path is taken, unlike the game, where maps and an item in use take
        // their own branches (performDrinking, doBlockTransformations, doBowTransformations).
        if (field_78453_b != null) {
            func_178105_d(swing);
            func_178096_b(equip, swing);
            func_178099_a(player, field_78453_b, ItemCameraTransforms.TransformType.FIRST_PERSON);
        } else if (!player.func_82150_aj()) {
            func_178095_a(player, equip, swing);
        }
        GlStateManager.func_179121_F();
        GlStateManager.func_179101_C();
        RenderHelper.func_74518_a();
    }

    /** renderOverlays: Forge's RenderBlockOverlayEvent for the block the eyes are in, water and fire (the overlays themselves draw nothing here). */
    public void func_78447_b(float partialTicks) {
        EntityPlayerSP player = field_78455_a.field_71439_g;
        BlockPos eyes = new BlockPos(player.field_70165_t, player.field_70163_u + player.func_70047_e(), player.field_70161_v);
        if (player.field_70170_p.func_180495_p(eyes).func_177230_c().func_149662_c()) MinecraftForge.EVENT_BUS.post(new RenderBlockOverlayEvent(player, partialTicks, RenderBlockOverlayEvent.OverlayType.BLOCK));
        // Water is tested on the whole body with isInWater, unlike the game, which tests the
        // material at the eyes, so standing waist-deep posts WATER here.
        if (player.func_70090_H()) MinecraftForge.EVENT_BUS.post(new RenderBlockOverlayEvent(player, partialTicks, RenderBlockOverlayEvent.OverlayType.WATER));
        if (player.func_70027_ad()) MinecraftForge.EVENT_BUS.post(new RenderBlockOverlayEvent(player, partialTicks, RenderBlockOverlayEvent.OverlayType.FIRE));
    }

    /** updateEquippedItem: follows the held stack and raises the equip progress. */
    public void func_78441_a() {
        field_78451_d = field_78454_c;
        EntityPlayerSP player = field_78455_a.field_71439_g;
        if (player == null) return;
        ItemStack held = player.field_71071_by.func_70448_g();
        int slot = player.field_71071_by.field_70461_c;
        // A new stack object or slot swaps the item at once and restarts progress from 0 (then
        // 0.4, 0.8, 1.0 over three ticks), unlike the game, which compares stacks by content and
        // lowers the old item first.
        if (held != field_78453_b || slot != field_78450_g) {
            field_78453_b = held;
            field_78450_g = slot;
            field_78454_c = 0.0F;
        }
        field_78454_c = Math.min(1.0F, field_78454_c + 0.4F);
    }

    public void func_78444_b() { field_78454_c = 0.0F; }
}
