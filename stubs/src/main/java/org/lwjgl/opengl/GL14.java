// Stand-in for LWJGL 2 org.lwjgl.opengl.GL14 (constant only; host for AitoClient).
package org.lwjgl.opengl;

public final class GL14
{
    public static final int GL_TEXTURE_LOD_BIAS = 0x8501;
}
