/*
 * Fills its bounds with a translucent dark rectangle, then an opaque white one inset 1 px on every
 * side (-1 has every bit set, so it is opaque white), using fillRect from UISvCrosshair.kt.
 */
package com.taldavo.client.gui

import com.taldavo.client.deps.elementa.UIComponent
import gg.essential.universal.UMatrixStack

/** The hue strip's marker: a white line with a dark rim, as tall as the component (3 px). */
class UIHueIndicator : UIComponent() {

    override fun draw(matrixStack: UMatrixStack) {
        beforeDraw(matrixStack)
        fillRect(getLeft(), getTop(), getRight(), getBottom(), 0xC0000000.toInt())
        fillRect(getLeft() + 1f, getTop() + 1f, getRight() - 1f, getBottom() - 1f, -1)
        super.draw(matrixStack)
    }
}
