package com.taldavo.client.gui

import com.taldavo.client.deps.elementa.UIComponent
import com.taldavo.client.deps.elementa.WindowScreen
import com.taldavo.client.deps.elementa.components.UIBlock
import com.taldavo.client.deps.elementa.components.UIContainer
import com.taldavo.client.deps.elementa.components.UIRoundedRectangle
import com.taldavo.client.deps.elementa.constraints.AspectConstraint
import com.taldavo.client.deps.elementa.constraints.CenterConstraint
import com.taldavo.client.deps.elementa.constraints.SiblingConstraint
import com.taldavo.client.deps.elementa.dsl.childOf
import com.taldavo.client.deps.elementa.dsl.coerceAtLeast
import com.taldavo.client.deps.elementa.dsl.constrain
import com.taldavo.client.deps.elementa.dsl.minus
import com.taldavo.client.deps.elementa.dsl.percent
import com.taldavo.client.deps.elementa.dsl.pixels
import com.taldavo.client.deps.elementa.dsl.toConstraint
import com.taldavo.client.module.Module
import java.awt.Color

class ModGui : WindowScreen() {

    /**
     * This must equal one of the tab strings exactly, or no tab is drawn as active.
     */
    private var activeTopTab: String = "MODS"
    /**
     * This must be assigned before buildTopTabs runs, or accessing it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var topTabContainer: UIContainer

    // ── Module grid ──────────────────────────────────────────────────────────

    /** Builds one module card in column [col] of a [cols]-wide grid inside [parent]. */
    private fun buildCard(mod: Module, col: Int, cols: Int, gap: Float, parent: UIComponent) {
        val enabled = mod.isEnabled
        // Each card gives up its share of the gaps between columns
        val gapShare = gap * (cols - 1) / cols

        // Card border
        val card = UIRoundedRectangle(6f).constrain {
            // The first column sits at the left edge. Later cards follow the previous sibling, so
            // cards must be added to parent in column order.
            x = if (col == 0) 0.pixels() else SiblingConstraint(gap)
            // Each card gives up gapShare so the columns and gaps fill the row exactly. With cols
            // = 3 and gap = 6, gapShare = 4, and 3 × (33.33% − 4px) + 2 × 6px = 100%.
            width = (100f / cols).percent() - gapShare.pixels()
            // Height is 0.88 times the card width, but never less than 64px on narrow layouts.
            height = AspectConstraint(0.88f).coerceAtLeast(64f.pixels())
            color = COL_CARD_BORDER.toConstraint()
        } childOf parent

        // Inner fill (the real card background) — insets 1px to show border ring
        val cardFill = UIRoundedRectangle(5f).constrain {
            x = 1.pixels(); y = 1.pixels()
            width = 100.percent() - 2.pixels()
            height = 100.percent() - 2.pixels()
            color = COL_CARD_BG.toConstraint()
        } childOf card

        card.onMouseEnter { cardFill.setColor(Color(0, 0, 0, 127).toConstraint()) }
        card.onMouseLeave { cardFill.setColor(COL_CARD_BG.toConstraint()) }

        // Icon
        val iconPath = "/assets/" + mod.iconTexture.func_110624_b() + '/' + mod.iconTexture.func_110623_a()
        CrispImage.ofResource(iconPath).constrain {
            x = CenterConstraint()
            y = 18.percent()
            width = 28.percent()
            height = AspectConstraint()
        } childOf cardFill

        // Module name
        UICustomText(mod.name, CustomFont.small(), COL_TEXT_90).constrain {
            x = CenterConstraint()
            y = 60.percent()
        } childOf cardFill

        // Divider above the button bar
        UIBlock(COL_DIVIDER).constrain {
            x = 0.pixels()
            y = 100.percent() - 20.pixels()
            width = 100.percent()
            height = 1.pixels()
        } childOf cardFill

        // ── Bottom button bar (2 equal halves) ─
        val buttonBar = UIContainer().constrain {
            // The bar is aligned to the bottom edge. Its 19px height puts it directly under the
            // 1px divider at 100% − 20px.
            x = 0.pixels(); y = 0.pixels(true)
            width = 100.percent()
            height = 19.pixels()
        } childOf cardFill

        // Left half — toggle button
        val leftHalf = UIContainer().constrain {
            width = 50.percent()
            height = 100.percent()
        } childOf buttonBar

        val toggleLabel = if (enabled) "ENABLED" else "DISABLED"
        val toggleColor = if (enabled) COL_ENABLED_TEXT else COL_DISABLED_TEXT

        if (enabled) {
            val enabledBg = UIBlock(COL_ENABLED_BG).constrain {
                width = 100.percent(); height = 100.percent()
            } childOf leftHalf
            UICustomText(toggleLabel, CustomFont.tiny(), toggleColor).constrain {
                x = CenterConstraint(); y = CenterConstraint()
            } childOf enabledBg
        } else {
            UICustomText(toggleLabel, CustomFont.tiny(), toggleColor).constrain {
                x = CenterConstraint(); y = CenterConstraint()
            } childOf leftHalf
        }

        leftHalf.onMouseClick {
            // The flag is flipped first, so the matching onEnable/onDisable hook runs for the new
            // state. The card is then rebuilt, because the label and colour are read only once at
            // build time.
            mod.isEnabled = !mod.isEnabled
            if (mod.isEnabled) mod.onEnable() else mod.onDisable()
            refreshCards()
        }

        // Right half — options button
        val rightHalf = UIContainer().constrain {
            x = 50.percent(); width = 50.percent()
            height = 100.percent()
        } childOf buttonBar

        UICustomText("OPTIONS", CustomFont.tiny(), COL_TEXT_50).constrain {
            x = CenterConstraint(); y = CenterConstraint()
        } childOf rightHalf

        rightHalf.onMouseClick {
            val screen = mod.createSettingsScreen()
            if (screen != null) {
                mc.displayGuiScreen(screen)
            } else {
                // activeModuleSettings is set before refreshSettings runs. It is used only when
                // the module supplies no screen of its own.
                activeModuleSettings = mod
                currentPage = ActivePage.MODULE_SETTINGS
                refreshSettings()
            }
        }
    }

