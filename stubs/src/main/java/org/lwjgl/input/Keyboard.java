// Stand-in for LWJGL 2 org.lwjgl.input.Keyboard (plain host behaviour for AitoClient: key state and an event queue fed by the host).
package org.lwjgl.input;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

public class Keyboard
{
    public static final int CHAR_NONE = '\0';
    public static final int KEYBOARD_SIZE = 256;

    public static final int KEY_NONE = 0;
    public static final int KEY_ESCAPE = 1;
    public static final int KEY_1 = 2;
    public static final int KEY_2 = 3;
    public static final int KEY_3 = 4;
    public static final int KEY_4 = 5;
    public static final int KEY_5 = 6;
    public static final int KEY_6 = 7;
    public static final int KEY_7 = 8;
    public static final int KEY_8 = 9;
    public static final int KEY_9 = 10;
    public static final int KEY_0 = 11;
    public static final int KEY_MINUS = 12;
    public static final int KEY_EQUALS = 13;
    public static final int KEY_BACK = 14;
    public static final int KEY_TAB = 15;
    public static final int KEY_Q = 16;
    public static final int KEY_W = 17;
    public static final int KEY_E = 18;
    public static final int KEY_R = 19;
    public static final int KEY_T = 20;
    public static final int KEY_Y = 21;
    public static final int KEY_U = 22;
    public static final int KEY_I = 23;
    public static final int KEY_O = 24;
    public static final int KEY_P = 25;
    public static final int KEY_LBRACKET = 26;
    public static final int KEY_RBRACKET = 27;
    public static final int KEY_RETURN = 28;
    public static final int KEY_LCONTROL = 29;
    public static final int KEY_A = 30;
    public static final int KEY_S = 31;
    public static final int KEY_D = 32;
    public static final int KEY_F = 33;
    public static final int KEY_G = 34;
    public static final int KEY_H = 35;
    public static final int KEY_J = 36;
    public static final int KEY_K = 37;
    public static final int KEY_L = 38;
    public static final int KEY_SEMICOLON = 39;
    public static final int KEY_APOSTROPHE = 40;
    public static final int KEY_GRAVE = 41;
    public static final int KEY_LSHIFT = 42;
    public static final int KEY_BACKSLASH = 43;
    public static final int KEY_Z = 44;
    public static final int KEY_X = 45;
    public static final int KEY_C = 46;
    public static final int KEY_V = 47;
    public static final int KEY_B = 48;
    public static final int KEY_N = 49;
    public static final int KEY_M = 50;
    public static final int KEY_COMMA = 51;
    public static final int KEY_PERIOD = 52;
    public static final int KEY_SLASH = 53;
    public static final int KEY_RSHIFT = 54;
    public static final int KEY_MULTIPLY = 55;
    public static final int KEY_LMENU = 56;
    public static final int KEY_SPACE = 57;
    public static final int KEY_CAPITAL = 58;
    public static final int KEY_F1 = 59;
    public static final int KEY_F2 = 60;
    public static final int KEY_F3 = 61;
    public static final int KEY_F4 = 62;
    public static final int KEY_F5 = 63;
    public static final int KEY_F6 = 64;
    public static final int KEY_F7 = 65;
    public static final int KEY_F8 = 66;
    public static final int KEY_F9 = 67;
    public static final int KEY_F10 = 68;
    public static final int KEY_NUMLOCK = 69;
    public static final int KEY_SCROLL = 70;
    public static final int KEY_NUMPAD7 = 71;
    public static final int KEY_NUMPAD8 = 72;
    public static final int KEY_NUMPAD9 = 73;
    public static final int KEY_SUBTRACT = 74;
    public static final int KEY_NUMPAD4 = 75;
    public static final int KEY_NUMPAD5 = 76;
    public static final int KEY_NUMPAD6 = 77;
    public static final int KEY_ADD = 78;
    public static final int KEY_NUMPAD1 = 79;
    public static final int KEY_NUMPAD2 = 80;
    public static final int KEY_NUMPAD3 = 81;
    public static final int KEY_NUMPAD0 = 82;
    public static final int KEY_DECIMAL = 83;
    public static final int KEY_F11 = 87;
    public static final int KEY_F12 = 88;
    public static final int KEY_NUMPADENTER = 156;
    public static final int KEY_RCONTROL = 157;
    public static final int KEY_DIVIDE = 181;
    public static final int KEY_RMENU = 184;
    public static final int KEY_PAUSE = 197;
    public static final int KEY_HOME = 199;
    public static final int KEY_UP = 200;
    public static final int KEY_PRIOR = 201;
    public static final int KEY_LEFT = 203;
    public static final int KEY_RIGHT = 205;
    public static final int KEY_END = 207;
    public static final int KEY_DOWN = 208;
    public static final int KEY_NEXT = 209;
    public static final int KEY_INSERT = 210;
    public static final int KEY_DELETE = 211;
    public static final int KEY_LMETA = 219;
    public static final int KEY_RMETA = 220;

