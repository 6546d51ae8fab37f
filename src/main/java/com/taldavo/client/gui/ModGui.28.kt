package com.taldavo.client.gui

import com.taldavo.client.deps.elementa.UIComponent
import com.taldavo.client.deps.elementa.WindowScreen
import com.taldavo.client.deps.elementa.components.UIContainer
import com.taldavo.client.deps.elementa.components.UIRoundedRectangle
import com.taldavo.client.deps.elementa.components.input.UITextInput
import com.taldavo.client.deps.elementa.constraints.CenterConstraint
import com.taldavo.client.deps.elementa.constraints.SiblingConstraint
import com.taldavo.client.deps.elementa.constraints.animation.Animations
import com.taldavo.client.deps.elementa.dsl.animate
import com.taldavo.client.deps.elementa.dsl.childOf
import com.taldavo.client.deps.elementa.dsl.constrain
import com.taldavo.client.deps.elementa.dsl.minus
import com.taldavo.client.deps.elementa.dsl.percent
import com.taldavo.client.deps.elementa.dsl.pixels
import com.taldavo.client.deps.elementa.dsl.toConstraint

import java.awt.Color

class ModGui : WindowScreen(dpiAwareScaling = false) {

    companion object {
        internal val COL_CARD_BG          = Color(   0,   0,   0, 102)
        private val COL_TEXT              = Color( 240, 240, 240)
        private val COL_TEXT_90           = Color( 255, 255, 255, 229)
        private val COL_TEXT_50           = Color( 255, 255, 255, 127)
        private val COL_SEARCH_BG         = Color(   0,   0,   0, 102)
        private val COL_SEARCH_BORDER     = Color( 255, 255, 255,  51)
        internal val COL_TOGGLE_ON        = Color(  16, 185, 129)
        internal val COL_TOGGLE_OFF       = Color(  55,  55,  60)
    }

