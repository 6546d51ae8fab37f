package com.taldavo.client.gui

import com.taldavo.client.deps.elementa.UIComponent
import com.taldavo.client.deps.elementa.WindowScreen
import com.taldavo.client.deps.elementa.components.UIContainer
import com.taldavo.client.deps.elementa.components.UIRoundedRectangle
import com.taldavo.client.deps.elementa.constraints.CenterConstraint
import com.taldavo.client.deps.elementa.constraints.SiblingConstraint
import com.taldavo.client.deps.elementa.constraints.animation.Animations
import com.taldavo.client.deps.elementa.dsl.animate
import com.taldavo.client.deps.elementa.dsl.childOf
import com.taldavo.client.deps.elementa.dsl.constrain
import com.taldavo.client.deps.elementa.dsl.pixels
import com.taldavo.client.deps.elementa.dsl.percent
import com.taldavo.client.deps.elementa.dsl.toConstraint
import java.awt.Color

class ModGui : WindowScreen() {

    companion object {
        val COL_CARD_BG      = Color(0, 0, 0, 102)
        val COL_ENABLED_TEXT = Color(0x34D399)
        val COL_ENABLED_BG   = Color(16, 185, 129, 25)
        private val COL_TEXT_90 = Color(255, 255, 255, 229)
        private val COL_TEXT_60 = Color(255, 255, 255, 153)
        val COL_TOGGLE_ON    = Color(0x10B981)
    }

    /**
     * Null means no bone is selected, so no outliner row is active.
     */
    private var animEditorBone: String? = null

    /** Bones whose subtree is collapsed in the outliner. */
    private val animEditorCollapsed = mutableSetOf<String>()


    /** Builds one outliner row: indented name, expand chevron for branch bones, animated
     *  indicator dot, and hover and click handlers. */
    private fun buildOutlinerRow(parent: UIComponent, entry: OutlinerEntry, cosmeticId: String) {
        val isActive = entry.name == animEditorBone
        val bg = UIRoundedRectangle(2f).constrain {
            x      = 0.pixels()
            y      = SiblingConstraint(1f)
            width  = 100.percent()
            height = 13.pixels()
            color  = (if (isActive) COL_ENABLED_BG else COL_CARD_BG).toConstraint()
        } childOf parent

        // Rows start 2 px in, and depth adds 10 px per level capped at 60. Depth 3 puts the next
        // element at 32; depth 6 and deeper all stop at 62.
        var rx = 2f
        // Expand chevron only for branch bones; leaf rows leave a narrower gap instead.
        rx += (entry.depth * 10).coerceAtMost(60)
        if (entry.hasChildren) {
            val collapsed = entry.name in animEditorCollapsed
            val chev = UIContainer().constrain {
                x      = rx.pixels()
                y      = CenterConstraint()
                width  = 8.pixels()
                height = 8.pixels()
            } childOf bg
            UICustomText(if (collapsed) "▸" else "▾", CustomFont.small(), COL_TEXT_60)
                .constrain {
                    x = CenterConstraint()
                    y = CenterConstraint()
                } childOf chev
            chev.onMouseClick {
                // The collapsed state was captured when this row was built, so each click toggles
                // from that value.
                if (collapsed) animEditorCollapsed.remove(entry.name)
                else animEditorCollapsed.add(entry.name)
                EnumAnimationGui.refresh()
            }
            // Branch rows step 10 px past the chevron and leaf rows step 8.
            rx += 10f
        } else {
            rx += 8f
        }

        // Animated indicator dot.
        if (entry.isAnimated) {
            UIRoundedRectangle(2f).constrain {
                x      = rx.pixels()
                y      = CenterConstraint()
                width  = 4.pixels()
                height = 4.pixels()
                color  = COL_TOGGLE_ON.toConstraint()
            } childOf bg
            // Both branches step 7 px so names line up whether or not the dot is drawn.
            rx += 7f
        } else {
            rx += 7f
        }

        UICustomText(entry.name, CustomFont.small(),
            if (isActive) COL_ENABLED_TEXT else if (entry.isAnimated) COL_TEXT_90 else COL_TEXT_60
        ).constrain {
            x = rx.pixels()
            y = CenterConstraint()
        } childOf bg

        bg.onMouseEnter {
            // The selected row keeps its highlight; hover only recolours other rows.
            if (entry.name != animEditorBone) animate {
                setColorAnimation(Animations.OUT_EXP, 0.35f, Color(255, 255, 255, 20).toConstraint())
            }
        }
        bg.onMouseLeave {
            if (entry.name != animEditorBone) animate {
                setColorAnimation(Animations.OUT_EXP, 0.35f, COL_CARD_BG.toConstraint())
            }
        }
        bg.onMouseClick {
            // Clicking an animated bone deletes its animation instead of selecting it. Only
            // non-animated bones can become the selected bone.
            if (entry.isAnimated) {
                animDeleteBone(cosmeticId, entry.name)
                EnumAnimationGui.refresh()
            } else {
                // Select the bone.
                animEditorBone = entry.name
                EnumAnimationGui.refresh()
            }
        }
    }
}
