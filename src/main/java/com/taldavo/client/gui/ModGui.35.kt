package com.taldavo.client.gui

import com.taldavo.client.cosmetic.CosmeticAnimationOverrides
import com.taldavo.client.cosmetic.JsonHatModel
import com.taldavo.client.deps.elementa.ElementaVersion
import com.taldavo.client.deps.elementa.WindowScreen
import com.taldavo.client.deps.elementa.components.UIContainer
import com.taldavo.client.deps.elementa.components.UIRoundedRectangle
import com.taldavo.client.deps.elementa.components.input.UITextInput
import com.taldavo.client.deps.elementa.constraints.CenterConstraint
import com.taldavo.client.deps.elementa.constraints.animation.Animations
import com.taldavo.client.deps.elementa.dsl.animate
import com.taldavo.client.deps.elementa.dsl.childOf
import com.taldavo.client.deps.elementa.dsl.constrain
import com.taldavo.client.deps.elementa.dsl.minus
import com.taldavo.client.deps.elementa.dsl.percent
import com.taldavo.client.deps.elementa.dsl.pixels
import com.taldavo.client.deps.elementa.dsl.toConstraint

import java.awt.Color
import kotlin.jvm.internal.Ref

class ModGui : WindowScreen(ElementaVersion.V2) {

companion object {
    private val COL_CARD_BG        = Color(0, 0, 0, 102)
    private val COL_CARD_BORDER    = Color(255, 255, 255, 25)
    private val COL_ENABLED_TEXT   = Color(52, 211, 153)
    private val COL_ENABLED_BG     = Color(16, 185, 129, 25)
    private val COL_ENABLED_BORDER = Color(16, 185, 129, 76)
    private val COL_TEXT_90        = Color(255, 255, 255, 229)
    private val COL_TEXT_60        = Color(255, 255, 255, 153)
}

// ── Cosmetics page — animation editor state ──────────────────────────────────────────────────
private var animEditorTimeSec: Float = 0f
private var animEditorPlaying: Boolean = false

private fun makeBtn(
    parent: UIContainer, xPx: Float, label: String, onClick: () -> Unit,
): UIRoundedRectangle {
    val btn = UIRoundedRectangle(radius = 2f).constrain {
        x      = xPx.pixels()
        y      = 0.pixels()
        width  = 18.pixels()
        height = 14.pixels()
        color  = COL_CARD_BG.toConstraint()
    } childOf parent
    UICustomText(label, CustomFont.small(), COL_TEXT_90).constrain {
        x = CenterConstraint()
        y = CenterConstraint()
    } childOf btn
    btn.onMouseEnter { animate { setColorAnimation(Animations.OUT_EXP, 0.10f, COL_CARD_BORDER.toConstraint()) } }
    btn.onMouseLeave { animate { setColorAnimation(Animations.OUT_EXP, 0.10f, COL_CARD_BG.toConstraint()) } }
    btn.onMouseClick { onClick() }
    return btn
}

/** Scrubs the global timeline to the horizontal position within a track. */
private fun applyScrub(track: UIRoundedRectangle, durationSec: Float, absX: Float) {
    val trackLeft = track.getLeft()
    val trackW    = track.getWidth()
    // A track with no width yet would divide by zero, so the scrub is ignored.
    if (trackW <= 0f) return
    // Clamping pins drags past either end to 0 or durationSec. For example, with left 100, width
    // 200, absX 150 and a duration of 4 s, the time becomes 0.25 × 4 = 1.0 s.
    val rel = ((absX - trackLeft) / trackW).coerceIn(0f, 1f)
    animEditorTimeSec = rel * durationSec
    // Scrubbing pauses playback, and the page is then rebuilt so it shows the new time.
    animEditorPlaying = false
    showCosmeticsPage()
}

private data class OutlinerEntry(
    val name: String,
    val depth: Int,
    val hasChildren: Boolean,
    val isAnimated: Boolean,
    val ancestorNames: List<String>,
    val animator: JsonHatModel.Animator?,
)

private fun updatePerFrame(
    animOv: CosmeticAnimationOverrides,
    upload: String,
    entry: OutlinerEntry,
    axis: Int,
    v: Float,
    k: Long,
) {
    val rec = animOv.getOrCreate(upload, entry.name)
    /**
     * Each frame holds one slot per axis, so axis must be 0, 1 or 2.
     */
    val arr = rec.perFrame.getOrPut(k) { FloatArray(3) }
    arr[axis] = v
    /**
     * A frame whose three axes are all zero is removed, so perFrame only keeps keys with at least
     * one non-zero value. Setting the last non-zero axis back to 0 deletes the frame.
     */
    if (arr[0] == 0f && arr[1] == 0f && arr[2] == 0f) rec.perFrame.remove(k)
}


/** Rounds [v] to the nearest multiple of [snapStep] and clamps it to [min]..[max]. */
private fun snap(snapStep: Float, min: Float, max: Float, v: Float): Float =
    (Math.round(v / snapStep) * snapStep).coerceIn(min, max)

/** Enters edit mode: hides the label, shows the text input pre-filled with the current value. */
private fun beginEdit(editing: Ref.BooleanRef, valText: UICustomText, editInput: UITextInput, currentValue: Ref.FloatRef) {
    // A second call while already editing keeps the text the user has typed.
    if (editing.element) return
    editing.element = true
    valText.hide()
    // The input starts with the value shown to two decimal places.
    editInput.setText("%.2f".format(currentValue.element))
    editInput.unhide(true)
    editInput.grabWindowFocus()
}

/**
 * Exits edit mode. If [commit] is true, parses the input, clamps it to [min]..[max]
 * and invokes [commitValue] with it.
 */
private fun finishEdit(
    editing: Ref.BooleanRef,
    editInput: UITextInput,
    valText: UICustomText,
    min: Float,
    max: Float,
    commitValue: Ref.ObjectRef<Function1<Float, Unit>>,
    commit: Boolean,
) {
    // This guard makes repeated calls harmless, for example from applyDrag after an edit already
    // ended.
    if (!editing.element) return
    editing.element = false
    editInput.hide()
    valText.unhide(true)
    if (commit) {
        // Drops one leading ×, x or X and any trailing ° signs. This lets a value typed with its
        // display suffix still parse.
        val raw = editInput.getText().trim().removePrefix("×").removePrefix("x").removePrefix("X").trimEnd('°')
        // Text that doesn't parse leaves the value unchanged, but edit mode has already been
        // exited.
        val v = raw.toFloatOrNull() ?: return
        (commitValue.element ?: throw UninitializedPropertyAccessException("lateinit property commitValue has not been initialized"))
            .invoke(v.coerceIn(min, max))
    }
}

/**
 * Drag/click-to-position logic. If mid-edit, commits the typed value first, then
 * moves to the clicked position.
 */
private fun applyDrag(
    editing: Ref.BooleanRef,
    editInput: UITextInput,
    valText: UICustomText,
    min: Float,
    max: Float,
    range: Float,
    commitValue: Ref.ObjectRef<Function1<Float, Unit>>,
    sliderBox: UIContainer,
    absX: Float,
) {
    // A pending typed value is committed and the input is closed first. The clicked position then
    // overwrites it.
    if (editing.element) finishEdit(editing, editInput, valText, min, max, commitValue, commit = true)
    // For example, with min -180, range 360 and a click halfway across, frac is 0.5 and the value
    // is -180 + 180 = 0.
    val frac = ((absX - sliderBox.getLeft()) / sliderBox.getWidth()).coerceIn(0f, 1f)
    (commitValue.element ?: throw UninitializedPropertyAccessException("lateinit property commitValue has not been initialized"))
        .invoke(min + frac * range)
}

private class Chip(val bg: UIRoundedRectangle, val border: UIRoundedRectangle, val text: UICustomText)

/**
 * Active chips use the enabled palette and inactive ones use the card palette with dimmer text.
 */
private fun applyStyle(c: Chip, active: Boolean) {
    if (active) {
        c.bg.setColor(COL_ENABLED_BG.toConstraint())
        c.border.setColor(COL_ENABLED_BORDER.toConstraint())
        c.text.setColor(COL_ENABLED_TEXT.toConstraint())
    } else {
        c.bg.setColor(COL_CARD_BG.toConstraint())
        c.border.setColor(COL_CARD_BORDER.toConstraint())
        c.text.setColor(COL_TEXT_60.toConstraint())
    }
}

// ── Calibration preview controls ─────────────────────────────────────────────────────────────

/** Updates the "NN%" zoom readout. */
private fun refreshZoomLabel(zoomLabelText: UICustomText, preview: PlayerCalibrationPreview) {
    // A zoom of 1.25 is shown as "125%".
    zoomLabelText.setText("%d%%".format(Math.round(preview.zoom * 100f)))
}

/** A zoom +/- button: a bordered rounded box with a centered label. */
private fun zoomButton(
    parent: UIContainer, zoomW: Float, xPx: Float, symbol: String,
    onClick: () -> Unit,
): UIRoundedRectangle {
    val btn = UIRoundedRectangle(radius = 3f).constrain {
        x      = xPx.pixels()
        y      = 0.pixels()
        width  = zoomW.pixels()
        height = 100.percent()
        color  = COL_CARD_BORDER.toConstraint()
    } childOf parent
    // The inner box is inset 1 px on every side, so the outer box's color shows as a 1 px border.
    val inner = UIRoundedRectangle(radius = 2.5f).constrain {
        x      = 1.pixels()
        y      = 1.pixels()
        width  = 100.percent() - 2.pixels()
        height = 100.percent() - 2.pixels()
        color  = COL_CARD_BG.toConstraint()
    } childOf btn
    UICustomText(symbol, CustomFont.small(), COL_TEXT_90).constrain {
        x = CenterConstraint()
        y = CenterConstraint()
    } childOf inner
    btn.onMouseEnter {
        inner.animate { setColorAnimation(Animations.OUT_EXP, 0.10f, COL_ENABLED_BG.toConstraint()) }
        btn.animate { setColorAnimation(Animations.OUT_EXP, 0.10f, COL_ENABLED_BORDER.toConstraint()) }
    }
    btn.onMouseLeave {
        inner.animate { setColorAnimation(Animations.OUT_EXP, 0.10f, COL_CARD_BG.toConstraint()) }
        btn.animate { setColorAnimation(Animations.OUT_EXP, 0.10f, COL_CARD_BORDER.toConstraint()) }
    }
    btn.onMouseClick { onClick() }
    return btn
}
}
