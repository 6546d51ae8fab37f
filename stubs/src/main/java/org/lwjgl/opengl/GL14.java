// Stand-in for LWJGL 2 org.lwjgl.opengl.GL14 (constants and a no-op call; host for AitoClient).
package org.lwjgl.opengl;

public final class GL14
{
    public static final int GL_CONSTANT_ALPHA = 0x8003;
    public static final int GL_ONE_MINUS_CONSTANT_ALPHA = 0x8004;
    public static final int GL_TEXTURE_LOD_BIAS = 0x8501;

    /**
     * A no-op here; OpenGL sets the constant blend color.
     */
    public static void glBlendColor(float red, float green, float blue, float alpha) { }
}
