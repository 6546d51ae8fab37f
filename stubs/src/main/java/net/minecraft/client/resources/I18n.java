// Stand-in for Minecraft 1.8.9 net.minecraft.client.resources.I18n (plain host behaviour for AitoClient; not the real game): en_US.lang from the classpath, else the key.
package net.minecraft.client.resources;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

public class I18n {
    private static Map<String, String> table;

    private static synchronized Map<String, String> table() {
        if (table != null) return table;
        table = new HashMap<>();
        try (InputStream in = I18n.class.getResourceAsStream("/assets/minecraft/lang/en_US.lang")) {
            if (in != null) {
                BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                for (String line; (line = r.readLine()) != null; ) {
                    int eq = line.indexOf('=');
                    // Values are kept as read; Minecraft rewrites %d and %f specifiers to %s, so
                    // here a %d given a string argument gives the format-error text.
                    if (!line.startsWith("#") && eq > 0) table.put(line.substring(0, eq), line.substring(eq + 1));
                }
            }
        } catch (Exception ignored) {
        }
        return table;
    }

    public static String func_135052_a(String key, Object... args) {
        String pattern = table().getOrDefault(key, key);
        try {
            return String.format(pattern, args);
        } catch (IllegalFormatException e) {
            return "Format error: " + pattern;
        }
    }
}
