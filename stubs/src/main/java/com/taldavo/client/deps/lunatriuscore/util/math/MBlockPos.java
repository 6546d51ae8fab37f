// Replacement for LunatriusCore's MBlockPos (relocated outside code, written from AitoClient's callers): a mutable BlockPos.
package com.taldavo.client.deps.lunatriuscore.util.math;

import net.minecraft.util.BlockPos;

public class MBlockPos extends BlockPos {
    /** Public and mutable; set(...) also keeps the BlockPos's own coordinates in step. */
    public int x;
    public int y;
    public int z;

    public MBlockPos() {
        this(0, 0, 0);
    }

    public MBlockPos(int x, int y, int z) {
        super(0, 0, 0);
        set(x, y, z);
    }

    public MBlockPos set(int x, int y, int z) {
        super.x = this.x = x;
        super.y = this.y = y;
        super.z = this.z = z;
        return this;
    }

    @Override
    public int func_177958_n() {
        return this.x;
    }

    @Override
    public int func_177956_o() {
        return this.y;
    }

    @Override
    public int func_177952_p() {
        return this.z;
    }
}
