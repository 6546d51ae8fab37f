// Stand-in for LWJGL 2 org.lwjgl.opengl.GL11 (plain host behaviour for AitoClient: no renderer; calls are no-ops, enable flags, scissor box and texture names are tracked for the getters).
package org.lwjgl.opengl;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.HashSet;
import java.util.Set;

public final class GL11
{
    public static final int GL_ZERO = 0;
    public static final int GL_ONE = 1;
    public static final int GL_LINES = 0x1;
    public static final int GL_LINE_LOOP = 0x2;
    public static final int GL_LINE_STRIP = 0x3;
    public static final int GL_TRIANGLES = 0x4;
    public static final int GL_TRIANGLE_STRIP = 0x5;
    public static final int GL_TRIANGLE_FAN = 0x6;
    public static final int GL_QUADS = 0x7;
    public static final int GL_DEPTH_BUFFER_BIT = 0x100;
    public static final int GL_LEQUAL = 0x203;
    public static final int GL_GREATER = 0x204;
    public static final int GL_ALWAYS = 0x207;
    public static final int GL_SRC_ALPHA = 0x302;
    public static final int GL_ONE_MINUS_SRC_ALPHA = 0x303;
    public static final int GL_LINE_SMOOTH = 0xB20;
    public static final int GL_CULL_FACE = 0xB44;
    public static final int GL_LIGHTING = 0xB50;
    public static final int GL_DEPTH_TEST = 0xB71;
    public static final int GL_ALPHA_TEST = 0xBC0;
    public static final int GL_SCISSOR_BOX = 0xC10;
    public static final int GL_SCISSOR_TEST = 0xC11;
    public static final int GL_LINE_SMOOTH_HINT = 0xC52;
    public static final int GL_TEXTURE_2D = 0xDE1;
    public static final int GL_NICEST = 0x1102;
    public static final int GL_UNSIGNED_BYTE = 0x1401;
    public static final int GL_RGBA = 0x1908;
    public static final int GL_FLAT = 0x1D00;
    public static final int GL_SMOOTH = 0x1D01;
    public static final int GL_LINEAR = 0x2601;
    public static final int GL_LINEAR_MIPMAP_LINEAR = 0x2703;
    public static final int GL_TEXTURE_MAG_FILTER = 0x2800;
    public static final int GL_TEXTURE_MIN_FILTER = 0x2801;
    public static final int GL_TEXTURE_WRAP_S = 0x2802;
    public static final int GL_TEXTURE_WRAP_T = 0x2803;

    private static final Set<Integer> enabled = new HashSet<Integer>();
    private static final int[] scissorBox = new int[4];
    /**
     * Texture names count up from 1 and are never freed or reused; a real GL driver picks its own
     * unused names.
     */
    private static int nextTexture = 1;

    /**
     * No GL context is needed here, while LWJGL throws when the calling thread has no current
     * context.
     */
    public static synchronized void glEnable(int cap)
    {
        enabled.add(cap);
    }

    public static synchronized void glDisable(int cap)
    {
        enabled.remove(cap);
    }

    public static synchronized boolean glIsEnabled(int cap)
    {
        return enabled.contains(cap);
    }

    public static synchronized void glScissor(int x, int y, int width, int height)
    {
        // Negative sizes are stored as given; OpenGL rejects them with GL_INVALID_VALUE and keeps
        // the old box.
        scissorBox[0] = x;
        scissorBox[1] = y;
        scissorBox[2] = width;
        scissorBox[3] = height;
    }

    /** Writes GL_SCISSOR_BOX (4 ints) at the buffer's position without moving it; other names give 0. */
    public static synchronized void glGetInteger(int pname, IntBuffer params)
    {
        int[] v = pname == GL_SCISSOR_BOX ? scissorBox : new int[]{0};
        // LWJGL checks for 16 free ints and throws when fewer remain; this writes only what fits
        // before the limit.
        for (int i = 0; i < v.length && params.position() + i < params.limit(); i++) params.put(params.position() + i, v[i]);
    }

    public static synchronized int glGenTextures()
    {
        return nextTexture++;
    }

    public static void glBegin(int mode)
    {
    }

    public static void glEnd()
    {
    }

    public static void glClear(int mask)
    {
    }

    public static void glColor4f(float red, float green, float blue, float alpha)
    {
    }

    public static void glHint(int target, int mode)
    {
    }

    public static void glLineWidth(float width)
    {
    }

    public static void glNormal3f(float nx, float ny, float nz)
    {
    }

    public static void glPushMatrix()
    {
    }

    public static void glPopMatrix()
    {
    }

    public static void glRotatef(float angle, float x, float y, float z)
    {
    }

    public static void glScalef(float x, float y, float z)
    {
    }

    public static void glTranslatef(float x, float y, float z)
    {
    }

    public static void glTexCoord2f(float s, float t)
    {
    }

    public static void glVertex2f(float x, float y)
    {
    }

    public static void glVertex3d(double x, double y, double z)
    {
    }

    public static void glTexImage2D(int target, int level, int internalformat, int width, int height, int border, int format, int type, ByteBuffer pixels)
    {
    }

    public static void glTexParameterf(int target, int pname, float param)
    {
    }

    public static void glTexParameteri(int target, int pname, int param)
    {
    }
}
