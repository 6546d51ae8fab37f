// Replacement for Elementa's ScrollComponent (small working GUI library for AitoClient, written from its callers).
package com.taldavo.client.deps.elementa.components

import com.taldavo.client.deps.elementa.UIComponent
import com.taldavo.client.deps.elementa.constraints.FunctionConstraint
import com.taldavo.client.deps.elementa.constraints.RelativeConstraint
import gg.essential.universal.UMatrixStack

/**
 * Vertical scrolling view. Children added to it go into an inner holder moved by [verticalOffset]
 * (0 at the top, negative when scrolled down); children wholly outside the view are neither drawn nor hit.
 */
class ScrollComponent @JvmOverloads constructor(
    val pixelsPerScroll: Float = 15f,
    val scrollAcceleration: Float = 1f,
) : UIContainer() {
    private val content = UIContainer()
    var verticalOffset = 0f; private set
    private val adjustListeners = ArrayList<(Float, Float) -> Unit>()
    private var lastAdjust: Pair<Float, Float>? = null
    private var grip: UIComponent? = null
    private var hideGripWhenUseless = false

    init {
        super.addChild(content)
        content.setY(FunctionConstraint { getTop() + verticalOffset })
        content.setWidth(RelativeConstraint(1f))
        content.setHeight(RelativeConstraint(1f))
        onMouseScroll { e ->
            setOffset(verticalOffset + e.delta.toFloat() * pixelsPerScroll * scrollAcceleration)
            e.stopPropagation()
        }
    }

    override fun addChild(component: UIComponent) = apply { content.addChild(component) }
    override fun removeChild(component: UIComponent) = apply { content.removeChild(component) }
    override fun clearChildren() = apply { content.clearChildren() }

    /** Height of the children below the holder's top edge. */
    private fun contentHeight() = content.children.filter { !it.hidden }.maxOfOrNull { it.getBottom() - content.getTop() }?.coerceAtLeast(0f) ?: 0f
    private fun maxOffset() = (contentHeight() - getHeight()).coerceAtLeast(0f)
    private fun percent() = maxOffset().let { if (it <= 0f) 0f else (0f - verticalOffset) / it }
    private fun barSize() = contentHeight().let { if (it <= 0f) 1f else (getHeight() / it).coerceAtMost(1f) }

    private fun setOffset(offset: Float) {
        val clamped = offset.coerceIn(-maxOffset(), 0f)
        if (clamped != verticalOffset) { verticalOffset = clamped; invalidateLayout() }
    }

    /**
     * Unlike Elementa, which can animate the move and also scroll sideways, this jumps straight to
     * the clamped vertical offset; horizontalOffset and smoothScroll are ignored.
     */
    @JvmOverloads
    fun scrollTo(horizontalOffset: Float = 0f, verticalOffset: Float = this.verticalOffset, smoothScroll: Boolean = true) = setOffset(verticalOffset)

    fun setVerticalPercentage(percent: Float) = setOffset(-percent.coerceIn(0f, 1f) * maxOffset())

    /** [event] gets (scroll fraction 0..1, visible fraction of the content 0..1) whenever either changes. */
    fun addScrollAdjustEvent(isHorizontal: Boolean, event: (scrollPercentage: Float, percentageOfParent: Float) -> Unit) {
        // Horizontal listeners are dropped here, as this view only scrolls vertically; Elementa
        // reports horizontal scrolling to them too.
        if (!isHorizontal) adjustListeners.add(event)
    }

    /** [component] becomes the grip: sized and placed in its parent by the scroll state, and draggable. */
    @JvmOverloads
    fun setVerticalScrollBarComponent(component: UIComponent, hideWhenUseless: Boolean = false) {
        grip = component
        hideGripWhenUseless = hideWhenUseless
        component.setHeight(FunctionConstraint { g ->
            val track = g.parentOrNull?.getHeight() ?: 0f
            (track * barSize()).coerceAtLeast(minOf(20f, track))
        })
        component.setY(FunctionConstraint { g ->
            val p = g.parentOrNull ?: return@FunctionConstraint 0f
            p.getTop() + (p.getHeight() - g.getHeight()) * percent()
        })
        var dragFrom: Pair<Float, Float>? = null
        component.onMouseClick { e -> dragFrom = e.absoluteY to percent(); e.stopPropagation() }
        component.onMouseDrag { _, mouseY, _ ->
            val (startY, startPercent) = dragFrom ?: return@onMouseDrag
            val track = (parentOrNull?.getHeight() ?: 0f) - getHeight()
            if (track > 0f) setVerticalPercentage(startPercent + (mouseY + getTop() - startY) / track)
        }
        component.onMouseRelease { dragFrom = null }
    }

    override fun hitTest(x: Float, y: Float): UIComponent {
        for (child in content.children.reversed()) if (!child.hidden && child.isPointInside(x, y)) return child.hitTest(x, y)
        return this
    }

    override fun draw(matrixStack: UMatrixStack) {
        setOffset(verticalOffset)
        val state = percent() to barSize()
        if (state != lastAdjust) { lastAdjust = state; adjustListeners.toList().forEach { it(state.first, state.second) } }
        grip?.let { if (hideGripWhenUseless && it.hidden != state.second >= 1f) { if (it.hidden) it.unhide() else it.hide() } }
        beforeDraw(matrixStack)
        val top = getTop(); val bottom = getBottom()
        for (child in content.children) if (!child.hidden && child.getBottom() > top && child.getTop() < bottom) child.draw(matrixStack)
        afterDraw(matrixStack)
    }
}
