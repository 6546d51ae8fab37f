/*
 * Mouse-press callback for the hue strip. It starts a hue drag, cancels any gradient drag, and
 * applies the pressed height immediately through ModGui.updateFromHue. The two shared BooleanRef
 * flags it sets are what the hue and gradient drag handlers check, and the release handlers clear
 * them. This keeps pointer movement going to only one of the two controls at a time.
 */
package com.taldavo.client.gui

import com.taldavo.client.deps.elementa.UIComponent
import com.taldavo.client.deps.elementa.components.UIBlock
import com.taldavo.client.deps.elementa.components.input.UITextInput
import com.taldavo.client.deps.elementa.events.UIClickEvent
import com.taldavo.client.module.ModuleSetting
import kotlin.jvm.internal.Ref

internal class ColorPickerHuePress(
    private val draggingHue: Ref.BooleanRef,
    private val draggingGradient: Ref.BooleanRef,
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
) : (UIComponent, UIClickEvent) -> Unit {
    override fun invoke(component: UIComponent, event: UIClickEvent) {
            // Setting the hue flag and clearing the gradient flag means a later drag over either
            // area moves the hue only.
            draggingHue.element = true
            draggingGradient.element = false
            // Only event.absoluteY matters, because the strip changes hue along one axis.
            ModGui.updateFromHue(hueStrip, currentHue, gradientBox, currentSat, currentBri,
                setting, previewBox, accentDot, hexInput, svCrosshair, gradientSize,
                crosshairHalf, hueMarker, hValueText, sValueText, vValueText,
                event.absoluteY)
    }
}
