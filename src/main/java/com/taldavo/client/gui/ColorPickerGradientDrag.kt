/*
 * Mouse-drag callback for the saturation/brightness gradient of the color picker. It shares its
 * HSB refs and drag flags with the press and release handlers, so it only does work while a
 * gradient press has left draggingGradient set. All the picker widgets are handed on to
 * ModGui.updateFromGradient.
 */
package com.taldavo.client.gui

import com.taldavo.client.deps.elementa.UIComponent
import com.taldavo.client.deps.elementa.components.UIBlock
import com.taldavo.client.deps.elementa.components.input.UITextInput
import com.taldavo.client.module.ModuleSetting
import kotlin.jvm.internal.Ref

internal class ColorPickerGradientDrag(
    private val draggingGradient: Ref.BooleanRef,
    private val gradientBox: UIColorGradient,
    private val currentSat: Ref.FloatRef,
    private val currentBri: Ref.FloatRef,
    private val currentHue: Ref.FloatRef,
    private val setting: ModuleSetting.ColorSetting,
    private val previewBox: UIBlock,
    private val accentDot: UIBlock,
    private val hexInput: UITextInput,
    private val svCrosshair: UISvCrosshair,
    private val gradientSize: Float,
    private val crosshairHalf: Float,
    private val hueMarker: UIHueIndicator,
    private val hValueText: UICustomText,
    private val sValueText: UICustomText,
    private val vValueText: UICustomText,
) : (UIComponent, Float, Float, Int) -> Unit {
    /**
     * mouseX and mouseY are read as offsets inside gradientBox, so its left and top are added.
     * ModGui.updateFromGradient then gets absolute coordinates, just as the press handler passes
     * them.
     */
    override fun invoke(component: UIComponent, mouseX: Float, mouseY: Float, mouseButton: Int) {
            // Drag events are ignored unless the last press landed on the gradient.
            if (draggingGradient.element) {
                ModGui.updateFromGradient(gradientBox, currentSat, currentBri, currentHue,
                    setting, previewBox, accentDot, hexInput, svCrosshair, gradientSize,
                    crosshairHalf, hueMarker, hValueText, sValueText, vValueText,
                    mouseX + gradientBox.getLeft(), mouseY + gradientBox.getTop())
            }
    }
}
