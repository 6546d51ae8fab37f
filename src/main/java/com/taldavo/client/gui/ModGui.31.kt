package com.taldavo.client.gui

import com.taldavo.client.deps.elementa.UIComponent
import com.taldavo.client.deps.elementa.WindowScreen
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
import com.taldavo.client.deps.elementa.dsl.pixels
import com.taldavo.client.deps.elementa.dsl.percent
import com.taldavo.client.deps.elementa.dsl.plus
import com.taldavo.client.deps.elementa.dsl.toConstraint
import com.taldavo.client.module.waypoint.Waypoint
import com.taldavo.client.module.waypoint.WaypointStore
import java.awt.Color

/**
 * Every handler below changes a field or the store and then calls
 * SettingsManager.triggerRebuild(), so the fields on this screen are the only UI state that lasts
 * from one build to the next.
 */
class ModGui : WindowScreen() {

    private var waypointSearchQuery = ""
    /**
     * Remembers which input had focus so the next build can give it back after the old components
     * are replaced.
     */
    private var pendingFocusKey: String? = null
    private var waypointShowAllWorlds = false

    companion object {
        private val COL_CARD_BG = Color(0, 0, 0, 102)
        private val COL_ENABLED_TEXT = Color(52, 211, 153)
        private val COL_ENABLED_BG = Color(16, 185, 129, 25)
        private val COL_TAB_ACTIVE_BG = Color(255, 255, 255, 38)
        private val COL_TEXT_60 = Color(255, 255, 255, 153)
        private val COL_TEXT_50 = Color(255, 255, 255, 127)
        private val COL_TEXT_90 = Color(255, 255, 255, 229)
        private val COL_DIVIDER = Color(255, 255, 255, 25)
        private val COL_SEARCH_BG = Color(0, 0, 0, 102)
        private val COL_SEARCH_BORDER = Color(255, 255, 255, 51)
    }

