package com.taldavo.client.gui

import com.taldavo.client.cosmetic.AnimationClockOverride
import com.taldavo.client.cosmetic.CosmeticRegistry
import com.taldavo.client.cosmetic.EquippedCosmetics
import com.taldavo.client.cosmetic.JsonHatModel
import com.taldavo.client.cosmetic.SelectedBoneHighlight
import com.taldavo.client.deps.elementa.WindowScreen
import com.taldavo.client.deps.elementa.components.UIContainer
import com.taldavo.client.deps.elementa.components.UIRoundedRectangle
import com.taldavo.client.deps.elementa.constraints.CenterConstraint
import com.taldavo.client.deps.elementa.dsl.childOf
import com.taldavo.client.deps.elementa.dsl.minus
import com.taldavo.client.deps.elementa.dsl.percent
import com.taldavo.client.deps.elementa.dsl.pixels
import com.taldavo.client.deps.elementa.dsl.toConstraint
import java.awt.Color

internal val COL_CARD_BG = Color(0, 0, 0, 102)        // 0.4 alpha
internal val COL_CARD_BORDER = Color(255, 255, 255, 25) // 0.1 alpha
internal val COL_ENABLED_TEXT = Color(52, 211, 153)
/**
 * Alpha 25 and 76 are roughly 0.1 and 0.3.
 */
internal val COL_ENABLED_BG = Color(16, 185, 129, 25)
internal val COL_ENABLED_BORDER = Color(16, 185, 129, 76)

/** Softer white for inline labels such as the "TUNE" chip. */
private val COL_TEXT_90 = Color(0xFF, 0xFF, 0xFF, 0xE5)

class ModGui : WindowScreen() {

    /** Cosmetic id currently in calibration mode, or null for normal browse. */
    internal var calibratingCosmeticId: String? = null
    /** Currently-selected bone in the animation editor. */
    internal var animEditorBone: String? = null
    /** Current keyframe index for [animEditorBone]. */
    internal var animEditorFrameIdx: Int = 0
    /** Animation playhead in seconds. */
    internal var animEditorTimeSec: Float = 0f
    /** True while the animation playhead is auto-advancing. */
    internal var animEditorPlaying: Boolean = false
    /** Active view of the calibration preview. */
    internal lateinit var calibPreviewView: PlayerCalibrationPreview.View
    /** Calibration preview zoom level. */
    internal var calibPreviewZoom: Float = 1f

    private fun buildCosmeticTile(
        rowContainer: UIContainer,
        model: JsonHatModel,
        id: String,
        col: Int,
        tileW: Float,
        tileH: Float,
        gap: Float,
        equipment: EquippedCosmetics,
    ) {
        val isEquipped = equipment.isEquipped(model.slot, id)

        // Card background; equipped tiles get the green tint.
        val tile = UIRoundedRectangle(4f).apply {
            constraints.apply {
                // Tiles sit side by side in the row, e.g. col 2, tileW 60, gap 6 gives x = 132.
                x = (col * (tileW + gap)).pixels()
                y = 0.pixels()
                width = tileW.pixels()
                height = tileH.pixels()
                color = (if (isEquipped) COL_ENABLED_BG else COL_CARD_BG).toConstraint()
            }
        } childOf rowContainer

        // Outline.
        UIRoundedRectangle(4f).apply {
            constraints.apply {
                x = 0.pixels()
                y = 0.pixels()
                width = 100.percent()
                height = 100.percent()
                color = (if (isEquipped) COL_ENABLED_BORDER else COL_CARD_BORDER)
                    .toConstraint()
            }
        } childOf tile

        // ---- Preview swatch ----
        // Reserves the top band of the tile so the cosmetic name label
        // anchors below. Slightly inset for a bezel.
        val swatchBottomArea = 20f  // leaves room for the name label
        val previewArea = UIContainer().apply {
            constraints.apply {
                x = 4.pixels()
                y = 4.pixels()
                width = 100.percent() - 8.pixels()
                // The swatch spans y 4 to tileH - 16, e.g. 4 to 64 for tileH 80, leaving the
                // bottom band for the label.
                height = (tileH - swatchBottomArea).pixels()
            }
        } childOf tile
        CosmeticPreviewComponent(model).apply {
            constraints.apply {
                x = 0.pixels(); y = 0.pixels()
                width = 100.percent(); height = 100.percent()
            }
        } childOf previewArea

        // ---- Cosmetic name ----
        UICustomText(
            CosmeticRegistry.prettyName(id),
            CustomFont.small(),
            if (isEquipped) COL_ENABLED_TEXT else COL_TEXT_90,
        ).apply {
            constraints.apply {
                x = CenterConstraint()
                // alignOpposite measures from the bottom edge, so the label sits 3px above the
                // tile's bottom.
                y = 0.pixels(alignOpposite = true) - 3.pixels()
            }
        } childOf tile

        if (isEquipped) {
            // Small TUNE chip in the top-right corner. Doesn't consume
            // bottom-row real estate, so swatch + label keep their full width.
            val chip = UIRoundedRectangle(3f).apply {
                constraints.apply {
                    // Measured from the right edge, mirroring the 4px top inset.
                    x = 4.pixels(alignOpposite = true)
                    y = 4.pixels()
                    width = 36.pixels()
                    height = 12.pixels()
                    color = Color(0, 0, 0, 153).toConstraint()
                }
            } childOf tile
            UICustomText("TUNE", CustomFont.small(), COL_TEXT_90).apply {
                constraints.apply {
                    x = CenterConstraint()
                    y = CenterConstraint()
                }
            } childOf chip
            // Hover feedback on the chip.
            chip.onMouseEnter { setColor(Color(0, 0, 0, 204).toConstraint()) }
            // Restores the chip's initial alpha of 153; hover raises it to 204.
            chip.onMouseLeave { setColor(Color(0, 0, 0, 153).toConstraint()) }
            // stopPropagation keeps this click from also reaching the tile handler, which would
            // otherwise unequip the cosmetic being tuned.
            chip.onMouseClick { event ->
                event.stopPropagation()
                calibratingCosmeticId = id
            }
        }

        // Only unequipped tiles get hover feedback. Leaving restores COL_CARD_BG, which would wipe
        // an equipped tile's green tint.
        if (!isEquipped) {
            tile.onMouseEnter { setColor(Color(255, 255, 255, 20).toConstraint()) }
            tile.onMouseLeave { setColor(COL_CARD_BG.toConstraint()) }
        }
        // Equipped state is re-read at click time rather than taken from isEquipped, so each click
        // toggles against the slot's current occupant.
        tile.onMouseClick {
            if (equipment.isEquipped(model.slot, id)) {
                equipment.unequip(model.slot)
            } else {
                equipment.equip(model.slot, id)
            }
        }
    }

    /** Reset all transient calibration-session state. */
    internal fun clearCalibrationSession() {
        calibratingCosmeticId = null
        animEditorBone = null
        animEditorFrameIdx = 0
        animEditorTimeSec = 0f
        animEditorPlaying = false
        // calibPreviewView is lateinit, so reading it before an assignment like this one throws
        // UninitializedPropertyAccessException.
        calibPreviewView = PlayerCalibrationPreview.View.FRONT
        calibPreviewZoom = 1f
        // These singletons outlive the screen, so they are cleared here to keep a bone highlight
        // or clock override from persisting after calibration ends.
        SelectedBoneHighlight.getInstance().clear()
        AnimationClockOverride.getInstance().clear()
    }

}
