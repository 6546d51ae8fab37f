package com.taldavo.client.gui

import com.taldavo.client.comms.ClientSettingCaps
import com.taldavo.client.deps.elementa.UIComponent
import com.taldavo.client.deps.elementa.WindowScreen
import com.taldavo.client.deps.elementa.components.ScrollComponent
import com.taldavo.client.deps.elementa.components.UIBlock
import com.taldavo.client.deps.elementa.components.UIContainer
import com.taldavo.client.deps.elementa.components.UIImage
import com.taldavo.client.deps.elementa.components.UIRoundedRectangle
import com.taldavo.client.deps.elementa.constraints.CenterConstraint
import com.taldavo.client.deps.elementa.constraints.ChildBasedMaxSizeConstraint
import com.taldavo.client.deps.elementa.constraints.ChildBasedSizeConstraint
import com.taldavo.client.deps.elementa.constraints.SiblingConstraint
import com.taldavo.client.deps.elementa.dsl.childOf
import com.taldavo.client.deps.elementa.dsl.constrain
import com.taldavo.client.deps.elementa.dsl.minus
import com.taldavo.client.deps.elementa.dsl.percent
import com.taldavo.client.deps.elementa.dsl.pixels
import com.taldavo.client.deps.elementa.dsl.toConstraint
import com.taldavo.client.module.KeybindModule
import com.taldavo.client.module.Module
import com.taldavo.client.module.PotionHudModule
import net.minecraft.client.Minecraft
import java.awt.Color

class ModGui : WindowScreen() {

    private var currentSettingsModule: Module? = null

    private val contentArea: UIContainer = UIContainer()

