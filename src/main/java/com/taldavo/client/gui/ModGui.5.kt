package com.taldavo.client.gui

import com.taldavo.client.deps.elementa.UIComponent
import com.taldavo.client.deps.elementa.WindowScreen
import com.taldavo.client.deps.elementa.components.UIBlock
import com.taldavo.client.deps.elementa.components.UIContainer
import com.taldavo.client.deps.elementa.components.UIRoundedRectangle
import com.taldavo.client.deps.elementa.constraints.CenterConstraint
import com.taldavo.client.deps.elementa.constraints.ChildBasedSizeConstraint
import com.taldavo.client.deps.elementa.constraints.SiblingConstraint
import com.taldavo.client.deps.elementa.dsl.childOf
import com.taldavo.client.deps.elementa.dsl.constrain
import com.taldavo.client.deps.elementa.dsl.percent
import com.taldavo.client.deps.elementa.dsl.pixels
import com.taldavo.client.deps.elementa.dsl.plus
import com.taldavo.client.deps.elementa.dsl.minus
import com.taldavo.client.deps.elementa.dsl.toConstraint
import com.taldavo.client.module.KeybindModule
import com.taldavo.client.module.Module
import com.taldavo.client.module.ModuleSetting

import java.awt.Color

import org.lwjgl.input.Keyboard

class ModGui : WindowScreen() {

    // Keybind chip currently waiting for a key press, as (module, action)
    private var inlineListeningKey: Pair<Module, String>? = null

    companion object {
        /**
         * Alpha out of 255: 102 is 40%, 229 is 90%, 153 is 60% and 25 is 10%, matching the names.
         */
        private val COL_CARD_BG  = Color(0, 0, 0, 102)
        private val COL_TEXT_90  = Color(255, 255, 255, 229)
        private val COL_TEXT_60  = Color(255, 255, 255, 153)
        private val COL_DIVIDER  = Color(255, 255, 255, 25)
    }

