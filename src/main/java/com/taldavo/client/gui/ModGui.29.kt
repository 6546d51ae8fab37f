package com.taldavo.client.gui

import com.taldavo.client.deps.elementa.UIComponent
import com.taldavo.client.deps.elementa.WindowScreen
import com.taldavo.client.deps.elementa.components.UIBlock
import com.taldavo.client.deps.elementa.components.UIContainer
import com.taldavo.client.deps.elementa.components.UIRoundedRectangle
import com.taldavo.client.deps.elementa.constraints.CenterConstraint
import com.taldavo.client.deps.elementa.constraints.SiblingConstraint
import com.taldavo.client.deps.elementa.dsl.childOf
import com.taldavo.client.deps.elementa.dsl.constrain
import com.taldavo.client.deps.elementa.dsl.minus
import com.taldavo.client.deps.elementa.dsl.percent
import com.taldavo.client.deps.elementa.dsl.pixels
import com.taldavo.client.deps.elementa.dsl.toConstraint
import java.awt.Color

class ModGui : WindowScreen() {

    /**
     * Reading this before setOpenToWaypoints assigns it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activeTopTab: String

    companion object {
        val COL_CARD_BG = Color(0, 0, 0, 102) // ~40% black
        val COL_CARD_BORDER = Color(255, 255, 255, 25) // 10% white
        /**
         * 229/255 ≈ 90% and 153/255 = 60% white.
         */
        private val COL_TEXT_90 = Color(255, 255, 255, 229)
        private val COL_TEXT_60 = Color(255, 255, 255, 153)
    }

    // Card for editing a point: one row per axis with minus/plus buttons, and a set button at the bottom.
    private fun buildPointPanel(parent: UIComponent, label: String, pointColor: Color, point: IntArray, isLeft: Boolean, onChange: (IntArray) -> Unit) {
        val panelBorder = UIRoundedRectangle(4f).constrain {
            // Two 48% cards plus the 8px gap fit side by side only while 4% of the parent is at
            // least 8px, i.e. the parent is 200px or wider.
            x = if (isLeft) 0.pixels() else SiblingConstraint(8f)
            width = 48.percent()
            height = 100.percent()
            color = COL_CARD_BORDER.toConstraint()
        } childOf parent

        val panelBg = UIRoundedRectangle(3f).constrain {
            x = 1.pixels()
            y = 1.pixels()
            // A 1px inset on each side leaves the border card showing as a 1px outline.
            width = 100.percent() - 2.pixels()
            height = 100.percent() - 2.pixels()
            color = COL_CARD_BG.toConstraint()
        } childOf panelBorder

        UICustomText(label, CustomFont.small(), pointColor).constrain {
            x = 8.pixels()
            y = 6.pixels()
        } childOf panelBg

        val axes = arrayOf("X", "Y", "Z")
        // point needs at least 3 elements, or point[i] throws IndexOutOfBoundsException while the
        // rows are built.
        for (i in 0 until 3) {
            val row = UIContainer().constrain {
                x = 8.pixels()
                // Rows start at y = 24, 46 and 68; 18px rows on a 22px step leave 4px between
                // them.
                y = (24 + i * 22).pixels()
                width = 100.percent() - 16.pixels()
                height = 18.pixels()
            } childOf panelBg

            UICustomText(axes[i], CustomFont.small(), COL_TEXT_60).constrain {
                y = CenterConstraint()
            } childOf row

            val minusBtn = UIBlock(COL_CARD_BG).constrain {
                x = SiblingConstraint(4f)
                y = CenterConstraint()
                width = 14.pixels()
                height = 14.pixels()
            } childOf row

            UICustomText("-", CustomFont.small(), COL_TEXT_90).constrain {
                x = CenterConstraint()
                y = CenterConstraint()
            } childOf minusBtn

            minusBtn.onMouseClick {
                // Mutates the caller's array in place, so onChange receives that same instance,
                // not a copy; Int arithmetic wraps past Int.MIN_VALUE/MAX_VALUE.
                point[i]--
                onChange(point)
            }

            UICustomText(point[i].toString(), CustomFont.small(), COL_TEXT_90).constrain {
                x = SiblingConstraint(4f)
                y = CenterConstraint()
            } childOf row

            val plusBtn = UIBlock(COL_CARD_BG).constrain {
                x = SiblingConstraint(4f)
                y = CenterConstraint()
                width = 14.pixels()
                height = 14.pixels()
            } childOf row

            UICustomText("+", CustomFont.small(), COL_TEXT_90).constrain {
                x = CenterConstraint()
                y = CenterConstraint()
            } childOf plusBtn

            plusBtn.onMouseClick {
                point[i]++
                onChange(point)
            }
        }

        val setBtn = UIRoundedRectangle(3f).constrain {
            x = CenterConstraint()
            // Pinned 6px above the bottom edge of the card.
            y = 0.pixels(alignOpposite = true) - 6.pixels()
            width = 80.percent()
            height = 16.pixels()
            color = pointColor.toConstraint()
        } childOf panelBg

        UICustomText("SET POINT HERE", CustomFont.small(), Color.WHITE).constrain {
            x = CenterConstraint()
            y = CenterConstraint()
        } childOf setBtn

        // Reports the current values without changing them.
        setBtn.onMouseClick {
            onChange(point)
        }
    }

    fun setOpenToWaypoints() {
        this.activeTopTab = "WAYPOINTS"
    }
}
