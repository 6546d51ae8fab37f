// Stand-in for LWJGL 2 org.lwjgl.opengl.GL30 (no renderer: a no-op; host for AitoClient).
package org.lwjgl.opengl;

public final class GL30
{
    /**
     * A no-op here; OpenGL builds the texture's mipmap chain.
     */
    public static void glGenerateMipmap(int target)
    {
    }
}
