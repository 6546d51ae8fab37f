/*
 * Draws three nested 1 px rings, dark, white and dark, each inset 1 px from the last, so the white
 * ring stands out over both light and dark colours. The file also holds the shared fill helpers.
 * fillRect is fillGradient with one colour. fillGradient emits a single vertex-coloured quad
 * through the Tessellator with smooth shading and alpha blending, then sets the shading model back
 * to flat.
 */
package com.taldavo.client.gui

import com.taldavo.client.deps.elementa.UIComponent
import gg.essential.universal.UMatrixStack
import net.minecraft.client.renderer.GlStateManager
import net.minecraft.client.renderer.Tessellator
import net.minecraft.client.renderer.vertex.DefaultVertexFormats
import org.lwjgl.opengl.GL11

/** Ring marker of the colour picker's saturation/value square: white between two dark rims. */
class UISvCrosshair : UIComponent() {

    override fun draw(matrixStack: UMatrixStack) {
        beforeDraw(matrixStack)
        val l = getLeft(); val t = getTop(); val r = getRight(); val b = getBottom()
        outline(l, t, r, b, 0xC0000000.toInt())
        outline(l + 1f, t + 1f, r - 1f, b - 1f, -1)
        outline(l + 2f, t + 2f, r - 2f, b - 2f, 0xC0000000.toInt())
        super.draw(matrixStack)
    }

    private fun outline(l: Float, t: Float, r: Float, b: Float, argb: Int) {
        // The top and bottom strips span the full width, and the side strips stop 1 px short of
        // each, so a translucent colour is never blended twice at a corner.
        fillRect(l, t, r, t + 1f, argb)
        fillRect(l, b - 1f, r, b, argb)
        fillRect(l, t + 1f, l + 1f, b - 1f, argb)
        fillRect(r - 1f, t + 1f, r, b - 1f, argb)
    }
}

/** Fills a rectangle in GUI units, with fractional edges, in one ARGB colour. */
internal fun fillRect(l: Float, t: Float, r: Float, b: Float, argb: Int) {
    fillGradient(l, t, r, b, argb, argb)
}

/** Fills a rectangle whose colour runs from [top] at its top edge to [bottom] at its bottom edge. */
internal fun fillGradient(l: Float, t: Float, r: Float, b: Float, top: Int, bottom: Int) {
    GlStateManager.func_179090_x()
    GlStateManager.func_179147_l()
    // Colour blends by source alpha, while the destination alpha is replaced by the source alpha.
    GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO)
    // Smooth shading lets the top and bottom colours interpolate down the quad; it is set back to
    // flat after the draw.
    GlStateManager.func_179103_j(GL11.GL_SMOOTH)
    val tess = Tessellator.func_178181_a()
    val wr = tess.func_178180_c()
    wr.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181706_f)
    // The corners go top-left, bottom-left, bottom-right, top-right, with the top colour on the
    // upper pair and the bottom colour on the lower pair.
    for ((x, y, c) in listOf(Triple(l, t, top), Triple(l, b, bottom), Triple(r, b, bottom), Triple(r, t, top))) {
        // Channels are unpacked from ARGB. Alpha uses ushr, so a colour such as -1 gives 255,
        // where shr would give -1.
        wr.func_181662_b(x.toDouble(), y.toDouble(), 0.0)
            .func_181666_a((c shr 16 and 255) / 255f, (c shr 8 and 255) / 255f, (c and 255) / 255f, (c ushr 24) / 255f)
            .func_181675_d()
    }
    tess.func_78381_a()
    GlStateManager.func_179103_j(GL11.GL_FLAT)
    GlStateManager.func_179098_w()
    GlStateManager.func_179084_k()
}