    private fun buildWaypointListTab(parent: UIComponent) {
        val topRow = UIContainer().constrain {
            x = 12.pixels()
            y = 8.pixels()
            width = 100.percent() - 24.pixels()
            height = 18.pixels()
        }.childOf(parent)

        val searchOuter = UIRoundedRectangle(4f).constrain {
            width = 60.percent()
            height = 100.percent()
            color = COL_SEARCH_BORDER.toConstraint()
        }.childOf(topRow)

        val searchInner = UIRoundedRectangle(3f).constrain {
            x = 1.pixels()
            y = 1.pixels()
            width = 100.percent() - 2.pixels()
            height = 100.percent() - 2.pixels()
            color = COL_SEARCH_BG.toConstraint()
        }.childOf(searchOuter)

        val searchText = UITextInput(waypointSearchQuery, false).constrain {
            x = 6.pixels()
            y = CenterConstraint()
            width = 100.percent() - 12.pixels()
            color = COL_TEXT_90.toConstraint()
        }.childOf(searchInner)

        // The placeholder is decided only at build time. Each keystroke rebuilds the tab, so it
        // goes away after the first character and comes back once the field is cleared.
        if (waypointSearchQuery.isEmpty()) {
            UICustomText("Search...", CustomFont.small(), COL_TEXT_50).constrain {
                x = 6.pixels()
                y = CenterConstraint()
            }.childOf(searchInner)
        }

        searchInner.onMouseClick {
            searchText.grabWindowFocus()
        }

        // Every keystroke rebuilds the whole tab, which drops focus from this input. The pending
        // key lets the new input take focus again.
        searchText.onKeyType { _, _ ->
            waypointSearchQuery = searchText.getText()
            pendingFocusKey = "wp-search"
            SettingsManager.triggerRebuild()
        }

        // Restore focus to the search field after the tab was rebuilt while typing
        if (pendingFocusKey == "wp-search") {
            // Clear the key before grabbing focus so that later rebuilds, such as a toggle click,
            // do not pull focus back to the search field.
            pendingFocusKey = null
            searchText.grabWindowFocus()
        }

        val worldToggle = UIBlock(if (waypointShowAllWorlds) COL_TAB_ACTIVE_BG else COL_CARD_BG).constrain {
            x = SiblingConstraint(6f)
            y = CenterConstraint()
            width = ChildBasedSizeConstraint() + 12.pixels()
            height = 100.percent()
        }.childOf(topRow)
        UICustomText(
            if (waypointShowAllWorlds) "ALL WORLDS" else "THIS WORLD", CustomFont.small(),
            if (waypointShowAllWorlds) Color.WHITE else COL_TEXT_60
        ).constrain {
            x = CenterConstraint()
            y = CenterConstraint()
        }.childOf(worldToggle)
        worldToggle.onMouseClick {
            waypointShowAllWorlds = !waypointShowAllWorlds
            SettingsManager.triggerRebuild()
        }

        val addBtn = UIBlock(COL_ENABLED_BG).constrain {
            x = 0.pixels(alignOpposite = true)
            y = CenterConstraint()
            width = ChildBasedSizeConstraint() + 14.pixels()
            height = 100.percent()
        }.childOf(topRow)
        UICustomText("+ NEW", CustomFont.small(), COL_ENABLED_TEXT).constrain {
            x = CenterConstraint()
            y = CenterConstraint()
        }.childOf(addBtn)
        addBtn.onMouseClick {
            val wm = WorldManager
            val coords = wm.getPlayerCoords()
            val worldId = WaypointStore.getCurrentWorldId()
            val wp = Waypoint(
                name = "Waypoint ${WaypointStore.getInstance().getForWorld(worldId).size + 1}",
                category = "",
                x = coords[0], y = coords[1], z = coords[2],
                color = wm.getNextWaypointColor(),
                dimensionId = wm.getCurrentDimensionId(),
                worldId = worldId
            )
            WaypointStore.getInstance().add(wp)
            SettingsManager.triggerRebuild()
        }

        val contentBox = UIContainer().constrain {
            x = 12.pixels()
            y = SiblingConstraint(8f)
            width = 100.percent() - 24.pixels()
            height = 100.percent() - 38.pixels()
        }.childOf(parent)

        val worldId = WaypointStore.getCurrentWorldId()
        val waypoints = if (waypointShowAllWorlds)
            WaypointStore.getInstance().getAll()
        else
            WaypointStore.getInstance().getForWorld(worldId)

        // The query is lowercased and trimmed, so a query of only spaces shows every waypoint. A
        // null name or category is matched as empty text.
        val query = waypointSearchQuery.lowercase().trim()
        val filtered = if (query.isEmpty()) waypoints else waypoints.filter { wp ->
            (wp.name ?: "").lowercase().contains(query) || (wp.category ?: "").lowercase().contains(query)
        }

        // With nothing to show, the tab returns early and no scroller is built.
        if (filtered.isEmpty()) {
            UICustomText("No waypoints", CustomFont.regular(), COL_TEXT_50).constrain {
                x = CenterConstraint()
                y = 30.percent()
            }.childOf(contentBox)
            return
        }

        val scroller = ScrollComponent(pixelsPerScroll = 18f).constrain {
            width = 100.percent()
            height = 100.percent()
        }.childOf(contentBox)

        for (wp in filtered) {
            val row = UIContainer().constrain {
                // Rows stack downward with a 2px gap between them.
                y = SiblingConstraint(2f)
                width = 100.percent()
                height = 22.pixels()
            }.childOf(scroller)

            UIBlock(COL_DIVIDER).constrain {
                y = 0.pixels(alignOpposite = true)
                width = 100.percent()
                height = 1.pixels()
            }.childOf(row)

            UIRoundedRectangle(2f).constrain {
                x = 4.pixels()
                y = CenterConstraint()
                width = 10.pixels()
                height = 10.pixels()
                // Stored colour is RGB; force it fully opaque
                color = Color(wp.color or 0xFF000000.toInt()).toConstraint()
            }.childOf(row)

            // Any dimension id other than -1, 0 or 1 is shown as "?".
            val dimLabel = when (wp.dimensionId) {
                -1 -> "N"; 0 -> "O"; 1 -> "E"; else -> "?"
            }
            // "%.0f" rounds each coordinate to a whole number, so 12.6 is shown as "13".
            UICustomText("${wp.name ?: "?"}  (${String.format("%.0f", wp.x)}, ${String.format("%.0f", wp.y)}, ${String.format("%.0f", wp.z)})  [$dimLabel]", 
                CustomFont.small(), if (wp.enabled) COL_TEXT_90 else COL_TEXT_50).constrain {
                x = SiblingConstraint(8f)
                y = CenterConstraint()
            }.childOf(row)

            val deleteBtn = UIRoundedRectangle(3f).constrain {
                // DELETE is anchored 4px in from the right edge. EDIT and the toggle use
                // SiblingConstraint(4f, true), which places each one to the left of the button
                // created before it. Changing the creation order changes the order of the buttons.
                x = 0.pixels(alignOpposite = true) - 4.pixels()
                y = CenterConstraint()
                width = ChildBasedSizeConstraint() + 12.pixels()
                height = 14.pixels()
                color = Color(180, 60, 60, 80).toConstraint()
            }.childOf(row)
            UICustomText("DELETE", CustomFont.tiny(), Color(255, 200, 200)).constrain {
                x = CenterConstraint()
                y = CenterConstraint()
            }.childOf(deleteBtn)
            // Removal is by id, captured here for the handler.
            val wpId = wp.id
            deleteBtn.onMouseClick {
                WaypointStore.getInstance().remove(wpId)
                SettingsManager.triggerRebuild()
            }

            val editLabel = "EDIT"
            val editBtn = UIRoundedRectangle(3f).constrain {
                x = SiblingConstraint(4f, true)
                y = CenterConstraint()
                width = ChildBasedSizeConstraint() + 12.pixels()
                height = 14.pixels()
                color = COL_CARD_BG.toConstraint()
            }.childOf(row)
            UICustomText(editLabel, CustomFont.tiny(), COL_TEXT_60).constrain {
                x = CenterConstraint()
                y = CenterConstraint()
            }.childOf(editBtn)
            editBtn.onMouseClick {
                WindowScreen.display(WaypointEditGui(wp))
            }

            val toggleBtn = UIRoundedRectangle(3f).constrain {
                x = SiblingConstraint(4f, true)
                y = CenterConstraint()
                width = ChildBasedSizeConstraint() + 12.pixels()
                height = 14.pixels()
                color = if (wp.enabled) COL_ENABLED_BG.toConstraint() else COL_CARD_BG.toConstraint()
            }.childOf(row)
            UICustomText(if (wp.enabled) "SHOWN" else "HIDDEN", CustomFont.tiny(),
                if (wp.enabled) COL_ENABLED_TEXT else COL_TEXT_60).constrain {
                x = CenterConstraint()
                y = CenterConstraint()
            }.childOf(toggleBtn)
            toggleBtn.onMouseClick {
                // The waypoint object is changed in place, then passed to update so the store
                // records the new flag. The rebuild redraws the row with its new label and
                // colours.
                wp.enabled = !wp.enabled
                WaypointStore.getInstance().update(wp)
                SettingsManager.triggerRebuild()
            }
        }
    }

}
