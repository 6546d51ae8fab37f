// Replacement for Elementa's UI events (small working GUI library for AitoClient, written from its callers).
package com.taldavo.client.deps.elementa.events

import com.taldavo.client.deps.elementa.UIComponent

/** A click at an absolute GUI position; relativeX/Y are measured from the component whose listener is running. */
class UIClickEvent(val absoluteX: Float, val absoluteY: Float, val mouseButton: Int, val target: UIComponent) {
    var currentTarget: UIComponent = target; internal set
    internal var propagationStopped = false
    internal var immediateStopped = false
    val relativeX get() = absoluteX - currentTarget.getLeft()
    val relativeY get() = absoluteY - currentTarget.getTop()

    /** The parents' listeners are skipped; the rest on this component still run. */
    fun stopPropagation() { propagationStopped = true }
    fun stopImmediatePropagation() { propagationStopped = true; immediateStopped = true }
}

/** One wheel step: [delta] is +1 up, -1 down. */
class UIScrollEvent(val delta: Double, val target: UIComponent) {
    var currentTarget: UIComponent = target; internal set
    internal var propagationStopped = false
    fun stopPropagation() { propagationStopped = true }
}
