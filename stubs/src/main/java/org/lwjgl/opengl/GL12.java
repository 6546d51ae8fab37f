// Stand-in for LWJGL 2 org.lwjgl.opengl.GL12 (constant only; host for AitoClient).
package org.lwjgl.opengl;

public final class GL12
{
    public static final int GL_CLAMP_TO_EDGE = 0x812F;
}
