package com.taldavo.client.module;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiChat;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;

import org.lwjgl.input.Keyboard;

/**
 * Manual start/stop stopwatch with lap splits.
 *
 * <p>The user drives everything by hand: press the start key to begin, the
 * same key to pause, the lap key to record the current elapsed time as a
 * split, and the reset key to clear everything.
 *
 * <h3>Keybind actions:</h3>
 * <ul>
 *   <li>{@code "Start / Pause"} - toggle running state</li>
 *   <li>{@code "Lap"} - record the current elapsed time as a lap split</li>
 *   <li>{@code "Reset"} - stop the stopwatch and clear all laps</li>
 * </ul>
 */
public class StopwatchModule extends Module implements KeybindModule {

    public static final String ACTION_TOGGLE = "Start / Pause";
    public static final String ACTION_LAP = "Lap";
    public static final String ACTION_RESET = "Reset";

    /** Maximum number of laps held in memory. */
    public static final int MAX_LAPS = 8;

    public final ModuleSetting.ColorSetting color = addSetting(new ModuleSetting.ColorSetting("Color", Color.WHITE.getRGB()));
    public final ModuleSetting.BooleanSetting chroma = addSetting(new ModuleSetting.BooleanSetting("Chroma", false));
    public final ModuleSetting.BooleanSetting background = addSetting(new ModuleSetting.BooleanSetting("Background", false));
    public final ModuleSetting.BooleanSetting textShadow = addSetting(new ModuleSetting.BooleanSetting("Text Shadow", true));
    public final ModuleSetting.IntSetting backgroundAlpha = addSetting(new ModuleSetting.IntSetting("Background Alpha", 1, 100, 255));
    public final ModuleSetting.BooleanSetting showLaps = addSetting(new ModuleSetting.BooleanSetting("Show Laps", true));
    public final ModuleSetting.BooleanSetting showLapDeltas = addSetting(new ModuleSetting.BooleanSetting("Show Lap Splits", true));
    public final ModuleSetting.BooleanSetting showCentiseconds = addSetting(new ModuleSetting.BooleanSetting("Show Centiseconds", true));
    public final ModuleSetting.BooleanSetting showStateLabel = addSetting(new ModuleSetting.BooleanSetting("Show State Label", true));
    public final ModuleSetting.BooleanSetting hideWhenIdle = addSetting(new ModuleSetting.BooleanSetting("Hide When Idle", false));

    private final LinkedHashMap<String, Integer> keybinds = new LinkedHashMap<String, Integer>();
    private final Map<String, Boolean> wasDown = new LinkedHashMap<String, Boolean>();

    private boolean running = false;
    private long runStartMs = 0L;
    private long accumulatedMs = 0L;

    private final List<Long> lapTimesMs = new ArrayList<Long>(MAX_LAPS);

    /**
     * Constructor - sets the default keybinds for the three actions.
     */
    public StopwatchModule() {
        super("Stopwatch", "Manual start/stop stopwatch with lap splits", ModuleCategory.HUD, "stopwatch.png");
        keybinds.put(ACTION_TOGGLE, Keyboard.KEY_K);
        keybinds.put(ACTION_LAP, Keyboard.KEY_L);
        keybinds.put(ACTION_RESET, Keyboard.KEY_J);

        // Every action starts as not held, so a key already down at the first event fires its
        // action.
        for (String k : keybinds.keySet()) wasDown.put(k, false);
    }

    /** {@inheritDoc} */
    @Override
    public LinkedHashMap<String, Integer> getKeybinds() {
        return keybinds;
    }

    /** {@inheritDoc} */
    @Override
    public void setKeybind(String action, int keyCode) {
        // Unknown action names are ignored, so the map only ever holds the three actions.
        if (!keybinds.containsKey(action)) return;
        keybinds.put(action, keyCode);
    }

    /** Returns a human-readable key name, or {@code "NONE"} for KEY_NONE. */
    public static String getKeyName(int keyCode) {
        if (keyCode == Keyboard.KEY_NONE) return "NONE";
        String name = Keyboard.getKeyName(keyCode);
        return name != null ? name : "UNKNOWN";
    }

    /** Returns true if the stopwatch is currently running. */
    public boolean isRunning() {
        return running;
    }

    /** Returns true if the stopwatch is idle (never started, or just reset). */
    public boolean isIdle() {
        return !running && accumulatedMs == 0 && lapTimesMs.isEmpty();
    }

    /** Returns the elapsed time in milliseconds, accounting for the current run segment. */
    public long getElapsedMs() {
        if (running) {
            // The live segment is added on top of paused time. For example, 5000 ms accumulated
            // plus a run started 1200 ms ago reads 6200.
            return accumulatedMs + (System.currentTimeMillis() - runStartMs);
        }
        return accumulatedMs;
    }

