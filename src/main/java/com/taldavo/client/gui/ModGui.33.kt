package com.taldavo.client.gui

import com.taldavo.client.deps.elementa.UIComponent
import com.taldavo.client.deps.elementa.WindowScreen
import com.taldavo.client.deps.elementa.components.ScrollComponent
import com.taldavo.client.deps.elementa.components.UIBlock
import com.taldavo.client.deps.elementa.components.UIContainer
import com.taldavo.client.deps.elementa.components.UIRoundedRectangle
import com.taldavo.client.deps.elementa.constraints.CenterConstraint
import com.taldavo.client.deps.elementa.constraints.ChildBasedSizeConstraint
import com.taldavo.client.deps.elementa.constraints.SiblingConstraint
import com.taldavo.client.deps.elementa.constraints.animation.Animations
import com.taldavo.client.deps.elementa.dsl.animate
import com.taldavo.client.deps.elementa.dsl.childOf
import com.taldavo.client.deps.elementa.dsl.constrain
import com.taldavo.client.deps.elementa.dsl.minus
import com.taldavo.client.deps.elementa.dsl.percent
import com.taldavo.client.deps.elementa.dsl.pixels
import com.taldavo.client.deps.elementa.dsl.plus
import com.taldavo.client.deps.elementa.dsl.toConstraint
import com.taldavo.client.module.ModuleManager
import com.taldavo.client.module.SchemKeybindsModule
import com.taldavo.client.module.WaypointsModule
import java.awt.Color

class ModGui : WindowScreen() {

    companion object {
        // Colors
        val COL_CARD_BG = java.awt.Color(0, 0, 0, 102)
        /**
         * Alpha out of 255: 229 ≈ 90%, 153 = 60%, 127 ≈ 50%, matching the name suffixes.
         */
        private val COL_TEXT_90 = java.awt.Color(255, 255, 255, 229)
        private val COL_TEXT_60 = java.awt.Color(255, 255, 255, 153)
        private val COL_TEXT_50 = java.awt.Color(255, 255, 255, 127)
        /**
         * Alpha 25 ≈ 10% white.
         */
        private val COL_DIVIDER = java.awt.Color(255, 255, 255, 25)
    }

    // ── Waypoint Keybinds Tab ───────────────────────────────────────

    var waypointListeningKey: String? = null

    private fun buildWaypointKeybindsTab(parent: UIComponent) {
        val mod = getWaypointsModule()
        // Without the module, a centred notice replaces the list.
        if (mod == null) {
            UICustomText("Waypoints module unavailable", CustomFont.regular(), COL_TEXT_50)
                .constrain {
                    x = CenterConstraint()
                    y = CenterConstraint()
                }
                .childOf(parent)
            return
        }

        // Inset 12 px left and right, 8 px top and bottom.
        val scroll = ScrollComponent(pixelsPerScroll = 18f).constrain {
            x = 12.pixels(); y = 8.pixels(); width = 100.percent() - 24.pixels(); height = 100.percent() - 16.pixels()
        }.childOf(parent)

        for ((action, keyCode) in mod.keybinds) {
            val row = UIContainer().constrain {
                // Rows stack under the previous sibling with a 2 px gap.
                y = SiblingConstraint(2f); width = 100.percent(); height = 22.pixels()
            }.childOf(scroll)

            // Divider sits on the bottom edge of each row.
            UIBlock(COL_DIVIDER).constrain { y = 0.pixels(true); width = 100.percent(); height = 1.pixels() }.childOf(row)

            UICustomText(action, CustomFont.small(), COL_TEXT_90)
                .constrain { x = 4.pixels(); y = CenterConstraint() }
                .childOf(row)

            // At most one action listens at a time; clicking another button moves listening to
            // that action.
            val isListening = waypointListeningKey == action
            val keyName = if (isListening) "> ... <" else WaypointsModule.getKeyName(keyCode)

            val keyBtn = UIRoundedRectangle(3f).constrain {
                // Anchored to the row's right edge with 4 px padding.
                x = 0.pixels(true) - 4.pixels()
                y = CenterConstraint()
                // Button width follows the key label, plus 6 px on each side.
                width = ChildBasedSizeConstraint() + 12.pixels()
                height = 14.pixels()
                color = (if (isListening) java.awt.Color(16, 185, 129, 80) else COL_CARD_BG).toConstraint()
            }.childOf(row)

            UICustomText(keyName, CustomFont.tiny(), if (isListening) java.awt.Color(16, 185, 129) else COL_TEXT_60)
                .constrain { x = CenterConstraint(); y = CenterConstraint() }
                .childOf(keyBtn)

            val act = action
            keyBtn.onMouseClick { waypointListeningKey = act; redraw() }
            // A listening button keeps its green fill; hover animations are attached only to idle
            // buttons so they cannot overwrite it.
            if (!isListening) {
                keyBtn.onMouseEnter { animate { setColorAnimation(Animations.OUT_CUBIC, 0.1f, java.awt.Color(255,255,255,25).toConstraint()) } }
                keyBtn.onMouseLeave { animate { setColorAnimation(Animations.OUT_CUBIC, 0.15f, COL_CARD_BG.toConstraint()) } }
            }
        }

        if (waypointListeningKey != null) {
            // Copied before the handler runs, because the handler clears waypointListeningKey
            // before calling setKeybind.
            val listeningAction = waypointListeningKey!!
            // Registered only while a row is listening: the next key typed anywhere in the window
            // becomes that row's bind, whatever key it is, and listening ends.
            window.onKeyType { typedChar, keyCode ->
                waypointListeningKey = null
                mod.setKeybind(listeningAction, keyCode)
                redraw()
            }
        }
    }

