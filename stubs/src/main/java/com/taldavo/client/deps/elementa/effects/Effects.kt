// Replacement for Elementa's effects (small working GUI library for AitoClient, written from its callers).
package com.taldavo.client.deps.elementa.effects

import com.taldavo.client.deps.elementa.UIComponent
import com.taldavo.client.deps.elementa.components.fillRect
import gg.essential.universal.UMatrixStack
import java.awt.Color

abstract class Effect {
    open fun beforeDraw(component: UIComponent, matrixStack: UMatrixStack) {}
    open fun afterDraw(component: UIComponent, matrixStack: UMatrixStack) {}
}

/** A [width]-thick frame drawn just outside the component. */
class OutlineEffect(val color: Color, val width: Float) : Effect() {
    /**
     * Elementa's OutlineEffect can limit the sides or draw inside, but here all four sides always
     * go outside.
     */
    override fun afterDraw(component: UIComponent, matrixStack: UMatrixStack) {
        val l = component.getLeft(); val t = component.getTop(); val r = component.getRight(); val b = component.getBottom()
        fillRect(l - width, t - width, r + width, t, color.rgb)
        fillRect(l - width, b, r + width, b + width, color.rgb)
        fillRect(l - width, t, l, b, color.rgb)
        fillRect(r, t, r + width, b, color.rgb)
    }
}
