/*
 * Lends the HUD editor context to a hover preview without disturbing an editor that already holds
 * it. show begins the context only when it is inactive and records that in previewing, and hide
 * ends the context only in that case. toggle switches between the GuiHudEditor screen and no
 * screen.
 */
package com.taldavo.client.gui.overlay

import com.taldavo.client.gui.GuiHudEditor
import com.taldavo.client.hud.HudEditorContext
import net.minecraft.client.Minecraft

/**
 * The main GUI's EDIT HUD chip. Hovering previews the HUD as the editor shows it (modules draw
 * their placeholders while [HudEditorContext] is active); a click opens the HUD editor, or closes it
 * when it is the open screen.
 */
object HudEditorOverlay {

    // True only while this preview, not the editor itself, holds the editor context.
    private var previewing = false

    fun show() {
        // An active context already belongs to someone else, so the preview leaves it alone and a
        // later hide will not end it.
        if (HudEditorContext.isActive()) return
        HudEditorContext.begin()
        previewing = true
    }

    fun hide() {
        if (!previewing) return
        previewing = false
        HudEditorContext.end()
    }

    fun toggle() {
        val mc = Minecraft.func_71410_x()
        // Closing the main GUI (ModGui.onScreenClose) ends the preview and saves the config.
        if (mc.field_71462_r is GuiHudEditor) {
            mc.func_147108_a(null)
        } else {
            mc.func_147108_a(GuiHudEditor())
        }
    }
}
