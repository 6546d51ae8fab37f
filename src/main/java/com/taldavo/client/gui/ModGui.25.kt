package com.taldavo.client.gui

import com.taldavo.client.deps.elementa.ElementaVersion
import com.taldavo.client.deps.elementa.UIComponent
import com.taldavo.client.deps.elementa.WindowScreen
import com.taldavo.client.deps.elementa.components.UIContainer
import com.taldavo.client.deps.elementa.components.UIRoundedRectangle
import com.taldavo.client.deps.elementa.constraints.CenterConstraint
import com.taldavo.client.deps.elementa.constraints.SiblingConstraint
import com.taldavo.client.deps.elementa.dsl.childOf
import com.taldavo.client.deps.elementa.dsl.constrain
import com.taldavo.client.deps.elementa.dsl.minus
import com.taldavo.client.deps.elementa.dsl.percent
import com.taldavo.client.deps.elementa.dsl.pixels
import com.taldavo.client.deps.elementa.dsl.toConstraint
import com.taldavo.client.deps.schematica.client.world.SchematicWorld
import com.taldavo.client.module.ModuleManager
import com.taldavo.client.module.SchematicaModule
import java.awt.Color

/**
 * Full-screen Elementa window using the V2 layout behaviour. The control tab is built from the
 * first SchematicaModule found.
 */
class ModGui : WindowScreen(version = ElementaVersion.V2) {

    /**
     * The alpha values set opacity out of 255: 102 is 40%, 229 about 90%, 153 60%, 127 about 50%,
     * and 38 about 15%.
     */
    companion object {
        // Premium Palette
        private val COL_CARD_BG = Color(0, 0, 0, 102)
        private val COL_ENABLED_TEXT = Color(52, 211, 153) // emerald-400
        private val COL_DISABLED_TEXT = Color(255, 255, 255, 127)
        private val COL_TEXT_90 = Color(255, 255, 255, 229)
        private val COL_TEXT_60 = Color(255, 255, 255, 153)
        private val COL_TEXT_50 = Color(255, 255, 255, 127)
        private val COL_TAB_ACTIVE_BG = Color(255, 255, 255, 38) // white/15
    }

    /**
     * The screen opens on the control tab. The placeholder's button switches the tab to STORAGE.
     */
    private var currentTab: CategoryTab = CategoryTab.CONTROL

    // Tab state
    private enum class CategoryTab {
        CONTROL,
        SETTINGS,
        STORAGE;
    }

    // ======== Control / Schematic Manipulation Tab (Card Style) ========

