/*
 * Mouse-release callback that clears the shared gradient drag flag, so later drag events leave the
 * gradient alone.
 */
package com.taldavo.client.gui

import com.taldavo.client.deps.elementa.UIComponent
import kotlin.jvm.internal.Ref

internal class ColorPickerGradientRelease(
    private val draggingGradient: Ref.BooleanRef,
) : (UIComponent) -> Unit {
    override fun invoke(component: UIComponent) {
            draggingGradient.element = false
    }
}
