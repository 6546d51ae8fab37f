// Stand-in for LWJGL 2 org.lwjgl.opengl.Display (plain host behaviour for AitoClient; no real window, prints the title when it changes).
package org.lwjgl.opengl;

public final class Display
{
    private static String title = "Game";
    private static DisplayMode mode = new DisplayMode(854, 480);
    private static final DisplayMode desktop = new DisplayMode(1920, 1080);

    public static String getTitle()
    {
        return title;
    }

    public static void setTitle(String newTitle)
    {
        if (newTitle == null) newTitle = "";
        if (!newTitle.equals(title)) System.out.println("[Display] title: " + newTitle);
        title = newTitle;
    }

    public static DisplayMode getDesktopDisplayMode()
    {
        return desktop;
    }

    public static DisplayMode getDisplayMode()
    {
        return mode;
    }

    /** The host resizes the window through this. */
    public static void setDisplayMode(DisplayMode newMode)
    {
        mode = newMode;
    }

    public static int getWidth()
    {
        return mode.getWidth();
    }

    public static int getHeight()
    {
        return mode.getHeight();
    }

    /**
     * Always true here; LWJGL reports whether the window has focus.
     */
    public static boolean isActive()
    {
        return true;
    }

    /**
     * A no-op here; LWJGL swaps buffers and polls input in this call.
     */
    public static void update()
    {
    }
}
