// Stand-in for Forge 1.8.9 net.minecraftforge.fml.common.Loader (host side: constructs @Mod classes and posts lifecycle events; not the real Forge).
package net.minecraftforge.fml.common;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class Loader
{
    private static final Loader INSTANCE = new Loader();

    /** Constructed @Mod instances, in load order. */
    public final List<Object> mods = new ArrayList<Object>();

    public static Loader instance()
    {
        return INSTANCE;
    }

    /** Constructs the @Mod class (public no-arg constructor) and keeps it. */
    public Object loadMod(Class<?> modClass) throws ReflectiveOperationException
    {
        if (!modClass.isAnnotationPresent(Mod.class)) throw new IllegalArgumentException(modClass + " has no @Mod");
        Object mod = modClass.getConstructor().newInstance();
        mods.add(mod);
        return mod;
    }

    /** Calls each mod's @Mod.EventHandler methods whose one parameter accepts the event (e.g. FMLInitializationEvent). */
    public void post(Object fmlEvent) throws ReflectiveOperationException
    {
        for (Object mod : mods)
        {
            for (Method m : mod.getClass().getMethods())
            {
                // Only public one-parameter methods are called and others skipped silently; FML
                // scans declared methods, non-public too, and logs malformed handlers.
                if (!m.isAnnotationPresent(Mod.EventHandler.class) || m.getParameterTypes().length != 1) continue;
                if (!m.getParameterTypes()[0].isInstance(fmlEvent)) continue;
                try
                {
                    m.invoke(mod, fmlEvent);
                }
                catch (InvocationTargetException e)
                {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                    if (cause instanceof Error) throw (Error) cause;
                    throw e;
                }
            }
        }
    }
}
