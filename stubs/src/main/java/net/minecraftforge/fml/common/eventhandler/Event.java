// Stand-in for Forge 1.8.9 net.minecraftforge.fml.common.eventhandler.Event (plain host behaviour for AitoClient; not the real Forge).
package net.minecraftforge.fml.common.eventhandler;

/**
 * Unlike Forge's Event, this has no result or phase, only the cancel flag.
 */
public class Event
{
    private boolean isCanceled = false;

    /** True when this class or a superclass carries {@link Cancelable}. */
    public boolean isCancelable()
    {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass())
        {
            if (c.isAnnotationPresent(Cancelable.class)) return true;
        }
        return false;
    }

    public boolean isCanceled()
    {
        return isCanceled;
    }

    public void setCanceled(boolean cancel)
    {
        if (!isCancelable())
        {
            throw new IllegalArgumentException("Attempted to call Event#setCanceled() on a non-cancelable event of type: " + getClass().getCanonicalName());
        }
        isCanceled = cancel;
    }
}
