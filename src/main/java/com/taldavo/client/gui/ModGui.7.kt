package com.taldavo.client.gui

import com.taldavo.client.deps.elementa.UIComponent
import com.taldavo.client.deps.elementa.WindowScreen
import com.taldavo.client.deps.elementa.components.UIBlock
import com.taldavo.client.deps.elementa.components.UIContainer
import com.taldavo.client.deps.elementa.components.UIRoundedRectangle
import com.taldavo.client.deps.elementa.components.input.UITextInput
import com.taldavo.client.deps.elementa.constraints.CenterConstraint
import com.taldavo.client.deps.elementa.dsl.childOf
import com.taldavo.client.deps.elementa.dsl.constrain
import com.taldavo.client.deps.elementa.dsl.minus
import com.taldavo.client.deps.elementa.dsl.percent
import com.taldavo.client.deps.elementa.dsl.pixels
import com.taldavo.client.deps.elementa.dsl.toConstraint
import com.taldavo.client.module.Module
import com.taldavo.client.module.ModuleSetting
import java.awt.Color
import kotlin.math.roundToInt

class ModGui : WindowScreen() {

    data class EntityItem(val key: String, val displayName: String)

    companion object {
        internal val COL_TEXT = Color(255, 255, 255, 229)
        internal val COL_ACCENT = Color(118, 228, 232)
        internal val COL_ACCENT_DIM = Color(100, 215, 220, 50)

        /**
         * An alpha of 229 out of 255 is about 90% opacity, and 153 is 60%.
         */
        private val COL_TEXT_90 = Color(255, 255, 255, 229)
        private val COL_TEXT_60 = Color(255, 255, 255, 153)
        private val COL_SETTINGS_BG = Color(0, 0, 0, 40)

        private val COL_TOGGLE_ON = Color(118, 228, 232)      // #76E4E8
        private val COL_TOGGLE_OFF = Color(50, 50, 55)

        private val COL_SLIDER_TRACK = Color(40, 40, 45)
        private val COL_SLIDER_THUMB = Color(255, 255, 255)

        private val COL_BTN_BG = Color(0, 0, 0, 0)
        private val COL_BTN_STROKE = Color(90, 90, 95)        // outline
    }

    private fun buildDoubleSlider(setting: ModuleSetting.DoubleSetting, parent: UIComponent, mod: Module, rebuild: () -> Unit = { showModuleSettings(mod) }) {
        val sliderW = 120f
        val trackH = 4f
        val thumbSize = 10f
        val valText = "%.1f".format(setting.value)

        // Value box (click to edit inline)
        val valBox = UIRoundedRectangle(3f).apply {
            constrain {
                // Right-aligned, then shifted left by the slider width plus an 8 px gap, so the
                // box sits just left of the track.
                x = 0.pixels(alignOpposite = true) - (sliderW + 8f).pixels
                y = CenterConstraint()
                width = 36.pixels
                height = 14.pixels
                color = COL_SETTINGS_BG.toConstraint()
            }
        } childOf parent

        val valLabel = UICustomText(valText, font = CustomFont.small(), color = COL_TEXT_60).apply {
            constrain { x = CenterConstraint(); y = CenterConstraint() }
        } childOf valBox

        // Inline text input (hidden by default)
        val editInput = UITextInput(valText, false).apply {
            constrain {
                x = 2.pixels
                y = CenterConstraint()
                width = 100.percent - 4.pixels
                color = Color.WHITE.toConstraint()
            }
            hide(instantly = true)
        } childOf valBox

        var editing = false

        valBox.onMouseClick {
            // Further clicks while editing are ignored, so the field is not re-shown or refocused
            // mid-edit.
            if (!editing) {
                editing = true
                valLabel.hide(instantly = true)
                editInput.unhide()
                (editInput as UITextInput).grabWindowFocus()
            }
        }

        editInput.onKeyType { typedChar, keyCode ->
            if (keyCode == 28) { // Enter
                // Text that does not parse leaves the setting unchanged, but the editor still
                // closes. Parsed values are clamped into min..max.
                val parsed = editInput.getText().toDoubleOrNull()
                if (parsed != null) {
                    val clamped = parsed.coerceIn(setting.min, setting.max)
                    setting.value = clamped
                    (valLabel as UICustomText).setText("%.1f".format(clamped))
                }
                editing = false
                editInput.hide(instantly = true)
                valLabel.unhide()
            } else if (keyCode == 256) { // Escape
                editing = false
                editInput.hide(instantly = true)
                valLabel.unhide()
            }
        }

        // Slider track
        val track = UIContainer().apply {
            constrain {
                x = 0.pixels(alignOpposite = true)
                y = CenterConstraint()
                width = sliderW.pixels
                height = 14.pixels
            }
        } childOf parent

        UIRoundedRectangle(2f).apply {
            constrain {
                x = 0.pixels
                y = CenterConstraint()
                width = 100.percent
                height = trackH.pixels
                color = COL_SLIDER_TRACK.toConstraint()
            }
        } childOf track

        // Compute initial thumb X
        val totalRange = setting.max - setting.min
        // A zero or negative range would divide by zero or invert, so the thumb sits at the left
        // end instead.
        val frac = if (totalRange > 0) ((setting.value.toDouble() - setting.min) / totalRange).toFloat() else 0f
        // The thumb travels over sliderW - thumbSize (110 px), so at frac 1 its right edge meets
        // the track's right edge.
        val thumbX = frac * (sliderW - thumbSize)

        val thumb = UIRoundedRectangle(thumbSize / 2f).apply {
            constrain {
                x = thumbX.pixels
                y = CenterConstraint()
                width = thumbSize.pixels
                height = thumbSize.pixels
                color = COL_SLIDER_THUMB.toConstraint()
            }
        } childOf track

        // Drag interaction
        var dragging = false

        fun updateFromMouse(mouseX: Float) {
            val trackX = track.getLeft()
            val trackW = track.getWidth()
            // Subtracting half the thumb keeps the thumb's centre under the cursor. With a 120 px
            // track and a 10 px thumb, a click 60 px in gives (60 - 5) / 110 = 0.5. Clamping to
            // 0..1 holds the value within min..max when the cursor is past either end.
            val rel = ((mouseX - trackX - thumbSize / 2f) / (trackW - thumbSize)).coerceIn(0f, 1f)
            val newVal = setting.min + rel.toDouble() * (setting.max - setting.min)
            // Snap to step
            val snapped = if (setting.step > 0) {
                // Rounds to the nearest step from min. For example, with min 0 and step 0.5, a raw
                // 1.3 gives 2.6 steps, which rounds to 3, giving 1.5. The second clamp matters
                // when the range is not a whole number of steps and rounding would pass max.
                val steps = ((newVal - setting.min) / setting.step).roundToInt()
                (setting.min + steps * setting.step).coerceIn(setting.min, setting.max)
            } else {
                newVal
            }
            setting.value = snapped
            (valLabel as UICustomText).setText("%.1f".format(snapped))
            val totalRange = setting.max - setting.min
            val innerW = trackW - thumbSize
            val newFrac = if (totalRange > 0) ((snapped - setting.min) / totalRange).toFloat() else 0f
            thumb.setX((newFrac * innerW).pixels)
        }

        // A click sets the value at once and arms dragging. Drags that begin elsewhere are ignored
        // until a press on the track.
        track.onMouseClick {
            updateFromMouse(it.absoluteX)
            dragging = true
        }

        track.onMouseDrag { mouseX, _, _ ->
            if (!dragging) return@onMouseDrag
            updateFromMouse(mouseX)
        }

        track.onMouseRelease {
            dragging = false
        }
    }

