// Replacement for Elementa's UIComponent and UIConstraints (small working GUI library for AitoClient, written from its callers).
package com.taldavo.client.deps.elementa

import com.taldavo.client.deps.elementa.components.Window
import com.taldavo.client.deps.elementa.constraints.*
import com.taldavo.client.deps.elementa.constraints.animation.ColorAnimation
import com.taldavo.client.deps.elementa.effects.Effect
import com.taldavo.client.deps.elementa.events.UIClickEvent
import com.taldavo.client.deps.elementa.events.UIScrollEvent
import gg.essential.universal.UMatrixStack
import java.awt.Color
import java.util.concurrent.CopyOnWriteArrayList

/** Where a component sits: each value is resolved against the parent whenever the layout is read. */
class UIConstraints {
    var x: XConstraint = PixelConstraint(0f); set(v) { field = v; UIComponent.invalidateLayout() }
    var y: YConstraint = PixelConstraint(0f); set(v) { field = v; UIComponent.invalidateLayout() }
    var width: WidthConstraint = PixelConstraint(0f); set(v) { field = v; UIComponent.invalidateLayout() }
    var height: HeightConstraint = PixelConstraint(0f); set(v) { field = v; UIComponent.invalidateLayout() }
    var color: ColorConstraint = ConstantColorConstraint(Color.WHITE)
}

open class UIComponent {
    val children: MutableList<UIComponent> = CopyOnWriteArrayList()
    lateinit var parent: UIComponent
    val parentOrNull: UIComponent? get() = if (::parent.isInitialized) parent else null
    val constraints = UIConstraints()
    val effects: MutableList<Effect> = ArrayList()
    var hidden = false; private set
    private var hovered = false

    private val clickListeners = ArrayList<UIComponent.(UIClickEvent) -> Unit>()
    private val releaseListeners = ArrayList<UIComponent.() -> Unit>()
    private val dragListeners = ArrayList<UIComponent.(Float, Float, Int) -> Unit>()
    private val enterListeners = ArrayList<UIComponent.() -> Unit>()
    private val leaveListeners = ArrayList<UIComponent.() -> Unit>()
    private val scrollListeners = ArrayList<UIComponent.(UIScrollEvent) -> Unit>()
    private val keyListeners = ArrayList<UIComponent.(Char, Int) -> Unit>()
    private val focusLostListeners = ArrayList<UIComponent.() -> Unit>()

    // ---- tree ----
    open fun addChild(component: UIComponent) = apply {
        component.parentOrNull?.removeChild(component)
        component.parent = this
        children.add(component)
        invalidateLayout()
    }

    open fun removeChild(component: UIComponent) = apply {
        children.remove(component)
        Window.ofOrNull(this)?.let { if (it.focusedComponent?.isInside(component) == true) it.unfocus() }
        invalidateLayout()
    }

    open fun clearChildren() = apply { children.toList().forEach { removeChild(it) } }

    /** True if this is [ancestor] or lies under it. */
    fun isInside(ancestor: UIComponent): Boolean {
        var c: UIComponent? = this
        while (c != null) { if (c === ancestor) return true; c = c.parentOrNull }
        return false
    }

    /**
     * Unlike Elementa, where hide takes the component out of its parent's children (at once when
     * instantly, else on the next frame) and unhide puts it back at its old index when
     * useLastPosition, here both only flip a flag: a hidden component stays in children and the
     * draw, hit-test and event loops skip it, and both arguments are ignored.
     */
    fun hide(instantly: Boolean = false) = apply { hidden = true; invalidateLayout() }
    fun unhide(useLastPosition: Boolean = true) = apply { hidden = false; invalidateLayout() }

    // ---- constraints ----
    fun setX(constraint: XConstraint) = apply { constraints.x = constraint }
    fun setY(constraint: YConstraint) = apply { constraints.y = constraint }
    fun setWidth(constraint: WidthConstraint) = apply { constraints.width = constraint }
    fun setHeight(constraint: HeightConstraint) = apply { constraints.height = constraint }
    fun setColor(constraint: ColorConstraint) = apply { constraints.color = constraint }
    fun setColor(color: Color) = setColor(ConstantColorConstraint(color))
    fun getColor(): Color = constraints.color.getColor(this)

    // ---- layout, cached until anything in the tree changes or a new frame starts ----
    private var cacheGen = -1L
    private val cache = FloatArray(4)

    private fun cached(i: Int, compute: () -> Float): Float {
        if (cacheGen != generation) { cacheGen = generation; cache.fill(Float.NaN) }
        // A layout that depends on itself reads 0 instead of recursing forever.
        if (cache[i].isNaN()) { cache[i] = 0f; cache[i] = compute() }
        return cache[i]
    }

    open fun getLeft(): Float = cached(0) { constraints.x.resolve(this, Axis.X) }
    open fun getTop(): Float = cached(1) { constraints.y.resolve(this, Axis.Y) }
    open fun getWidth(): Float = cached(2) { constraints.width.resolve(this, Axis.WIDTH) }
    open fun getHeight(): Float = cached(3) { constraints.height.resolve(this, Axis.HEIGHT) }
    fun getRight() = getLeft() + getWidth()
    fun getBottom() = getTop() + getHeight()
    @get:JvmName("leftValue") val left get() = getLeft()
    @get:JvmName("topValue") val top get() = getTop()
    @get:JvmName("widthValue") val width get() = getWidth()
    @get:JvmName("heightValue") val height get() = getHeight()

