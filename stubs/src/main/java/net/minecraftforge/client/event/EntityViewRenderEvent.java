// Stand-in for Forge 1.8.9 net.minecraftforge.client.event.EntityViewRenderEvent (plain host behaviour for AitoClient; not the real Forge).
package net.minecraftforge.client.event;

import net.minecraft.entity.Entity;
import net.minecraftforge.fml.common.eventhandler.Cancelable;
import net.minecraftforge.fml.common.eventhandler.Event;

public class EntityViewRenderEvent extends Event
{
    /**
     * Forge's version also holds the EntityRenderer and the block at the camera, which this one
     * lacks.
     */
    public final Entity entity;
    public final double renderPartialTicks;

    public EntityViewRenderEvent(Entity entity, double renderPartialTicks)
    {
        this.entity = entity;
        this.renderPartialTicks = renderPartialTicks;
    }

    /** Handlers may change the camera angles used for this frame. */
    public static class CameraSetup extends EntityViewRenderEvent
    {
        public float yaw;
        public float pitch;
        public float roll;

        public CameraSetup(Entity entity, double renderPartialTicks, float yaw, float pitch, float roll)
        {
            super(entity, renderPartialTicks);
            this.yaw = yaw;
            this.pitch = pitch;
            this.roll = roll;
        }
    }

    /** Canceled with a new {@link #density} to replace the exponential fog density. */
    @Cancelable
    public static class FogDensity extends EntityViewRenderEvent
    {
        public float density;

        public FogDensity(Entity entity, double renderPartialTicks, float density)
        {
            super(entity, renderPartialTicks);
            this.density = density;
        }
    }
}
