package com.taldavo.client.gui

import com.taldavo.client.deps.elementa.ElementaVersion
import com.taldavo.client.deps.elementa.UIComponent
import com.taldavo.client.deps.elementa.WindowScreen
import com.taldavo.client.deps.elementa.components.UIContainer
import com.taldavo.client.deps.elementa.components.UIRoundedRectangle
import com.taldavo.client.deps.elementa.components.input.UITextInput
import com.taldavo.client.deps.elementa.constraints.CenterConstraint
import com.taldavo.client.deps.elementa.constraints.SiblingConstraint
import com.taldavo.client.deps.elementa.dsl.childOf
import com.taldavo.client.deps.elementa.dsl.constrain
import com.taldavo.client.deps.elementa.dsl.minus
import com.taldavo.client.deps.elementa.dsl.percent
import com.taldavo.client.deps.elementa.dsl.pixels
import com.taldavo.client.deps.elementa.dsl.toConstraint

import java.awt.Color

class ModGui : WindowScreen(ElementaVersion.V5) {

    companion object {
        // ── Palette ───────────────────────
        private val COL_TEXT_90        = Color(255, 255, 255, 229)
        private val COL_TEXT_60        = Color(255, 255, 255, 153)
        private val COL_SETTINGS_BG    = Color(0, 0, 0, 40)
        private val COL_SLIDER_TRACK   = Color(40, 40, 45)
        private val COL_SLIDER_THUMB   = Color(255, 255, 255)

    }

