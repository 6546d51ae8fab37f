package com.taldavo.client.gui

import com.taldavo.client.comms.ClientCapabilities
import com.taldavo.client.cosmetic.CosmeticRegistry
import com.taldavo.client.cosmetic.CosmeticSlot
import com.taldavo.client.cosmetic.EquippedCosmetics
import com.taldavo.client.deps.elementa.UIComponent
import com.taldavo.client.deps.elementa.WindowScreen
import com.taldavo.client.deps.elementa.components.ScrollComponent
import com.taldavo.client.deps.elementa.components.UIBlock
import com.taldavo.client.deps.elementa.components.UIContainer
import com.taldavo.client.deps.elementa.constraints.CenterConstraint
import com.taldavo.client.deps.elementa.constraints.ChildBasedMaxSizeConstraint
import com.taldavo.client.deps.elementa.constraints.ChildBasedSizeConstraint
import com.taldavo.client.deps.elementa.constraints.SiblingConstraint
import com.taldavo.client.deps.elementa.dsl.*
import com.taldavo.client.module.Module
import java.awt.Color

/**
 * Aito's in-game menu screen.
 */
class ModGui : WindowScreen() {

    // --- Module registry: single source of truth ---
    // Add a new module here to automatically appear in the sidebar.
    val modules: List<Module> = listOf(
        displayFpsModule,
        displayCpsModule,
        healthThresholdModule,
        invHudModule,
        screenshotModule,
    )

    // --- State ---
    var selectedCategory: Category = modules.first().category
    private var currentSettingsModule: Module? = null

    // Persistent content area — created once in init, rebuilt when category/module changes.
    private val contentArea: UIContainer = UIContainer()

    // --- Cosmetics page state ---
    /** Selected slot tab on the Cosmetics page. */
    var selectedCosmeticSlot: CosmeticSlot = CosmeticSlot.HAT
    /** Currently-open CalibrationPanel target. null = closed; non-null = render that id's panel. */
    var calibratingCosmeticId: String? = null
    /** Saved scroll offset for the cosmetic grid page, restored when scrollpane is rebuilt. */
    var cosmeticGridScrollOffset: Float = 0f

    init {
        // Main container — full screen
        UIContainer()
            .constrain {
                x = 0.pixels
                y = 0.pixels
                width = 100.percent
                height = 100.percent
            }.childOf(window)

        // Horizontal root: category-list (left) | content-area (right, fills remaining width)
        val root = UIContainer()
            .constrain {
                x = 0.pixels
                y = CenterConstraint()
                width = 100.percent
                height = Constants.GUI_HEIGHT.pixels
            }
            .childOf(window)

        // --- Left: category list panel ---
        val categoryTabs = listOf(Category.DISPLAY to "Display", Category.COSMETICS to "Cosmetics")
        // The panel height is one TAB_HEIGHT per tab, so adding a tab to categoryTabs grows the
        // panel.
        val panelHeight = (categoryTabs.size * Constants.TAB_HEIGHT).pixels

        val categoryPanelContainer = UIBlock(Constants.GUI_COLOR)
            .constrain {
                x = 0.pixels
                y = CenterConstraint()
                width = Constants.CATEGORY_PANEL_WIDTH.pixels
                height = panelHeight
            }
            .childOf(root)

        UIBlock(Constants.DOT_COLOR)
            .constrain {
                x = CenterConstraint()
                y = CenterConstraint()
                width = 50.percent
                height = 100.percent
            }
            .childOf(categoryPanelContainer)

        // Switching category sets currentSettingsModule to null before rebuilding, so the new
        // category's content builds without the previously selected module.
        categoryTabs.forEachIndexed { index, (category, label) ->
            buildCategoryTab(
                panel = categoryPanelContainer,
                category = category,
                label = label,
                isFirst = index == 0,
                onClick = {
                    selectedCategory = category
                    currentSettingsModule = null
                    rebuildContentArea()
                },
            )
        }

        // --- Right: content area (fills the rest of the horizontal root) ---
        contentArea.constrain {
            x = Constants.CATEGORY_PANEL_WIDTH.pixels
            y = 0.pixels
            // This fills the horizontal root minus the category panel that sits to its left at x =
            // 0.
            width = 100.percent - Constants.CATEGORY_PANEL_WIDTH.pixels
            height = 100.percent
        }
        // contentArea is attached here once; rebuilds only replace its children.
        contentArea.childOf(root)

        // --- Bottom-right: version label ---
        UICustomText(
            text = Constants.VERSION,
            customFont = CustomFont.small(),
            color = Constants.TEXT_COLOR,
        ).constrain {
            x = 4.pixels(alignOpposite = true) // aligns to right edge
            y = 4.pixels(alignOpposite = true) // aligns to bottom edge
        }.childOf(window)

        // This runs after contentArea is attached, so the first frame already shows
        // selectedCategory's content.
        rebuildContentArea()
    }

