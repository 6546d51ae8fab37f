package com.taldavo.client.gui

import com.taldavo.client.deps.elementa.components.UIContainer
import gg.essential.universal.UMatrixStack
import java.nio.IntBuffer
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.ScaledResolution
import org.lwjgl.BufferUtils
import org.lwjgl.opengl.GL11

/** A UIContainer that clips its children to its own rect (via glScissor). */
class ClippedContainer : UIContainer() {

    /** Pre-allocated scissor box buffer, reused on every draw. */
    private val scissorBoxBuf: IntBuffer = BufferUtils.createIntBuffer(16)

    override fun draw(matrixStack: UMatrixStack) {
        val left = getLeft()
        val top = getTop()
        val right = getRight()
        val bottom = getBottom()
        val w = right - left
        val h = bottom - top
        // A zero or negative size leaves no room, so none of the children are drawn.
        if (w <= 0 || h <= 0) return
        val mc = Minecraft.func_71410_x()
        val sr = ScaledResolution(mc)
        val sf = sr.func_78325_e()
        val scLeft = (left * sf).toInt()
        // GL scissor Y counts up from the bottom of the window while GUI Y counts down, so the
        // bottom edge is flipped against mc.field_71440_d. With sf 2, bottom 100 and a height of
        // 480, this gives 480 - 200 = 280.
        val scBottom = (mc.field_71440_d - (bottom * sf).toInt())
        val scWidth = (w * sf).toInt()
        val scHeight = (h * sf).toInt()

        // Read current scissor box so we can restore (nested clipping...)
        val wasScissor = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST)
        var prevBox = IntArray(4)
        if (wasScissor) {
            scissorBoxBuf.clear()
            GL11.glGetInteger(GL11.GL_SCISSOR_BOX, scissorBoxBuf)
            prevBox[0] = scissorBoxBuf[0]; prevBox[1] = scissorBoxBuf[1]
            prevBox[2] = scissorBoxBuf[2]; prevBox[3] = scissorBoxBuf[3]
        }

        GL11.glEnable(GL11.GL_SCISSOR_TEST)
        GL11.glScissor(scLeft, scBottom, scWidth, scHeight)
        super.draw(matrixStack)
        // Put back the outer box so an enclosing clip stays in force after the children draw. With
        // no outer clip, scissoring is switched off again.
        if (wasScissor) GL11.glScissor(prevBox[0], prevBox[1], prevBox[2], prevBox[3])
        else GL11.glDisable(GL11.GL_SCISSOR_TEST)
    }
}
