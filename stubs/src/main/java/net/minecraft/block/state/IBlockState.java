// Stand-in for Minecraft 1.8.9 net.minecraft.block.state.IBlockState (plain host behaviour for AitoClient; not the real game).
package net.minecraft.block.state;

import com.google.common.collect.ImmutableMap;
import java.util.Collection;
import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;

public interface IBlockState {
    Collection<IProperty> func_177227_a();
    <T extends Comparable<T>> T func_177229_b(IProperty<T> property);
    <T extends Comparable<T>, V extends T> IBlockState func_177226_a(IProperty<T> property, V value);
    <T extends Comparable<T>> IBlockState func_177231_a(IProperty<T> property);
    ImmutableMap<IProperty, Comparable> func_177228_b();
    Block func_177230_c();
}
