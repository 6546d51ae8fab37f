package com.taldavo.client.hud;

import com.taldavo.client.module.ArmorHudModule;
import com.taldavo.client.module.ArmorSetModule;
import com.taldavo.client.module.CPSModule;
import com.taldavo.client.module.ComboDisplayModule;
import com.taldavo.client.module.CooldownModule;
import com.taldavo.client.module.CooldownV2Module;
import com.taldavo.client.module.CoordinatesModule;
import com.taldavo.client.module.DirectionModule;
import com.taldavo.client.module.EventTimerModule;
import com.taldavo.client.module.FPSModule;
import com.taldavo.client.module.KeystrokesModule;
import com.taldavo.client.module.Module;
import com.taldavo.client.module.ModuleManager;
import com.taldavo.client.module.ObsidianCounterModule;
import com.taldavo.client.module.PingModule;
import com.taldavo.client.module.PotionCounterModule;
import com.taldavo.client.module.PotionHudModule;
import com.taldavo.client.module.ReachDisplayModule;
import com.taldavo.client.module.ScoreboardModule;
import com.taldavo.client.module.ServerIPModule;
import com.taldavo.client.module.StopwatchModule;
import com.taldavo.client.module.ToggleSprintModule;
import com.taldavo.client.module.TrialHudModule;
import com.taldavo.client.module.TrialModifiersModule;
import com.taldavo.client.module.TrialTrinketsModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;

import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

/**
 * Central registry of HUD elements.
 *
 * Singleton that holds every HudElement in the client, one per module
 * that has a HUD element.
 */
public class HudElementManager {

    /**
     * Created lazily by getInstance. The private constructor makes it the only instance.
     */
    private static HudElementManager instance;

    private final List<HudElement> elements = new ArrayList<>();

    public static HudElementManager getInstance() {
        if (instance == null) {
            instance = new HudElementManager();
        }
        return instance;
    }

    private HudElementManager() {
    }