    private fun buildCalibrationSlider(
        parent: UIComponent,
        label: String,
        rangeMin: Float,
        rangeMax: Float,
        currentValue: Float,
        onValueChanged: (Float) -> Unit
    ): Unit {
        val row = UIContainer().constrain {
            x = 0.pixels()
            y = SiblingConstraint(8f)
            width = 100.percent()
            height = 16.pixels()
        } childOf parent
        // Labels pick the format and the step: exactly "SCALE", or anything ending in "ROTATION".
        val isScaleSlider = label == "SCALE"
        val isRotationSlider = label.endsWith("ROTATION")
        val formatValue: (Float) -> String = when {
            isScaleSlider -> { value: Float -> String.format("%.3f", value) }
            isRotationSlider -> { value: Float -> String.format("%.1f\u00B0", value) }
            else -> { value: Float -> String.format("%.2f", value) }
        }
        val smallFont = CustomFont.small()
        // Label on the left
        UICustomText(label, smallFont, COL_TEXT_60).constrain {
            x = 0.pixels()
            y = CenterConstraint()
        } childOf row
        // Right column: value chip with editable text input
        val sliderWidth = 140f
        val trackHeight = 4f
        val thumbSize = 10f
        val chipWidth = 50f
        // Step sizes pair with the display formats. Example: 1.234 with step 0.1 rounds 12.34 to
        // 12, giving 1.2.
        val snapIncrement = if (isScaleSlider) 0.01f else if (isRotationSlider) 0.5f else 0.1f
        val formattedCurrent = formatValue(currentValue)
        val valueChip = UIRoundedRectangle(3f).constrain {
            // Measured from the row's right edge, so the chip sits 8 px left of the slider.
            x = (sliderWidth + 8).pixels(alignOpposite = true)
            y = CenterConstraint()
            width = chipWidth.pixels()
            height = 14.pixels()
            color = COL_SETTINGS_BG.toConstraint()
        } childOf row
        val valueText = UICustomText(formattedCurrent, CustomFont.small(), COL_TEXT_90).constrain {
            x = CenterConstraint()
            y = CenterConstraint()
        } childOf valueChip
        // Text input overlay for manual entry
        val valueInput = UITextInput(formatValue(currentValue)).constrain {
            x = 4.pixels()
            y = CenterConstraint()
            width = 100.percent() - 8.pixels()
            color = Color.WHITE.toConstraint()
        } childOf valueChip
        valueInput.hide(true)
        var isEditing = false
        var currentVal = currentValue
        // Declared before the thumb exists so the Enter handler can refer to it. It is assigned
        // further down, once the thumb is built, and snaps, then clamps, so rounding never leaves
        // the range.
        var commitValue: ((Float) -> Unit)? = null
        valueChip.onMouseClick {
            if (!isEditing) {
                // The guard keeps a repeat click from overwriting text being typed.
                isEditing = true
                valueText.hide(true)
                valueInput.setText(formatValue(currentVal))
                valueInput.unhide(true)
                valueInput.grabWindowFocus()
            }
        }
        // Enter or numpad Enter applies the typed value
        valueInput.onKeyType { _, keyCode ->
            if (keyCode.toInt() == 28 || keyCode.toInt() == 156) {
                isEditing = false
                val parsed = valueInput.getText().toFloatOrNull()
                if (parsed != null) {
                    // Typed values outside the range are clamped. Unparsable text is dropped, and
                    // the chip keeps its last committed text.
                    commitValue?.invoke(parsed.coerceIn(rangeMin, rangeMax))
                }
                valueInput.hide(true)
                valueText.unhide(true)
            }
        }
        // Slider track
        val sliderBox = UIContainer().constrain {
            x = 0.pixels(alignOpposite = true)
            y = CenterConstraint()
            width = sliderWidth.pixels()
            height = (thumbSize + 4f).pixels()
        } childOf row
        UIRoundedRectangle(trackHeight / 2f).constrain {
            x = 0.pixels()
            y = CenterConstraint()
            width = 100.percent()
            height = trackHeight.pixels()
            color = COL_SLIDER_TRACK.toConstraint()
        } childOf sliderBox
        val clampHeight = rangeMax - rangeMin
        // A zero or reversed range would divide by zero or invert, so the thumb starts at the
        // left. Example: range 0..2, value 0.5 gives fraction 0.25 and thumb x 0.25 × 130 = 32.5
        // px.
        val initialFraction = if (clampHeight > 0) ((currentValue - rangeMin) / clampHeight).coerceIn(0f, 1f) else 0f
        val thumb = UIRoundedRectangle(thumbSize / 2f).constrain {
            // The thumb travels sliderWidth - thumbSize (130 px), so at fraction 1 its right edge
            // meets the track end.
            x = (initialFraction * (sliderWidth - thumbSize)).pixels()
            y = CenterConstraint()
            width = thumbSize.pixels()
            height = thumbSize.pixels()
            color = COL_SLIDER_THUMB.toConstraint()
        } childOf sliderBox
        // Snaps and clamps a value, then moves the thumb, updates the chip text and reports it
        commitValue = { value ->
            val snapped = (Math.round(value / snapIncrement) * snapIncrement).coerceIn(rangeMin, rangeMax)
            currentVal = snapped
            val fraction = if (clampHeight > 0) ((snapped - rangeMin) / clampHeight).coerceIn(0f, 1f) else 0f
            thumb.setX((fraction * (sliderWidth - thumbSize)).pixels())
            valueText.setText(formatValue(snapped))
            onValueChanged(snapped)
        }
        // Drags only move the value after a press on the track, until release.
        var isDragging = false
        // Pressing the track cancels an edit without applying the typed text.
        sliderBox.onMouseClick {
            isDragging = true
            if (isEditing) {
                isEditing = false
                valueInput.hide(true)
                valueText.unhide(true)
            }
            // Example: a click 70 px into the 140 px box maps to rangeMin + 0.5 × range.
            val fraction = (it.relativeX / sliderBox.getWidth()).coerceIn(0f, 1f)
            commitValue?.invoke((rangeMin + fraction * clampHeight).coerceIn(rangeMin, rangeMax))
        }
        sliderBox.onMouseDrag { mouseX, _, _ ->
            if (isDragging) {
                if (isEditing) {
                    isEditing = false
                    valueInput.hide(true)
                    valueText.unhide(true)
                }
                val fraction = (mouseX / sliderBox.getWidth()).coerceIn(0f, 1f)
                commitValue?.invoke((rangeMin + fraction * clampHeight).coerceIn(rangeMin, rangeMax))
            }
        }
        sliderBox.onMouseRelease {
            isDragging = false
        }
    }
}
