// Stand-in for Minecraft 1.8.9 net.minecraft.client.multiplayer.PlayerControllerMP (plain host behaviour for AitoClient; not the real game): actions are recorded on the net handler.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityArmorStand;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.util.BlockPos;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public class PlayerControllerMP {
    private final Minecraft field_78776_a;
    private final NetHandlerPlayClient field_78774_b;
    private BlockPos field_178895_c;
    private boolean field_78778_j;
    private float field_78770_f;
    /** Creative mode (the stand-in for the controller's game type). */
    public boolean creative;

    public PlayerControllerMP(Minecraft mc, NetHandlerPlayClient netHandler) {
        this.field_78776_a = mc;
        this.field_78774_b = netHandler;
    }

    /** createClientPlayer. */
    public EntityPlayerSP func_178892_a(World world) {
        return new EntityPlayerSP(field_78776_a, world, field_78774_b);
    }

    /** onPlayerRightClick, after Forge's RIGHT_CLICK_BLOCK (canceled: only the packet goes); a block item is placed as ItemBlock.onItemUse does. */
    public boolean func_178890_a(EntityPlayerSP player, WorldClient world, ItemStack stack, BlockPos pos, EnumFacing side, Vec3 hitVec) {
        field_78774_b.record("use block " + pos + " side " + side + " with " + stack);
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent(player, PlayerInteractEvent.Action.RIGHT_CLICK_BLOCK, pos))) return false;
        if (stack != null && stack.field_77994_a > 0 && stack.func_77973_b() instanceof ItemBlock) {
            BlockPos at = world.func_180495_p(pos).func_177230_c().func_176200_f(world, pos) ? pos : pos.func_177972_a(side);
            world.func_175656_a(at, ((ItemBlock) stack.func_77973_b()).func_179223_d().func_176203_a(stack.func_77960_j()));
            if (!creative) stack.field_77994_a--;
        }
        return stack != null;
    }

    /** clickBlock, after Forge's LEFT_CLICK_BLOCK (canceled: nothing). */
    public boolean func_180511_b(BlockPos pos, EnumFacing side) {
        // Creative mode goes this same way and only starts breaking, unlike the game, which breaks
        // a clicked block at once in creative.
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent(field_78776_a.field_71439_g, PlayerInteractEvent.Action.LEFT_CLICK_BLOCK, pos))) return false;
        field_78774_b.record("start breaking " + pos + " side " + side);
        field_78778_j = true;
        field_178895_c = pos;
        field_78770_f = 0.0F;
        return true;
    }

    /** attackEntity: the attack goes to the server; Forge's AttackEntityEvent comes with the player's own attack. */
    public void func_78764_a(EntityPlayer player, Entity target) {
        field_78774_b.record("attack " + target);
        MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(player, target));
    }

    /** isPlayerRightClickingOnEntity: the interact-at packet goes; an armor stand takes the click (its interactAt), others do not. */
    public boolean func_178894_a(EntityPlayer player, Entity target, MovingObjectPosition mop) {
        field_78774_b.record("interact at " + target);
        return target instanceof EntityArmorStand;
    }

    /** interactWithEntitySendPacket: the interact packet goes; a player or plain entity does not take the click. */
    public boolean func_78768_b(EntityPlayer player, Entity target) {
        field_78774_b.record("interact " + target);
        return false;
    }

    public boolean func_181040_m() { return field_78778_j; }

    /**
     * Always returns null and leaves the player's open container unchanged, unlike the game, which
     * runs the slot click on that container locally and returns its result.
     */
    public ItemStack func_78753_a(int windowId, int slotId, int mouseButton, int mode, EntityPlayer player) {
        field_78774_b.record("window click window=" + windowId + " slot=" + slotId + " button=" + mouseButton + " mode=" + mode);
        return null;
    }

    public float func_78757_d() { return creative ? 5.0F : 4.5F; }

    public boolean func_78758_h() { return creative; }

    public void func_78761_a(ItemStack stack, int slotId) {
        if (creative) field_78774_b.record("creative slot " + slotId + " = " + stack);
    }

    public void func_78767_c() {
        if (field_78778_j) field_78774_b.record("abort breaking " + field_178895_c);
        field_78778_j = false;
        field_78770_f = 0.0F;
    }

    public boolean func_78769_a(EntityPlayer player, World world, ItemStack stack) {
        field_78774_b.record("use item " + stack);
        // The stack that useItemRightClick returns is dropped and true always comes back, unlike
        // the game, which puts a changed returned stack into the held slot and returns false when
        // nothing changed.
        stack.func_77973_b().func_77659_a(stack, world, player);
        if (stack.field_77994_a == 0) player.field_71071_by.field_70462_a[player.field_71071_by.field_70461_c] = null;
        return true;
    }

    /** onStoppedUsingItem: the release goes to the server and the player stops using the item. */
    public void func_78766_c(EntityPlayer player) {
        field_78774_b.record("release use item");
        player.func_71034_by();
    }
}
