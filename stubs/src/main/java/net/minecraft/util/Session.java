// Stand-in for Minecraft 1.8.9 net.minecraft.util.Session (plain host behaviour for AitoClient; not the real game).
package net.minecraft.util;

import com.mojang.authlib.GameProfile;
import java.util.UUID;

public class Session {
    private final String field_74286_b, field_148257_b, field_148258_c;
    private final Type field_152429_d;

    public Session(String username, String playerID, String token, String sessionType) {
        this.field_74286_b = username;
        this.field_148257_b = playerID;
        this.field_148258_c = token;
        this.field_152429_d = Type.func_152421_a(sessionType);
    }

    public String func_111286_b() { return "token:" + field_148258_c + ":" + field_148257_b; }
    public String func_148255_b() { return field_148257_b; }
    public String func_111285_a() { return field_74286_b; }
    public String func_148254_d() { return field_148258_c; }
    public Type func_152428_f() { return field_152429_d; }

    public GameProfile func_148256_e() {
        UUID id = null;
        try {
            String s = field_148257_b;
            if (s != null && s.length() == 32) s = s.replaceFirst("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5");
            id = UUID.fromString(s);
        } catch (RuntimeException ignored) { }
        return new GameProfile(id, func_111285_a());
    }

    public enum Type {
        LEGACY("legacy"), MOJANG("mojang");

        private final String name;
        Type(String name) { this.name = name; }

        public static Type func_152421_a(String name) {
            for (Type t : values()) if (t.name.equals(name)) return t;
            return null;
        }
    }
}
