package com.taldavo.client.gui

import com.taldavo.client.deps.elementa.UIComponent
import com.taldavo.client.deps.elementa.WindowScreen
import com.taldavo.client.deps.elementa.components.ScrollComponent
import com.taldavo.client.deps.elementa.components.UIBlock
import com.taldavo.client.deps.elementa.components.UIContainer
import com.taldavo.client.deps.elementa.components.UIRoundedRectangle
import com.taldavo.client.deps.elementa.constraints.SiblingConstraint
import com.taldavo.client.deps.elementa.dsl.childOf
import com.taldavo.client.deps.elementa.dsl.constrain
import com.taldavo.client.deps.elementa.dsl.minus
import com.taldavo.client.deps.elementa.dsl.percent
import com.taldavo.client.deps.elementa.dsl.pixels
import com.taldavo.client.deps.elementa.dsl.plus
import com.taldavo.client.deps.elementa.dsl.toConstraint
import com.taldavo.client.module.Module
import java.awt.Color
import net.minecraft.util.BlockPos

class ModGui : WindowScreen(restoreCurrentGuiOnClose = true) {

    companion object {
        private val COL_DIVIDER = Color(255, 255, 255, 25)
    }

    private var currentSettingsModule: Module? = null

    private val contentArea = UIContainer()
    private val moduleGrid  = UIContainer()
    private val categoryBar = UIContainer()

    // Point (de)serialization
    private fun pointToArray(p: BlockPos?) = if (p == null) intArrayOf(0,0,0)
    else intArrayOf(p.func_177958_n(), p.func_177956_o(), p.func_177952_p())
    /**
     * Needs at least three elements. A null point was written as zeros, so it reads back as the
     * origin.
     */
    fun arrayToPoint(a: IntArray) = BlockPos(a[0], a[1], a[2])

    // Routing
    fun showModuleGrid() {
        currentSettingsModule = null
        contentArea.clearChildren()
        // clearChildren also detached categoryBar. It must be re-added first so the divider's
        // SiblingConstraint lands below it.
        categoryBar.childOf(contentArea)

        // Rebuild tabs so they match the current category
        buildCategoryTabs()

        // Divider between topbar and content
        UIBlock(COL_DIVIDER).constrain {
            y      = SiblingConstraint()
            width  = 100.percent()
            height = 1.pixels()
        }.childOf(contentArea)

        // Clipped container with built-in padding — grid clips cleanly all around
        val clip = ClippedContainer().constrain {
            y      = SiblingConstraint() + 6.pixels()
            x      = 10.pixels()
            width  = 100.percent() - 26.pixels()
            height = 100.percent() - 27.pixels()
        } childOf contentArea

        // ScrollComponent fills the clip exactly
        val scroll = ScrollComponent(
            pixelsPerScroll = 18f,
            scrollAcceleration = 1.5f
        ) constrain {
            width  = 100.percent()
            height = 100.percent()
        } childOf clip

        // Re-parent the persistent moduleGrid into the scroll container
        moduleGrid.clearChildren()
        moduleGrid.childOf(scroll)

        // Slim draggable scroll bar, shown only when the content overflows
        attachScrollBar(
            scroll = scroll,
            parent = contentArea,
            topPad = 6f,
            bottomPad = 27f
        )

        rebuildModuleGrid()
    }

    // Detached scroll bar with draggable grip + click-jump on gutter
    private fun attachScrollBar(
        scroll: ScrollComponent,
        parent: UIComponent,
        topPad: Float,
        bottomPad: Float
    ) {
        // With topPad 6 the track starts 34px down. With bottomPad 27 its height becomes 100% -
        // 61px.
        val gutterTop = topPad + 28f
        val gutterColorIdle = Color(255, 255, 255, 0)
        val gutterColorVisible = Color(255, 255, 255, 18)

        val gutter = UIBlock(gutterColorIdle).constrain {
            x      = 7.pixels(alignOpposite = true)
            y      = gutterTop.pixels()
            width  = 3.pixels()
            height = 100.percent() - (gutterTop + bottomPad).pixels()
        } childOf parent

        val grip = UIRoundedRectangle(1.5f).constrain {
            width = 100.percent()
            color = Color(255, 255, 255, 140).toConstraint()
        } childOf gutter

        scroll.setVerticalScrollBarComponent(grip, hideWhenUseless = true)

        // Track scroll percent state: [0] = percent, [1] = barSize
        val scrollState = floatArrayOf(0f, 1f)

        scroll.addScrollAdjustEvent(false) { percent, barSize ->
            scrollState[0] = percent; scrollState[1] = barSize
            // A bar smaller than the track means the content overflows, so the gutter becomes
            // visible.
            val targetColor = if (barSize < 1f) gutterColorVisible else gutterColorIdle
            gutter.setColor(targetColor.toConstraint())
        }

        // Click on gutter (off the grip) jumps to that point — only when visible
        gutter.onMouseClick { event ->
            if (scrollState[1] >= 1f) return@onMouseClick
            val mouseY = event.absoluteY
            // Hit-test against gutter
            val gTop  = gutter.getTop()
            val gH    = gutter.getHeight()
            if (mouseY < gTop || mouseY > gTop + gH) return@onMouseClick

            // The grip is never shorter than 20px.
            val gripH = (gH * scrollState[1]).coerceAtLeast(20f)
            // Centres the grip on the click. Example: gH 200, barSize 0.25 gives gripH 50; a click
            // 100px below the top gives (100 - 25) / 150 = 0.5.
            val target = ((mouseY - gTop - gripH / 2f) / (gH - gripH)).coerceIn(0f, 1f)
            scroll.setVerticalPercentage(target)
        }
    }

}
