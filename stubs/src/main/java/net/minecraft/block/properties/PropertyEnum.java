// Stand-in for Minecraft 1.8.9 net.minecraft.block.properties.PropertyEnum (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block.properties;

import com.google.common.base.Predicate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PropertyEnum<T extends Enum<T>> extends PropertyHelper<T> {
    private final List<T> allowed;

    /**
     * No duplicate-name check here, unlike the game's constructor, which throws
     * IllegalArgumentException.
     */
    protected PropertyEnum(String name, Class<T> valueClass, Collection<T> allowed) {
        super(name, valueClass);
        this.allowed = Collections.unmodifiableList(new ArrayList<>(allowed));
    }

    public Collection<T> func_177700_c() { return allowed; }
    /**
     * Lowercases toString(); the game requires IStringSerializable values and uses getName().
     */
    public String func_177702_a(T value) { return value.toString().toLowerCase(Locale.ROOT); }

    public static <T extends Enum<T>> PropertyEnum<T> func_177709_a(String name, Class<T> clazz) {
        return new PropertyEnum<>(name, clazz, Arrays.asList(clazz.getEnumConstants()));
    }
    public static <T extends Enum<T>> PropertyEnum<T> func_177708_a(String name, Class<T> clazz, Predicate<T> filter) {
        List<T> values = new ArrayList<>();
        for (T t : clazz.getEnumConstants()) if (filter.apply(t)) values.add(t);
        return new PropertyEnum<>(name, clazz, values);
    }
    @SafeVarargs
    public static <T extends Enum<T>> PropertyEnum<T> func_177706_a(String name, Class<T> clazz, T... values) {
        return new PropertyEnum<>(name, clazz, Arrays.asList(values));
    }
}
