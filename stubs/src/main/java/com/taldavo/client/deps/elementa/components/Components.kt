// Replacement for Elementa's basic components (small working GUI library for AitoClient, written from its callers).
package com.taldavo.client.deps.elementa.components

import com.taldavo.client.deps.elementa.UIComponent
import com.taldavo.client.deps.elementa.constraints.ColorConstraint
import com.taldavo.client.deps.elementa.constraints.ConstantColorConstraint
import gg.essential.universal.UMatrixStack
import java.awt.Color
import kotlin.math.roundToInt
import net.minecraft.client.gui.Gui

/** Fills a rectangle in GUI units through the host's drawRect; fully transparent colours draw nothing. */
fun fillRect(left: Float, top: Float, right: Float, bottom: Float, argb: Int) {
    if (argb ushr 24 == 0 || right <= left || bottom <= top) return
    Gui.func_73734_a(left.roundToInt(), top.roundToInt(), right.roundToInt(), bottom.roundToInt(), argb)
}

/** Draws nothing itself; holds and lays out children. */
open class UIContainer : UIComponent()

open class UIBlock @JvmOverloads constructor(color: ColorConstraint = ConstantColorConstraint(Color.WHITE)) : UIComponent() {
    constructor(color: Color) : this(ConstantColorConstraint(color))
    init { setColor(color) }

    override fun draw(matrixStack: UMatrixStack) {
        beforeDraw(matrixStack)
        fillRect(getLeft(), getTop(), getRight(), getBottom(), getColor().rgb)
        super.draw(matrixStack)
    }
}

/** A block with its corners cut by [radius] (three overlapping-free rectangles). */
open class UIRoundedRectangle(val radius: Float) : UIComponent() {
    override fun draw(matrixStack: UMatrixStack) {
        beforeDraw(matrixStack)
        val l = getLeft(); val t = getTop(); val r = getRight(); val b = getBottom()
        val c = getColor().rgb
        val rad = radius.coerceIn(0f, minOf(r - l, b - t) / 2f)
        fillRect(l + rad, t, r - rad, b, c)
        fillRect(l, t + rad, l + rad, b - rad, c)
        fillRect(r - rad, t + rad, r, b - rad, c)
        super.draw(matrixStack)
    }
}

/** An image from a class-path resource; the host has no textures, so only its children are drawn. */
open class UIImage(val resourcePath: String) : UIComponent() {
    companion object {
        @JvmStatic fun ofResource(path: String) = UIImage(path)
    }
}
