// Stand-in for LaunchWrapper's IClassTransformer (not the real LaunchWrapper).
package net.minecraft.launchwrapper;

public interface IClassTransformer {
    byte[] transform(String name, String transformedName, byte[] basicClass);
}
