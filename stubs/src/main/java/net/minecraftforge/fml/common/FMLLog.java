// Stand-in for Forge 1.8.9 net.minecraftforge.fml.common.FMLLog (plain host behaviour for AitoClient; not the real Forge).
package net.minecraftforge.fml.common;

import org.apache.logging.log4j.Level;

public class FMLLog
{
    /** Formats with String.format and prints "[level] [targetLog] message" to standard output. */
    public static void log(String targetLog, Level level, String format, Object... data)
    {
        // Forge writes this to a log4j logger instead.
        System.out.println("[" + level + "] [" + targetLog + "] " + String.format(format, data));
    }
}
