package com.taldavo.client.deps.schematica.client.printer;

import com.taldavo.client.deps.lunatriuscore.util.math.BlockPosHelper;
import com.taldavo.client.deps.lunatriuscore.util.math.MBlockPos;
import com.taldavo.client.deps.schematica.client.world.SchematicWorld;
import com.taldavo.client.deps.schematica.reference.Reference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.BlockLiquid;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemBucket;
import net.minecraft.item.ItemStack;
import net.minecraft.network.play.client.C03PacketPlayer;
import net.minecraft.network.play.client.C0BPacketEntityAction;
import net.minecraft.util.BlockPos;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

public class SchematicPrinter {
    public static final SchematicPrinter INSTANCE = new SchematicPrinter();
    private final Minecraft mc;
    private boolean isEnabled;
    private boolean isPrinting;
    private SchematicWorld schematic;
    private byte[][][] timeout;
    private int placeDistance;
    private boolean placeAdjacent;
    private boolean placeInstantly;
    private boolean destroyBlocks;
    private boolean destroyInstantly;
    private int timeoutTicks;
    private int placesPerTick;
    private boolean skipSelfOccluded;
    private boolean fakeRotate;

    public SchematicPrinter() {
        this.mc = Minecraft.func_71410_x();
        this.isEnabled = true;
        this.isPrinting = false;
        this.schematic = null;
        this.timeout = null;
        this.placeDistance = 4;
        this.placeAdjacent = true;
        this.placeInstantly = false;
        this.destroyBlocks = false;
        this.destroyInstantly = false;
        this.timeoutTicks = 1;
        this.placesPerTick = 1;
        this.skipSelfOccluded = true;
        this.fakeRotate = true;
    }

    public boolean isEnabled() {
        return this.isEnabled;
    }

    public void setEnabled(boolean enabled) {
        this.isEnabled = enabled;
    }

    public boolean togglePrinting() {
        this.isPrinting = (!this.isPrinting && this.schematic != null);
        return this.isPrinting;
    }

    public boolean isPrinting() {
        return this.isPrinting;
    }

    public void setPrinting(boolean printing) {
        this.isPrinting = printing;
    }

    public SchematicWorld getSchematic() {
        return this.schematic;
    }

    public void setSchematic(final SchematicWorld schematic) {
        this.isPrinting = false;
        this.schematic = schematic;
        this.refresh();
    }

    public void refresh() {
        if (this.schematic != null) {
            this.timeout = new byte[this.schematic.getWidth()][this.schematic.getHeight()][this.schematic.getLength()];
        }
        else {
            this.timeout = null;
        }
    }

    public void setPlaceDistance(final int dist) {
        this.placeDistance = Math.max(1, Math.min(6, dist));
    }

    public void setPlaceAdjacent(final boolean adj) {
        this.placeAdjacent = adj;
    }

    public void setPlaceInstantly(final boolean inst) {
        this.placeInstantly = inst;
    }

    public void setDestroyBlocks(final boolean destroy) {
        this.destroyBlocks = destroy;
    }

    public void setDestroyInstantly(final boolean inst) {
        this.destroyInstantly = inst;
    }

    public void setTimeoutTicks(final int ticks) {
        this.timeoutTicks = Math.max(1, Math.min(20, ticks));
    }

    public void setPlacesPerTick(final int n) {
        this.placesPerTick = Math.max(1, Math.min(16, n));
    }

    public void setSkipSelfOccluded(final boolean b) {
        this.skipSelfOccluded = b;
    }

    public void setFakeRotate(final boolean b) {
        this.fakeRotate = b;
    }

