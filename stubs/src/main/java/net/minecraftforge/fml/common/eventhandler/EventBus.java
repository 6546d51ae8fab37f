// Stand-in for Forge 1.8.9 net.minecraftforge.fml.common.eventhandler.EventBus (plain host behaviour for AitoClient; not the real Forge).
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Finds public {@link SubscribeEvent} methods (one {@link Event} parameter) by reflection and calls them on
 * {@link #post(Event)} for every event whose class is assignable to the parameter, HIGHEST to LOWEST,
 * registration order within a priority. A target registered twice is kept once.
 */
public class EventBus
{
    private static final class Listener
    {
        final Object target;
        final Method method;
        final Class<?> eventType;
        final SubscribeEvent info;

        Listener(Object target, Method method, SubscribeEvent info)
        {
            this.target = target;
            this.method = method;
            this.eventType = method.getParameterTypes()[0];
            this.info = info;
        }
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private final Map<Object, List<Listener>> byTarget = Collections.synchronizedMap(new IdentityHashMap<Object, List<Listener>>());

    public void register(Object target)
    {
        if (byTarget.containsKey(target)) return;
        List<Listener> found = new ArrayList<Listener>();
        for (Method method : target.getClass().getMethods())
        {
            SubscribeEvent info = findAnnotation(target.getClass(), method);
            if (info == null) continue;
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0]))
            {
                throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent annotation, but requires "
                        + params.length + " arguments.  Event handler methods must require a single argument of an Event subclass.");
            }
            method.setAccessible(true);
            found.add(new Listener(target, method, info));
        }
        byTarget.put(target, found);
        listeners.addAll(found);
    }

    public void unregister(Object target)
    {
        List<Listener> found = byTarget.remove(target);
        if (found != null) listeners.removeAll(found);
    }

    /** Returns true when the event was canceled. */
    public boolean post(Event event)
    {
        List<Listener> matching = new ArrayList<Listener>();
        for (Listener l : listeners)
        {
            if (l.eventType.isInstance(event)) matching.add(l);
        }
        matching.sort(Comparator.comparing(l -> l.info.priority()));
        for (Listener l : matching)
        {
            if (event.isCanceled() && !l.info.receiveCanceled()) continue;
            try
            {
                l.method.invoke(l.target, event);
            }
            catch (InvocationTargetException e)
            {
                Throwable cause = e.getCause();
                // Forge reports this through its log and a replaceable exception handler; here it
                // goes to standard error, then is rethrown much as Forge does.
                System.err.println("[EventBus] Exception caught during firing event " + event.getClass().getName() + " in " + l.method);
                cause.printStackTrace();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                if (cause instanceof Error) throw (Error) cause;
                throw new RuntimeException(cause);
            }
            catch (IllegalAccessException e)
            {
                throw new RuntimeException(e);
            }
        }
        return event.isCancelable() && event.isCanceled();
    }

    /** The annotation on the method or on the method it overrides in a superclass or interface. */
    private static SubscribeEvent findAnnotation(Class<?> cls, Method method)
    {
        if (cls == null) return null;
        try
        {
            SubscribeEvent info = cls.getDeclaredMethod(method.getName(), method.getParameterTypes()).getAnnotation(SubscribeEvent.class);
            if (info != null) return info;
        }
        catch (NoSuchMethodException ignored)
        {
        }
        SubscribeEvent info = findAnnotation(cls.getSuperclass(), method);
        for (Class<?> i : cls.getInterfaces())
        {
            if (info == null) info = findAnnotation(i, method);
        }
        return info;
    }
}
