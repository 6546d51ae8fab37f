package com.taldavo.client.gui

import com.taldavo.client.deps.elementa.WindowScreen
import com.taldavo.client.deps.elementa.UIComponent
import com.taldavo.client.deps.elementa.components.ScrollComponent
import com.taldavo.client.deps.elementa.components.UIBlock
import com.taldavo.client.deps.elementa.components.UIContainer
import com.taldavo.client.deps.elementa.components.UIRoundedRectangle
import com.taldavo.client.deps.elementa.components.input.UITextInput
import com.taldavo.client.deps.elementa.constraints.CenterConstraint
import com.taldavo.client.deps.elementa.constraints.ChildBasedSizeConstraint
import com.taldavo.client.deps.elementa.constraints.SiblingConstraint
import com.taldavo.client.deps.elementa.dsl.childOf
import com.taldavo.client.deps.elementa.dsl.constrain
import com.taldavo.client.deps.elementa.dsl.minus
import com.taldavo.client.deps.elementa.dsl.percent
import com.taldavo.client.deps.elementa.dsl.pixels
import com.taldavo.client.deps.elementa.dsl.toConstraint

import java.awt.Color
import java.io.File
import net.minecraft.client.Minecraft

/**
 * Mod UI, built as an Elementa [WindowScreen].
 */
class ModGui : WindowScreen() {

    // ---- Schematics tab --------------------------------------------------------------------------------------------

    private var schemListView: Boolean = false
    private var schemSearchQuery: String = ""

