// Replacement for Elementa's Window (small working GUI library for AitoClient, written from its callers).
package com.taldavo.client.deps.elementa.components

import com.taldavo.client.deps.elementa.ElementaVersion
import com.taldavo.client.deps.elementa.UIComponent
import com.taldavo.client.deps.elementa.events.UIClickEvent
import com.taldavo.client.deps.elementa.events.UIScrollEvent
import gg.essential.universal.UMatrixStack

/** Root of a component tree, the size of the screen; turns screen input into component events. */
class Window @JvmOverloads constructor(val version: ElementaVersion = ElementaVersion.V0) : UIComponent() {
    private var w = 0f
    private var h = 0f
    var mouseX = -1f; private set
    var mouseY = -1f; private set
    var focusedComponent: UIComponent? = null; private set

    override fun getLeft() = 0f
    override fun getTop() = 0f
    override fun getWidth() = w
    override fun getHeight() = h

    fun setSize(width: Float, height: Float) {
        if (width != w || height != h) { w = width; h = height; invalidateLayout() }
    }

    /** One frame: queued operations, hover and animations, then the tree. */
    fun drawFrame(mouseX: Float, mouseY: Float, matrixStack: UMatrixStack = UMatrixStack()) {
        this.mouseX = mouseX; this.mouseY = mouseY
        while (true) (synchronized(queue) { queue.removeFirstOrNull() } ?: break).invoke()
        invalidateLayout()
        // Runs exactly one animation frame per drawn frame, unlike Elementa's Window, which runs
        // as many animation frames as the elapsed time calls for at its animation rate.
        animationFrame(mouseX, mouseY)
        draw(matrixStack)
    }

    /** The focused component loses focus unless the click is on or inside it; then the hit one and its parents hear it. */
    fun mouseClick(x: Float, y: Float, button: Int) {
        mouseX = x; mouseY = y
        val hit = hitTest(x, y)
        focusedComponent?.let { if (!hit.isInside(it)) unfocus() }
        hit.fireClick(UIClickEvent(x, y, button, hit))
    }

    fun mouseRelease() = fireRelease()
    fun mouseDrag(x: Float, y: Float, button: Int) { mouseX = x; mouseY = y; fireDrag(x, y, button) }
    fun mouseScroll(delta: Double) { val hit = hitTest(mouseX, mouseY); hit.fireScroll(UIScrollEvent(delta, hit)) }

    /** Keys go to the focused component, or to the window's own listeners when nothing has focus. */
    fun keyType(typedChar: Char, keyCode: Int) {
        (focusedComponent ?: this).fireKey(typedChar, keyCode)
    }

    fun focus(component: UIComponent) { if (focusedComponent !== component) { unfocus(); focusedComponent = component } }
    fun unfocus() { val lost = focusedComponent; focusedComponent = null; lost?.fireFocusLost() }

    companion object {
        private val queue = ArrayDeque<() -> Unit>()
        /** The cursor shape asked for (the host has no cursor, so it is only kept). */
        @JvmStatic var cursor = 0; private set

        @JvmStatic fun enqueueRenderOperation(operation: () -> Unit) { synchronized(queue) { queue.addLast(operation) } }
        @JvmStatic fun setCursor(shape: Int) { cursor = shape }
        @JvmStatic fun ofOrNull(component: UIComponent): Window? {
            var c = component
            while (true) c = c.parentOrNull ?: return c as? Window
        }
    }
}
