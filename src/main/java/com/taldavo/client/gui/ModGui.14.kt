package com.taldavo.client.gui

import com.taldavo.client.deps.elementa.UIComponent
import com.taldavo.client.deps.elementa.WindowScreen
import com.taldavo.client.deps.elementa.components.UIBlock
import com.taldavo.client.deps.elementa.components.UIContainer
import com.taldavo.client.deps.elementa.components.UIRoundedRectangle
import com.taldavo.client.deps.elementa.components.input.UITextInput
import com.taldavo.client.deps.elementa.constraints.CenterConstraint
import com.taldavo.client.deps.elementa.constraints.ChildBasedSizeConstraint
import com.taldavo.client.deps.elementa.constraints.SiblingConstraint
import com.taldavo.client.deps.elementa.dsl.*

import java.awt.Color

class ModGui : WindowScreen() {

    private val panel: UIBlock

    private var colorPickerOverlay: UIComponent? = null

    companion object {
        private val COL_PANEL_BG         = Color(0, 0, 0, 178)
        private val COL_CARD_BG          = Color(0, 0, 0, 102)
        private val COL_ENABLED_TEXT     = Color(52, 211, 153)
        private val COL_ENABLED_BG       = Color(16, 185, 129, 25)
        private val COL_TEXT_90          = Color(255, 255, 255, 229)
        private val COL_TEXT_60          = Color(255, 255, 255, 153)
        private val COL_DIVIDER          = Color(255, 255, 255, 25)
        private val COL_SEARCH_BG        = Color(0, 0, 0, 102)
        private val COL_SEARCH_BORDER    = Color(255, 255, 255, 51)
    }

    private fun showProfileNamePrompt(title: String, initial: String, isRename: Boolean, oldName: String) {
        // Only one overlay exists at a time, so any open one is detached from its parent before
        // this prompt replaces it in the shared field.
        colorPickerOverlay?.let { (it.parent as UIComponent).removeChild(it) }
        colorPickerOverlay = null
        val overlay = UIBlock(Color(0, 0, 0, 140)).constrain {
            x = 0.pixels(); y = 0.pixels(); width = 100.percent(); height = 100.percent()
        } childOf panel
        colorPickerOverlay = overlay
        overlay.onMouseClick { event ->
            val panelL = (overlay.getLeft() + 1).toInt(); val panelR = (overlay.getRight() - 1).toInt()
            val panelT = (overlay.getTop() + 1).toInt();  val panelB = (overlay.getBottom() - 1).toInt()
            if (event.absoluteX < panelL || event.absoluteX > panelR || event.absoluteY < panelT || event.absoluteY > panelB)
                overlay.hide(instantly = true)
        }
        // The height fits the stacked rows: 8 top + 14 header + 8 + 18 input + 8 + 16 buttons =
        // 72, leaving 6px at the bottom.
        val pW = 200; val pH = 78
        val dialog = UIBlock(COL_PANEL_BG).constrain {
            x = CenterConstraint(); y = CenterConstraint()
            width = pW.pixels(); height = pH.pixels()
        } childOf overlay
        // Clicks inside the dialog must not reach the overlay behind it
        dialog.onMouseClick { event -> event.stopPropagation() }
        UIBlock(COL_DIVIDER).constrain {
            // The true flag measures from the far edge, so the divider sits on the dialog's bottom
            // line.
            y = 0.pixels(true); width = 100.percent(); height = 1.pixels()
        } childOf dialog
        val headerRow = UIContainer().constrain {
            x = 12.pixels(); y = 8.pixels(); width = 100.percent() - 24.pixels(); height = 14.pixels()
        } childOf dialog
        UICustomText(title.uppercase(), CustomFont.small(), Color.WHITE).constrain {
            x = 0.pixels(); y = CenterConstraint()
        } childOf headerRow
        val closeXBtn = UIBlock(Color(0, 0, 0, 0)).constrain {
            x = 0.pixels(true); y = CenterConstraint()
            width = 12.pixels(); height = 12.pixels()
        } childOf headerRow
        UICustomText("X", CustomFont.small(), COL_TEXT_60).constrain {
            x = CenterConstraint(); y = CenterConstraint()
        } childOf closeXBtn
        closeXBtn.onMouseClick { overlay.hide(instantly = true) }
        val inputBorder = UIRoundedRectangle(4f).constrain {
            x = 12.pixels(); y = SiblingConstraint(8f)
            width = 100.percent() - 24.pixels(); height = 18.pixels()
            color = COL_SEARCH_BORDER.toConstraint()
        } childOf dialog
        val inputBg = UIRoundedRectangle(3f).constrain {
            x = 1.pixels(); y = 1.pixels()
            width = 100.percent() - 2.pixels(); height = 100.percent() - 2.pixels()
            color = COL_SEARCH_BG.toConstraint()
        } childOf inputBorder
        val nameInput = UITextInput(initial.ifEmpty { "Profile" }, false).constrain {
            x = 6.pixels(); y = CenterConstraint()
            width = 100.percent() - 12.pixels()
            color = COL_TEXT_90.toConstraint()
        } childOf inputBg
        // The constructor argument is the placeholder ("Profile" when initial is empty), while
        // setText fills the real value, so an empty initial shows the placeholder.
        nameInput.setText(initial)
        inputBorder.onMouseClick { nameInput.grabWindowFocus() }
        // Focus is taken immediately so typing goes straight into the field.
        nameInput.grabWindowFocus()
        val btnRow = UIContainer().constrain {
            x = 12.pixels(); y = SiblingConstraint(8f)
            width = 100.percent() - 24.pixels(); height = 16.pixels()
        } childOf dialog
        val saveBtn = UIBlock(COL_ENABLED_BG).constrain {
            x = 0.pixels(true); y = CenterConstraint()
            // Adds 7px of padding on each side of the centred label.
            width = ChildBasedSizeConstraint() + 14.pixels(); height = 100.percent()
        } childOf btnRow
        UICustomText(if (isRename) "SAVE" else "CREATE", CustomFont.small(), COL_ENABLED_TEXT).constrain {
            x = CenterConstraint(); y = CenterConstraint()
        } childOf saveBtn
        val cancelBtn = UIBlock(COL_CARD_BG).constrain {
            // Passing true as the second argument places Cancel to the left of Save with a 6px
            // gap, since Save is pinned to the right edge.
            x = SiblingConstraint(6f, true); y = CenterConstraint()
            width = ChildBasedSizeConstraint() + 14.pixels(); height = 100.percent()
        } childOf btnRow
        UICustomText("CANCEL", CustomFont.small(), COL_TEXT_60).constrain {
            x = CenterConstraint(); y = CenterConstraint()
        } childOf cancelBtn
        cancelBtn.onMouseEnter { animateColor(this, Color(35, 35, 35, 190), 0.1f) }
        cancelBtn.onMouseLeave { animateColor(this, COL_CARD_BG, 0.2f) }
        cancelBtn.onMouseClick { overlay.hide(instantly = true) }
        saveBtn.onMouseClick {
            // A blank or whitespace-only name posts nothing, but the overlay still closes below.
            val newName = nameInput.getText().trim()
            if (newName.isNotEmpty()) {
                // profileName is updated before the event is posted; oldName is sent for both
                // "rename" and "create".
                profileName = newName; clearSelectionHighlight(); animateGearPulseOnce()
                ClientEventBus.post(ProfileActionEvent(if (isRename) "rename" else "create", newName, oldName))
            }
            overlay.hide(instantly = true)
        }
    }
}
