package com.taldavo.client.gui

import com.taldavo.client.deps.elementa.UIComponent
import com.taldavo.client.deps.elementa.WindowScreen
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

/**
 * Every screen built here uses a fixed GUI scale of 2, and the player's own scale is not put back
 * on close.
 */
class ModGui : WindowScreen(
    newGuiScale = 2,
    restoreCurrentGuiScale = false
) {

    private fun buildToggleSwitch(setting: ModuleSetting.BooleanSetting, parent: UIComponent, mod: Module, rebuild: () -> Unit = { rebuildContent(mod) }) {
        val trackW = 28f
        val trackH = 14f
        val thumbSize = 10f
        val thumbPad = 2f
        val isOn = setting.value

        // A corner radius of half the track height gives the track fully round ends.
        val track = UIRoundedRectangle(trackH / 2f).constrain {
            x = 0.pixels(alignOpposite = true)
            y = CenterConstraint()
            width = trackW.pixels()
            height = trackH.pixels()
            color = (if (isOn!!) COL_TOGGLE_ON else COL_TOGGLE_OFF).toConstraint()
        } childOf parent

        // The thumb sits 2 px from the right edge when on (28 - 10 - 2 = 16) and 2 px from the
        // left when off.
        val thumbX = if (isOn) trackW - thumbSize - thumbPad else thumbPad
        val thumb = UIRoundedRectangle(thumbSize / 2f).constrain {
            x = thumbX.pixels()
            y = CenterConstraint()
            width = thumbSize.pixels()
            height = thumbSize.pixels()
            color = Color.WHITE.toConstraint()
        } childOf track

        track.onMouseClick {
            // A null value counts as off, so the first click turns the setting on.
            val on = setting.value != true
            setting.value = on
            val newX = if (on) trackW - thumbSize - thumbPad else thumbPad
            track.setColor(
                (if (on) COL_TOGGLE_ON else COL_TOGGLE_OFF).toConstraint()
            )
            thumb.setX(newX.pixels())
        }
    }

    private fun buildIntSlider(setting: ModuleSetting.IntSetting, parent: UIComponent, mod: Module, rebuild: () -> Unit = { rebuildContent(mod) }) {
        val sliderW = 120f
        val trackH = 4f
        val thumbSize = 10f

        // Value label area
        val valText = setting.value.toString()
        val valLabel = UIRoundedRectangle(3f).constrain {
            // Right-aligned and then pushed left by the 120 px slider plus an 8 px gap, so the
            // label never overlaps the track.
            x = 0.pixels(alignOpposite = true) - (sliderW + 8f).pixels()
            y = CenterConstraint()
            width = 36.pixels()
            height = 14.pixels()
            color = COL_SETTINGS_BG.toConstraint()
        } childOf parent

        val valCustomText = UICustomText(valText, CustomFont.small(), COL_TEXT_60).constrain {
            x = CenterConstraint()
            y = CenterConstraint()
        } childOf valLabel

        // Hidden text input for typing a value directly
        val editInput = UITextInput(valText, shadow = false).constrain {
            x = 2.pixels()
            y = CenterConstraint()
            width = 100.percent() - 4.pixels()
            color = Color.WHITE.toConstraint()
        } childOf valLabel
        // The text input stays hidden until the label is clicked and takes the place of the plain
        // text.
        editInput.hide(instantly = true)

        var isEditing = false
        valLabel.onMouseClick {
            if (!isEditing) {
                isEditing = true
                valCustomText.hide(instantly = true)
                editInput.setText(setting.value.toString())
                grabWindowFocus()
                editInput.grabWindowFocus()
            }
        }
        editInput.onKeyType { _, _ ->
            val text = editInput.getText()
            // Only digits are kept, so a minus sign cannot be typed. If nothing is left, the old
            // value stays.
            val digits = text.filter { it.isDigit() }
            if (digits.isNotEmpty()) {
                val new = digits.toIntOrNull()?.coerceIn(setting.min.toInt(), setting.max.toInt())
                if (new != null) {
                    setting.value = new
                    valCustomText.setText(new.toString())
                }
            }
            if (text != digits) editInput.setText(digits)
            // Focus is grabbed again after setText so typing can go on.
            grabWindowFocus()
            editInput.grabWindowFocus()
        }

        // Track container (clickable area)
        val trackContainer = UIContainer().constrain {
            x = 0.pixels(alignOpposite = true)
            y = CenterConstraint()
            width = sliderW.pixels()
            height = 14.pixels()
        } childOf parent

        UIRoundedRectangle(2f).constrain {
            x = 0.pixels()
            y = CenterConstraint()
            width = 100.percent()
            height = trackH.pixels()
            color = COL_SLIDER_TRACK.toConstraint()
        } childOf trackContainer

        // Thumb
        val range = setting.max - setting.min
        // When max is not above min, the ratio is fixed at 0 to avoid dividing by zero. With min
        // 0, max 10 and value 5, the ratio is 0.5 and the thumb x is 0.5 * 110 = 55.
        val ratio = if (range > 0) (setting.value - setting.min) / range else 0f
        val thumbX = ratio * (sliderW - thumbSize)
        val thumb = UIRoundedRectangle(thumbSize / 2f).constrain {
            x = thumbX.pixels()
            y = CenterConstraint()
            width = thumbSize.pixels()
            height = thumbSize.pixels()
            color = COL_SLIDER_THUMB.toConstraint()
        } childOf trackContainer

        // Click to set value
        var isDragging = false
        trackContainer.onMouseClick {
            isDragging = true
            // Calculate value from click position
            val clickRatio = (it.relativeX - thumbSize / 2f) / (sliderW - thumbSize)
            val newVal = (setting.min + clickRatio * range).coerceIn(setting.min, setting.max)
            setting.value = newVal.toInt()
            // The ratio is worked out again from the stored Int so the thumb snaps to the
            // truncated value.
            val newRatio = if (range > 0) (setting.value - setting.min) / range else 0f
            thumb.setX((newRatio * (sliderW - thumbSize)).pixels())
            valCustomText.setText(setting.value.toString())
        }

        // Drag support via onMouseDrag + release
        trackContainer.onMouseDrag { mouseX, mouseY, button ->
            if (isDragging && button == 0) {
                val clickRatio = (mouseX - thumbSize / 2f) / (sliderW - thumbSize)
                val newVal = (setting.min + clickRatio * range).coerceIn(setting.min, setting.max)
                setting.value = newVal.toInt()
                val newRatio = if (range > 0) (setting.value - setting.min) / range else 0f
                thumb.setX((newRatio * (sliderW - thumbSize)).pixels())
                valCustomText.setText(setting.value.toString())
            }
        }
        trackContainer.onMouseRelease {
            isDragging = false
        }
    }

    companion object {
        /**
         * An alpha of 153 is 60% of 255.
         */
        private val COL_TEXT_60 = Color(255, 255, 255, 153)
        val COL_TOGGLE_ON = Color(16, 185, 129)
        val COL_TOGGLE_OFF = Color(55, 55, 60)
        private val COL_SLIDER_TRACK = Color(40, 40, 45)
        private val COL_SLIDER_THUMB = Color(255, 255, 255)
        val COL_SETTINGS_BG = Color(0, 0, 0, 40)
    }
}