    private fun buildModuleContent() {
        // Scroll pane directly under contentArea — no wrapping borders.
        // topPad=6 / bottomPad=18 keep the list clear of the top and bottom edges.
        val scroll = ScrollComponent()
            .constrain {
                x = 0.pixels
                y = 6.pixels
                width = 100.percent
                height = 100.percent - 24.pixels
            }
            .childOf(contentArea)
        attachScrollBar(scroll, contentArea, topPad = 6f, bottomPad = 18f)

        // First content row sits below the search bar (10 + 16 + 10 gap = 36).
        // Subsequent rows follow with SiblingConstraint(0).
        val contentTop = 36f
        val rowPad = Constants.CONTENT_PADDING
        // Row width is the content width (GUI_WIDTH minus the category panel) less padding on both
        // sides.
        val rowContainerWidth = (Constants.GUI_WIDTH - Constants.CATEGORY_PANEL_WIDTH) - rowPad * 2

        // Track the previously-placed module row + its container for sibling constraints
        var prevModuleRow: UIBlock? = null
        var prevModuleRowContainer: UIContainer? = null

        val modulesForCategory = modules
            .filter { it.category == selectedCategory }
            .sortedBy(Module::name)

        println(modulesForCategory)

        modulesForCategory.forEach { module ->
            val rowContainer = UIContainer()
                .constrain {
                    x = rowPad.pixels
                    // Only the first row is pinned to contentTop; each later row stacks directly
                    // under the previous sibling.
                    y = prevModuleRow?.let { SiblingConstraint(0f) } ?: contentTop.pixels
                    width = rowContainerWidth.pixels
                    height = ChildBasedSizeConstraint()
                }
                .childOf(scroll)

            // The previous row's container is passed in before the trackers advance to this row.
            buildModuleRow(module, prevModuleRowContainer, rowContainer).also {
                prevModuleRow = it
                prevModuleRowContainer = rowContainer
            }
        }

        // Spacer after last row so the final content isn't flush against the bottom edge.
        UIContainer()
            .constrain {
                x = rowPad.pixels
                y = SiblingConstraint(0f)
                width = rowContainerWidth.pixels
                height = Constants.CONTENT_PADDING.pixels
            }.childOf(scroll)

        // Content top pad (search bar at y 10, its divider at y 36).
        UIBlock(Constants.DIVIDER_COLOR)
            .constrain {
                x = rowPad.pixels()
                y = 36.pixels()
                width = rowContainerWidth.pixels()
                height = Constants.DIVIDER_HEIGHT
            }.childOf(contentArea)
    }

