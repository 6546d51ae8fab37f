// Stand-in for LWJGL 2 org.lwjgl.opengl.DisplayMode (plain host behaviour for AitoClient; no real window).
package org.lwjgl.opengl;

public final class DisplayMode
{
    private final int width;
    private final int height;

    public DisplayMode(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    @Override
    public String toString()
    {
        // LWJGL also appends the bit depth and frequency.
        return width + " x " + height;
    }
}
