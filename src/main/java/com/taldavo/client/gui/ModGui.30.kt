package com.taldavo.client.gui

import com.taldavo.client.deps.elementa.WindowScreen
import com.taldavo.client.deps.elementa.components.UIBlock
import com.taldavo.client.deps.elementa.components.UIContainer
import com.taldavo.client.deps.elementa.constraints.CenterConstraint
import com.taldavo.client.deps.elementa.constraints.SiblingConstraint
import com.taldavo.client.deps.elementa.dsl.childOf
import com.taldavo.client.deps.elementa.dsl.constrain
import com.taldavo.client.deps.elementa.dsl.minus
import com.taldavo.client.deps.elementa.dsl.percent
import com.taldavo.client.deps.elementa.dsl.pixels
import com.taldavo.client.deps.elementa.effects.OutlineEffect
import com.taldavo.client.module.Module
import com.taldavo.client.module.ModuleManager
import com.taldavo.client.module.WaypointsModule
import com.taldavo.client.module.waypoint.WaypointStore
import java.awt.Color

class ModGui : WindowScreen() {

    /** Module whose settings panel is currently open, if any. */
    private var currentSettingsModule: Module? = null
    private val contentArea = UIContainer()
    // Active sub-tab of the Waypoints page
    internal var waypointSubTab: String = ""

    companion object {
        /** 60% white text. */
        private val COL_TEXT_60 = Color(255, 255, 255, 0x99)
        private val COL_TEXT_50 = Color(255, 255, 255, 0x7F)
        /** 10% white hairline. */
        private  val COL_DIVIDER = Color(255, 255, 255, 0x19)
        /** 15% white fill — active tab pill. */
        internal val COL_TAB_ACTIVE_BG = Color(255, 255, 255, 0x26)
    }

    // ------------------------------------------------------------------
    //   Page builders
    // ------------------------------------------------------------------

    internal fun showWaypointsPage() {
        currentSettingsModule = null
        // The page is rebuilt on every sub-tab click, so old children must go first or the bars
        // would stack.
        contentArea.clearChildren()

        // Sub-tab bar: LIST / SETTINGS / KEYBINDS
        val subTabBar = UIContainer().constrain {
            x = 12.pixels()
            width = 100.percent() - 24.pixels()
            height = 20.pixels()
        } childOf contentArea

        val subTabs = listOf("LIST", "SETTINGS", "KEYBINDS")
        var xOff = 0f
        for (t in subTabs) {
            val selected = t == waypointSubTab
            // Text width plus 10 leaves 5 pixels either side of the centred label; a 30-pixel
            // label gives a 40-pixel tab, and the next starts 3 pixels later at 43.
            val tabW = CustomFont.small().getScaledWidth(t) + 10f
            val tab = UIBlock(if (selected) COL_TAB_ACTIVE_BG else Color(0, 0, 0, 0)).constrain {
                x = xOff.pixels()
                y = CenterConstraint()
                width = tabW.pixels()
                height = 13.pixels()
            }
            UICustomText(t, CustomFont.small(), if (selected) Color.WHITE else COL_TEXT_60).constrain {
                x = CenterConstraint()
                y = CenterConstraint()
            } childOf tab
            val label = t
            tab.onMouseClick {
                waypointSubTab = label
                // Rebuilding the whole page redraws the highlight, so only the clicked tab shows
                // as selected.
                showWaypointsPage()
            }
            // The selected tab already has a fill, so only the others get a hover outline.
            if (!selected) {
                tab.onMouseEnter { enableEffect(OutlineEffect(Color(255, 255, 255, 50), 1f)) }
                tab.onMouseLeave { removeEffect<OutlineEffect>() }
            }
            tab childOf subTabBar
            xOff += tabW + 3f
        }

        // World info on the right.
        val worldId = WaypointStore.getCurrentWorldId()
        val dim = WaypointStore.getCurrentDimension()
        val dimName = when (dim) {
            -1 -> "Nether"
            0 -> "Overworld"
            1 -> "End"
            else -> "Dim $dim"
        }
        val worldInfo = "World: $worldId   Dim: $dimName"
        UICustomText(worldInfo, CustomFont.tiny(), COL_TEXT_50).constrain {
            // Anchors the world info to the right edge of the bar, opposite the tabs.
            x = 0.pixels(alignOpposite = true)
            y = CenterConstraint()
        } childOf subTabBar

        // Divider
        UIBlock(COL_DIVIDER).constrain {
            y = SiblingConstraint(0f)
            width = 100.percent()
            height = 1.pixels()
        } childOf contentArea

        // Content container
        val body = UIContainer().constrain {
            y = SiblingConstraint(0f)
            width = 100.percent()
            // 21 pixels is the 20-pixel sub-tab bar plus the 1-pixel divider, so the body fills
            // the rest of the content area.
            height = 100.percent() - 21.pixels()
        } childOf contentArea

        // An "ADD" value is shown as LIST; any value other than the three tab names adds nothing
        // to the body.
        if (waypointSubTab == "ADD") waypointSubTab = "LIST"
        when (waypointSubTab) {
            "LIST" -> buildWaypointListTab(body)
            "SETTINGS" -> buildWaypointSettingsTab(body)
            "KEYBINDS" -> buildWaypointKeybindsTab(body)
        }
    }

    /**
     * Returns the first registered WaypointsModule, or null if none is registered.
     */
    private fun getWaypointsModule(): WaypointsModule? {
        return ModuleManager.getInstance().modules.filterIsInstance<WaypointsModule>().firstOrNull()
    }

}