    // ── SchemKeybinds Tab ───────────────────────────────────────────

    var listeningKeybindAction: String? = null

    /**
     * Same layout as the waypoint tab, but listening state lives in listeningKeybindAction, so the
     * two tabs never share it.
     */
    private fun buildKeybindsTab(parent: UIComponent) {
        val scroll = ScrollComponent(pixelsPerScroll = 18f).constrain {
            x = 12.pixels(); y = 8.pixels(); width = 100.percent() - 24.pixels(); height = 100.percent() - 16.pixels()
        }.childOf(parent)

        val manager = ModuleManager.getInstance()
        // If no SchemKeybindsModule is registered, the tab stays an empty scroll area.
        val schemKeybindsMod = manager.getModules().filterIsInstance<SchemKeybindsModule>().firstOrNull() ?: return

        for ((action, keyCode) in schemKeybindsMod.keybinds) {
            val row = UIContainer().constrain {
                y = SiblingConstraint(2f); width = 100.percent(); height = 22.pixels()
            }.childOf(scroll)

            UIBlock(COL_DIVIDER).constrain { y = 0.pixels(true); width = 100.percent(); height = 1.pixels() }.childOf(row)

            UICustomText(action, CustomFont.small(), COL_TEXT_90)
                .constrain { x = 4.pixels(); y = CenterConstraint() }
                .childOf(row)

            val isListening = listeningKeybindAction == action
            val keyName = if (isListening) "> ... <" else SchemKeybindsModule.getKeyName(keyCode)

            val keyBtn = UIRoundedRectangle(3f).constrain {
                x = 0.pixels(true) - 4.pixels()
                y = CenterConstraint()
                width = ChildBasedSizeConstraint() + 12.pixels()
                height = 14.pixels()
                color = (if (isListening) java.awt.Color(16, 185, 129, 80) else COL_CARD_BG).toConstraint()
            }.childOf(row)

            UICustomText(keyName, CustomFont.tiny(), if (isListening) java.awt.Color(16, 185, 129) else COL_TEXT_60)
                .constrain { x = CenterConstraint(); y = CenterConstraint() }
                .childOf(keyBtn)

            val act = action
            keyBtn.onMouseClick { listeningKeybindAction = act; redraw() }
            if (!isListening) {
                keyBtn.onMouseEnter { animate { setColorAnimation(Animations.OUT_CUBIC, 0.1f, java.awt.Color(255,255,255,25).toConstraint()) } }
                keyBtn.onMouseLeave { animate { setColorAnimation(Animations.OUT_CUBIC, 0.15f, COL_CARD_BG.toConstraint()) } }
            }
        }

        if (listeningKeybindAction != null) {
            // Copied before the handler runs, because the handler clears listeningKeybindAction
            // before calling setKeybind.
            val listeningAction = listeningKeybindAction!!
            window.onKeyType { typedChar, keyCode ->
                listeningKeybindAction = null
                schemKeybindsMod.setKeybind(listeningAction, keyCode)
                redraw()
            }
        }
    }
}
