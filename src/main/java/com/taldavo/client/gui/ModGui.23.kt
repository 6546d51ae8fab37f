package com.taldavo.client.gui

import com.taldavo.client.deps.elementa.ElementaVersion
import com.taldavo.client.deps.elementa.UIComponent
import com.taldavo.client.deps.elementa.WindowScreen
import com.taldavo.client.deps.elementa.components.UIBlock
import com.taldavo.client.deps.elementa.components.UIContainer
import com.taldavo.client.deps.elementa.components.UIRoundedRectangle
import com.taldavo.client.deps.elementa.constraints.CenterConstraint
import com.taldavo.client.deps.elementa.constraints.SiblingConstraint
import com.taldavo.client.deps.elementa.constraints.animation.Animations
import com.taldavo.client.deps.elementa.dsl.*
import com.taldavo.client.module.Module
import java.awt.Color

@Suppress("UNUSED")
class ModGui : WindowScreen(ElementaVersion.V2) {

    companion object {
        internal val COL_CARD_BG = Color(0, 0, 0, 102)
        internal val COL_CARD_BORDER = Color(255, 255, 255, 25)
        private val COL_DIVIDER = Color(255, 255, 255, 25)

        internal val COL_TAB_ACTIVE_BG = Color(255, 255, 255, 38)

        private val COL_TEXT_60 = Color(255, 255, 255, 153)
    }

    private var currentSettingsModule: Module? = null

    private val contentArea = UIContainer()

    internal var schemSubTab: String = "SCHEMS"

    private fun buildViewToggleRow(parent: UIComponent, preview: PlayerCalibrationPreview) {
        class Chip(val bg: UIRoundedRectangle, val border: UIRoundedRectangle, val text: UICustomText)

        fun applyStyle(c: Chip, active: Boolean) {
            c.bg.setColor((if (active) COL_TAB_ACTIVE_BG else COL_CARD_BG).toConstraint())
            c.border.setColor((if (active) COL_TEXT_60 else COL_CARD_BORDER).toConstraint())
        }

        val views = listOf(
            "FRONT" to PlayerCalibrationPreview.View.FRONT,
            "BACK" to PlayerCalibrationPreview.View.BACK,
            "LEFT" to PlayerCalibrationPreview.View.LEFT,
            "RIGHT" to PlayerCalibrationPreview.View.RIGHT,
            "TOP" to PlayerCalibrationPreview.View.TOP,
            "SPIN" to PlayerCalibrationPreview.View.SPIN
        )
        val chipW = 40f; val chipGap = 4f
        val zoomW = 22f; val zoomLblW = 44f
        val groupGap = 12f
        // View chips, then the zoom group: "-" button, percentage label, "+" button
        val totalW = chipW * views.size + chipGap * (views.size - 1) + groupGap + zoomW * 2 + zoomLblW + chipGap * 2
        // The row is centred and sits 6px above the bottom edge. With the sizes above it is 40*6 +
        // 4*5 + 12 + 22*2 + 44 + 4*2 = 368px wide, which is exactly where the "+" button ends.
        val row = UIContainer().constrain { x = CenterConstraint(); y = 6.pixels(alignOpposite = true); width = totalW.pixels(); height = 16.pixels() } childOf parent
        val chips = mutableListOf<Pair<PlayerCalibrationPreview.View, Chip>>()
        for ((i, pair) in views.withIndex()) {
            val (label, view) = pair
            // The outer rectangle shows only as a 1px border, because the inner one is inset by
            // 1px on every side and covers the rest.
            val outer = UIRoundedRectangle(3f).constrain { x = (i * (chipW + chipGap)).pixels(); y = 0.pixels(); width = chipW.pixels(); height = 100.percent(); color = COL_CARD_BORDER.toConstraint() } childOf row
            val inner = UIRoundedRectangle(2.5f).constrain { x = 1.pixels(); y = 1.pixels(); width = (100.percent() - 2.pixels()); height = (100.percent() - 2.pixels()); color = COL_CARD_BG.toConstraint() } childOf outer
            val text = UICustomText(label, CustomFont.small(), COL_TEXT_60).constrain { x = CenterConstraint(); y = CenterConstraint() } childOf inner
            val chip = Chip(inner, outer, text)
            chips.add(view to chip)
            outer.onMouseEnter {
                // Hover only restyles chips that are not the current view, so the active chip
                // keeps its highlight when the pointer leaves.
                if (preview.view != view) {
                    inner.setColor(COL_TAB_ACTIVE_BG.toConstraint())
                    outer.setColor(COL_TEXT_60.toConstraint())
                }
            }
            outer.onMouseLeave {
                if (preview.view != view) {
                    inner.setColor(COL_CARD_BG.toConstraint())
                    outer.setColor(COL_CARD_BORDER.toConstraint())
                }
            }
            outer.onMouseClick {
                preview.view = view
                // Every chip is restyled, not just the clicked one, so the previously active chip
                // returns to the idle look.
                for ((v, c) in chips) applyStyle(c, v == view)
            }
        }
        // Initial styling follows whatever view the preview already has.
        for ((v, c) in chips) applyStyle(c, v == preview.view)
        // This is 272px. The "-" button starts at 272, the label at 298 and the "+" button at 346.
        val zoomStart = chipW * views.size + chipGap * (views.size - 1) + groupGap
        val zoomMin = 0.4f; val zoomMax = 2.5f; val zoomStep = 1.1f

        fun zoomButton(xPx: Float, label: String, onClick: () -> Unit): UIRoundedRectangle {
            val border = UIRoundedRectangle(3f).constrain { x = xPx.pixels(); y = 0.pixels(); width = zoomW.pixels(); height = 100.percent(); color = COL_CARD_BORDER.toConstraint() } childOf row
            val bg = UIRoundedRectangle(2.5f).constrain { x = 1.pixels(); y = 1.pixels(); width = (100.percent() - 2.pixels()); height = (100.percent() - 2.pixels()); color = COL_CARD_BG.toConstraint() } childOf border
            UICustomText(label, CustomFont.small(), COL_TEXT_60).constrain { x = CenterConstraint(); y = CenterConstraint() } childOf bg
            border.onMouseClick { onClick() }
            return border
        }

        val zoomLabelOuter = UIRoundedRectangle(3f).constrain { x = (zoomStart + zoomW + chipGap).pixels(); y = 0.pixels(); width = zoomLblW.pixels(); height = 100.percent(); color = COL_CARD_BORDER.toConstraint() } childOf row
        val zoomLabelInner = UIRoundedRectangle(2.5f).constrain { x = 1.pixels(); y = 1.pixels(); width = (100.percent() - 2.pixels()); height = (100.percent() - 2.pixels()); color = COL_CARD_BG.toConstraint() } childOf zoomLabelOuter
        val zoomLabel = UICustomText("%d%%".format(Math.round(preview.zoom * 100f)), CustomFont.small(), COL_TEXT_60).constrain { x = CenterConstraint(); y = CenterConstraint() } childOf zoomLabelOuter
        // Each step divides or multiplies by 1.1 and clamps to 40%..250%, so 100% goes to 91% or
        // 110%. Once the zoom is clamped, stepping back does not restore the earlier value; for
        // example, 250% becomes 227%.
        zoomButton(zoomStart, "-") { preview.zoom = (preview.zoom / zoomStep).coerceAtLeast(zoomMin); preview.applyZoom(); zoomLabel.setText(CustomFont.small(), "%d%%".format(Math.round(preview.zoom * 100f))) }
        zoomButton(zoomStart + zoomW + chipGap + zoomLblW + chipGap, "+") { preview.zoom = (preview.zoom * zoomStep).coerceAtMost(zoomMax); preview.applyZoom(); zoomLabel.setText(CustomFont.small(), "%d%%".format(Math.round(preview.zoom * 100f))) }
    }

