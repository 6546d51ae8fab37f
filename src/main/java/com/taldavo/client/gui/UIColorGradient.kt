package com.taldavo.client.gui

import com.taldavo.client.deps.elementa.UIComponent
import gg.essential.universal.UMatrixStack
import java.awt.Color
import net.minecraft.client.renderer.GlStateManager
import net.minecraft.client.renderer.Tessellator
import net.minecraft.client.renderer.vertex.DefaultVertexFormats
import org.lwjgl.opengl.GL11

/**
 * Two-axis colour-picker rectangle for an HSV editor.
 *
 * Renders a horizontal gradient from white (left) → current hue (right), overlaid
 * with a vertical black gradient (top transparent → bottom opaque). The combination
 * reproduces the standard "Saturation × Value at the currently-chosen Hue" field
 * without needing a per-pixel texture: two coloured quads composited via GL
 * blending. Call [setHue] to retint when the hue changes.
 *
 * Renders within the component's bounds; the caller positions and sizes it like
 * any other UIComponent.
 */
class UIColorGradient(private var hue: Float) : UIComponent() {

    /**
     * The hue is read on every draw, so no other refresh is needed.
     */
    fun setHue(h: Float) { hue = h }

    override fun draw(matrixStack: UMatrixStack) {
        beforeDraw(matrixStack)

        val left   = getLeft()
        val right  = getRight()
        val top    = getTop()
        val bottom = getBottom()

        // Pure-hue colour at the right edge (S=1, V=1).
        val rgb   = Color.getHSBColor(hue, 1f, 1f)
        val hueR  = rgb.red   / 255f
        val hueG  = rgb.green / 255f
        val hueB  = rgb.blue  / 255f

        GlStateManager.func_179090_x()
        GlStateManager.func_179118_c()
        GlStateManager.func_179147_l()
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO)
        GlStateManager.func_179103_j(GL11.GL_SMOOTH)

        val tess = Tessellator.func_178181_a()
        val wr   = tess.func_178180_c()

        // Horizontal saturation gradient: white (left) → hueR/hueG/hueB (right).
        wr.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181706_f)
        // Vertices go left-top, left-bottom, right-bottom, right-top, so each edge's pair shares
        // one colour and the blend runs only horizontally.
        wr.func_181662_b(left.toDouble(),  top.toDouble(),    0.0).func_181666_a(1f, 1f, 1f,    1f).func_181675_d()
        wr.func_181662_b(left.toDouble(),  bottom.toDouble(), 0.0).func_181666_a(1f, 1f, 1f,    1f).func_181675_d()
        wr.func_181662_b(right.toDouble(), bottom.toDouble(), 0.0).func_181666_a(hueR, hueG, hueB, 1f).func_181675_d()
        wr.func_181662_b(right.toDouble(), top.toDouble(),    0.0).func_181666_a(hueR, hueG, hueB, 1f).func_181675_d()
        tess.func_78381_a()

        // Vertical value gradient: transparent (top) → black (bottom).
        wr.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181706_f)
        // This quad must be drawn after the saturation quad. Its alpha rises from 0 at the top to
        // 1 at the bottom, so the top row keeps the first quad's colours and the bottom row is
        // fully black.
        wr.func_181662_b(left.toDouble(),  top.toDouble(),    0.0).func_181666_a(0f, 0f, 0f, 0f).func_181675_d()
        wr.func_181662_b(left.toDouble(),  bottom.toDouble(), 0.0).func_181666_a(0f, 0f, 0f, 1f).func_181675_d()
        wr.func_181662_b(right.toDouble(), bottom.toDouble(), 0.0).func_181666_a(0f, 0f, 0f, 1f).func_181675_d()
        wr.func_181662_b(right.toDouble(), top.toDouble(),    0.0).func_181666_a(0f, 0f, 0f, 0f).func_181675_d()
        tess.func_78381_a()

        // These calls come after both quads and return the render state for the components drawn
        // next.
        GlStateManager.func_179103_j(GL11.GL_FLAT)
        GlStateManager.func_179141_d()
        GlStateManager.func_179098_w()
        GlStateManager.func_179084_k()

        super.draw(matrixStack)
    }
}
