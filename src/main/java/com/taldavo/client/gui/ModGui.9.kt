package com.taldavo.client.gui

import com.taldavo.client.deps.elementa.ElementaVersion
import com.taldavo.client.deps.elementa.WindowScreen
import com.taldavo.client.deps.elementa.components.UIBlock
import com.taldavo.client.deps.elementa.components.UIContainer
import com.taldavo.client.deps.elementa.components.UIRoundedRectangle
import com.taldavo.client.deps.elementa.components.input.UITextInput
import com.taldavo.client.deps.elementa.constraints.CenterConstraint
import com.taldavo.client.deps.elementa.constraints.ChildBasedMaxSizeConstraint
import com.taldavo.client.deps.elementa.constraints.SiblingConstraint
import com.taldavo.client.deps.elementa.dsl.childOf
import com.taldavo.client.deps.elementa.dsl.constrain
import com.taldavo.client.deps.elementa.dsl.percent
import com.taldavo.client.deps.elementa.dsl.pixels
import com.taldavo.client.deps.elementa.dsl.toConstraint
import com.taldavo.client.module.Module
import com.taldavo.client.module.ModuleCategory
import com.taldavo.client.module.ModuleManager

import java.awt.Color

class ModGui : WindowScreen(ElementaVersion.V2) {
    internal lateinit var searchQuery: String
    internal lateinit var selectedCategory: ModuleCategory

    private lateinit var categoryBar: UIContainer
    private lateinit var moduleGrid: UIContainer

    companion object {
        private val COL_TEXT = Color(240, 240, 240)
        /**
         * An alpha of 153 is 60% of 255, matching the suffix.
         */
        private val COL_TEXT_60 = Color(255, 255, 255, 153)
        private val COL_TEXT_50 = Color(255, 255, 255, 127)
        internal val COL_TAB_ACTIVE_BG = Color(255, 255, 255, 38)
        private val COL_SEARCH_BG = Color(0, 0, 0, 102)
        private val COL_SEARCH_BORDER = Color(255, 255, 255, 51)
    }

    internal fun buildCategoryTabs() {
        // Clicking a tab calls this method again, so the old tabs and search box are cleared first
        // to avoid duplicates.
        categoryBar.clearChildren()
        val categories = ModuleCategory.entries
        var tabX = 0f

        for (category in categories) {
            val isActive = category == selectedCategory

            val label = category.displayName
            val labelWidth = CustomFont.small().getScaledWidth(label)
            val tabWidth = labelWidth + 10f
            val tabH = 13f

            val tab = UIBlock(if (isActive) ModGui.COL_TAB_ACTIVE_BG else Color(0, 0, 0, 0)).constrain {
                x = tabX.pixels()
                y = CenterConstraint()
                width = tabWidth.pixels()
                height = tabH.pixels()
            }

            UICustomText(label, CustomFont.small(), if (isActive) Color.WHITE else ModGui.COL_TEXT_60).constrain {
                x = CenterConstraint()
                y = CenterConstraint()
            } childOf tab

            tab.onMouseClick { event ->
                event.stopImmediatePropagation()
                selectedCategory = category
                buildCategoryTabs()
                // Tabs may be built before the grid exists, so the grid is refreshed only once it
                // has been set up.
                if (::moduleGrid.isInitialized) {
                    rebuildModuleGrid(if (::searchQuery.isInitialized) searchQuery else "")
                }
            }

            // Only inactive tabs report hover.
            if (!isActive) {
                tab.onMouseEnter { ComponentState.hovered = true }
                tab.onMouseLeave { ComponentState.hovered = false }
            }

            tab childOf categoryBar
            tabX += tabWidth + 3f
        }

        // Search box, aligned to the right edge of the category bar
        val searchW = 70f
        val searchH = 14f
        val searchOuter = UIRoundedRectangle(4f).constrain {
            x = 0.pixels(alignOpposite = true)
            y = CenterConstraint()
            width = searchW.pixels()
            height = searchH.pixels()
            color = ModGui.COL_SEARCH_BORDER.toConstraint()
        } childOf categoryBar

        val searchInner = UIRoundedRectangle(3f).constrain {
            x = 1.pixels()
            y = 1.pixels()
            // A 1px inset on each side leaves a 1px border from the outer rectangle.
            width = 100.percent() - 2.pixels()
            height = 100.percent() - 2.pixels()
            color = ModGui.COL_SEARCH_BG.toConstraint()
        } childOf searchOuter

        val searchPlaceholder = UICustomText("Search...", CustomFont.small(), ModGui.COL_TEXT_50).constrain {
            x = 4.pixels()
            y = CenterConstraint()
        } childOf searchInner

        // Reads searchQuery directly, so searchQuery must be set before this method runs;
        // selectedCategory and categoryBar likewise.
        val searchField = UITextInput(searchQuery, false).constrain {
            x = 4.pixels()
            y = CenterConstraint()
            width = 100.percent() - 8.pixels()
            color = ModGui.COL_TEXT.toConstraint()
        } childOf searchInner

        // The search box is rebuilt with each tab change, so the placeholder stays hidden when a
        // query is already present.
        if (searchQuery.isNotEmpty()) searchPlaceholder.hide(instantly = false)

        searchOuter.onMouseClick { event ->
            event.stopImmediatePropagation()
            searchField.grabWindowFocus()
        }

        searchField.onKeyType { _, _ ->
            searchQuery = searchField.getText()
            if (searchQuery.isEmpty()) searchPlaceholder.unhide()
            else searchPlaceholder.hide(instantly = false)
            rebuildModuleGrid(searchQuery)
        }
    }

    internal fun rebuildModuleGrid(query: String = "") {
        moduleGrid.clearChildren()

        val manager = ModuleManager.getInstance()
        val modules = when {
            // The ALL category uses the manager's own search. Other categories match names
            // ignoring case and spaces, so "ab" matches "A B".
            query.isNotEmpty() && selectedCategory == ModuleCategory.ALL -> manager.search(query)
            query.isNotEmpty() -> manager.getByCategory(selectedCategory).filter {
                it.name.lowercase().replace(" ", "").contains(query.lowercase().replace(" ", ""))
            }
            else -> manager.getByCategory(selectedCategory)
        }

        if (modules.isEmpty()) {
            UICustomText("No modules found.", CustomFont.regular(), ModGui.COL_TEXT_50).constrain {
                x = CenterConstraint()
                y = 20.pixels()
            } childOf moduleGrid
            return
        }

        val cols = 5
        val gap = 6f
        // Ceiling division, so a partial last row still gets a row: 12 modules give (12 + 4) / 5 =
        // 3 rows, the last holding 2 cards.
        val rows = (modules.size + cols - 1) / cols

        for (row in 0 until rows) {
            val rowContainer = UIContainer().constrain {
                // The first row is pinned to the top; later rows stack below the previous row with
                // a 6px gap.
                y = if (row == 0) 0.pixels() else SiblingConstraint(gap)
                width = 100.percent()
                height = ChildBasedMaxSizeConstraint()
            } childOf moduleGrid

            for (col in 0 until cols) {
                val idx = row * cols + col
                // Stops early in the last row when modules run out.
                if (idx >= modules.size) break
                buildCard(modules[idx], col, cols, gap, rowContainer)
            }
        }
    }

}