    /** Returns a copy of the recorded lap times (oldest first). */
    public List<Long> getLapsSnapshot() {
        return new ArrayList<Long>(lapTimesMs);
    }

    /**
     * Polls the bound keys on key input and fires the matching action on a
     * rising edge, but only when no GUI is open.
     */
    @SubscribeEvent
    public void onKeyInput(InputEvent.KeyInputEvent event) {
        if (!isEnabled()) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) return;
        // Together with the next check, any open screen, chat included, stops all actions, so
        // typing in chat never triggers the stopwatch.
        if (mc.field_71462_r != null && !(mc.field_71462_r instanceof GuiChat)) return;
        if (mc.field_71462_r instanceof GuiChat) return;

        for (Map.Entry<String, Integer> entry : keybinds.entrySet()) {
            String action = entry.getKey();
            int keyCode = entry.getValue();
            // An unbound key is skipped, matching "NONE" in getKeyName.
            if (keyCode == Keyboard.KEY_NONE) continue;

            boolean down = Keyboard.isKeyDown(keyCode);
            Boolean wasObj = wasDown.get(action);
            boolean was = wasObj != null && wasObj;
            // Stored before the action runs. The action fires only on the event where the key goes
            // from up to down, so holding a key acts once.
            wasDown.put(action, down);

            if (down && !was) {
                executeAction(action);
            }
        }
    }

    /** Dispatches an action name to the matching command. */
    private void executeAction(String action) {
        if (ACTION_TOGGLE.equals(action)) {
            toggleRun();
        } else if (ACTION_LAP.equals(action)) {
            recordLap();
        } else if (ACTION_RESET.equals(action)) {
            resetAll();
        }
    }

    /**
     * Toggles the run state. Pausing folds the current run segment into
     * {@link #accumulatedMs}; resuming starts a fresh segment.
     */
    public void toggleRun() {
        long now = System.currentTimeMillis();
        if (running) {
            // pause
            accumulatedMs += (now - runStartMs);
            running = false;
        } else {
            // start or resume
            runStartMs = now;
            running = true;
        }
    }

    /**
     * Records the current elapsed time as a lap split. Does nothing when idle
     * (no meaningful elapsed time yet).
     */
    public void recordLap() {
        long elapsed = getElapsedMs();
        // Zero elapsed means nothing has been timed yet, so no zero-length lap is stored.
        if (elapsed <= 0L) return;
        // At most MAX_LAPS entries are kept, so the ninth lap drops the first.
        if (lapTimesMs.size() >= MAX_LAPS) {
            // drop the oldest lap to keep the bounded list
            lapTimesMs.remove(0);
        }
        lapTimesMs.add(Long.valueOf(elapsed));
    }

    /** Resets the stopwatch to its idle state and clears all recorded laps. */
    public void resetAll() {
        running = false;
        runStartMs = 0L;
        accumulatedMs = 0L;
        lapTimesMs.clear();
    }

    /**
     * Formats a duration in milliseconds to {@code MM:SS.cc} or {@code MM:SS}.
     * Centiseconds use 2 digits so the display stays a fixed width.
     */
    public String formatTime(long ms) {
        // Negative durations print as zero.
        if (ms < 0) ms = 0;
        // Example: 125678 ms gives 12567 cs, so cs = 67, s = 5, m = 2, and the result is
        // "02:05.67". Minutes are not capped, so 100 minutes prints "100:00.00".
        long totalCs = ms / 10L;       // hundredths of a second
        long cs = totalCs % 100L;
        long totalSeconds = totalCs / 100L;
        long s = totalSeconds % 60L;
        long m = totalSeconds / 60L;

        StringBuilder sb = new StringBuilder(10);
        if (m < 10) sb.append('0');
        sb.append(m).append(':');
        if (s < 10) sb.append('0');
        sb.append(s);
        if (showCentiseconds.getValue()) {
            sb.append('.');
            if (cs < 10) sb.append('0');
            sb.append(cs);
        }
        return sb.toString();
    }

    /** Returns the short state indicator string used in the HUD strip. */
    public String getStateLabel() {
        if (!showStateLabel.getValue()) return "";
        if (running) return " \u00A7a\u25B6";
        // A watch that is not running but has time on it is paused. After a reset it shows
        // nothing.
        if (accumulatedMs > 0L) return " \u00A7e\u275A\u275A";
        return "";
    }

    /** {@inheritDoc} */
    @Override
    public void registerEvents() {
        MinecraftForge.EVENT_BUS.register(this);
    }
}
