package com.taldavo.client.gui

import com.taldavo.client.deps.elementa.ElementaVersion
import com.taldavo.client.deps.elementa.UIComponent
import com.taldavo.client.deps.elementa.WindowScreen
import com.taldavo.client.deps.elementa.components.UIRoundedRectangle
import com.taldavo.client.deps.elementa.constraints.CenterConstraint
import com.taldavo.client.deps.elementa.constraints.SiblingConstraint
import com.taldavo.client.deps.elementa.constraints.XConstraint
import com.taldavo.client.deps.elementa.constraints.animation.Animations
import com.taldavo.client.deps.elementa.dsl.animate
import com.taldavo.client.deps.elementa.dsl.childOf
import com.taldavo.client.deps.elementa.dsl.constrain
import com.taldavo.client.deps.elementa.dsl.minus
import com.taldavo.client.deps.elementa.dsl.percent
import com.taldavo.client.deps.elementa.dsl.pixels
import com.taldavo.client.deps.elementa.dsl.toConstraint

import java.awt.Color

class ModGui : WindowScreen(version = ElementaVersion.V8, newGuiScale = 2) {

    /**
     * Only the first button in a row should pass withGap = false, so it starts at the parent's
     * left edge.
     */
    private fun addAxisBtn(parent: UIComponent, label: String, withGap: Boolean, onClick: () -> Unit) {
        val btn = UIRoundedRectangle(4f).constrain {
            // Buttons with a gap sit 6 px to the right of their previous sibling
            x = if (withGap)
                // The casts give both branches one common type for x.
                SiblingConstraint(6f) as XConstraint
            else
                0.pixels() as XConstraint
            // Three buttons fill one row: two 6 px gaps equal the 3 × 4 px taken off each width.
            // In a 300 px row each button is 96 px, and 96 × 3 + 12 = 300.
            width = (33.333332f).percent() - 4.pixels()
            height = 100.percent()
            color = COL_CARD_BG.toConstraint()
        } childOf parent

        UICustomText(
            text = label,
            font = CustomFont.small(),
            color = COL_TEXT_90
        ).constrain {
            x = CenterConstraint()
            y = CenterConstraint()
        } childOf btn

        btn.onMouseClick { onClick() }
        btn.onMouseEnter {
            animate {
                // On hover the card fades over 0.5 toward white at alpha 26; leaving restores
                // COL_CARD_BG.
                setColorAnimation(Animations.OUT_EXP, 0.5f, Color(255, 255, 255, 26).toConstraint())
            }
        }
        btn.onMouseLeave {
            animate {
                setColorAnimation(Animations.OUT_EXP, 0.5f, COL_CARD_BG.toConstraint())
            }
        }
    }

    companion object {
        /**
         * Alpha 102/255 is 40% opacity; 229/255 is about 90%.
         */
        private val COL_CARD_BG = Color(0, 0, 0, 102)
        private val COL_TEXT_90 = Color(255, 255, 255, 229)
    }
}
