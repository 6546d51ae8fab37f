// Replacement for Elementa's Kotlin DSL (small working GUI library for AitoClient, written from its callers).
package com.taldavo.client.deps.elementa.dsl

import com.taldavo.client.deps.elementa.UIComponent
import com.taldavo.client.deps.elementa.UIConstraints
import com.taldavo.client.deps.elementa.constraints.*
import com.taldavo.client.deps.elementa.constraints.animation.AnimatingConstraints
import java.awt.Color

/**
 * Elementa's pixels() also takes alignOutside, which this one lacks.
 */
fun Number.pixels(alignOpposite: Boolean = false) = PixelConstraint(toFloat(), alignOpposite)
val Number.pixels get() = PixelConstraint(toFloat())
fun Number.percent() = RelativeConstraint(toFloat() / 100f)
val Number.percent get() = RelativeConstraint(toFloat() / 100f)

fun Color.toConstraint() = ConstantColorConstraint(this)

operator fun SuperConstraint.plus(other: SuperConstraint) = AdditiveConstraint(this, other)
operator fun SuperConstraint.minus(other: SuperConstraint) = SubtractiveConstraint(this, other)
fun SuperConstraint.coerceAtLeast(min: SuperConstraint) = CoerceAtLeastConstraint(this, min)
fun SuperConstraint.coerceAtMost(max: SuperConstraint) = CoerceAtMostConstraint(this, max)

infix fun <T : UIComponent> T.childOf(parent: UIComponent) = apply { parent.addChild(this) }
infix fun <T : UIComponent> T.constrain(config: UIConstraints.() -> Unit) = apply { constraints.config() }
/**
 * Each setter call applies at once, while Elementa's animate applies the whole animation after the
 * block has run.
 */
fun <T : UIComponent> T.animate(animation: AnimatingConstraints.() -> Unit) = apply { AnimatingConstraints(this).animation() }