    /**
     * Builds the Cosmetics page when the [Category.COSMETICS] tab is active.
     *
     *  1. Capability gate — if `cosmetics.tab` isn't granted, show the
     *     "Coming soon" placeholder ([showComingSoonPage]).
     *  2. Slot tabs and a divider, then either the calibration panel for
     *     [calibratingCosmeticId], an empty-state hint, or the tile grid for
     *     [selectedCosmeticSlot] from [CosmeticRegistry].
     *
     * Bypasses [buildModuleContent].
     */
    fun showCosmeticsPage() {
        // The Cosmetics page never shows module settings, so this is reset here as well as by the
        // category tab.
        currentSettingsModule = null
        contentArea.clearChildren()

        // The gate runs after contentArea is cleared and before the registry is loaded, so a page
        // without the capability shows only the placeholder.
        if (!ClientCapabilities.get().has("cosmetics.tab")) {
            showComingSoonPage("COSMETICS")
            return
        }

        val registry = CosmeticRegistry.getInstance()
        val equipment = EquippedCosmetics.getInstance()
        registry.ensureLoaded()

        // ── Top row: "COSMETICS" title (left) + slot tabs (right). Non-scrolling. ─
        UIContainer().constrain {
            x = 12.pixels
            y = 8.pixels
            width = 100.percent - 24.pixels
            height = 18.pixels
        }.childOf(contentArea).apply {
            UICustomText(
                text = "COSMETICS",
                customFont = CustomFont.bold(),
                color = Color.WHITE,
            ).constrain {
                x = 0.pixels
                y = CenterConstraint()
            }.childOf(this)

            // Right-aligned slot tabs — pack from the right edge inward.
            var slotXOff = 0f
            for (slot in CosmeticSlot.values()) {
                val isActive = slot == selectedCosmeticSlot
                val count = registry.sizeOf(slot)
                val label = "${slot.displayName} ($count)"
                val textW = CustomFont.small().getScaledWidth(label)
                // This adds 7px of horizontal padding on each side of the label.
                val tabW = textW + 14f

                val tab = UIBlock(
                    if (isActive) COL_TAB_ACTIVE_BG else Color(0, 0, 0, 0)
                ).constrain {
                    x = slotXOff.pixels(alignOpposite = true)
                    y = CenterConstraint()
                    width = tabW.pixels
                    height = 100.percent
                }.childOf(this)

                UICustomText(
                    text = label,
                    customFont = CustomFont.small(),
                    color = if (isActive) Color.WHITE
                    else if (count == 0) COL_TEXT_50 else COL_TEXT_60,
                ).constrain {
                    x = CenterConstraint()
                    y = CenterConstraint()
                }.childOf(tab)

                // Hover colouring is skipped on the active tab so its active background is never
                // overwritten. Any click that changes slot rebuilds the page, so these listeners
                // never outlive a slot change.
                if (!isActive) {
                    tab.onMouseEnter { setColor(Constants.TAB_COLOR) }
                    tab.onMouseLeave { setColor(Color(0, 0, 0, 0)) }
                }
                tab.onMouseClick {
                    // Clicking the active tab does nothing. Switching slots drops calibration and
                    // the saved offset, because both belong to the previous slot's grid.
                    if (slot != selectedCosmeticSlot) {
                        calibratingCosmeticId = null
                        cosmeticGridScrollOffset = 0f
                        selectedCosmeticSlot = slot
                        rebuildContentArea()
                    }
                }

                // Tabs pack leftward from the right edge with 4px between them, so the first enum
                // value ends up rightmost.
                slotXOff += tabW + 4f
            }
        }

        // ── Divider below the top row. ───────────────────────────────────────
        UIBlock(COL_DIVIDER).constrain {
            x = 12.pixels
            y = SiblingConstraint(8f)
            width = 100.percent - 24.pixels
            height = 1.pixels
        }.childOf(contentArea)

        // ── Short-circuit: if we're calibrating, render only the calibration panel.
        val calIdShortCircuit = calibratingCosmeticId
        // If the calibrated id no longer exists in the current slot, the state is cleared and the
        // grid renders instead of an empty page.
        if (calIdShortCircuit != null) {
            val json = registry.get(selectedCosmeticSlot, calIdShortCircuit)
            if (json != null) {
                buildCalibrationPanel(json, calIdShortCircuit)
                return
            }
            // The cosmetic is gone. Reset state and fall through to the grid view.
            calibratingCosmeticId = null
        }

        // ── Grid area (or empty state) ──────────────────────────────────────
        val ids = registry.idsFor(selectedCosmeticSlot)
        if (ids.isEmpty()) {
            // Empty for THIS slot. Show a helpful little drop-in instruction.
            val emptyBox = UIContainer().constrain {
                x = CenterConstraint()
                y = CenterConstraint()
                width = ChildBasedMaxSizeConstraint()
                height = ChildBasedSizeConstraint(4f)
            }.childOf(contentArea)

            UICustomText(
                text = "No ${selectedCosmeticSlot.displayName.lowercase()} yet.",
                customFont = CustomFont.regular(),
                color = COL_TEXT_60,
            ).constrain {
                x = CenterConstraint()
                y = 0.pixels
            }.childOf(emptyBox)

            UICustomText(
                text = "Drop .json + .png into assets/aitoclient/cosmetics/" +
                    "${selectedCosmeticSlot.directoryName}/ and rebuild.",
                customFont = CustomFont.small(),
                color = COL_TEXT_50,
            ).constrain {
                x = CenterConstraint()
                // 4px under the first line.
                y = SiblingConstraint(4f)
            }.childOf(emptyBox)
            return
        }

        // Clipped scroll pane for the 2D grid.
        val clip = ClippedContainer().constrain {
            x = 16.pixels
            // The grid sits 6px below the divider, which is the previous sibling; 46px of height
            // is held back for clearance.
            y = SiblingConstraint(6f)                        // below the divider
            width = 100.percent - 32.pixels
            height = 100.percent - 46.pixels                 // bottom clearance
        }.childOf(contentArea)

        val scroll = ScrollComponent(
            pixelsPerScroll = 24f,
            scrollAcceleration = 1.5f,
        ).constrain {
            width = 100.percent
            height = 100.percent
        }.childOf(clip)

        // Remember the grid offset so a rebuild can restore it.
        scroll.addScrollAdjustEvent(false) { _, _ ->
            cosmeticGridScrollOffset = scroll.verticalOffset
        }

        // Scroll bar — parented to contentArea, not to the scroll component.
        attachScrollBar(scroll, contentArea, topPad = 6f, bottomPad = 18f)

        // ── Grid layout: column count from the available width; tile height follows tile width. ─
        val gridWidth = scroll.width.coerceAtLeast(120f)
        val gap = 8f
        val minTileSize = 96f  // floor for narrow windows
        // Column count is the largest n with n*minTileSize + (n-1)*gap <= gridWidth, and at least
        // 1. For example, a width of 450 gives (458 / 104) = 4.4, so 4 columns, tileW = (450 - 24)
        // / 4 = 106.5 and tileH = 122.5.
        val cols = maxOf(1, ((gridWidth + gap) / (minTileSize + gap)).toInt())
        val tileW = (gridWidth - gap * (cols - 1)) / cols
        // Tile height slightly larger than tile width.
        val tileH = tileW + 16f

        var rowContainer: UIContainer? = null
        // This is ceiling division. For example, 10 ids in 4 columns gives 3 rows, so the spacer
        // goes after the third row.
        val totalRows = (ids.size + cols - 1) / cols

        ids.forEachIndexed { i, id ->
            val col = i % cols
            if (col == 0) {
                val row = i / cols
                rowContainer = UIContainer().constrain {
                    y = SiblingConstraint(gap)
                    width = 100.percent
                    height = tileH.pixels
                }.childOf(scroll)
                // After the final row, add a gap-high spacer at the bottom of the scroll container.
                if (row == totalRows - 1) {
                    // Tiles are parented to row containers, not to scroll, so this spacer stays
                    // the last child of scroll and pads below the final row.
                    UIContainer().constrain {
                        y = SiblingConstraint(0f)
                        width = 100.percent
                        height = gap.pixels
                    }.childOf(scroll)
                }
            }
            // The row container is created before this lookup, so an id missing from the registry
            // leaves an empty cell rather than shifting later tiles left.
            val json = registry.get(selectedCosmeticSlot, id) ?: return@forEachIndexed
            // The non-null assertion holds because index 0 always has col 0, so a row container
            // exists before the first tile is built.
            buildCosmeticTile(rowContainer!!, json, id, col, tileW, tileH, gap, equipment)
        }

        // Restore scroll offset remembered from the last visit.
        if (cosmeticGridScrollOffset != 0f) {
            scroll.scrollTo(verticalOffset = cosmeticGridScrollOffset, smoothScroll = false)
        }
    }