    internal fun showSchematicPage() {
        // No settings module counts as open while this page is shown.
        currentSettingsModule = null
        // The page is rebuilt from nothing on every call, so tab highlighting comes only from
        // schemSubTab.
        contentArea.clearChildren()

        val tabBar = UIContainer().constrain {
            x = 10.pixels(); y = 6.pixels(); width = 100.percent() - 20.pixels(); height = 13.pixels()
        } childOf contentArea

        val subTabs = listOf("SCHEMS", "CONTROL", "MATERIALS", "SAVE", "KEYBINDS")
        var nextX = 0f
        subTabs.forEach { tabName ->
            val isSelected = tabName == schemSubTab
            // Each tab is its text width plus 10px, and line 125 adds a 3px gap between tabs.
            val tabWidth = CustomFont.small().getScaledWidth(tabName) + 10f
            val tab = UIBlock(if (isSelected) COL_TAB_ACTIVE_BG else Color(0, 0, 0, 0)).constrain {
                x = nextX.pixels(); y = CenterConstraint(); width = tabWidth.pixels(); height = 13.pixels()
            }.also { t ->
                UICustomText(tabName, CustomFont.small(), if (isSelected) Color.WHITE else COL_TEXT_60).constrain { x = CenterConstraint(); y = CenterConstraint() } childOf t
                t.onMouseClick { schemSubTab = tabName; showSchematicPage() }
                // Only unselected tabs get hover fades, so the white label of the selected tab is
                // never dimmed on leave.
                if (!isSelected) {
                    // children[0] is the label added just above.
                    t.onMouseEnter { (children[0] as UICustomText).animate { setColorAnimation(Animations.OUT_EXP, 0.12f, Color(255, 255, 255, 220).toConstraint()) } }
                    t.onMouseLeave { (children[0] as UICustomText).animate { setColorAnimation(Animations.OUT_EXP, 0.12f, COL_TEXT_60.toConstraint()) } }
                }
            } childOf tabBar
            nextX += tabWidth + 3f
        }

        UIBlock(COL_DIVIDER).constrain { y = SiblingConstraint(); width = 100.percent(); height = 1.pixels() } childOf contentArea

        // The tab bar starts at 6px and is 13px tall, and the divider adds 1px. The body therefore
        // starts at 20px and takes the remaining height. An unrecognised schemSubTab leaves it
        // empty.
        val body = UIContainer().constrain { y = SiblingConstraint(); width = 100.percent(); height = 100.percent() - 20.pixels() } childOf contentArea
        when (schemSubTab) {
            "SCHEMS" -> buildSchemsTab(body)
            "CONTROL" -> buildControlTab(body)
            "MATERIALS" -> buildMaterialsTab(body)
            "SAVE" -> buildSaveTab(body)
            "KEYBINDS" -> buildKeybindsTab(body)
        }
    }

}
