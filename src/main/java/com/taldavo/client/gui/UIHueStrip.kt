/*
 * Paints its bounds as six stacked vertical gradients with fillGradient, each a sixth of the
 * height, before drawing its children.
 */
package com.taldavo.client.gui

import com.taldavo.client.deps.elementa.UIComponent
import gg.essential.universal.UMatrixStack
import java.awt.Color

/** Vertical rainbow of every hue at full saturation and brightness, hue 0 at the top. */
class UIHueStrip : UIComponent() {

    override fun draw(matrixStack: UMatrixStack) {
        beforeDraw(matrixStack)
        val top = getTop(); val h = getHeight()
        // Six bands, one per primary/secondary colour pair, each blended from its top hue to the next.
        for (i in 0 until 6) {
            // Band i runs from hue i/6 to (i+1)/6. HSBtoRGB treats hue 1 like hue 0, so the strip
            // ends on the colour it starts with. HSBtoRGB sets the alpha byte to 255, so every
            // band is opaque.
            fillGradient(
                getLeft(), top + h * i / 6f, getRight(), top + h * (i + 1) / 6f,
                Color.HSBtoRGB(i / 6f, 1f, 1f), Color.HSBtoRGB((i + 1) / 6f, 1f, 1f),
            )
        }
        super.draw(matrixStack)
    }
}
