// Stand-in for Minecraft 1.8.9 net.minecraft.block.state.BlockState (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block.state;

import com.google.common.collect.ImmutableMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;

/** A block's property set; states are made on demand and kept canonical, so equal states are the same object. */
public class BlockState {
    private final Block block;
    private final List<IProperty> properties;
    private final Map<Map<IProperty, Comparable>, StateImplementation> states = new HashMap<>();
    private final StateImplementation base;

    public BlockState(Block block, IProperty... properties) {
        this.block = block;
        // Properties keep the order they are given in, so toString lists them that way; Minecraft
        // sorts them by name first.
        this.properties = Arrays.asList(properties);
        Map<IProperty, Comparable> values = new LinkedHashMap<>();
        for (IProperty p : properties) values.put(p, (Comparable) p.func_177700_c().iterator().next());
        this.base = get(values);
    }

    public Collection<IProperty> func_177623_d() { return properties; }
    public IBlockState func_177621_b() { return base; }
    public Block func_177622_c() { return block; }

    /**
     * States are built only when first asked for, whereas Minecraft builds every combination up
     * front; the map still hands back one object per value combination.
     */
    private StateImplementation get(Map<IProperty, Comparable> values) {
        return states.computeIfAbsent(values, v -> new StateImplementation(block, ImmutableMap.copyOf(v)));
    }

    public class StateImplementation implements IBlockState {
        private final Block block;
        private final ImmutableMap<IProperty, Comparable> values;

        private StateImplementation(Block block, ImmutableMap<IProperty, Comparable> values) { this.block = block; this.values = values; }

        public Collection<IProperty> func_177227_a() { return values.keySet(); }
        @SuppressWarnings("unchecked")
        public <T extends Comparable<T>> T func_177229_b(IProperty<T> property) {
            if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
            return (T) values.get(property);
        }
        public <T extends Comparable<T>, V extends T> IBlockState func_177226_a(IProperty<T> property, V value) {
            if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
            if (!property.func_177700_c().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on block " + block);
            Map<IProperty, Comparable> next = new LinkedHashMap<>(values);
            next.put(property, value);
            return get(next);
        }
        public <T extends Comparable<T>> IBlockState func_177231_a(IProperty<T> property) {
            Iterator<T> it = property.func_177700_c().iterator();
            T current = func_177229_b(property), first = null;
            while (it.hasNext()) {
                T v = it.next();
                if (first == null) first = v;
                if (v.equals(current)) return func_177226_a(property, it.hasNext() ? it.next() : first);
            }
            return this;
        }
        public ImmutableMap<IProperty, Comparable> func_177228_b() { return values; }
        public Block func_177230_c() { return block; }

        @Override public String toString() {
            List<String> parts = new ArrayList<>();
            for (Map.Entry<IProperty, Comparable> e : values.entrySet()) parts.add(e.getKey().func_177701_a() + "=" + e.getKey().func_177702_a(e.getValue()));
            return block.getRegistryName() + (parts.isEmpty() ? "" : "[" + String.join(",", parts) + "]");
        }
    }
}
