package com.taldavo.client.gui

import com.taldavo.client.deps.elementa.UIComponent
import com.taldavo.client.deps.elementa.WindowScreen
import com.taldavo.client.deps.elementa.components.ScrollComponent
import com.taldavo.client.deps.elementa.components.UIContainer
import com.taldavo.client.deps.elementa.components.UIRoundedRectangle
import com.taldavo.client.deps.elementa.components.Window
import com.taldavo.client.deps.elementa.constraints.CenterConstraint
import com.taldavo.client.deps.elementa.constraints.ChildBasedSizeConstraint
import com.taldavo.client.deps.elementa.constraints.SiblingConstraint
import com.taldavo.client.deps.elementa.dsl.childOf
import com.taldavo.client.deps.elementa.dsl.constrain
import com.taldavo.client.deps.elementa.dsl.minus
import com.taldavo.client.deps.elementa.dsl.percent
import com.taldavo.client.deps.elementa.dsl.pixels
import com.taldavo.client.deps.elementa.dsl.plus
import com.taldavo.client.deps.elementa.dsl.toConstraint
import com.taldavo.client.deps.schematica.stats.SchematicStats
import com.taldavo.client.module.ModuleManager
import com.taldavo.client.module.SchematicaModule
import java.awt.Color
import net.minecraft.client.Minecraft

class ModGui : WindowScreen() {
    companion object {
        // Semi-transparent card/section fill
        val COL_CARD_BG = Color(0, 0, 0, 0x66)

        /**
         * Alpha 0xE5 = 229, about 90% of 255. The alphas below are 0x99 = 153 (60%) and 0x7F = 127
         * (about 50%).
         */
        private val COL_TEXT_90 = Color(255, 255, 255, 0xE5)

        private val COL_TEXT_60 = Color(255, 255, 255, 0x99)

        private val COL_TEXT_50 = Color(255, 255, 255, 0x7F)

    }

    // ===== Materials tab (schematic block breakdown) =====

