/*
 * Mouse-release callback that clears the shared hue drag flag, so later drag events leave the hue
 * alone.
 */
package com.taldavo.client.gui

import com.taldavo.client.deps.elementa.UIComponent
import kotlin.jvm.internal.Ref

internal class ColorPickerHueRelease(
    private val draggingHue: Ref.BooleanRef,
) : (UIComponent) -> Unit {
    override fun invoke(component: UIComponent) {
            draggingHue.element = false
    }
}
