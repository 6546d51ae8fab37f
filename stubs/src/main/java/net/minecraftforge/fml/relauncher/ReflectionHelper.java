// Stand-in for Forge 1.8.9 net.minecraftforge.fml.relauncher.ReflectionHelper (plain host behaviour for AitoClient; not the real Forge).
package net.minecraftforge.fml.relauncher;

import java.lang.reflect.Field;
import java.util.Arrays;

public class ReflectionHelper
{
    public static class UnableToFindFieldException extends RuntimeException
    {
        public UnableToFindFieldException(String[] fieldNames, Exception failed)
        {
            super(Arrays.toString(fieldNames), failed);
        }
    }

    /** The first declared field of clazz named by fieldNames, made accessible. */
    public static Field findField(Class<?> clazz, String... fieldNames)
    {
        Exception failed = null;
        for (String name : fieldNames)
        {
            try
            {
                Field f = clazz.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            }
            catch (Exception e)
            {
                failed = e;
            }
        }
        throw new UnableToFindFieldException(fieldNames, failed);
    }
}