    // ── Inline keybind rows ─
    private fun buildInlineKeybindsSection(parent: UIComponent, mod: Module, kb: KeybindModule) {
        // A module with no keybinds gets no divider or header at all.
        if (kb.keybinds.isEmpty()) return

        UIBlock(COL_DIVIDER).constrain {
            y = SiblingConstraint(8f)
            width = 100.percent()
            height = 1.pixels()
        } childOf parent

        CustomFont.bold().let { font ->
            UICustomText("KEYBINDS", font, COL_TEXT_60).constrain {
                x = 20.pixels()
                y = SiblingConstraint(8f)
            } childOf parent
        }

        val container = UIContainer().constrain {
            y = SiblingConstraint(4f)
            width = 100.percent()
            // The height grows with the rows. For example, 3 keybinds at 24px each gives 72px.
            height = ChildBasedSizeConstraint()
        } childOf parent

        for ((action, kc) in kb.keybinds) {
            val rowHeight = 24f
            val row = UIContainer().constrain {
                y = SiblingConstraint()
                width = 100.percent()
                height = rowHeight.pixels()
            } childOf container

            val rowContent = UIContainer().constrain {
                x = 20.pixels()
                width = 100.percent() - 40.pixels()
                height = 100.percent()
            } childOf row

            CustomFont.small().let { font ->
                UICustomText(action, font, COL_TEXT_90).constrain {
                    x = 0.pixels()
                    y = CenterConstraint()
                } childOf rowContent
            }

            // The chip is in listening mode only when both match: the module by reference and the
            // action by name. Other modules' rows with the same action name stay idle.
            val isListening = inlineListeningKey?.let { it.first === mod && it.second == action } ?: false
            val keyName = if (isListening) "> ... <" else (Keyboard.getKeyName(kc) ?: "NONE")
            // KEY_NONE always shows "NONE", and so does a key code with no name.
            val displayKeyName = if (kc == Keyboard.KEY_NONE) "NONE" else keyName

            val keyBtn = UIRoundedRectangle(3f).constrain {
                this.x = 0.pixels(alignOpposite = true)
                this.y = CenterConstraint()
                // The chip fits its key text plus 12px, which leaves 6px on each side.
                this.width = ChildBasedSizeConstraint() + 12.pixels()
                this.height = 14.pixels()
                this.color = (if (isListening) Color(16, 185, 129, 80) else COL_CARD_BG).toConstraint()
            } childOf rowContent

            CustomFont.tiny().let { font ->
                UICustomText(
                    if (isListening) keyName else displayKeyName,
                    font,
                    if (isListening) Color(16, 185, 129) else COL_TEXT_60
                ).constrain {
                    x = CenterConstraint()
                    y = CenterConstraint()
                } childOf keyBtn
            }

            val act = action
            keyBtn.onMouseClick {
                // A click on a chip that is already listening does nothing, so the screen is not
                // rebuilt twice.
                if (isListening) return@onMouseClick
                inlineListeningKey = Pair(mod, act)
                // The whole screen is rebuilt so that this row redraws as listening. Handlers on
                // the old components go away with them.
                removeAllChildren(); buildMainUI(mod)
            }
            // Hover handlers are left off while listening, so leaving the chip cannot reset its
            // green listening colour to the card background.
            if (!isListening) {
                keyBtn.onMouseEnter { setColor(Color(16, 185, 129, 80).toConstraint()) }
                keyBtn.onMouseLeave { setColor(COL_CARD_BG.toConstraint()) }
            }

            UIBlock(COL_DIVIDER).constrain {
                y = 0.pixels(alignOpposite = true)
                width = 100.percent()
                height = 1.pixels()
            } childOf row
        }

        // Capture the next key for the listening action; ESC clears the bind
        if (inlineListeningKey?.first === mod) {
            val listeningAction = inlineListeningKey!!.second
            // The next key typed is stored for the listening action. ESC is stored as KEY_NONE,
            // which clears the bind, and any other code is stored unchanged. Listening then ends
            // and the whole UI is rebuilt.
            window.onKeyType { _, keyCode ->
                kb.keybinds[listeningAction] = if (keyCode == Keyboard.KEY_ESCAPE) Keyboard.KEY_NONE else keyCode
                inlineListeningKey = null
                removeAllChildren(); buildMainUI(mod)
            }
        }
    }

    private fun buildSettingRow(setting: ModuleSetting<*>, parent: UIComponent, mod: Module, index: Int,
                                rebuild: () -> Unit = { removeAllChildren(); buildMainUI(mod) }) {
        val rowHeight = 24f
        val row = UIContainer().constrain {
            // The first row is pinned to the top. Each later row follows the previous sibling.
            y = if (index == 0) 0.pixels() else SiblingConstraint()
            width = 100.percent()
            height = rowHeight.pixels()
        } childOf parent

        val rowContent = UIContainer().constrain {
            x = 20.pixels()
            width = 100.percent() - 40.pixels()
            height = 100.percent()
        } childOf row

        CustomFont.small().let { font ->
            UICustomText(setting.name, font, COL_TEXT_90).constrain {
                x = 0.pixels()
                y = CenterConstraint()
            } childOf rowContent
        }

        when (setting) {
            is ModuleSetting.BooleanSetting  -> buildToggleSwitch(setting, rowContent, mod, rebuild)
            is ModuleSetting.LabeledIntSetting -> buildLabeledIntPicker(setting, rowContent, mod, rebuild)
            is ModuleSetting.IntSetting      -> buildIntSlider(setting, rowContent, mod, rebuild)
            is ModuleSetting.DoubleSetting   -> buildDoubleSlider(setting, rowContent, mod, rebuild)
            is ModuleSetting.ColorSetting    -> buildColorButton(setting, rowContent, mod)
        }

        // The divider is a sibling of the row, so the next row's SiblingConstraint stacks below it
        // rather than below the row.
        UIBlock(COL_DIVIDER).constrain {
            y = SiblingConstraint()
            width = 100.percent()
            height = 1.pixels()
        } childOf parent
    }

}