    public boolean print(final WorldClient world, final EntityPlayerSP player) {
        if (!this.isEnabled || !this.isPrinting || this.schematic == null || this.timeout == null) {
            return false;
        }
        final double dX = player.field_70165_t - this.schematic.position.x;
        final double dY = player.field_70163_u - this.schematic.position.y;
        final double dZ = player.field_70161_v - this.schematic.position.z;
        final int x = (int)Math.floor(dX);
        final int y = (int)Math.floor(dY);
        final int z = (int)Math.floor(dZ);
        final int range = this.placeDistance;
        int minX = Math.max(0, x - range);
        int maxX = Math.min(this.schematic.getWidth()  - 1, x + range);
        int minY = Math.max(0, y - range);
        int maxY = Math.min(this.schematic.getHeight() - 1, y + range);
        final int minZ = Math.max(0, z - range);
        final int maxZ = Math.min(this.schematic.getLength() - 1, z + range);
        if (minX > maxX || minY > maxY || minZ > maxZ) {
            return false;
        }
        switch (this.schematic.layerMode) {
            case SINGLE_LAYER: {
                if (this.schematic.renderingLayer > maxY || this.schematic.renderingLayer < minY) {
                    return false;
                }
                minY = (maxY = this.schematic.renderingLayer);
                break;
            }
            case ALL_BELOW: {
                if (this.schematic.renderingLayer < minY) {
                    return false;
                }
                maxY = Math.min(maxY, this.schematic.renderingLayer);
                break;
            }
        }
        final int slot = player.field_71071_by.field_70461_c;
        final boolean wasSneaking = player.func_70093_af();
        this.syncSneaking(player, true);
        final double blockReach = this.mc.field_71442_b.func_78757_d() - 0.1;
        final double blockReachSq = blockReach * blockReach;
        int placedThisTick = 0;
        try {
            for (final MBlockPos pos : BlockPosHelper.getAllInBoxXZY(minX, minY, minZ, maxX, maxY, maxZ)) {
                if (placedThisTick >= this.placesPerTick) {
                    break;
                }
                final double cx = pos.func_177958_n() + 0.5;
                final double cy = pos.func_177956_o() + 0.5;
                final double cz = pos.func_177952_p() + 0.5;
                final double ddx = cx - dX;
                final double ddy = cy - dY;
                final double ddz = cz - dZ;
                if (ddx * ddx + ddy * ddy + ddz * ddz > blockReachSq) {
                    continue;
                }
                if (this.skipSelfOccluded && this.playerOccupies(player, pos)) {
                    continue;
                }
                try {
                    if (!this.placeBlock(world, player, pos)) {
                        continue;
                    }
                    ++placedThisTick;
                }
                catch (Exception e) {
                    Reference.logger.error("Could not place block!", e);
                    break;
                }
            }
        }
        finally {
            player.field_71071_by.field_70461_c = slot;
            this.syncSneaking(player, wasSneaking);
        }
        return placedThisTick > 0;
    }

    private boolean playerOccupies(final EntityPlayerSP player, final BlockPos pos) {
        final int wx = this.schematic.position.x + pos.func_177958_n();
        final int wy = this.schematic.position.y + pos.func_177956_o();
        final int wz = this.schematic.position.z + pos.func_177952_p();
        final double minX = wx;
        final double minY = wy;
        final double minZ = wz;
        final double maxX = wx + 1;
        final double maxY = wy + 1;
        final double maxZ = wz + 1;
        final double pminX = player.func_174813_aQ().field_72340_a;
        final double pminY = player.func_174813_aQ().field_72338_b;
        final double pminZ = player.func_174813_aQ().field_72339_c;
        final double pmaxX = player.func_174813_aQ().field_72336_d;
        final double pmaxY = player.func_174813_aQ().field_72337_e;
        final double pmaxZ = player.func_174813_aQ().field_72334_f;
        return pmaxX > minX && pminX < maxX && pmaxY > minY && pminY < maxY && pmaxZ > minZ && pminZ < maxZ;
    }

