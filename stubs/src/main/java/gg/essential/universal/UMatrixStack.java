// Stand-in for UniversalCraft gg.essential.universal.UMatrixStack (a plain parameter type of Elementa draw(); host for AitoClient).
package gg.essential.universal;

/**
 * An empty holder in this stub, unlike UniversalCraft's UMatrixStack, which keeps a stack of
 * transforms.
 */
public class UMatrixStack
{
    public UMatrixStack()
    {
    }
}