    /**
     * Re-build the element registry from the current set of feature modules.
     *
     * Each module gets a fixed element id and a default placement; the
     * stacking modules are laid out top-left, one below the other.
     */
    public void init() {
        // Clearing first makes init repeatable. Each call rebuilds the list from scratch, which
        // also drops elements added through addElement.
        elements.clear();

        // Running y for the top-left stack. Every branch placed at yPos advances it by spacing
        // whatever its own height, giving 5, 21, 37 and so on, in module order.
        int yPos = 5;
        int spacing = 16;

        for (Module mod : ModuleManager.getInstance().getModules()) {
            // A module that matches no branch leaves this null and gets no element. The first
            // matching instanceof wins, so a module that is an instance of two listed classes only
            // gets the earlier branch's element.
            HudElement el = null;

            /* Top-left stack */
            if (mod instanceof PotionCounterModule) {
                el = new HudElement(mod, "potion_counter", HudAnchor.TOP_LEFT, 5, yPos, 60, 14);
                el.setAutoStack(true);
                yPos += spacing;
            } else if (mod instanceof ObsidianCounterModule) {
                el = new HudElement(mod, "obsidian_counter", HudAnchor.TOP_LEFT, 5, yPos, 70, 14);
                el.setAutoStack(true);
                yPos += spacing;
            } else if (mod instanceof ToggleSprintModule) {
                el = new HudElement(mod, "toggle_sprint", HudAnchor.TOP_LEFT, 5, yPos, 100, 14);
                el.setAutoStack(true);
                yPos += spacing;
            } else if (mod instanceof ServerIPModule) {
                el = new HudElement(mod, "server_ip", HudAnchor.TOP_LEFT, 5, yPos, 100, 14);
                el.setAutoStack(true);
                yPos += spacing;
            } else if (mod instanceof CPSModule) {
                el = new HudElement(mod, "cps", HudAnchor.TOP_LEFT, 5, yPos, 60, 14);
                el.setAutoStack(true);
                yPos += spacing;
            } else if (mod instanceof FPSModule) {
                el = new HudElement(mod, "fps", HudAnchor.TOP_LEFT, 5, yPos, 60, 14);
                el.setAutoStack(true);
                yPos += spacing;
            } else if (mod instanceof PingModule) {
                el = new HudElement(mod, "ping", HudAnchor.TOP_LEFT, 5, yPos, 60, 14);
                el.setAutoStack(true);
                yPos += spacing;
            } else if (mod instanceof StopwatchModule) {
                el = new HudElement(mod, "stopwatch", HudAnchor.TOP_LEFT, 5, yPos, 80, 14);
                el.setAutoStack(true);
                yPos += spacing;
            } else if (mod instanceof CoordinatesModule) {
                // Takes a slot in the stack and advances yPos, but is not auto-stacked.
                el = new HudElement(mod, "coordinates", HudAnchor.TOP_LEFT, 5, yPos, 140, 70);
                yPos += spacing;
            } else if (mod instanceof DirectionModule) {
                el = new HudElement(mod, "direction", HudAnchor.TOP_CENTER, 0, 4, 250, 35);
            } else if (mod instanceof ComboDisplayModule) {
                el = new HudElement(mod, "combo_display", HudAnchor.TOP_LEFT, 5, yPos, 80, 14);
                el.setAutoStack(true);
                yPos += spacing;
            } else if (mod instanceof KeystrokesModule) {
                el = new HudElement(mod, "keystrokes", HudAnchor.TOP_LEFT, 5, 50, 70, 70);
            } else if (mod instanceof ScoreboardModule) {
                el = new HudElement(mod, "scoreboard", HudAnchor.CENTER_RIGHT, 5, 0, 120, 100);
            } else if (mod instanceof CooldownModule) {
                el = new HudElement(mod, "cooldown_timer", HudAnchor.TOP_LEFT, 5, 120, 60, 24);
            } else if (mod instanceof CooldownV2Module) {
                /* Default bottom-center. */
                el = new HudElement(mod, "cooldown_v2", HudAnchor.BOTTOM_CENTER, 0, 80, 88, 16);
            } else if (mod instanceof TrialHudModule) {
                el = new HudElement(mod, "trial_hud", HudAnchor.TOP_CENTER, 0, 30, 120, 60);
            } else if (mod instanceof TrialModifiersModule) {
                /* Column on the right side of the screen, vertically centred
                 * by default; TrialTrinketsModule mirrors it on the left. */
                el = new HudElement(mod, "trial_modifiers", HudAnchor.CENTER_RIGHT, 6, 0, 22, 88);
            } else if (mod instanceof TrialTrinketsModule) {
                el = new HudElement(mod, "trial_trinkets", HudAnchor.CENTER_LEFT, 6, 0, 22, 88);
            } else if (mod instanceof EventTimerModule) {
                /* Top-right anchor. */
                el = new HudElement(mod, "event_timer", HudAnchor.TOP_RIGHT, 5, 5, 130, 16);
            } else if (mod instanceof ArmorSetModule) {
                /* Lower-middle of the screen, anchored at element-centre. */
                el = new HudElement(mod, "armor_set", HudAnchor.BOTTOM_CENTER, 0, 30, 90, 12);
                el.setAnchorCenter(true);
            } else if (mod instanceof ArmorHudModule) {
                /* 52×64 box. */
                el = new HudElement(mod, "armor_hud", HudAnchor.TOP_LEFT, 5, 140, 52, 64);
            } else if (mod instanceof PotionHudModule) {
                /* The potion HUD gets no element here. */
                continue;
            } else if (mod instanceof ReachDisplayModule) {
                el = new HudElement(mod, "reach_display", HudAnchor.TOP_LEFT, 5, yPos, 80, 14);
                el.setAutoStack(true);
                yPos += spacing;
            }

            if (el != null) {
                elements.add(el);
            }
        }
    }

    public List<HudElement> getElements() {
        // Read-only view over the live list, so it reflects later init, add and remove calls.
        // Writes through it throw UnsupportedOperationException.
        return Collections.unmodifiableList(elements);
    }

    /**
     * Returns only the elements that report themselves as enabled.
     */
    public List<HudElement> getEnabledElements() {
        // A new list on every call, so changing it does not affect the registry.
        List<HudElement> enabled = new ArrayList<>();
        for (HudElement el : elements) {
            if (el.isEnabled()) {
                enabled.add(el);
            }
        }
        return enabled;
    }

    public HudElement getElement(String id) {
        // Linear scan. A null or unknown id matches nothing and yields null.
        for (HudElement el : elements) {
            if (el.getId().equals(id)) {
                return el;
            }
        }
        return null;
    }

    /** Register a runtime-added element. */
    public void addElement(HudElement el) {
        if (el == null) return;
        // The first element registered under an id wins. A later element with the same id is
        // dropped without notice.
        if (getElement(el.getId()) != null) return;     /* dedupe by id */
        elements.add(el);
    }