    private boolean placeBlock(final WorldClient world, final EntityPlayerSP player, final BlockPos pos) {
        final int x = pos.func_177958_n();
        final int y = pos.func_177956_o();
        final int z = pos.func_177952_p();
        if (this.timeout[x][y][z] > 0) {
            this.timeout[x][y][z]--;
            return false;
        }
        final int wx = this.schematic.position.x + x;
        final int wy = this.schematic.position.y + y;
        final int wz = this.schematic.position.z + z;
        final BlockPos realPos = new BlockPos(wx, wy, wz);
        final IBlockState schematicState = this.schematic.getBlockState(pos);
        final Block schematicBlock = schematicState.func_177230_c();
        if (schematicBlock == Blocks.field_150350_a) {
            return false;
        }
        if (PlacementHelper.shouldSkip(schematicBlock)) {
            return false;
        }
        final IBlockState realState = world.func_180495_p(realPos);
        final Block realBlock = realState.func_177230_c();
        if (areBlockStatesEqual(schematicState, realState)) {
            return false;
        }
        if (this.destroyBlocks && !world.func_175623_d(realPos) && this.mc.field_71442_b.func_78758_h()) {
            this.mc.field_71442_b.func_180511_b(realPos, EnumFacing.DOWN);
            this.timeout[x][y][z] = (byte)this.timeoutTicks;
            return !this.destroyInstantly;
        }
        if (realBlock != Blocks.field_150350_a && !realBlock.func_176200_f(world, realPos)) {
            return false;
        }
        ItemStack needed = PlacementHelper.getItemStack(schematicState);
        if (needed == null) {
            return false;
        }
        if (needed.func_77973_b() instanceof ItemBucket) {
            return false;
        }
        List<EnumFacing> solidSides = this.getSolidSides(world, realPos);
        if (solidSides.isEmpty()) {
            return false;
        }
        solidSides = PlacementHelper.getValidBlockFacings(solidSides, schematicState);
        if (solidSides.isEmpty()) {
            return false;
        }
        final EnumFacing clickSide = pickBestClickSide(solidSides);
        final BlockPos offset = realPos.func_177972_a(clickSide);
        final EnumFacing side = clickSide.func_176734_d();
        final float offY = PlacementHelper.getOffsetY(schematicState);
        final Vec3 hitVec = new Vec3(offset.func_177958_n() + 0.5, offset.func_177956_o() + offY, offset.func_177952_p() + 0.5);
        if (!this.swapToItem(player.field_71071_by, needed)) {
            return false;
        }
        final ItemStack held = player.field_71071_by.func_70448_g();
        if (held == null) {
            return false;
        }
        boolean success = false;
        final float[] rot = PlacementHelper.getRequiredRotation(schematicState, realPos);
        if (rot != null && this.fakeRotate) {
            success = this.clickWithFakeRotation(player, world, held, offset, side, hitVec, rot[0], rot[1]);
        }
        else if (rot != null) {
            if (!PlacementHelper.isValidPlayerFacing(schematicState, player, realPos)) {
                return false;
            }
            success = this.mc.field_71442_b.func_178890_a(player, world, held, offset, side, hitVec);
        }
        else {
            success = this.mc.field_71442_b.func_178890_a(player, world, held, offset, side, hitVec);
        }
        final int extra = PlacementHelper.getExtraClicks(schematicState);
        int i = 0;
        while (success && i < extra) {
            final ItemStack h = player.field_71071_by.func_70448_g();
            if (h == null) {
                break;
            }
            success = this.mc.field_71442_b.func_178890_a(player, world, h, offset, side, hitVec);
            ++i;
        }
        if (success) {
            player.func_71038_i();
            this.timeout[x][y][z] = (byte)this.timeoutTicks;
            return !this.placeInstantly;
        }
        return false;
    }

    private boolean clickWithFakeRotation(final EntityPlayerSP player, final WorldClient world, final ItemStack held, final BlockPos offset, final EnumFacing side, final Vec3 hitVec, final float fakeYaw, final float fakePitch) {
        final float realYaw = player.field_70177_z;
        final float realPitch = player.field_70125_A;
        final float realPrevYaw = player.field_70126_B;
        final float realPrevPitch = player.field_70127_C;
        final float realYawHead = player.field_70759_as;
        try {
            try {
                player.field_71174_a.func_147297_a(new C03PacketPlayer.C05PacketPlayerLook(fakeYaw, fakePitch, player.field_70122_E));
            }
            catch (Throwable t) {}
            player.field_70177_z = fakeYaw;
            player.field_70125_A = fakePitch;
            player.field_70126_B = fakeYaw;
            player.field_70127_C = fakePitch;
            player.field_70759_as = fakeYaw;
            return this.mc.field_71442_b.func_178890_a(player, world, held, offset, side, hitVec);
        }
        finally {
            player.field_70177_z = realYaw;
            player.field_70125_A = realPitch;
            player.field_70126_B = realPrevYaw;
            player.field_70127_C = realPrevPitch;
            player.field_70759_as = realYawHead;
            try {
                player.field_71174_a.func_147297_a(new C03PacketPlayer.C05PacketPlayerLook(realYaw, realPitch, player.field_70122_E));
            }
            catch (Throwable t2) {}
        }
    }

