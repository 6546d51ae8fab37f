package com.taldavo.client.hud;

import com.taldavo.client.module.Module;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.EnumChatFormatting;

/**
 * Tiny per-module render-crash circuit-breaker.
 *
 * GOAL: a single misbehaving module's render code must not take
 * down the wrapping render pass.
 *
 * BEHAVIOUR:
 *   - Each {@link #run(Module, RenderTask)} call wraps the task in
 *     a {@code try / catch (Throwable)}.
 *   - On exception: increment that module's strike count, log a
 *     stack trace once (subsequent crashes log just a one-line
 *     "module X crashed (N/3)" notice).
 *   - On the {@value #STRIKE_LIMIT}-th crash since the last
 *     {@link #clear}: disable the module + post a chat message
 *     so the player knows, then return false — caller should skip
 *     the rest of this tick.
 *
 * RESET: pass a module to {@link #clear} to forget its strikes;
 * {@code null} is ignored.
 *
 * THREAD SAFETY: all map mutations happen on the render / tick
 * thread; this is a UI guard, not a security boundary.
 */
public final class CrashGuard {

    /** Number of crashes a single module gets before we auto-disable it. */
    private static final int STRIKE_LIMIT = 3;

    /**
     * Both maps are keyed by module name, so modules sharing a name share one strike count and one
     * reported flag. Entries only go away through clear.
     */
    private static final Map<String, Integer> strikes = new HashMap<String, Integer>();
    private static final Map<String, Boolean> reported = new HashMap<String, Boolean>();

    private CrashGuard() {}

    /** Zero-arg task run under the guard. */
    public interface RenderTask {
        void run();
    }

    /**
     * Wrap a per-module render / tick task. Returns true if the
     * task completed normally; false if it threw and the caller
     * should treat the rest of this module's work as suspect.
     */
    public static boolean run(Module module, RenderTask task) {
        // Crashes without a module are never counted and always print a full stack trace.
        if (module == null) {
            // No module tag — no strike tracking, but still catch
            // so a global HUD glitch can't take down the render pass.
            try {
                task.run();
                return true;
            } catch (Throwable t) {
                System.err.println("[AITO] Render crash (no module): " + t);
                t.printStackTrace();
                return false;
            }
        }

        String key = module.getName();
        try {
            task.run();
            return true;
        } catch (Throwable t) {
            // Strikes keep counting after the module is disabled, and only clear lowers them.
            int s = strikes.containsKey(key) ? strikes.get(key) + 1 : 1;
            strikes.put(key, s);

            // The full stack trace is printed only for the first crash per name until clear. Later
            // crashes get a one-line count.
            if (!Boolean.TRUE.equals(reported.get(key))) {
                System.err.println("[AITO] Render crash in module '" + key + "':");
                t.printStackTrace();
                reported.put(key, Boolean.TRUE);
            } else {
                System.err.println("[AITO] Render crash in module '" + key
                        + "' (" + s + "/" + STRIKE_LIMIT + ")");
            }

            // The isEnabled check keeps the chat message to one per disable. If the module is
            // re-enabled without clear, its count is already at the limit, so the next crash
            // disables it again.
            if (s >= STRIKE_LIMIT && module.isEnabled()) {
                module.setEnabled(false);
                postToast(EnumChatFormatting.RED + "[AITO] Disabled '" + key
                        + "' after " + STRIKE_LIMIT
                        + " render crashes \u2014 check FML log.");
            }
            // Returns false on every crash, whether or not the module was disabled.
            return false;
        }
    }

    /**
     * Any failure here is swallowed, and with no player the message is dropped.
     */
    private static void postToast(String text) {
        try {
            Minecraft mc = Minecraft.func_71410_x();
            if (mc == null) return;
            if (mc.field_71439_g != null) {
                mc.field_71439_g.func_145747_a(new ChatComponentText(text));
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Reset crash state for a specific {@link Module}, forgetting
     * its strikes and reported flag. Does nothing for {@code null}.
     */
    public static void clear(Module module) {
        if (module == null) {
            return;
        }
        strikes.remove(module.getName());
        reported.remove(module.getName());
    }

}