    /**
     * Save Schematic section.
     *
     *  ┌─────────────────────────────────┐
     *  │  POINT A        │  POINT B      │
     *  │  Show Indicators in World [○──] │
     *  │  SAVE SCHEMATIC                 │
     *  │  [____________] [SAVE]          │
     *  │       A: x, y, z   B: x, y, z   │
     *  └─────────────────────────────────┘
     */
    private fun buildSaveTab(parent: UIComponent) {
        val mod       = getSchemMod()
        // Both points are read once when the tab is built, and the summary line below is built
        // from this snapshot.
        val savedA    = pointToArray(mod?.savePointA)
        val savedB    = pointToArray(mod?.savePointB)
        val showInWorld = mod?.isShowSavePoints ?: false

        val card = UIContainer().constrain {
            x      = CenterConstraint()
            y      = 10.pixels()
            width  = 85.percent()
            // The 10px top offset and 20px removed from the height leave a 10px margin at the
            // bottom.
            height = 100.percent() - 20.pixels()
        } childOf parent

        // ── POINT A / POINT B side by side ───────────────────────────────
        val pointsRow = UIContainer().constrain {
            width  = 100.percent()
            height = 130.pixels()
        } childOf card

        buildPointPanel(pointsRow, "POINT A", Color(220, 60, 60),  savedA, isLeft = true)  { mod?.savePointA = it }
        buildPointPanel(pointsRow, "POINT B", Color(60, 160, 220), savedB, isLeft = false) { mod?.savePointB = it }

        // ── Show indicators toggle ────────────────────────────────────────
        val toggleRow = UIRoundedRectangle(4f).constrain {
            y = SiblingConstraint(8f)
            width  = 100.percent()
            height = 24.pixels()
            color  = COL_CARD_BG.toConstraint()
        } childOf card

        UICustomText("Show Indicators in World", CustomFont.small(), COL_TEXT_90).constrain {
            x = 8.pixels()
            y = CenterConstraint()
        } childOf toggleRow

        val toggle = UIRoundedRectangle(6f).constrain {
            // This is right-aligned with an 8px inset, mirroring the label's 8px left inset.
            x      = 0.pixels(alignOpposite = true) - 8.pixels()
            y      = CenterConstraint()
            width  = 24.pixels()
            height = 12.pixels()
            color  = (if (showInWorld) COL_TOGGLE_ON else COL_TOGGLE_OFF).toConstraint()
        } childOf toggleRow

        UIRoundedRectangle(5f).constrain {
            // The knob sits 1px from either end: the track is 24px wide and the knob 10px, so 24 -
            // 10 - 1 = 13 for on and 1 for off. The 12px height leaves the same 1px above and
            // below.
            x      = (if (showInWorld) 13f else 1f).pixels()
            y      = CenterConstraint()
            width  = 10.pixels()
            height = 10.pixels()
            color  = Color.WHITE.toConstraint()
        } childOf toggle

        toggleRow.onMouseClick {
            // If no mod was found, the safe call skips the assignment and the click does nothing.
            mod?.isShowSavePoints = !(mod?.isShowSavePoints ?: false)
        }

        // ── "SAVE SCHEMATIC" label ────────────────────────────────────────
        UICustomText("SAVE SCHEMATIC", CustomFont.small(), Color(200, 170, 100)).constrain {
            y = SiblingConstraint(12f)
        } childOf card

        // ── Name field + SAVE button ──────────────────────────────────────
        val saveRow = UIContainer().constrain {
            y      = SiblingConstraint(4f)
            width  = 100.percent()
            height = 24.pixels()
        } childOf card

        val nameInputBorder = UIRoundedRectangle(4f).constrain {
            width  = 75.percent()
            height = 100.percent()
            color  = COL_SEARCH_BORDER.toConstraint()
        } childOf saveRow

        // The 1px inset plus 2px removed from width and height leaves the border showing as a 1px
        // outline on every side.
        val nameInputBg = UIRoundedRectangle(3f).constrain {
            x      = 1.pixels()
            y      = 1.pixels()
            width  = 100.percent() - 2.pixels()
            height = 100.percent() - 2.pixels()
            color  = COL_SEARCH_BG.toConstraint()
        } childOf nameInputBorder

        val nameInput = UITextInput("Schematic name...", false).constrain {
            x      = 6.pixels()
            y      = CenterConstraint()
            width  = 100.percent() - 12.pixels()
            color  = COL_TEXT.toConstraint()
        } childOf nameInputBg

        // Clicking anywhere in the field frame focuses the input, not just on the text.
        nameInputBorder.onMouseClick { nameInput.grabWindowFocus() }

        val saveButton = UIRoundedRectangle(4f).constrain {
            x      = SiblingConstraint(6f)
            // The input takes 75% and the button 23%, with a 6px gap. That gap fits the remaining
            // 2% only while the row is at least 300px wide.
            width  = 23.percent()
            height = 100.percent()
            color  = Color(16, 185, 129).toConstraint()
        } childOf saveRow

        UICustomText("SAVE", CustomFont.small(), Color.WHITE).constrain {
            x = CenterConstraint()
            y = CenterConstraint()
        } childOf saveButton

        saveButton.onMouseClick {
            // Only an empty name falls back to "schematic". A name of only spaces is passed on
            // unchanged.
            val name = nameInput.getText().ifEmpty { "schematic" }
            mod?.saveSchematic(name)
        }
        saveButton.onMouseEnter { animate { setColorAnimation(Animations.OUT_CIRCULAR, 0.2f, Color(30, 200, 140).toConstraint()) } }
        // Leaving restores the same colour the button starts with.
        saveButton.onMouseLeave { animate { setColorAnimation(Animations.OUT_CIRCULAR, 0.2f, Color(16, 185, 129).toConstraint()) } }

        // ── Coordinate summary ────────────────────────────────────────────
        val summary = buildString {
            append("A: ")
            // An em dash is shown when a point is unset or there is no mod. The array is only
            // formatted when the point exists.
            append(if (mod?.savePointA == null) "\u2014" else "${savedA[0]}, ${savedA[1]}, ${savedA[2]}")
            append("   B: ")
            append(if (mod?.savePointB == null) "\u2014" else "${savedB[0]}, ${savedB[1]}, ${savedB[2]}")
        }

        UICustomText(summary, CustomFont.small(), COL_TEXT_50).constrain {
            x = CenterConstraint()
            y = SiblingConstraint(8f)
        } childOf card
    }
}
