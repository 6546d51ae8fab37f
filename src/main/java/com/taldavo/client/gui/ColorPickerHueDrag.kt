/*
 * Mouse-drag callback for the vertical hue strip of the color picker. It only acts while a hue
 * press has left the shared draggingHue flag set. It then forwards the pointer height, together
 * with the shared HSB refs and all the picker widgets, to ModGui.updateFromHue.
 */
package com.taldavo.client.gui

import com.taldavo.client.deps.elementa.UIComponent
import com.taldavo.client.deps.elementa.components.UIBlock
import com.taldavo.client.deps.elementa.components.input.UITextInput
import com.taldavo.client.module.ModuleSetting
import kotlin.jvm.internal.Ref

internal class ColorPickerHueDrag(
    private val draggingHue: Ref.BooleanRef,
    private val hueStrip: UIHueStrip,
    private val currentHue: Ref.FloatRef,
    private val gradientBox: UIColorGradient,
    private val currentSat: Ref.FloatRef,
    private val currentBri: Ref.FloatRef,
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
    override fun invoke(component: UIComponent, mouseX: Float, mouseY: Float, mouseButton: Int) {
            if (draggingHue.element) {
                // Only the vertical position is passed. mouseY is taken as relative to hueStrip,
                // so its top is added to give the absolute height the press handler also passes.
                ModGui.updateFromHue(hueStrip, currentHue, gradientBox, currentSat, currentBri,
                    setting, previewBox, accentDot, hexInput, svCrosshair, gradientSize,
                    crosshairHalf, hueMarker, hValueText, sValueText, vValueText,
                    mouseY + hueStrip.getTop())
            }
    }
}
