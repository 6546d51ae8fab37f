// Replacement for LunatriusCore's BlockPosHelper (relocated outside code, written from AitoClient's callers).
package com.taldavo.client.deps.lunatriuscore.util.math;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class BlockPosHelper {
    /** Every position of the box, bounds inclusive: x fastest, then z, then y. One MBlockPos is reused per iteration. */
    public static Iterable<MBlockPos> getAllInBoxXZY(final int minX, final int minY, final int minZ, final int maxX, final int maxY, final int maxZ) {
        return () -> new Iterator<MBlockPos>() {
            private final MBlockPos pos = new MBlockPos();
            private int x = minX, y = minY, z = minZ;

            @Override
            public boolean hasNext() {
                return minX <= maxX && minZ <= maxZ && this.y <= maxY;
            }

            @Override
            public MBlockPos next() {
                if (!hasNext()) throw new NoSuchElementException();
                this.pos.set(this.x, this.y, this.z);
                if (++this.x > maxX) {
                    this.x = minX;
                    if (++this.z > maxZ) {
                        this.z = minZ;
                        this.y++;
                    }
                }
                return this.pos;
            }
        };
    }
}