    open fun isPointInside(x: Float, y: Float) = x >= getLeft() && x < getRight() && y >= getTop() && y < getBottom()

    fun isHovered(): Boolean = Window.ofOrNull(this)?.let { isPointInside(it.mouseX, it.mouseY) } ?: false

    /** The topmost visible component under the point: later children first, a child before its parent. */
    open fun hitTest(x: Float, y: Float): UIComponent {
        for (child in children.reversed()) if (!child.hidden && child.isPointInside(x, y)) return child.hitTest(x, y)
        return this
    }

    // ---- drawing ----
    open fun draw(matrixStack: UMatrixStack) {
        for (child in children) if (!child.hidden) child.draw(matrixStack)
        afterDraw(matrixStack)
    }

    open fun beforeDraw(matrixStack: UMatrixStack) { for (e in effects) e.beforeDraw(this, matrixStack) }
    open fun afterDraw(matrixStack: UMatrixStack) { for (e in effects) e.afterDraw(this, matrixStack) }

    fun enableEffect(effect: Effect) = apply { effects.add(effect) }
    inline fun <reified T : Effect> removeEffect() = apply { effects.removeAll { it is T } }

    // ---- focus ----
    fun grabWindowFocus() { Window.ofOrNull(this)?.focus(this) }
    fun releaseWindowFocus() { Window.ofOrNull(this)?.let { if (it.focusedComponent === this) it.unfocus() } }
    fun hasFocus() = Window.ofOrNull(this)?.focusedComponent === this

    // ---- listeners (the lambda's receiver is the component they were added to) ----
    fun onMouseClick(method: UIComponent.(UIClickEvent) -> Unit) = apply { clickListeners.add(method) }
    fun onLeftClick(method: UIComponent.(UIClickEvent) -> Unit) = onMouseClick { if (it.mouseButton == 0) method(it) }
    fun onMouseRelease(method: UIComponent.() -> Unit) = apply { releaseListeners.add(method) }
    fun onMouseDrag(method: UIComponent.(mouseX: Float, mouseY: Float, mouseButton: Int) -> Unit) = apply { dragListeners.add(method) }
    fun onMouseEnter(method: UIComponent.() -> Unit) = apply { enterListeners.add(method) }
    fun onMouseLeave(method: UIComponent.() -> Unit) = apply { leaveListeners.add(method) }
    fun onMouseScroll(method: UIComponent.(UIScrollEvent) -> Unit) = apply { scrollListeners.add(method) }
    fun onKeyType(method: UIComponent.(typedChar: Char, keyCode: Int) -> Unit) = apply { keyListeners.add(method) }
    fun onFocusLost(method: UIComponent.() -> Unit) = apply { focusLostListeners.add(method) }

    /** Runs the click listeners here, then on each parent, until one stops the event. */
    internal fun fireClick(event: UIClickEvent) {
        var c: UIComponent? = this
        while (c != null && !event.propagationStopped) {
            event.currentTarget = c
            for (l in c.clickListeners.toList()) { if (event.immediateStopped) break; l(c, event) }
            c = c.parentOrNull
        }
    }

    internal fun fireScroll(event: UIScrollEvent) {
        var c: UIComponent? = this
        while (c != null && !event.propagationStopped) {
            event.currentTarget = c
            for (l in c.scrollListeners.toList()) l(c, event)
            c = c.parentOrNull
        }
    }

    internal fun fireKey(typedChar: Char, keyCode: Int) { for (l in keyListeners.toList()) l(this, typedChar, keyCode) }
    internal fun fireFocusLost() { for (l in focusLostListeners.toList()) l(this) }

    /** Release and drag go to every component, drag with coordinates relative to each one's top-left. */
    internal fun fireRelease() {
        for (l in releaseListeners.toList()) l(this)
        for (child in children) if (!child.hidden) child.fireRelease()
    }

    internal fun fireDrag(mouseX: Float, mouseY: Float, button: Int) {
        if (dragListeners.isNotEmpty()) {
            val rx = mouseX - getLeft(); val ry = mouseY - getTop()
            for (l in dragListeners.toList()) l(this, rx, ry, button)
        }
        for (child in children) if (!child.hidden) child.fireDrag(mouseX, mouseY, button)
    }

    /** Once per frame: enter/leave events and colour animations. */
    internal fun animationFrame(mouseX: Float, mouseY: Float, visible: Boolean = true) {
        (constraints.color as? ColorAnimation)?.let { if (it.step()) constraints.color = it.target }
        val now = visible && !hidden && isPointInside(mouseX, mouseY)
        if (now != hovered) {
            hovered = now
            for (l in (if (now) enterListeners else leaveListeners).toList()) l(this)
        }
        for (child in children) child.animationFrame(mouseX, mouseY, visible && !hidden)
    }

    companion object {
        /** Bumped on every change to the tree or its constraints and at each frame; cached layout older than it is recomputed. */
        @JvmStatic var generation = 0L; private set
        @JvmStatic fun invalidateLayout() { generation++ }
    }
}