    private fun buildLabeledIntPicker(setting: ModuleSetting.LabeledIntSetting, parent: UIComponent, mod: Module, rebuild: () -> Unit = { showModuleSettings(mod) }) {
        val w = 110f
        val arrowW = 14f

        // Outer container
        val container = UIContainer().apply {
            constrain {
                x = 0.pixels(alignOpposite = true)
                y = CenterConstraint()
                width = w.pixels
                height = 18.pixels
            }
        } childOf parent

        // Left arrow
        val leftArrow = UIBlock(Color(0, 0, 0, 0)).apply {
            constrain {
                x = 0.pixels
                y = 0.pixels
                width = arrowW.pixels
                height = 100.percent
            }
        } childOf container

        UICustomText("<", font = CustomFont.small(), color = COL_TEXT_90).apply {
            constrain { x = CenterConstraint(); y = CenterConstraint() }
        } childOf leftArrow

        // Center label
        val label = UICustomText(setting.currentLabel, font = CustomFont.small(), color = COL_TEXT_90).apply {
            constrain { x = CenterConstraint(); y = CenterConstraint() }
        } childOf container

        // Right arrow
        val rightArrow = UIBlock(Color(0, 0, 0, 0)).apply {
            constrain {
                x = 0.pixels(alignOpposite = true)
                y = 0.pixels
                width = arrowW.pixels
                height = 100.percent
            }
        } childOf container

        UICustomText(">", font = CustomFont.small(), color = COL_TEXT_90).apply {
            constrain { x = CenterConstraint(); y = CenterConstraint() }
        } childOf rightArrow

        // The label count is read once, when the picker is built.
        val n = setting.labels.size

        leftArrow.onMouseClick {
            // Steps back one label and wraps to the end. Adding n keeps the remainder
            // non-negative, so n = 3 at index 0 gives ((-1 % 3) + 3) % 3 = 2. An empty labels list
            // makes n zero and the click throws.
            val newIdx = ((setting.selectedIndex - 1) % n + n) % n
            setting.selectedIndex = newIdx
            (label as UICustomText).setText(setting.currentLabel)
        }

        rightArrow.onMouseClick {
            val newIdx = (setting.selectedIndex + 1) % n
            setting.selectedIndex = newIdx
            (label as UICustomText).setText(setting.currentLabel)
        }
    }

    private fun buildColorButton(setting: ModuleSetting.ColorSetting, parent: UIComponent, mod: Module) {
        val colorVal = setting.value
        // The value is read as 0xRRGGBB. Any bits above the low 24 are dropped, so the swatch is
        // always opaque. For example, 0x76E4E8 gives 118, 228, 232.
        val r = (colorVal shr 16) and 0xFF
        val g = (colorVal shr 8) and 0xFF
        val b = colorVal and 0xFF
        val displayColor = Color(r, g, b)

        val colorBtn = UIRoundedRectangle(3f).apply {
            constrain {
                x = 0.pixels(alignOpposite = true)
                y = CenterConstraint()
                width = 22.pixels
                height = 22.pixels
                color = displayColor.toConstraint()
            }
        } childOf parent

        colorBtn.onMouseClick {
            // Open color picker overlay
            showColorPicker(setting, mod)
        }
    }

}
