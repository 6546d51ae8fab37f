// Replacement for Elementa's constraints (small working GUI library for AitoClient, written from its callers).
package com.taldavo.client.deps.elementa.constraints

import com.taldavo.client.deps.elementa.UIComponent
import java.awt.Color

/** What a constraint is asked for: an absolute left/top edge, or a width/height. */
enum class Axis { X, Y, WIDTH, HEIGHT;
    val isPosition get() = this == X || this == Y
    val size get() = if (this == X || this == WIDTH) WIDTH else HEIGHT
}

interface SuperConstraint { fun resolve(component: UIComponent, axis: Axis): Float }
interface XConstraint : SuperConstraint
interface YConstraint : SuperConstraint
interface WidthConstraint : SuperConstraint
interface HeightConstraint : SuperConstraint
/**
 * Every constraint here implements this, so each is accepted on any axis, whereas in Elementa
 * CenterConstraint is position-only and the child-based and aspect constraints are size-only.
 */
interface MasterConstraint : XConstraint, YConstraint, WidthConstraint, HeightConstraint

interface ColorConstraint { fun getColor(component: UIComponent): Color }
class ConstantColorConstraint(val color: Color) : ColorConstraint { override fun getColor(component: UIComponent) = color }

internal fun UIComponent.parentStart(axis: Axis) = parentOrNull?.let { if (axis.size == Axis.WIDTH) it.getLeft() else it.getTop() } ?: 0f
internal fun UIComponent.parentSize(axis: Axis) = parentOrNull?.let { if (axis.size == Axis.WIDTH) it.getWidth() else it.getHeight() } ?: 0f
internal fun UIComponent.ownSize(axis: Axis) = if (axis.size == Axis.WIDTH) getWidth() else getHeight()

/** Fixed pixels: offset from the parent's near edge (or far edge with [alignOpposite]), or a size. */
class PixelConstraint @JvmOverloads constructor(val value: Float, val alignOpposite: Boolean = false) : MasterConstraint {
    // Elementa's PixelConstraint also takes an alignOutside flag, but only alignOpposite exists
    // here.
    override fun resolve(component: UIComponent, axis: Axis) = when {
        !axis.isPosition -> value
        alignOpposite -> component.parentStart(axis) + component.parentSize(axis) - value - component.ownSize(axis)
        else -> component.parentStart(axis) + value
    }
}

/** A fraction of the parent's size (as an offset from its near edge when used for a position). */
class RelativeConstraint(val value: Float) : MasterConstraint {
    override fun resolve(component: UIComponent, axis: Axis) =
        (if (axis.isPosition) component.parentStart(axis) else 0f) + component.parentSize(axis) * value
}

class CenterConstraint : MasterConstraint {
    override fun resolve(component: UIComponent, axis: Axis) =
        component.parentStart(axis) + (component.parentSize(axis) - component.ownSize(axis)) / 2f
}

/** Right after (or, with [alignOpposite], before) the previous visible sibling; the first child sits at the parent's edge. */
class SiblingConstraint @JvmOverloads constructor(val padding: Float = 0f, val alignOpposite: Boolean = false) : MasterConstraint {
    override fun resolve(component: UIComponent, axis: Axis): Float {
        val parent = component.parentOrNull ?: return 0f
        val siblings = parent.children.filter { !it.hidden }
        val prev = siblings.getOrNull(siblings.indexOf(component) - 1)
        val horizontal = axis.size == Axis.WIDTH
        if (alignOpposite) {
            val edge = if (prev == null) component.parentStart(axis) + component.parentSize(axis)
                else (if (horizontal) prev.getLeft() else prev.getTop()) - padding
            return edge - component.ownSize(axis)
        }
        if (prev == null) return component.parentStart(axis)
        return (if (horizontal) prev.getRight() else prev.getBottom()) + padding
    }
}

/** Sum of the visible children's sizes plus [padding] between them. */
class ChildBasedSizeConstraint @JvmOverloads constructor(val padding: Float = 0f) : MasterConstraint {
    override fun resolve(component: UIComponent, axis: Axis): Float {
        val kids = component.children.filter { !it.hidden }
        return kids.sumOf { it.ownSize(axis).toDouble() }.toFloat() + padding * (kids.size - 1).coerceAtLeast(0)
    }
}

class ChildBasedMaxSizeConstraint : MasterConstraint {
    override fun resolve(component: UIComponent, axis: Axis) =
        component.children.filter { !it.hidden }.maxOfOrNull { it.ownSize(axis) } ?: 0f
}

/** A size taken from the component's other dimension times [aspect]. */
class AspectConstraint @JvmOverloads constructor(val aspect: Float = 1f) : MasterConstraint {
    override fun resolve(component: UIComponent, axis: Axis) =
        if (axis.size == Axis.WIDTH) component.getHeight() * aspect else component.getWidth() * aspect
}

/** For a position, the second operand counts as a length along the same axis. */
class AdditiveConstraint(val first: SuperConstraint, val second: SuperConstraint) : MasterConstraint {
    override fun resolve(component: UIComponent, axis: Axis) = first.resolve(component, axis) + second.resolve(component, axis.size)
}

class SubtractiveConstraint(val first: SuperConstraint, val second: SuperConstraint) : MasterConstraint {
    override fun resolve(component: UIComponent, axis: Axis) = first.resolve(component, axis) - second.resolve(component, axis.size)
}

class CoerceAtLeastConstraint(val constraint: SuperConstraint, val min: SuperConstraint) : MasterConstraint {
    override fun resolve(component: UIComponent, axis: Axis) = maxOf(constraint.resolve(component, axis), min.resolve(component, axis))
}

class CoerceAtMostConstraint(val constraint: SuperConstraint, val max: SuperConstraint) : MasterConstraint {
    override fun resolve(component: UIComponent, axis: Axis) = minOf(constraint.resolve(component, axis), max.resolve(component, axis))
}

/** A constraint computed by a function of the component (used inside the library, e.g. for scrolling). */
internal class FunctionConstraint(val f: (UIComponent) -> Float) : MasterConstraint {
    override fun resolve(component: UIComponent, axis: Axis) = f(component)
}