    /**
     * Scroll bar for [scroll]. The bar + its drag event are parented to [parent]
     * (NOT to the scroll component).
     */
    private fun attachScrollBar(
        scroll: ScrollComponent,
        parent: UIComponent,
        topPad: Float,
        bottomPad: Float,
    ) {
        val barTrackBg = Color(255, 255, 255, 18)
        val barThumbBg = Color(255, 255, 255, 60)
        val barPad = 4f
        // The bar is topPad + bottomPad shorter than the scroll and starts topPad below it. With 6
        // and 18 this is 24px, matching the 100% - 24px scroll height in buildModuleContent.
        val scrollBarHeightProp = mcpp.isub(scroll.heightProperty, ((topPad + bottomPad).px())).asProperty()
        val scrollBarYProp = mcpp.iadd(scroll.yProperty, (topPad.px())).asProperty()
        val barBg = UIRoundedRectangle(4f)
            .setRGBA(barTrackBg)
            .constrain {
                x = (barPad.px).alignOpposite()
                y = CopyConstraintProperty(scrollBarYProp)
                width = (barPad.px)
                height = CopyConstraintProperty(scrollBarHeightProp)
            }
            .childOf(parent)
        // The bar starts hidden; ShowBarFun is scheduled for the next frame to decide whether it
        // shows.
        barBg.hide()
        scroll.scrollTopProperty.onSetValue(
            ScrollThumbUpdateSetFun(barBg, parent, scroll)
        )
        // Drag is subscribed on parent, since the bar is parented there and not to the scroll
        // component.
        parent.dragEvent(false).addSubscriber(
            OnDragSetScrollTopSubscriber(barBg, scroll, parent)
        )
        scroll.heightProperty.onSetValue(
            HeightSetScrollTopValidFun(scroll, barBg, parent)
        )
        // First-frame visibility check.
        mcp.runNextFrame(ShowBarFun(scroll, barBg, parent))
    }

    companion object {
        private val COL_TEXT_60 = Color(255, 255, 255, 153)
        private val COL_TEXT_50 = Color(255, 255, 255, 127)
        private val COL_DIVIDER = Color(255, 255, 255, 25)
        internal val COL_TAB_ACTIVE_BG = Color(255, 255, 255, 38)
    }
}