    /**
     * Only the codes declared above get names, so codes LWJGL also names, such as KEY_F13, give
     * null from getKeyName here and KEY_NONE from getKeyIndex.
     */
    private static final String[] keyName = new String[KEYBOARD_SIZE];
    private static final Map<String, Integer> keyMap = new HashMap<String, Integer>();

    static
    {
        for (Field f : Keyboard.class.getFields())
        {
            if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class || !f.getName().startsWith("KEY_")) continue;
            try
            {
                int key = f.getInt(null);
                String name = f.getName().substring(4);
                keyName[key] = name;
                keyMap.put(name, key);
            }
            catch (IllegalAccessException e)
            {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Events carry no repeat flag, and this stub has no isRepeatEvent(), which LWJGL's Keyboard
     * provides for telling repeats from first presses.
     */
    private static final class KeyEvent
    {
        final int key;
        final char character;
        final boolean state;
        final long nanos = System.nanoTime();

        KeyEvent(int key, char character, boolean state)
        {
            this.key = key;
            this.character = character;
            this.state = state;
        }
    }

    /**
     * Key state flips the moment the host queues an event, not at a poll as in LWJGL, where
     * Display.update() refreshes it; no create() is needed here, while LWJGL throws
     * IllegalStateException from isKeyDown and next() before Keyboard.create().
     */
    private static final boolean[] down = new boolean[KEYBOARD_SIZE];
    private static final ArrayDeque<KeyEvent> queue = new ArrayDeque<KeyEvent>();
    private static KeyEvent current;
    private static boolean repeatEvents;

    /** The key's name without "KEY_" (e.g. "RSHIFT", "F8", "B"), or null for an unnamed code. */
    public static String getKeyName(int key)
    {
        return key >= 0 && key < KEYBOARD_SIZE ? keyName[key] : null;
    }

    /** The code for a key name, or KEY_NONE. */
    public static int getKeyIndex(String name)
    {
        Integer key = keyMap.get(name);
        return key == null ? KEY_NONE : key;
    }

    public static synchronized boolean isKeyDown(int key)
    {
        return key > 0 && key < KEYBOARD_SIZE && down[key];
    }

    public static void enableRepeatEvents(boolean enable)
    {
        repeatEvents = enable;
    }

    /** Moves to the next queued event; false when none is left. */
    public static synchronized boolean next()
    {
        current = queue.poll();
        return current != null;
    }

    public static synchronized int getEventKey()
    {
        return current == null ? KEY_NONE : current.key;
    }

    public static synchronized boolean getEventKeyState()
    {
        return current != null && current.state;
    }

    public static synchronized char getEventCharacter()
    {
        return current == null ? (char) CHAR_NONE : current.character;
    }

    public static synchronized long getEventNanoseconds()
    {
        return current == null ? 0L : current.nanos;
    }

    /** Host: the key goes down now (a repeat event if it already was, when repeats are on) and a press event is queued. */
    public static synchronized void hostPress(int key, char character)
    {
        if (isKeyDown(key) && !repeatEvents) return;
        if (key > 0 && key < KEYBOARD_SIZE) down[key] = true;
        queue.add(new KeyEvent(key, character, true));
    }

    /** Host: the key goes up now and a release event is queued. */
    public static synchronized void hostRelease(int key)
    {
        if (key > 0 && key < KEYBOARD_SIZE) down[key] = false;
        queue.add(new KeyEvent(key, (char) CHAR_NONE, false));
    }

    /** Host: queues a press and release per character, on its letter/digit/space key or on KEY_NONE. */
    public static synchronized void hostType(String text)
    {
        for (char c : text.toCharArray())
        {
            char u = Character.toUpperCase(c);
            int key = c == ' ' ? KEY_SPACE : (u < 128 && Character.isLetterOrDigit(u) ? getKeyIndex(String.valueOf(u)) : KEY_NONE);
            hostPress(key, c);
            hostRelease(key);
        }
    }
}