    internal fun showSettingsPage(mod: Module) {
        currentSettingsModule = mod
        // Old content is removed so this can be called again when switching modules without
        // stacking pages.
        contentArea.clearChildren()

        // Header
        val header = UIContainer().constrain {
            x = 0.pixels()
            y = 0.pixels()
            width = 100.percent()
            height = 42.pixels()
        } childOf contentArea

        // back arrow button
        val backBtn = UIContainer().constrain {
            x = 10.pixels()
            y = CenterConstraint()
            width = 16.pixels()
            height = 16.pixels()
        } childOf header

        UIImage.ofResource("/assets/aitoclient/textures/gui/back_arrow.png").constrain {
            x = CenterConstraint()
            y = CenterConstraint()
            width = 12.pixels()
            height = 12.pixels()
        } childOf backBtn
        backBtn.onMouseClick {
            showModuleList()
            // Keeps the click from reaching the header behind the button.
            it.stopPropagation()
        }

        // module name
        UICustomText(mod.name, CustomFont.bold(), Color.WHITE).constrain {
            x = 32.pixels()
            y = 8.pixels()
        } childOf header

        // Enabled / disabled badge (clickable to toggle)
        val serverLocked = !ClientSettingCaps.get().isAllowed(mod.moduleId)
        val badgeEnabled = mod.isEnabledLocal()
        val badgeText = when {
            serverLocked -> "SERVER LOCKED"
            badgeEnabled -> "ENABLED"
            else -> "DISABLED"
        }
        val badgeColor = when {
            serverLocked -> COL_DISABLED_TEXT
            badgeEnabled -> COL_ENABLED_TEXT
            else -> COL_DISABLED_TEXT
        }
        val badgeBg = when {
            serverLocked -> Color(255, 90, 90, 40)
            badgeEnabled -> COL_ENABLED_BG
            else -> Color(0, 0, 0, 0)
        }
        val badgeW = CustomFont.small().getScaledWidth(badgeText)
        val nameW = CustomFont.bold().getScaledWidth(mod.name)
        val badge = UIRoundedRectangle(3f).constrain {
            // The name starts at x = 32, so this leaves a 4 px gap after it. For example, a 60 px
            // wide name puts the badge at x = 96.
            x = (36f + nameW).pixels()
            y = 9.pixels()
            // 8 px extra gives 4 px of padding on each side of the centred label.
            width = (badgeW + 8).pixels()
            height = 14.pixels()
            color = badgeBg.toConstraint()
        } childOf header
        val badgeLabel = UICustomText(badgeText, CustomFont.small(), badgeColor).constrain {
            x = CenterConstraint()
            y = CenterConstraint()
        } childOf badge
        // The server permission is checked again at click time, so a module that becomes locked
        // after the page was built cannot be toggled. A locked module is left as it is, and so is
        // its badge.
        badge.onMouseClick {
            if (ClientSettingCaps.get().isAllowed(mod.moduleId)) {
                mod.isEnabled = !mod.isEnabled
                // Label, text colour and background are updated in place instead of rebuilding the
                // whole page. The badge width stays as sized for the text it was built with.
                badgeLabel.setText(if (mod.isEnabled) "ENABLED" else "DISABLED")
                badgeLabel.setColor(if (mod.isEnabled) COL_ENABLED_TEXT else COL_DISABLED_TEXT)
                badge.setColor((if (mod.isEnabled) COL_ENABLED_BG else Color(0, 0, 0, 0)).toConstraint())
            }
            // Consumed either way, so the click never reaches the header or anything behind it.
            it.stopPropagation()
        }

        // description text
        UICustomText(mod.description, CustomFont.small(), COL_TEXT_50).constrain {
            x = 32.pixels()
            y = 25.pixels()
        } childOf header

        UIBlock(COL_DIVIDER).constrain {
            y = SiblingConstraint()
            width = 100.percent()
            height = 1.pixels()
        } childOf contentArea

        // PotionHUD gets an extra action row with an OPEN button
        if (mod is PotionHudModule) {
            val actionRow = UIContainer().constrain {
                y = SiblingConstraint()
                width = 100.percent()
                height = 24.pixels()
            } childOf contentArea

            // Indent content
            val rowContent = UIContainer().constrain {
                // An x of 20 with a width of 100% minus 40 leaves a 20 px margin on both sides.
                x = 20.pixels()
                width = 100.percent() - 40.pixels()
                height = 100.percent()
            } childOf actionRow

            UICustomText("Potion Groups", CustomFont.small(), COL_TEXT_90).constrain {
                x = 0.pixels()
                y = CenterConstraint()
            } childOf rowContent

            val openBtn = UIRoundedRectangle(7f).constrain {
                // Aligned to the right edge of the row content, which keeps the button inside the
                // right margin.
                x = 0.pixels(alignOpposite = true)
                y = CenterConstraint()
                width = 44.pixels()
                height = 14.pixels()
                color = COL_CARD_BG.toConstraint()
            } childOf rowContent

            UICustomText("OPEN", CustomFont.small(), COL_TEXT_90).constrain {
                x = CenterConstraint()
                y = CenterConstraint()
            } childOf openBtn

            // Hover effect
            openBtn.onMouseEnter { setColor(Color(255, 255, 255, 25).toConstraint()) }
            openBtn.onMouseLeave { setColor(COL_CARD_BG.toConstraint()) }
            // Stopping propagation keeps the row handler below from opening a second PotionHudGui
            // for the same click.
            openBtn.onMouseClick {
                it.stopPropagation()
                Minecraft.getMinecraft().displayGuiScreen(PotionHudGui())
            }
            // Clicking anywhere else on the row opens the same screen as the button.
            actionRow.onMouseClick {
                Minecraft.getMinecraft().displayGuiScreen(PotionHudGui())
            }

            // Divider after the action row
            UIBlock(COL_DIVIDER).constrain {
                y = SiblingConstraint()
                width = 100.percent()
                height = 1.pixels()
            } childOf contentArea
        }

        val keybindMod = mod as? KeybindModule
        // A KeybindModule with no settings still gets the scroll list, because its keybind section
        // is added there.
        if (mod.settings.isEmpty() && keybindMod == null) {
            val emptyContainer = UIContainer().constrain {
                y = SiblingConstraint()
                width = 100.percent()
                // 43 px is the 42 px header plus the 1 px divider.
                height = 100.percent() - 43.pixels()
            } childOf contentArea

            val group = UIContainer().constrain {
                x = CenterConstraint()
                y = 35.percent()
                width = ChildBasedMaxSizeConstraint()
                // Sums the child heights plus 4 px between them, matching the 4 px sibling gap
                // below. For example, 24 px icon + 4 px + text height.
                height = ChildBasedSizeConstraint(4f)
            } childOf emptyContainer

            UIImage.ofResource("/assets/aitoclient/textures/gui/gear_empty.png").constrain {
                x = CenterConstraint()
                y = 0.pixels()
                width = 24.pixels()
                height = 24.pixels()
            } childOf group

            UICustomText("No configurable settings", CustomFont.small(), COL_TEXT_50).constrain {
                x = CenterConstraint()
                y = SiblingConstraint(4f)
            } childOf group
        } else {
            // Settings list with scroll
            val scrollComp = ScrollComponent(
                pixelsPerScroll = 18f, scrollAcceleration = 1.5f
            )
            scrollComp.constrain {
                y = SiblingConstraint()
                width = 100.percent()
                height = 100.percent() - 43.pixels()
            } childOf contentArea

            val settingsList = UIContainer().constrain {
                width = 100.percent()
                // The list grows with its rows, which gives the scroll component its scrollable
                // extent.
                height = ChildBasedSizeConstraint()
            } childOf scrollComp

            mod.settings.forEachIndexed { i, setting ->
                buildSettingRow(setting, settingsList, mod, i)
            }
            // Keybinds always come after the regular settings.
            if (keybindMod != null) buildInlineKeybindsSection(settingsList, mod, keybindMod)
        }
    }

    companion object {
        // Colors
        internal val COL_CARD_BG = Color(0, 0, 0, 102)
        internal val COL_ENABLED_TEXT = Color(52, 211, 153)
        internal val COL_ENABLED_BG = Color(16, 185, 129, 25)
        internal val COL_DISABLED_TEXT = Color(255, 255, 255, 127)
        /**
         * The alpha 229 of 255 is about 90% opacity, 127 about 50%, 25 about 10%, and 102 about
         * 40%.
         */
        private val COL_TEXT_90 = Color(255, 255, 255, 229)
        private val COL_TEXT_50 = Color(255, 255, 255, 127)
        private val COL_DIVIDER = Color(255, 255, 255, 25)
    }
}
