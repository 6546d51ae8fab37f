// Stand-in for LWJGL 2 org.lwjgl.input.Mouse (plain host behaviour for AitoClient: position, buttons, wheel and an event queue fed by the host).
package org.lwjgl.input;

import java.util.ArrayDeque;

/** Coordinates are window pixels with the origin at the bottom left, as in LWJGL 2. */
public class Mouse
{
    private static final class MouseEvent
    {
        final int button;
        final boolean state;
        final int x;
        final int y;
        final int dx;
        final int dy;
        final int dwheel;
        final long nanos = System.nanoTime();

        MouseEvent(int button, boolean state, int x, int y, int dx, int dy, int dwheel)
        {
            this.button = button;
            this.state = state;
            this.x = x;
            this.y = y;
            this.dx = dx;
            this.dy = dy;
            this.dwheel = dwheel;
        }
    }

    /**
     * Position, buttons and deltas change the moment the host queues an event, whereas LWJGL
     * updates them only when Display.update() polls the mouse; nothing here needs Mouse.create()
     * first.
     */
    private static final boolean[] buttons = new boolean[16];
    private static final ArrayDeque<MouseEvent> queue = new ArrayDeque<MouseEvent>();
    private static MouseEvent current;
    private static int x;
    private static int y;
    private static int dx;
    private static int dy;
    private static int dwheel;

    public static synchronized int getX()
    {
        return x;
    }

    public static synchronized int getY()
    {
        return y;
    }

    /** Movement since the last call. */
    public static synchronized int getDX()
    {
        int d = dx;
        dx = 0;
        return d;
    }

    public static synchronized int getDY()
    {
        int d = dy;
        dy = 0;
        return d;
    }

    /** Wheel movement since the last call. */
    public static synchronized int getDWheel()
    {
        int d = dwheel;
        dwheel = 0;
        return d;
    }

    public static synchronized boolean isButtonDown(int button)
    {
        return button >= 0 && button < buttons.length && buttons[button];
    }

    /** Moves to the next queued event; false when none is left. */
    public static synchronized boolean next()
    {
        current = queue.poll();
        return current != null;
    }

    /** The event's button, or -1 for a move or wheel event. */
    public static synchronized int getEventButton()
    {
        return current == null ? -1 : current.button;
    }

    public static synchronized boolean getEventButtonState()
    {
        return current != null && current.state;
    }

    public static synchronized int getEventX()
    {
        return current == null ? x : current.x;
    }

    public static synchronized int getEventY()
    {
        return current == null ? y : current.y;
    }

    public static synchronized int getEventDX()
    {
        return current == null ? 0 : current.dx;
    }

    public static synchronized int getEventDY()
    {
        return current == null ? 0 : current.dy;
    }

    public static synchronized int getEventDWheel()
    {
        return current == null ? 0 : current.dwheel;
    }

    public static synchronized long getEventNanoseconds()
    {
        return current == null ? 0L : current.nanos;
    }

    /** Host: the pointer moves to (newX, newY) now and a move event is queued. */
    public static synchronized void hostMove(int newX, int newY)
    {
        int mx = newX - x;
        int my = newY - y;
        x = newX;
        y = newY;
        dx += mx;
        dy += my;
        queue.add(new MouseEvent(-1, false, x, y, mx, my, 0));
    }

    /** Host: the button goes down or up now, at the current position, and an event is queued. */
    public static synchronized void hostButton(int button, boolean down)
    {
        if (button >= 0 && button < buttons.length) buttons[button] = down;
        queue.add(new MouseEvent(button, down, x, y, 0, 0, 0));
    }

    /** Host: one wheel movement (LWJGL 2 gives +-120 per notch on most systems) is queued and added to getDWheel(). */
    public static synchronized void hostWheel(int amount)
    {
        dwheel += amount;
        queue.add(new MouseEvent(-1, false, x, y, 0, 0, amount));
    }
}