    // ── Top bar render ───────────────────────────────────────────────────────
    private fun buildTopTabs() {
        // Clicking a tab calls this again, so old tabs are cleared to avoid stacking duplicates.
        topTabContainer.clearChildren()
        val tabs = listOf("MODS", "FPS", "PROFILES", "GROUPS", "SCHEMATIC", "WAYPOINTS", "COSMETICS")

        var xOff = 0f
        tabs.forEach { tab ->
            val isActive = tab == activeTopTab
            // The tab is 10px wider than its label, which leaves 5px of padding on each side.
            val w = CustomFont.small().getScaledWidth(tab) + 10f

            // Transparent background, or a solid one for the active tab
            val bg = UIBlock(if (isActive) COL_TAB_ACTIVE_BG else Color(0, 0, 0, 0)).constrain {
                x = xOff.pixels(); y = CenterConstraint()
                width = w.pixels(); height = 14.pixels()
            }
            UICustomText(tab, CustomFont.small(), if (isActive) Color.WHITE else COL_TEXT_60).constrain {
                x = CenterConstraint(); y = CenterConstraint()
            } childOf bg

            bg.onMouseClick {
                activeTopTab = tab
                // The tabs are rebuilt so the active background and white text move to the clicked
                // tab.
                buildTopTabs()
                if (tab == "MODS") {
                    currentPage = null
                    buildCategoryTabs()
                    populateCards()
                } else {
                    showComingSoon(tab)
                }
            }
            // Hover handlers go only on inactive tabs. On the active tab, onMouseLeave would
            // otherwise replace its solid background with transparent.
            if (!isActive) {
                bg.onMouseEnter { setColor(Color(255, 255, 255, 25).toConstraint()) }
                bg.onMouseLeave { setColor(Color(0, 0, 0, 0).toConstraint()) }
            }
            bg childOf topTabContainer
            // Tabs are laid out left to right with a 3px gap. A 30px tab followed by another puts
            // the second one at x = 33.
            xOff += w + 3f
        }
    }

    // ── Colors ───────────────────────────────────────────────────────────────
    private companion object {
        val COL_CARD_BG         = Color(0,   0,   0,   102)  // rgba(0,0,0,0.4)
        val COL_CARD_BORDER     = Color(255, 255, 255, 25)   // same as divider
        val COL_ENABLED_TEXT    = Color(52,  211, 153)        // emerald-400
        val COL_ENABLED_BG      = Color(16,  185, 129, 25)   // emerald-500 tint
        val COL_DISABLED_TEXT   = Color(255, 255, 255, 127)
        val COL_TEXT_90         = Color(255, 255, 255, 229)
        val COL_TEXT_60         = Color(255, 255, 255, 153)
        val COL_TEXT_50         = Color(255, 255, 255, 127)
        val COL_DIVIDER         = Color(255, 255, 255, 25)
        val COL_TAB_ACTIVE_BG   = Color(255, 255, 255, 38)
    }
}
