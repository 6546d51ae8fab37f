/*
 * Counts presses of mouse buttons 0 and 1 by timestamp and reports how many happened in the last
 * second. onMouse adds a timestamp for each press while the module is enabled, onClientTick
 * removes entries older than two seconds, and the getters count entries from the last 1000 ms when
 * called.
 */
package com.taldavo.client.module;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.client.event.MouseEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * CPS - Clicks Per Second display.
 * Tracks left/right click counts over a 1-second rolling window.
 */
public class CPSModule extends Module {

    public final ModuleSetting.ColorSetting color = addSetting(new ModuleSetting.ColorSetting("Color", Color.WHITE.getRGB()));
    public final ModuleSetting.BooleanSetting chroma = addSetting(new ModuleSetting.BooleanSetting("Chroma", false));
    public final ModuleSetting.BooleanSetting background = addSetting(new ModuleSetting.BooleanSetting("Background", false));
    public final ModuleSetting.BooleanSetting textShadow = addSetting(new ModuleSetting.BooleanSetting("Text Shadow", true));
    public final ModuleSetting.IntSetting backgroundAlpha = addSetting(new ModuleSetting.IntSetting("Background Alpha", 1, 100, 255));

    /**
     * Timestamps are added in time order; onMouse adds them, onClientTick prunes them and the
     * getters read them.
     */
    private final List<Long> leftClicks = new ArrayList<>();
    private final List<Long> rightClicks = new ArrayList<>();

    public CPSModule() {
        super("CPS", "CPS counter", ModuleCategory.HUD, "cps.png");
    }

    @SubscribeEvent
    public void onMouse(MouseEvent event) {
        if (!isEnabled()) return;
        // Only presses are counted; releases and buttons other than 0 and 1 are ignored.
        if (event.buttonstate) {
            if (event.button == 0) {
                leftClicks.add(System.currentTimeMillis());
            } else if (event.button == 1) {
                rightClicks.add(System.currentTimeMillis());
            }
        }
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Pruning runs whether or not the module is enabled, so stored clicks drain away after it
        // is disabled.
        if (event.phase != TickEvent.Phase.START) return;
        // The 2-second prune window is wider than the 1-second count window, so entries between 1
        // and 2 seconds old are kept but not counted.
        long cutoff = System.currentTimeMillis() - 2000;
        leftClicks.removeIf(t -> t < cutoff);
        rightClicks.removeIf(t -> t < cutoff);
    }

    public int getCPSLeft() {
        long cutoff = System.currentTimeMillis() - 1000;
        // With clicks at now-1200, now-800 and now-100 ms, the result is 2.
        return (int) leftClicks.stream().filter(t -> t >= cutoff).count();
    }

    public int getCPSRight() {
        long cutoff = System.currentTimeMillis() - 1000;
        return (int) rightClicks.stream().filter(t -> t >= cutoff).count();
    }

    public String getDisplayText() {
        // Only the button-0 count is shown; getCPSRight is not used here.
        return getCPSLeft() + " CPS";
    }

    @Override
    public void registerEvents() {
        MinecraftForge.EVENT_BUS.register(this);
    }
}