    private fun buildControlTab(parent: UIComponent) {
        val schemMod =
            ModuleManager.getInstance().modules
                .filterIsInstance<SchematicaModule>()
                .firstOrNull()
        val world = schemMod?.schematicWorld
        // This covers both a missing SchematicaModule and one with no schematic loaded. Returning
        // early means everything below can use world as non-null.
        if (world == null) {
            val noSchem = UICustomText("No schematic loaded", CustomFont.regular(), COL_TEXT_50)
            noSchem.constraints.x = CenterConstraint()
            noSchem.constraints.y = 40.percent()
            noSchem.childOf(parent)
            val goBtn = UIRoundedRectangle(4f).constrain {
                x = CenterConstraint()
                y = 48.percent()
                width = 100.pixels()
                height = 20.pixels()
                color = COL_TAB_ACTIVE_BG.toConstraint()
            }.childOf(parent)
            UICustomText("GO TO SCHEMS", CustomFont.small(), Color.WHITE).constrain {
                x = CenterConstraint()
                y = CenterConstraint()
            }.childOf(goBtn)
            // The tab is changed before the rebuild so the rebuild shows the storage tab.
            goBtn.onMouseClick { currentTab = CategoryTab.STORAGE; rebuildContent() }
            goBtn.onMouseEnter { constraints.color = Color(255, 255, 255, 64).toConstraint() }
            goBtn.onMouseLeave { constraints.color = COL_TAB_ACTIVE_BG.toConstraint() }
            return
        }

        val body = UIContainer().constrain {
            x = CenterConstraint()
            y = 10.pixels()
            width = 80.percent()
            // Starting at 10 px and subtracting 20 px leaves a 10 px margin at the top and bottom.
            height = 100.percent() - 20.pixels()
        }.childOf(parent)

        // -- Info labels
        UICustomText(
            "Position: ${world.position.x}, ${world.position.y}, ${world.position.z}",
            CustomFont.small(),
            COL_TEXT_90
        ).apply {
            constraints.y = 0.pixels()
            childOf(body)
        }

        UICustomText(
            "Size: ${world.width} x ${world.height} x ${world.length}",
            CustomFont.small(),
            COL_TEXT_90
        ).apply {
            // SiblingConstraint stacks each label below the previously added child. Vertical order
            // therefore follows the order of the childOf calls.
            constraints.y = SiblingConstraint(6f)
            childOf(body)
        }

        UICustomText(
            "Layer Mode: ${world.layerMode.name}  |  Layer: ${world.renderingLayer}",
            CustomFont.small(),
            COL_TEXT_90
        ).apply {
            constraints.y = SiblingConstraint(6f)
            childOf(body)
        }

        UICustomText(
            "Rendering: ${if (world.isRendering) "ON" else "OFF"}",
            CustomFont.small(),
            if (world.isRendering) COL_ENABLED_TEXT else COL_DISABLED_TEXT
        ).apply {
            constraints.y = SiblingConstraint(6f)
            childOf(body)
        }

        // -- Main Action Buttons Row --
        val row1 = UIContainer().constrain {
            y = SiblingConstraint(12f)
            width = 100.percent()
            height = 20.pixels()
        }.childOf(body)

        // Three buttons at 32% each plus two 6 px gaps fill the row.
        val moveHereBtn = UIRoundedRectangle(4f).constrain {
            width = 32.percent()
            height = 100.percent()
            color = COL_CARD_BG.toConstraint()
        }.childOf(row1)
        UICustomText("MOVE HERE", CustomFont.small(), COL_TEXT_90).constrain {
            x = CenterConstraint()
            y = CenterConstraint()
        }.childOf(moveHereBtn)
        moveHereBtn.onMouseClick {
            // Every action rebuilds the tab so the info labels and button captions show the new
            // state.
            schemMod?.moveSchematicToPlayer()
            rebuildContent()
        }
        moveHereBtn.onMouseEnter { constraints.color = COL_TAB_ACTIVE_BG.toConstraint() }
        moveHereBtn.onMouseLeave { constraints.color = COL_CARD_BG.toConstraint() }

        val toggleRenderBtn = UIRoundedRectangle(4f).constrain {
            x = SiblingConstraint(6f)
            width = 32.percent()
            height = 100.percent()
            color = COL_CARD_BG.toConstraint()
        }.childOf(row1)
        // The caption comes from the state at build time and flips only because the click handler
        // rebuilds the tab.
        UICustomText(if (world.isRendering) "HIDE" else "SHOW", CustomFont.small(), COL_TEXT_90).constrain {
            x = CenterConstraint()
            y = CenterConstraint()
        }.childOf(toggleRenderBtn)
        toggleRenderBtn.onMouseClick {
            schemMod?.toggleRenderingSchematic()
            rebuildContent()
        }
        toggleRenderBtn.onMouseEnter { constraints.color = COL_TAB_ACTIVE_BG.toConstraint() }
        toggleRenderBtn.onMouseLeave { constraints.color = COL_CARD_BG.toConstraint() }

        val unloadBtn = UIRoundedRectangle(4f).constrain {
            x = SiblingConstraint(6f)
            width = 32.percent()
            height = 100.percent()
            color = COL_CARD_BG.toConstraint()
        }.childOf(row1)
        UICustomText("UNLOAD", CustomFont.small(), Color(255, 100, 100)).constrain {
            x = CenterConstraint()
            y = CenterConstraint()
        }.childOf(unloadBtn)
        unloadBtn.onMouseClick {
            schemMod?.unloadSchematic()
            rebuildContent()
        }
        unloadBtn.onMouseEnter { constraints.color = COL_TAB_ACTIVE_BG.toConstraint() }
        unloadBtn.onMouseLeave { constraints.color = COL_CARD_BG.toConstraint() }

        // 3. Rotate Section
        UICustomText("ROTATE (around axis)", CustomFont.small(), COL_TEXT_60).apply {
            constraints.y = SiblingConstraint(10f)
            childOf(body)
        }

        val row2 = UIContainer().constrain {
            y = SiblingConstraint(4f)
            width = 100.percent()
            height = 20.pixels()
        }.childOf(body)
        addAxisBtn(row2, "X", false) { schemMod?.rotateSchematic(Axis.X); rebuildContent() }
        addAxisBtn(row2, "Y", true) { schemMod?.rotateSchematic(Axis.Y); rebuildContent() }
        addAxisBtn(row2, "Z", true) { schemMod?.rotateSchematic(Axis.Z); rebuildContent() }

        // 4. Mirror Section
        UICustomText("MIRROR (across axis)", CustomFont.small(), COL_TEXT_60).apply {
            constraints.y = SiblingConstraint(10f)
            childOf(body)
        }

        val row3 = UIContainer().constrain {
            y = SiblingConstraint(4f)
            width = 100.percent()
            height = 20.pixels()
        }.childOf(body)
        addAxisBtn(row3, "X", false) { schemMod?.mirrorSchematic(Axis.X); rebuildContent() }
        addAxisBtn(row3, "Y", true) { schemMod?.mirrorSchematic(Axis.Y); rebuildContent() }
        addAxisBtn(row3, "Z", true) { schemMod?.mirrorSchematic(Axis.Z); rebuildContent() }

        // -- Layers section --
        UICustomText("LAYER MODE", CustomFont.small(), COL_TEXT_60).apply {
            constraints.y = SiblingConstraint(10f)
            childOf(body)
        }

        // Layer mode selector row
        val row4 = UIContainer().constrain {
            y = SiblingConstraint(4f)
            width = 100.percent()
            height = 20.pixels()
        }.childOf(body)

        val modes =
            listOf(
                SchematicWorld.LayerMode.ALL,
                SchematicWorld.LayerMode.SINGLE_LAYER,
                SchematicWorld.LayerMode.ALL_BELOW
            )
        // Labels pair with modes by index, so both lists must have the same length and order.
        val modeLabels = listOf("ALL", "SINGLE", "BELOW")
        modes.forEachIndexed { index, mode ->
            val isActive = world.layerMode == mode
            val modeName = mode.toString()
            val btn = UIRoundedRectangle(4f).constrain {
                // The first button is pinned to the left edge, and each later one sits 4 px to the
                // right of the one before it.
                if (index == 0) {
                    x = 0.pixels()
                } else {
                    x = SiblingConstraint(4f)
                }
                // Each button takes a third of the row minus 3 px. Across three buttons that frees
                // 9 px, which covers the two 4 px sibling gaps.
                width = (100f / modes.size).percent() - 3.pixels()
                height = 100.percent()
                color = if (isActive) Color(60, 110, 220).toConstraint() else COL_CARD_BG.toConstraint()
            }.childOf(row4)
            UICustomText(modeLabels[index], CustomFont.small(), if (isActive) Color.WHITE else COL_TEXT_90).constrain {
                x = CenterConstraint()
                y = CenterConstraint()
            }.childOf(btn)
            // setLayerMode receives the mode's string form, not the enum value.
            val capturedMode = modeName
            btn.onMouseClick {
                schemMod?.setLayerMode(capturedMode)
                rebuildContent()
            }
            // The active mode keeps its highlight, so only inactive ones react to hover
            if (!isActive) {
                btn.onMouseEnter { constraints.color = COL_TAB_ACTIVE_BG.toConstraint() }
                btn.onMouseLeave { constraints.color = COL_CARD_BG.toConstraint() }
            }
        }

        // Layer navigation
        UICustomText(
            "LAYER: ${world.renderingLayer} / ${world.height - 1}",
            CustomFont.small(),
            COL_TEXT_60
        ).apply {
            constraints.y = SiblingConstraint(10f)
            childOf(body)
        }

        // Interactive layer slider
        val row5 = UIContainer().constrain {
            y = SiblingConstraint(4f)
            width = 100.percent()
            height = 20.pixels()
        }.childOf(body)

        val layerDownBtn = UIRoundedRectangle(4f).constrain {
            width = 16.percent()
            height = 100.percent()
            color = COL_CARD_BG.toConstraint()
        }.childOf(row5)
        UICustomText("-", CustomFont.regular(), COL_TEXT_90).constrain {
            x = CenterConstraint()
            y = CenterConstraint()
        }.childOf(layerDownBtn)
        layerDownBtn.onMouseClick {
            // The world is read again at click time, so a click after unloading does nothing
            // instead of touching a stale world.
            val schemWorld = schemMod?.schematicWorld ?: return@onMouseClick
            if (schemWorld.layerMode != SchematicWorld.LayerMode.ALL) {
                // Stops at layer 0 so the layer never goes negative.
                if (schemWorld.renderingLayer > 0) {
                    schemWorld.renderingLayer--
                    rebuildContent()
                }
            }
        }
        layerDownBtn.onMouseEnter { constraints.color = COL_TAB_ACTIVE_BG.toConstraint() }
        layerDownBtn.onMouseLeave { constraints.color = COL_CARD_BG.toConstraint() }

        // Layer slider track
        val sliderBg = UIRoundedRectangle(4f).constrain {
            x = SiblingConstraint(6f)
            y = CenterConstraint()
            width = 60.percent()
            height = 8.pixels()
            color = COL_CARD_BG.toConstraint()
        }.childOf(row5)

        // Clamped to at least 1 so a one-layer schematic never divides by zero. With height 11,
        // maxL is 10, and layer 5 gives a progression of 0.5, so the fill is 50% wide.
        val maxL = (world.height - 1).coerceAtLeast(1)
        val progression = world.renderingLayer.toFloat() / maxL.toFloat()
        UIRoundedRectangle(4f).constrain {
            // Clamped so the fill never draws outside the track, even if renderingLayer is out of
            // range.
            width = (progression.coerceIn(0f, 1f) * 100f).percent()
            height = 100.percent()
            color = Color(16, 185, 129).toConstraint()
        }.childOf(sliderBg)

        sliderBg.onMouseClick {
            // Clicks on the track are ignored in ALL mode, the same as the minus and plus buttons.
            if (world.layerMode != SchematicWorld.LayerMode.ALL) {
                val clickRatio = (it.absoluteX - sliderBg.getLeft()) / sliderBg.getWidth()
                // The click position maps linearly onto layers 0..maxL and is truncated. For a 100
                // px track clicked 75 px from its left edge with maxL 10, 0.75 × 10 = 7.5 becomes
                // layer 7. The clamp absorbs clicks that land on the rounded edge.
                val newLayer = (clickRatio * maxL.toFloat()).toInt().coerceIn(0, maxL)
                world.renderingLayer = newLayer
                rebuildContent()
            }
        }

        val layerUpBtn = UIRoundedRectangle(4f).constrain {
            x = SiblingConstraint(6f)
            width = 16.percent()
            height = 100.percent()
            color = COL_CARD_BG.toConstraint()
        }.childOf(row5)
        UICustomText("+", CustomFont.regular(), COL_TEXT_90).constrain {
            x = CenterConstraint()
            y = CenterConstraint()
        }.childOf(layerUpBtn)
        layerUpBtn.onMouseClick {
            val schemWorld = schemMod?.schematicWorld ?: return@onMouseClick
            if (schemWorld.layerMode != SchematicWorld.LayerMode.ALL) {
                // Stops at height - 1, the highest layer the label shows.
                if (schemWorld.renderingLayer < schemWorld.height - 1) {
                    schemWorld.renderingLayer++
                    rebuildContent()
                }
            }
        }
        layerUpBtn.onMouseEnter { constraints.color = COL_TAB_ACTIVE_BG.toConstraint() }
        layerUpBtn.onMouseLeave { constraints.color = COL_CARD_BG.toConstraint() }

        // Open Materials List button
        val matBtn = UIRoundedRectangle(4f).constrain {
            y = SiblingConstraint(14f)
            width = 100.percent()
            height = 22.pixels()
            color = Color(60, 110, 220).toConstraint()
        }.childOf(body)
        UICustomText("OPEN MATERIALS LIST", CustomFont.small(), Color.WHITE).constrain {
            x = CenterConstraint()
            y = CenterConstraint()
        }.childOf(matBtn)
        // Opening the materials list does not rebuild this tab, since no schematic state changes.
        matBtn.onMouseClick { com.taldavo.client.deps.schematica.client.gui.MaterialListGui.open() }
        matBtn.onMouseEnter { constraints.color = Color(80, 130, 240).toConstraint() }
        matBtn.onMouseLeave { constraints.color = Color(60, 110, 220).toConstraint() }
    }

}