    private fun buildMaterialsTab(parent: UIComponent) {
        val mm = ModuleManager.getInstance()
        // Only the first registered SchematicaModule is used.
        val schemMod = mm.getModules().filterIsInstance<SchematicaModule>().firstOrNull()
        val world = schemMod?.getSchematicWorld()
        // Whether the module is absent or has no schematic world, only the placeholder text is
        // shown.
        if (schemMod == null || world == null) {
            val msg = UICustomText("No schematic loaded", CustomFont.regular(), COL_TEXT_50)
            msg.setX(CenterConstraint()).setY(CenterConstraint()).childOf(parent)
            return
        }

        val stats = schemMod.getStats()
        // Recompute before reading any counts. The numbers shown are a snapshot taken when the tab
        // is built and only refresh on the next rebuild.
        stats.recompute(world)

        // ── Summary strip: placed / total / missing / wrong — fixed height
        val summary = UIContainer().constrain {
            x = 12.pixels(); y = 8.pixels()
            // Subtracting 24 px leaves a 12 px margin on each side to match x = 12.
            width = 100.percent() - 24.pixels()
            height = 26.pixels()
        }.childOf(parent) as UIContainer

        // Stats summary: placed / total / missing / wrong, then sort button against
        // the right edge.
        val statsRow = UIContainer().constrain {
            x = 0.pixels()
            y = CenterConstraint()
            // The extra 4 px give the row a little slack past its last text.
            width = ChildBasedSizeConstraint() + 4.pixels()
            height = 100.percent()
        }.childOf(summary) as UIContainer

        UICustomText(stats.placedBlocks.toString(), CustomFont.small(), Color(0xFF, 0xDC, 0x50)).constrain {
            x = 0.pixels(); y = CenterConstraint()
        }.childOf(statsRow)
        UICustomText("/", CustomFont.small(), COL_TEXT_50).constrain {
            x = SiblingConstraint(2f); y = CenterConstraint()
        }.childOf(statsRow)
        UICustomText(stats.totalBlocks.toString(), CustomFont.small(), Color.WHITE).constrain {
            x = SiblingConstraint(2f); y = CenterConstraint()
        }.childOf(statsRow)
        // The trailing spaces inside these labels provide the gaps, which is why their
        // SiblingConstraint padding is 0.
        UICustomText(" placed   ", CustomFont.small(), COL_TEXT_60).constrain {
            x = SiblingConstraint(0f); y = CenterConstraint()
        }.childOf(statsRow)
        UICustomText(stats.missingBlocks.toString(), CustomFont.small(), Color(0xFF, 0x6E, 0x6E)).constrain {
            x = SiblingConstraint(0f); y = CenterConstraint()
        }.childOf(statsRow)
        UICustomText(" missing   ", CustomFont.small(), COL_TEXT_60).constrain {
            x = SiblingConstraint(0f); y = CenterConstraint()
        }.childOf(statsRow)
        UICustomText(stats.wrongBlocks.toString(), CustomFont.small(), Color(0xFF, 0xAA, 0x3C)).constrain {
            x = SiblingConstraint(0f); y = CenterConstraint()
        }.childOf(statsRow)
        UICustomText(" wrong", CustomFont.small(), COL_TEXT_60).constrain {
            x = SiblingConstraint(0f); y = CenterConstraint()
        }.childOf(statsRow)

        // Sort toggle button — pinned to the right edge so it never overlaps stats text.
        val sortBtn = UIRoundedRectangle(4f).constrain {
            x = 0.pixels(alignOpposite = true); y = CenterConstraint()
            width = 92.pixels(); height = 18.pixels()
            color = COL_CARD_BG.toConstraint()
        }.childOf(summary) as UIRoundedRectangle
        UICustomText("Sort: $materialsSortMode", CustomFont.small(), COL_TEXT_90).constrain {
            x = CenterConstraint(); y = CenterConstraint()
        }.childOf(sortBtn)
        sortBtn.onMouseClick {
            val modes = arrayOf("NEEDED", "NAME", "MISSING")
            val idx = modes.indexOf(materialsSortMode)
            // An unknown mode gives indexOf -1, so (-1 + 1) % 3 picks "NEEDED". Known modes cycle
            // NEEDED → NAME → MISSING → NEEDED.
            materialsSortMode = modes[(idx + 1) % modes.size]
            this@ModGui.gui = null // force re-init so the rebuilt tab picks up the new sort
        }
        // Cursor changes are queued as render operations rather than applied inside the mouse
        // handler. Leaving the button sets the cursor back to 0.
        sortBtn.onMouseEnter { Window.enqueueRenderOperation { Window.setCursor(130) } }
        sortBtn.onMouseLeave { Window.enqueueRenderOperation { Window.setCursor(0) } }

        // ── Column header row — fixed height right under the summary
        val headerRow = UIContainer().constrain {
            x = 12.pixels(); y = SiblingConstraint(8f)
            width = 100.percent() - 24.pixels()
            height = 12.pixels()
        }.childOf(parent) as UIContainer
        UICustomText("BLOCK", CustomFont.small(), COL_TEXT_50).constrain {
            x = 4.pixels(); y = CenterConstraint()
        }.childOf(headerRow)
        UICustomText("NEEDED", CustomFont.small(), COL_TEXT_50).constrain {
            // The header x positions (55/70/85 percent) must match the row cells below, or the
            // columns stop lining up.
            x = 55.percent(); y = CenterConstraint()
        }.childOf(headerRow)
        UICustomText("HAVE", CustomFont.small(), COL_TEXT_50).constrain {
            x = 70.percent(); y = CenterConstraint()
        }.childOf(headerRow)
        UICustomText("MISSING", CustomFont.small(), COL_TEXT_50).constrain {
            x = 85.percent(); y = CenterConstraint()
        }.childOf(headerRow)

        // ── Scrollable row list of the schematic's blocks
        val scroll = ScrollComponent(pixelsPerScroll = 18f).constrain {
            x = 12.pixels(); y = SiblingConstraint(2f)
            width = 100.percent() - 24.pixels()
            // The 64 px are the space above plus a bottom margin: 8 top, 26 summary, 8 gap, 12
            // header, 2 gap, 8 bottom.
            height = 100.percent() - 64.pixels()
        }.childOf(parent) as ScrollComponent

        val mc = Minecraft.func_71410_x()
        val player = mc.field_71439_g

        // Sort the needed map according to user-selectable mode.
        val entries = stats.needed.entries.toMutableList()
        // A mode outside these three strings skips sorting and leaves the rows in the needed map's
        // own iteration order.
        when (materialsSortMode) {
            "NEEDED" -> entries.sortByDescending { it.value }
            "NAME" -> entries.sortBy { it.key.func_149732_F().lowercase() }
            "MISSING" -> entries.sortByDescending { stats.missing[it.key] ?: 0 }
        }

        for ((block, needed) in entries) {
            val have = SchematicStats.playerHas(player, block)
            // Blocks absent from the missing map count as 0 missing, so their name stays untinted
            // and the count shows green.
            val missing = stats.missing[block] ?: 0
            val row = UIRoundedRectangle(3f).constrain {
                y = SiblingConstraint(2f)
                width = 100.percent()
                height = 16.pixels()
                color = COL_CARD_BG.toConstraint()
            }.childOf(scroll) as UIRoundedRectangle

            // Block name — tinted yellow while any are missing
            val nameColor = if (missing > 0) Color(0xFF, 0xDC, 0x64) else COL_TEXT_90
            UICustomText(block.func_149732_F(), CustomFont.small(), nameColor).constrain {
                x = 6.pixels(); y = CenterConstraint()
            }.childOf(row)
            // Needed count
            UICustomText(needed.toString(), CustomFont.small(), COL_TEXT_90).constrain {
                x = 55.percent(); y = CenterConstraint()
            }.childOf(row)
            // Have count
            UICustomText(have.toString(), CustomFont.small(), if (have >= needed) Color(0x78, 0xDC, 0x82) else COL_TEXT_90).constrain {
                x = 70.percent(); y = CenterConstraint()
            }.childOf(row)
            // Missing count
            UICustomText(missing.toString(), CustomFont.small(), if (missing > 0) Color(0xFF, 0x6E, 0x6E) else Color(0x78, 0xDC, 0x82)).constrain {
                x = 85.percent(); y = CenterConstraint()
            }.childOf(row)
        }
    }

    /**
     * This should hold one of "NEEDED", "NAME" or "MISSING". Any other value leaves the list
     * unsorted until the sort button is clicked.
     */
    var materialsSortMode: String = "NAME"

}
