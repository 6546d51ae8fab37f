// Replacement for Elementa's animations (small working GUI library for AitoClient, written from its callers).
package com.taldavo.client.deps.elementa.constraints.animation

import com.taldavo.client.deps.elementa.UIComponent
import com.taldavo.client.deps.elementa.constraints.ColorConstraint
import java.awt.Color
import kotlin.math.pow
import kotlin.math.sqrt

/** Easing curves: progress 0..1 in, eased 0..1 out. */
enum class Animations(private val curve: (Float) -> Float) {
    /**
     * Only these five curves exist here, while Elementa's Animations also has IN_ and IN_OUT_
     * variants and further curves such as elastic, bounce and back.
     */
    LINEAR({ it }),
    OUT_QUAD({ 1f - (1f - it) * (1f - it) }),
    OUT_CUBIC({ 1f - (1f - it).pow(3) }),
    OUT_EXP({ if (it >= 1f) 1f else 1f - 2f.pow(-10f * it) }),
    OUT_CIRCULAR({ sqrt(1f - (it - 1f) * (it - 1f)) });

    fun getValue(progress: Float) = curve(progress.coerceIn(0f, 1f))
}

/** Receiver of `animate { }`: each call starts an animation of the component towards a new constraint. */
class AnimatingConstraints(val component: UIComponent) {
    /**
     * Only colour can be animated here, while Elementa's AnimatingConstraints also animates
     * position and size.
     */
    @JvmOverloads
    fun setColorAnimation(strategy: Animations, time: Float, newConstraint: ColorConstraint, delay: Float = 0f) = apply {
        component.setColor(ColorAnimation(component.getColor(), newConstraint, strategy, time, delay))
    }
}

/**
 * Colour moving from [from] to [target]; it advances with real time, but by at least 1/60 s per frame so a
 * headless host that draws fast still sees it finish. The component swaps in [target] when it ends.
 */
internal class ColorAnimation(private val from: Color, val target: ColorConstraint, private val strategy: Animations,
                     private val time: Float, private val delay: Float) : ColorConstraint {
    private val start = System.nanoTime()
    private var frames = 0

    private fun progress(): Float {
        if (time <= 0f) return 1f
        val elapsed = maxOf((System.nanoTime() - start) / 1e9f, frames / 60f) - delay
        return (elapsed / time).coerceIn(0f, 1f)
    }

    /** One frame passed; true when the animation is over. */
    fun step(): Boolean { frames++; return progress() >= 1f }

    override fun getColor(component: UIComponent): Color {
        val to = target.getColor(component)
        val p = strategy.getValue(progress())
        fun mix(a: Int, b: Int) = (a + (b - a) * p).toInt().coerceIn(0, 255)
        return Color(mix(from.red, to.red), mix(from.green, to.green), mix(from.blue, to.blue), mix(from.alpha, to.alpha))
    }
}