    /** Reset every element's position, scale, enabled, lock and background state to defaults. */
    public void resetAll() {
        // Only per-element state is reset. Group membership in HudGroupManager is left as it is.
        for (HudElement el : elements) {
            el.resetPosition();
            el.setScale(1.0);
            el.setEnabled(true);
            el.setLocked(false);
            el.setBackgroundStyle(null);
        }
    }

    /** Remove a run-time-added element by id (silently no-op if not present). */
    public void removeElement(String id) {
        if (id == null) return;
        // Removes at most one element: the last one carrying the id.
        for (int i = elements.size() - 1; i >= 0; i--) {
            if (elements.get(i).getId().equals(id)) {
                elements.remove(i);
                return;
            }
        }
    }

    /**
     * Rescue for HUD elements that have ended up off-screen.  Snaps any
     * element whose saved offset puts it outside the current displayed
     * area back onto the screen.
     *
     * @return count of elements that were rescued.
     */
    public int rescueOffscreenElements() {
        Minecraft mc = Minecraft.func_71410_x();
        // Nothing is touched and 0 is returned when there is no client or when either of these two
        // size fields is not positive.
        if (mc == null || mc.field_71443_c <= 0 || mc.field_71440_d <= 0) return 0;

        /* Skip rescue when Minecraft is windowed and the window is less
         * than half the monitor size in either direction — the user
         * shrunk the game window deliberately, so the saved HUD layout
         * is left intact. */
        try {
            // Any Throwable from the display query is swallowed, and the rescue goes on as though
            // the window were large.
            DisplayMode desktop = Display.getDesktopDisplayMode();
            if (desktop != null) {
                int monitorW = desktop.getWidth();
                int monitorH = desktop.getHeight();
                if (monitorW > 0 && monitorH > 0) {
                    // Integer halves: on a 1920-wide monitor, a window 959 wide counts as small
                    // and 960 does not. Either dimension being small is enough to skip the rescue.
                    boolean tooSmall = (mc.field_71443_c < monitorW / 2)
                            || (mc.field_71440_d < monitorH / 2);
                    /* Small window and not fullscreen: leave the saved
                     * offsets alone. */
                    if (tooSmall && !mc.func_71372_G()) {
                        return 0;
                    }
                }
            }
        } catch (Throwable ignored) {
            /* Display not available — fall through and rescue anyway. */
        }

        ScaledResolution sr;
        try {
            // If the scaled resolution cannot be built, nothing is rescued.
            sr = new ScaledResolution(mc);
        } catch (Throwable ignored) {
            return 0;
        }
        int sw = sr.func_78326_a();
        int sh = sr.func_78328_b();
        if (sw <= 0 || sh <= 0) return 0;

        int rescued = 0;
        // Each element has its own try, so one element that throws does not stop the rest from
        // being checked.
        for (HudElement el : elements) {
            try {
                int x = el.getX(sr);
                int y = el.getY(sr);
                // Sizes are floored at 1 so that a zero-size element at x=0 is not counted as off
                // the left edge.
                int w = Math.max(1, el.getScaledWidth());
                int h = Math.max(1, el.getScaledHeight());

                // Only elements lying entirely outside the screen are moved. An element with even
                // one pixel on screen keeps its saved offset.
                boolean offRight   = x >= sw;
                boolean offBottom  = y >= sh;
                boolean offLeft    = x + w <= 0;
                boolean offTop     = y + h <= 0;
                if (!offRight && !offBottom && !offLeft && !offTop) continue;

                /* Clamp the element so it lies fully inside the screen. */
                int clampedX = Math.max(0, Math.min(x, sw - w));
                // Example with sw=320 and w=60: x=400 clamps to 260 and x=-80 clamps to 0. An
                // element wider than the screen makes sw-w negative and is pinned to 0.
                int clampedY = Math.max(0, Math.min(y, sh - h));
                HudGroup group = HudGroupManager.getInstance().groupOf(el);
                if (group != null) {
                    // A grouped element is drawn at its group's origin plus its relative offset, so
                    // its group is moved instead.
                    group.setOffsetX(group.getAnchor().offsetXFromAbsolute(clampedX - el.getRelativeOffsetX(), sw, 0));
                    group.setOffsetY(group.getAnchor().offsetYFromAbsolute(clampedY - el.getRelativeOffsetY(), sh, 0));
                } else {
                    el.snapToAbsolute(clampedX, clampedY);
                }
                // Counted only after the snap returned without throwing.
                rescued++;
            } catch (Throwable ignored) { /* keep going */ }
        }
        return rescued;
    }
}
