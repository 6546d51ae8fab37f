/*
 * A UIComponent whose width and height are always taken from the font's measurements of the
 * current text. resize() runs on construction and on every text or font change. draw also calls it
 * whenever the font's scaled-to-raw height ratio differs from the stored one.
 */
package com.taldavo.client.gui

import com.taldavo.client.deps.elementa.UIComponent
import com.taldavo.client.deps.elementa.dsl.pixels
import gg.essential.universal.UMatrixStack
import java.awt.Color

/**
 * One line of text drawn with a [CustomFont], in the component's colour. Its size follows the
 * text in GUI units, so it can sit inside child-sized containers.
 */
class UICustomText(private var text: String, private var font: CustomFont, color: Color) : UIComponent() {

    // The GUI scale the size was last measured at; the font's GUI size changes with it.
    private var measuredScale = -1f

    init {
        setColor(color)
        resize()
    }

    fun setText(text: String) {
        this.text = text
        resize()
    }

    fun setText(font: CustomFont, text: String) {
        this.font = font
        setText(text)
    }

    private fun resize() {
        setWidth(font.getScaledWidth(text).pixels())
        setHeight(font.getScaledHeight().pixels())
        // The scaled-to-raw height ratio stands for the scale in force when the size was taken;
        // draw compares against it.
        measuredScale = font.getScaledHeight() / font.height
    }

    override fun toString() = text

    override fun draw(matrixStack: UMatrixStack) {
        beforeDraw(matrixStack)
        // Re-measuring before drawing keeps the size right after a GUI scale change, even when the
        // text has not changed.
        if (font.getScaledHeight() / font.height != measuredScale) resize()
        font.drawString(text, getLeft(), getTop(), getColor().rgb)
        super.draw(matrixStack)
    }
}
