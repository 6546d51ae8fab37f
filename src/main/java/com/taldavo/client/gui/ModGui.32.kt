package com.taldavo.client.gui

import com.taldavo.client.comms.ClientSettingCaps
import com.taldavo.client.deps.elementa.UIComponent
import com.taldavo.client.deps.elementa.WindowScreen
import com.taldavo.client.deps.elementa.components.ScrollComponent
import com.taldavo.client.deps.elementa.components.UIBlock
import com.taldavo.client.deps.elementa.components.UIContainer
import com.taldavo.client.deps.elementa.components.UIRoundedRectangle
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

class ModGui : WindowScreen() {

    private fun buildWaypointSettingsTab(parent: UIComponent) {
        val mod = getWaypointsModule()
        if (mod == null) {
            UICustomText("Waypoints module unavailable", CustomFont.regular(), COL_TEXT_50).constrain {
                x = CenterConstraint()
                y = CenterConstraint()
            } childOf parent
            return
        }

        // ── Module header: bold name and status badge ──
        val header = UIContainer().constrain {
            x = 12.pixels()
            y = 8.pixels()
            width = 100.percent() - 24.pixels()
            height = 22.pixels()
        } childOf parent

        UICustomText(mod.name, CustomFont.bold(), Color.WHITE).constrain {
            x = 0.pixels()
            y = CenterConstraint()
        } childOf header

        // status badge: "SERVER LOCKED" / "ENABLED" / "DISABLED"
        val isLockedWaypointServer = !ClientSettingCaps.get().isAllowed(mod.moduleId)
        val isOnWp = mod.isEnabledLocal()
        val badgeWpLabel = if (isLockedWaypointServer) "SERVER LOCKED" else if (isOnWp) "ENABLED" else "DISABLED"
        val badgeWpFg = if (isLockedWaypointServer) COL_DISABLED_TEXT else if (isOnWp) COL_ENABLED_TEXT else COL_DISABLED_TEXT
        // The DISABLED badge gets a fully transparent background, so only its text shows.
        val badgeWpBg = if (isLockedWaypointServer) Color(255, 90, 90, 40) else if (isOnWp) COL_ENABLED_BG else Color(0, 0, 0, 0)
        val badgeWpTextW = CustomFont.small().getScaledWidth(badgeWpLabel)

        val badgeWp = UIRoundedRectangle(3f).constrain {
            // The badge starts 6 px after the name, measured in the same bold font the name is
            // drawn with; changing either font alone makes them overlap or drift apart.
            x = (CustomFont.bold().getScaledWidth(mod.name) + 6f).pixels()
            y = CenterConstraint()
            // The extra 10 px gives about 5 px of padding on each side of the label.
            width = (badgeWpTextW + 10f).pixels()
            height = 14.pixels()
            color = badgeWpBg.toConstraint()
        } childOf header
        UICustomText(badgeWpLabel, CustomFont.small(), badgeWpFg).constrain {
            x = CenterConstraint()
            y = CenterConstraint()
        } childOf badgeWp
        // clicking the badge toggles the local state and rebuilds the tab
        badgeWp.onMouseClick {
            mod.setEnabledLocal(!mod.isEnabledLocal())
            // The badge label and colours are worked out once while building, so the tab must be
            // rebuilt to show the new state.
            buildActiveTab()
        }

        // ── Thin divider ──
        UIBlock(COL_DIVIDER).constrain {
            x = 12.pixels()
            y = SiblingConstraint(6f)
            width = 100.percent() - 24.pixels()
            height = 1.pixels()
        } childOf parent

        // ── Scrollable settings list (18 pixels per scroll) ──
        val scrollWp = ScrollComponent(
            pixelsPerScroll = 18f
        ).constrain {
            x = 12.pixels()
            y = SiblingConstraint(8f)
            width = 100.percent() - 24.pixels()
            // Above the list sit 8 + 22 + 6 + 1 + 8 = 45 px, so subtracting 52 px leaves 7 px
            // below it.
            height = 100.percent() - 52.pixels()
        } childOf parent

        val listContainerWp = UIContainer().constrain {
            width = 100.percent()
            // The container grows with its rows, which gives the scroll component content taller
            // than itself to scroll.
            height = ChildBasedSizeConstraint()
        } childOf scrollWp

        for ((idx, setting) in mod.settings.withIndex()) {
            buildSettingRow(setting, listContainerWp, mod, idx) { buildActiveTab() }
        }
    }

    companion object {
        internal val COL_ENABLED_TEXT = Color(52, 211, 153)
        internal val COL_ENABLED_BG = Color(16, 185, 129, 25)
        internal val COL_DISABLED_TEXT = Color(255, 255, 255, 127)
        private val COL_TEXT_50 = Color(255, 255, 255, 127)
        private val COL_DIVIDER = Color(255, 255, 255, 25)
    }
}
