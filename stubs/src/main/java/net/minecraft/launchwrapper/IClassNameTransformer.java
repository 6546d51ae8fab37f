// Stand-in for LaunchWrapper's IClassNameTransformer (not the real LaunchWrapper).
package net.minecraft.launchwrapper;

public interface IClassNameTransformer {
    String unmapClassName(String name);

    String remapClassName(String name);
}
