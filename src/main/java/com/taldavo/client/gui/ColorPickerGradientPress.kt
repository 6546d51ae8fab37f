/*
 * Mouse-press callback for the saturation/brightness gradient. It starts a gradient drag, ends any
 * hue drag, and applies the pressed point at once. The shared BooleanRef flags are read by the
 * matching drag handlers and cleared by the release handlers, so this press decides which drag
 * handler reacts to later mouse movement.
 */
package com.taldavo.client.gui

import com.taldavo.client.deps.elementa.UIComponent
import com.taldavo.client.deps.elementa.components.UIBlock
import com.taldavo.client.deps.elementa.components.input.UITextInput
import com.taldavo.client.deps.elementa.events.UIClickEvent
import com.taldavo.client.module.ModuleSetting
import kotlin.jvm.internal.Ref

internal class ColorPickerGradientPress(
    private val draggingGradient: Ref.BooleanRef,
    private val draggingHue: Ref.BooleanRef,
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
) : (UIComponent, UIClickEvent) -> Unit {
    override fun invoke(component: UIComponent, event: UIClickEvent) {
            // Setting this flag and clearing the hue flag keeps at most one of the two drags
            // active.
            draggingGradient.element = true
            draggingHue.element = false
            // The click event already gives absolute coordinates, so they are passed unchanged.
            ModGui.updateFromGradient(gradientBox, currentSat, currentBri, currentHue,
                setting, previewBox, accentDot, hexInput, svCrosshair, gradientSize,
                crosshairHalf, hueMarker, hValueText, sValueText, vValueText,
                event.absoluteX, event.absoluteY)
    }
}