    private static boolean areBlockStatesEqual(final IBlockState first, final IBlockState second) {
        if (first == second) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        final Block firstBlock = first.func_177230_c();
        final Block secondBlock = second.func_177230_c();
        return firstBlock == secondBlock && firstBlock.func_176201_c(first) == secondBlock.func_176201_c(second);
    }

    private static EnumFacing pickBestClickSide(final List<EnumFacing> sides) {
        if (sides.contains(EnumFacing.DOWN)) {
            return EnumFacing.DOWN;
        }
        EnumFacing[] array;
        for (int length = (array = new EnumFacing[] { EnumFacing.NORTH, EnumFacing.SOUTH, EnumFacing.WEST, EnumFacing.EAST }).length, i = 0; i < length; ++i) {
            final EnumFacing f = array[i];
            if (sides.contains(f)) {
                return f;
            }
        }
        return sides.get(0);
    }

    private boolean isSolid(final World world, final BlockPos pos, final EnumFacing side) {
        final BlockPos offset = pos.func_177972_a(side);
        final IBlockState state = world.func_180495_p(offset);
        final Block block = state.func_177230_c();
        return block != null && block != Blocks.field_150350_a && !(block instanceof BlockLiquid) && !block.func_176200_f(world, offset);
    }

    private List<EnumFacing> getSolidSides(final World world, final BlockPos pos) {
        if (!this.placeAdjacent) {
            return new ArrayList<EnumFacing>(Arrays.asList(EnumFacing.field_82609_l));
        }
        final List<EnumFacing> list = new ArrayList<EnumFacing>(6);
        for (final EnumFacing side : EnumFacing.field_82609_l) {
            if (this.isSolid(world, pos, side)) {
                list.add(side);
            }
        }
        return list;
    }

    private void syncSneaking(final EntityPlayerSP player, final boolean sneaking) {
        if (player.func_70093_af() == sneaking) {
            return;
        }
        player.func_70095_a(sneaking);
        player.field_71174_a.func_147297_a(new C0BPacketEntityAction(player, sneaking ? C0BPacketEntityAction.Action.START_SNEAKING : C0BPacketEntityAction.Action.STOP_SNEAKING));
    }

    private boolean swapToItem(final InventoryPlayer inventory, final ItemStack target) {
        for (int i = 0; i < 9; ++i) {
            if (matches(inventory.field_70462_a[i], target)) {
                inventory.field_70461_c = i;
                return true;
            }
        }
        if (this.mc.field_71442_b.func_78758_h()) {
            // Creative mode: put a copy into the held hotbar slot (container slot 36 + hotbar index)
            final int held = inventory.field_70461_c;
            inventory.field_70462_a[held] = target.func_77946_l();
            this.mc.field_71442_b.func_78761_a(target.func_77946_l(), 36 + held);
            return true;
        }
        for (int i = 9; i < inventory.field_70462_a.length; ++i) {
            if (matches(inventory.field_70462_a[i], target)) {
                final int sourceSlotId = i;
                int targetHotbar = -1;
                for (int h = 0; h < 9; ++h) {
                    if (inventory.field_70462_a[h] == null) {
                        targetHotbar = h;
                        break;
                    }
                }
                if (targetHotbar < 0) {
                    targetHotbar = inventory.field_70461_c;
                }
                try {
                    this.mc.field_71442_b.func_78753_a(this.mc.field_71439_g.field_71069_bz.field_75152_c, sourceSlotId, targetHotbar, 2, this.mc.field_71439_g);
                    inventory.field_70461_c = targetHotbar;
                    return true;
                }
                catch (Exception ignored) {
                    return false;
                }
            }
        }
        return false;
    }

    private static boolean matches(final ItemStack stack, final ItemStack target) {
        return stack != null && target != null && stack.func_77973_b() == target.func_77973_b() && (!target.func_77973_b().func_77614_k() || stack.func_77960_j() == target.func_77960_j());
    }
}
