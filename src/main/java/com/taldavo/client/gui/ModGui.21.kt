package com.taldavo.client.gui

import com.taldavo.client.cosmetic.CosmeticAnimationOverrides
import com.taldavo.client.cosmetic.JsonHatModel
import com.taldavo.client.deps.elementa.WindowScreen
import com.taldavo.client.deps.elementa.components.ScrollComponent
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
import java.awt.Color
import kotlin.math.abs

/**
 * Main mod-settings window.
 */
class ModGui : WindowScreen() {

    /** Whether the pose sliders edit in the bone's local space (true) or in world space (false). */
    internal var animEditorLocalSpace: Boolean = false

    /**
     * Builds the pose editor for one bone: a header, a LOCAL/WORLD space toggle chip and
     * position/rotation sliders. With a snapped keyframe (index >= 0) the sliders edit that
     * keyframe's override only; otherwise they edit the per-bone delta applied to every frame.
     */
    private fun buildPosePanel(
        parent: UIContainer,
        cosmeticId: String,
        entry: OutlinerEntry,
        snappedKfIdx: Int,
        snapEpsilonSec: Float,
    ) {
        val animOv = CosmeticAnimationOverrides.getInstance()
        val boneOv = animOv.getOrCreate(cosmeticId, entry.name)
        val perKf = snappedKfIdx >= 0

        // Keyframe numbers are shown 1-based, and the index is 0-based.
        UICustomText(
            if (perKf) "POSE @ KEYFRAME ${snappedKfIdx + 1}" else "POSE (every frame)",
            CustomFont.small(),
            COL_TEXT_60,
        ).constrain {
            x = 0.pixels
            y = 0.pixels
        } childOf parent

        // Space toggle chip, right-aligned in the header row.
        val spaceChip = UIRoundedRectangle(2f).constrain {
            x = 0.pixels(alignOpposite = true)
            y = 0.pixels
            width = 56.pixels
            height = 12.pixels
            color = COL_CARD_BG.toConstraint()
        } childOf parent

        UICustomText(
            if (animEditorLocalSpace) "LOCAL" else "WORLD",
            CustomFont.small(),
            COL_TEXT_90,
        ).constrain {
            x = CenterConstraint()
            y = CenterConstraint()
        } childOf spaceChip

        spaceChip.onMouseEnter { setColor(Color(255, 255, 255, 40).toConstraint()) }
        spaceChip.onMouseLeave { setColor(COL_CARD_BG.toConstraint()) }
        // The chip text and slider labels are read once when the panel is built, so flipping this
        // flag does not relabel anything already shown.
        spaceChip.onMouseClick { animEditorLocalSpace = !animEditorLocalSpace }

        // When snappedKfIdx is -1 these keys are still built, but they are only read when perKf is
        // true.
        val posKey = CosmeticAnimationOverrides.key(CosmeticAnimationOverrides.Channel.POSITION, snappedKfIdx)
        val rotKey = CosmeticAnimationOverrides.key(CosmeticAnimationOverrides.Channel.ROTATION, snappedKfIdx)

        // A keyframe with no stored override shows zeros, but that array is not stored in
        // perFrame.
        val seedPos = if (perKf) boneOv.perFrame[posKey] ?: floatArrayOf(0f, 0f, 0f) else boneOv.positionDelta
        val seedRot = if (perKf) boneOv.perFrame[rotKey] ?: floatArrayOf(0f, 0f, 0f) else boneOv.rotationDelta

        val sliderScroll = ScrollComponent().constrain {
            x = 0.pixels
            y = 16.pixels
            width = 100.percent
            // Fills the parent below the 16 px header row that holds the title and chip.
            height = 100.percent - 16.pixels
        } childOf parent

        val posLabels = if (animEditorLocalSpace) {
            arrayOf("X OFFSET", "Y OFFSET", "Z OFFSET")
        } else {
            arrayOf("X OFFSET (W)", "Y OFFSET (W)", "Z OFFSET (W)")
        }
        for (axis in 0 until 3) {
            buildCalibrationSlider(sliderScroll, posLabels[axis], -32f, 32f, seedPos[axis]) { value ->
                if (perKf) {
                    // The override array is created only on the first slider edit, zero-filled so
                    // the untouched axes stay at 0. Merely opening the panel never adds a perFrame
                    // entry.
                    boneOv.perFrame.getOrPut(posKey) { floatArrayOf(0f, 0f, 0f) }[axis] = value
                } else {
                    boneOv.positionDelta[axis] = value
                }
                // Marked dirty on every slider change, per cosmetic and bone.
                animOv.markDirty(cosmeticId, entry.name)
            }
        }

        val rotLabels = if (animEditorLocalSpace) {
            arrayOf("X ROTATION", "Y ROTATION", "Z ROTATION")
        } else {
            arrayOf("X ROTATION (W)", "Y ROTATION (W)", "Z ROTATION (W)")
        }
        for (axis in 0 until 3) {
            buildCalibrationSlider(sliderScroll, rotLabels[axis], -180f, 180f, seedRot[axis]) { value ->
                if (perKf) {
                    boneOv.perFrame.getOrPut(rotKey) { floatArrayOf(0f, 0f, 0f) }[axis] = value
                } else {
                    boneOv.rotationDelta[axis] = value
                }
                animOv.markDirty(cosmeticId, entry.name)
            }
        }

        // The epsilon is shown in truncated milliseconds, e.g. 0.05 s gives "±50 ms".
        UICustomText(
            if (perKf) {
                "Editing this keyframe only (within \u00b1${(snapEpsilonSec * 1000).toInt()} ms of frame ${snappedKfIdx + 1})."
            } else {
                "Editing applies to every frame. Snap to a keyframe in the timeline to edit just one."
            },
            CustomFont.small(),
            COL_TEXT_50,
        ).constrain {
            x = 0.pixels
            y = SiblingConstraint(8f)
        } childOf sliderScroll
    }

    /** Index of the keyframe closest to [t] within [epsilonSec], or -1 if none is that close. */
    private fun findKeyframeAtTime(keyframes: List<JsonHatModel.Keyframe>, t: Float, epsilonSec: Float): Int {
        var bestIdx = -1
        var bestDelta = Float.MAX_VALUE
        for (i in keyframes.indices) {
            val d = abs(keyframes[i].time - t)
            // A keyframe exactly epsilonSec away still counts. Strict < keeps the earliest index
            // when two keyframes tie. An empty list returns -1.
            if (d <= epsilonSec && d < bestDelta) {
                bestDelta = d
                bestIdx = i
            }
        }
        return bestIdx
    }

    companion object {
        /**
         * Alphas are fractions of 255: 102 = 40%, 229 ≈ 90%, 153 = 60%, 127 ≈ 50%.
         */
        internal val COL_CARD_BG = Color(0, 0, 0, 102)
        private val COL_TEXT_90 = Color(255, 255, 255, 229)
        private val COL_TEXT_60 = Color(255, 255, 255, 153)
        private val COL_TEXT_50 = Color(255, 255, 255, 127)
    }
}