    private fun buildSchemsTab(f: UIComponent) {
        // LEFT 28%: search + buttons + grid/list toggle
        val left = UIContainer().constrain {
            x = 12.pixels()
            y = 8.pixels()
            width = 28.percent()
            height = 100.percent() - 16.pixels()
        } childOf f

        // Search input
        run {
            val border = UIRoundedRectangle(4f).constrain {
                width = 100.percent()
                height = 16.pixels()
                color = COL_SEARCH_BORDER.toConstraint()
            } childOf left
            // Inset 1px inside the border so a 1px outline shows; the smaller radius follows the
            // outer curve.
            val bg = UIRoundedRectangle(3f).constrain {
                x = 1.pixels(); y = 1.pixels()
                width = 100.percent() - 2.pixels()
                height = 100.percent() - 2.pixels()
                color = COL_SEARCH_BG.toConstraint()
            } childOf border
            val input = UITextInput(schemSearchQuery, false).constrain {
                x = 6.pixels()
                y = CenterConstraint()
                width = 100.percent() - 12.pixels()
                color = COL_TEXT_90.toConstraint()
            } childOf bg
            // The placeholder is only added while the query is empty, so it goes away with the
            // rebuild after the first character.
            if (schemSearchQuery.isEmpty()) {
                val ph = CustomFont.small()
                UICustomText("Search...", ph, COL_TEXT_50).constrain {
                    x = 6.pixels(); y = CenterConstraint()
                } childOf bg
            }
            bg.onMouseClick { input.grabWindowFocus() }
            input.onKeyType { _, _ ->
                schemSearchQuery = input.getText()
                restoreScreen()
                lastFocusedInputKey = "schem-search"
                // Every keystroke rebuilds the screen; the pending key asks the new screen to give
                // focus back to the search box so typing carries on without another click.
                MC.setScreen(ModGui().also { it.pendingFocusKey = "schem-search" })
            }
            // The key is cleared once used so later rebuilds do not steal focus.
            if (pendingFocusKey == "schem-search") {
                pendingFocusKey = null
                input.grabWindowFocus()
            }
        }

        // Open folder + refresh buttons
        UIBlock(COL_CARD_BG).constrain { y = SiblingConstraint(4f); width = 100.percent(); height = 16.pixels() }
            .childOf(left).apply {
                UICustomText("OPEN FOLDER", CustomFont.small(), COL_TEXT_90).constrain {
                    x = 8.pixels(); y = CenterConstraint()
                } childOf this
                onMouseClick { }
                onMouseEnter { setColor(COL_TAB_ACTIVE_BG.toConstraint()) }
                onMouseLeave { setColor(COL_CARD_BG.toConstraint()) }
            }
        UIBlock(COL_CARD_BG).constrain { y = SiblingConstraint(4f); width = 100.percent(); height = 16.pixels() }
            .childOf(left).apply {
                UICustomText("REFRESH", CustomFont.small(), COL_TEXT_90).constrain {
                    x = 8.pixels(); y = CenterConstraint()
                } childOf this
                // Rebuilding the screen rescans the folder.
                onMouseClick { MC.setScreen(ModGui()) }
                onMouseEnter { setColor(COL_TAB_ACTIVE_BG.toConstraint()) }
                onMouseLeave { setColor(COL_CARD_BG.toConstraint()) }
            }

        // Grid/List toggle
        val toggleRow = UIContainer().constrain {
            // Anchored to the bottom of the left column.
            y = 0.pixels(true); width = 100.percent(); height = 30.pixels()
        } childOf left
        run {
            val gridBg = UIBlock(if (!schemListView) COL_TAB_ACTIVE_BG else Color(0, 0, 0, 0)).constrain {
                width = 48.percent(); height = 16.pixels()
            } childOf toggleRow
            UICustomText("GRID", CustomFont.small(), if (!schemListView) Color.WHITE else COL_TEXT_60).constrain {
                x = CenterConstraint(); y = CenterConstraint()
            } childOf gridBg
            gridBg.onMouseClick { schemListView = false; MC.setScreen(ModGui()) }
            // Only the inactive button gets a hover highlight; the active one keeps its highlight.
            if (schemListView) {
                gridBg.onMouseEnter { setColor(COL_TAB_ACTIVE_BG.toConstraint()) }
                gridBg.onMouseLeave { setColor(Color(0, 0, 0, 0).toConstraint()) }
            }
            val listBg = UIBlock(if (schemListView) COL_TAB_ACTIVE_BG else Color(0, 0, 0, 0)).constrain {
                x = SiblingConstraint(4f); width = 48.percent(); height = 16.pixels()
            } childOf toggleRow
            UICustomText("LIST", CustomFont.small(), if (schemListView) Color.WHITE else COL_TEXT_60).constrain {
                x = CenterConstraint(); y = CenterConstraint()
            } childOf listBg
            listBg.onMouseClick { schemListView = true; MC.setScreen(ModGui()) }
            if (!schemListView) {
                listBg.onMouseEnter { setColor(COL_TAB_ACTIVE_BG.toConstraint()) }
                listBg.onMouseLeave { setColor(Color(0, 0, 0, 0).toConstraint()) }
            }
        }

        // Item count
        val countLabel = UICustomText("0 items", CustomFont.small(), COL_TEXT_50).constrain {
            // Placed under the toggle buttons, inside the same row.
            y = SiblingConstraint(2f)
        } childOf toggleRow

        // MIDDLE 64%: file grid / list
        val rightX = 32.percent()
        val rightW = 64.percent()
        val mid = UIContainer().constrain {
            x = rightX; y = 8.pixels()
            width = rightW; height = 100.percent() - 16.pixels()
        } childOf f

        // Load files
        val dir = File(Minecraft.func_71410_x().field_71412_D, "schematics").also { if (!it.exists()) it.mkdirs() }
        // listFiles returns null if the folder cannot be read, which gives an empty list;
        // extensions match in any case, and sorting ignores case.
        val files = dir.listFiles { _, n ->
            n.lowercase().endsWith(".schematic") || n.lowercase().endsWith(".schem")
        }?.sortedBy { it.name.lowercase() } ?: emptyList()
        // A blank or whitespace-only query shows every file; otherwise the trimmed query must
        // appear somewhere in the name, ignoring case.
        val filtered = if (schemSearchQuery.trim().isEmpty()) files
        else files.filter { it.name.lowercase().contains(schemSearchQuery.trim().lowercase()) }
        // Both counts show only while a filter hides files, e.g. "3 / 10 items".
        countLabel.setText(if (filtered.size == files.size) "${filtered.size} items" else "${filtered.size} / ${files.size} items")

        // The message tells an empty folder apart from a query with no hits, and no scroller is
        // built.
        if (filtered.isEmpty()) {
            UICustomText(if (files.isEmpty()) "No schematics" else "No matches",
                CustomFont.regular(), COL_TEXT_50).constrain {
                x = CenterConstraint(); y = CenterConstraint()
            } childOf mid
            return
        }

        if (schemListView) {
            // One wheel step moves about one 18px row.
            val scroller = ScrollComponent(pixelsPerScroll = 18f).constrain {
                width = 100.percent(); height = 100.percent()
            } childOf mid
            val listContainer = UIContainer().constrain {
                width = 100.percent()
                // The height grows with the rows so the scroller has content to scroll.
                height = ChildBasedSizeConstraint(2f)
            } childOf scroller
            for (file in filtered) {
                val row = UIRoundedRectangle(3f).constrain {
                    y = SiblingConstraint(2f)
                    width = 100.percent(); height = 18.pixels()
                    color = COL_CARD_BG.toConstraint()
                } childOf listContainer
                UICustomText(file.nameWithoutExtension, CustomFont.small(), COL_TEXT_90).constrain {
                    x = 8.pixels(); y = CenterConstraint()
                } childOf row
                // Integer division rounds down and anything under 1024 bytes shows as 1 KB, e.g.
                // 2500 bytes shows 2 KB.
                val size = (file.length() / 1024).coerceAtLeast(1)
                UICustomText("$size KB", CustomFont.tiny(), COL_TEXT_50).constrain {
                    x = 0.pixels(true) - 8.pixels(); y = CenterConstraint()
                } childOf row
                row.onMouseEnter { setColor(COL_TAB_ACTIVE_BG.toConstraint()) }
                row.onMouseLeave { setColor(COL_CARD_BG.toConstraint()) }
                // In list view a click opens PasteGui for the file instead of toggling selection.
                row.onMouseClick { MC.setScreen(PasteGui(file)) }
            }
        } else {
            val scroller = ScrollComponent(pixelsPerScroll = 18f).constrain {
                width = 100.percent(); height = 100.percent()
            } childOf mid
            val grid = UIContainer().constrain {
                width = 100.percent()
                height = ChildBasedSizeConstraint(4f)
            } childOf scroller
            val cols = 3
            val gap = 6f
            // Ceiling division: 7 files in 3 columns need 3 rows.
            val rows = (filtered.size + cols - 1) / cols
            for (rowIdx in 0 until rows) {
                val rowC = UIContainer().constrain {
                    // The first row and first card sit at 0 so the gap only falls between items.
                    y = if (rowIdx == 0) 0.pixels() else SiblingConstraint(gap)
                    width = 100.percent(); height = 60.pixels()
                } childOf grid
                for (col in 0 until cols) {
                    val idx = rowIdx * cols + col
                    // The last row may be partly filled.
                    if (idx >= filtered.size) break
                    val file = filtered[idx]
                    val w = (100f / cols).percent()
                    val card = UIRoundedRectangle(4f).constrain {
                        x = if (col == 0) 0.pixels() else SiblingConstraint(gap)
                        // Each card takes a third of the row minus 4px (6 * 2 / 3), so three cards
                        // and two 6px gaps fill the row exactly.
                        width = w - (gap * (cols - 1) / cols).pixels()
                        height = 100.percent(); color = COL_CARD_BG.toConstraint()
                    } childOf rowC
                    UICustomText(file.nameWithoutExtension, CustomFont.small(), COL_TEXT_90).constrain {
                        x = CenterConstraint(); y = CenterConstraint()
                    } childOf card
                    card.onMouseEnter { setColor(COL_TAB_ACTIVE_BG.toConstraint()) }
                    card.onMouseLeave { setColor(COL_CARD_BG.toConstraint()) }
                    // A click toggles the file's selection for pickerForName, then the screen is
                    // rebuilt to show the change.
                    card.onMouseClick {
                        if (isFileSelected(file, pickerForName)) deselectFile(file, pickerForName)
                        else selectFile(file, pickerForName)
                        MC.setScreen(ModGui())
                    }
                }
            }
        }
    }

    private var pendingFocusKey: String? = null

    companion object {
        /**
         * Alpha is out of 255, so 102 is 40%, 38 about 15%, 51 20%, 229 about 90%, 153 60% and 127
         * about 50%.
         */
        @JvmField val COL_CARD_BG = Color(0, 0, 0, 102)
        @JvmField val COL_TAB_ACTIVE_BG = Color(255, 255, 255, 38)
        private val COL_SEARCH_BG = Color(0, 0, 0, 102)
        private val COL_SEARCH_BORDER = Color(255, 255, 255, 51)
        private val COL_TEXT_90 = Color(255, 255, 255, 229)
        private val COL_TEXT_60 = Color(255, 255, 255, 153)
        private val COL_TEXT_50 = Color(255, 255, 255, 127)
    }
}
