/*
 * Key-typed callback for the hex field of the color picker. On each keystroke it re-reads the
 * whole field. When the text is a complete RGB hex value, it turns it into hue, saturation and
 * brightness and stores them in the shared refs used by the gradient and hue handlers. It then
 * moves the gradient to the new hue and calls ModGui.applyColor with the packed color. Partial or
 * unparsable text leaves every ref and widget untouched.
 */
package com.taldavo.client.gui

import com.taldavo.client.deps.elementa.UIComponent
import com.taldavo.client.deps.elementa.components.UIBlock
import com.taldavo.client.deps.elementa.components.input.UITextInput
import com.taldavo.client.module.ModuleSetting
import java.awt.Color
import kotlin.jvm.internal.Ref

internal class ColorPickerHexInputType(
    private val hexInput: UITextInput,
    private val currentHue: Ref.FloatRef,
    private val currentSat: Ref.FloatRef,
    private val currentBri: Ref.FloatRef,
    private val gradientBox: UIColorGradient,
    private val setting: ModuleSetting.ColorSetting,
    private val previewBox: UIBlock,
    private val accentDot: UIBlock,
    private val svCrosshair: UISvCrosshair,
    private val gradientSize: Float,
    private val crosshairHalf: Float,
    private val hueMarker: UIHueIndicator,
    private val hValueText: UICustomText,
    private val sValueText: UICustomText,
    private val vValueText: UICustomText,
) : (UIComponent, Char, Int) -> Unit {
    override fun invoke(component: UIComponent, typedChar: Char, keyCode: Int) {
            // The whole text is read again instead of using typedChar, so pasted or edited text is
            // handled the same way.
            val txt = hexInput.getText().trim()
            try {
                // Only a complete 6-digit hex value (optionally prefixed with '#') is applied
                val hex = txt.removePrefix("#")
                // The length is checked after the '#' is removed, so both "FF8000" and "#FF8000"
                // pass, while "FF80" does nothing.
                if (hex.length == 6) {
                    // toInt throws on non-hex characters, which the catch below absorbs. The alpha
                    // byte is forced to 0xFF, so "FF8000" becomes 0xFFFF8000 and the result is a
                    // negative Int.
                    val parsed = hex.toInt(16) or (0xFF shl 24)
                    val pR = (parsed shr 16) and 0xFF
                    val pG = (parsed shr 8) and 0xFF
                    val pB = parsed and 0xFF
                    // For example, r 255, g 128, b 0 gives about hue 0.084, saturation 1 and
                    // brightness 1.
                    val pHsb = Color.RGBtoHSB(pR, pG, pB, null)
                    currentHue.element = pHsb[0]
                    currentSat.element = pHsb[1]
                    currentBri.element = pHsb[2]
                    // The refs and the gradient hue are updated before applyColor runs, so it
                    // already sees the new values.
                    gradientBox.setHue(currentHue.element)
                    ModGui.applyColor(setting, previewBox, accentDot, hexInput, svCrosshair,
                        currentSat, gradientSize, crosshairHalf, currentBri, hueMarker, currentHue,
                        hValueText, sValueText, vValueText, parsed, true, true, false)
                }
            } catch (_: Exception) {
                // Invalid hex input is ignored while typing
            }
    }
}
