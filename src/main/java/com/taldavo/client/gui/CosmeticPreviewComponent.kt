package com.taldavo.client.gui

import com.taldavo.client.cosmetic.HatRenderer
import com.taldavo.client.cosmetic.JsonHatModel
import com.taldavo.client.deps.elementa.UIComponent
import gg.essential.universal.UMatrixStack
import java.nio.IntBuffer
import java.util.WeakHashMap
import kotlin.jvm.JvmStatic
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.ScaledResolution
import net.minecraft.client.renderer.GlStateManager
import org.lwjgl.BufferUtils
import org.lwjgl.opengl.GL11

/** A small UIComponent that renders a JsonHatModel as a tiny 3D-spinning preview
 *  using HatRenderer. Self-clips via its own GL scissor. */
class CosmeticPreviewComponent(private val hat: JsonHatModel) : UIComponent() {

    private var spinTimeMs = 0L
    private var lastFrameMs = 0L
    /** Pause flag, set by `pauseAll()`. While true, the next `draw()` does not advance
     *  `spinTimeMs`, so the hat keeps its last pose. Cleared on the next visible draw. */
    private var paused = false
    private val scissorBoxBuf: IntBuffer = BufferUtils.createIntBuffer(16)

    init {
        lastFrameMs = System.currentTimeMillis()
        // The registry holds weak keys, so a preview that is no longer referenced drops out
        // without any unregister call. Access is synchronized because `pauseAll()` iterates over
        // it.
        synchronized(LIVE) { LIVE[this] = true }
    }

    companion object {
        private val LIVE: WeakHashMap<CosmeticPreviewComponent, Boolean> = WeakHashMap()
        /** Pause every live preview. The next draw on each preview resumes. */
        @JvmStatic
        fun pauseAll() {
            synchronized(LIVE) {
                for (c in LIVE.keys) {
                    c.paused = true
                    // Resetting the clock together with the flag means the pause gap is never
                    // added to the spin.
                    c.lastFrameMs = System.currentTimeMillis()
                }
            }
        }
    }

    override fun draw(matrixStack: UMatrixStack) {
        beforeDraw(matrixStack)
        val left = getLeft()
        val top = getTop()
        val right = getRight()
        val bottom = getBottom()
        val w = (right - left)
        val h = (bottom - top)
        if (w <= 0 || h <= 0) {
            super.draw(matrixStack); return
        }

        // Slot centre and the target size of the model
        val cx = (left + right) / 2.0
        val cy = (top + bottom) / 2.0
        val fit = min(w, h) * 0.65

        // Setup a GL scissor rect in absolute screen coordinates
        val mc = Minecraft.func_71410_x()
        val sr = ScaledResolution(mc)
        val sf = sr.func_78325_e()
        var scLeft = (left * sf).toInt()
        var scBottom = (mc.field_71440_d - (bottom * sf).toInt())
        var scRight = scLeft + (w * sf).toInt()
        var scTop = scBottom + (h * sf).toInt()

        // If a parent scissor is active, intersect with it (don't widen).
        val wasScissor = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST)
        var prevBox = IntArray(4)
        if (wasScissor) {
            scissorBoxBuf.clear()
            GL11.glGetInteger(GL11.GL_SCISSOR_BOX, scissorBoxBuf)
            prevBox[0] = scissorBoxBuf[0]; prevBox[1] = scissorBoxBuf[1]
            prevBox[2] = scissorBoxBuf[2]; prevBox[3] = scissorBoxBuf[3]
            // intersect
            val pLeft = prevBox[0]
            val pBottom = prevBox[1]
            val pRight = pLeft + prevBox[2]
            val pTop = pBottom + prevBox[3]
            scLeft = max(scLeft, pLeft)
            scBottom = max(scBottom, pBottom)
            scRight = min(scRight, pRight)
            scTop = min(scTop, pTop)
        }
        val finalW = (scRight - scLeft).coerceAtLeast(0)
        val finalH = (scTop - scBottom).coerceAtLeast(0)
        // The slot is fully clipped out, so nothing is rendered. Pausing and resetting the clock
        // here keeps the pose frozen, so scrolling back into view does not jump the spin.
        if (finalW == 0 || finalH == 0) {
            paused = true
            lastFrameMs = System.currentTimeMillis()
            super.draw(matrixStack)
            return
        }

        // Update spin time. Skip when paused — keeps spinTimeMs frozen.
        val nowMs = System.currentTimeMillis()
        if (!paused) {
            // The clamp stops a backwards clock from rewinding the spin, and caps a long stall at
            // 5000 ms, which is one full turn.
            val delta = (nowMs - lastFrameMs).coerceIn(0, 5000L)
            spinTimeMs += delta
        }
        lastFrameMs = nowMs
        paused = false

        GL11.glEnable(GL11.GL_SCISSOR_TEST)
        GL11.glScissor(scLeft, scBottom, finalW, finalH)
        // The depth buffer is cleared only inside the scissor box. Earlier GUI depth cannot hide
        // the hat, and depth outside the slot is left alone.
        GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT)

        // Build a centred-on-origin transform: scale to fit, position at the slot centre, slow Y spin
        val bounds = computeBounds(hat)
        // This is the largest extent over the three axes. It falls back to 16 when no bounds
        // exist.
        val sizePixels: Float = bounds?.run {
            val (mins, maxs) = this
            listOf(maxs[0] - mins[0], maxs[1] - mins[1], maxs[2] - mins[2])
        }?.max() ?: 16f

        // For example, a 40x40 slot gives fit 26. A model 16 wide then gets ppu 1.625. The 0.5
        // floor keeps very large models from shrinking to nothing.
        val ppu = (fit / sizePixels).coerceAtLeast(0.5)

        GlStateManager.func_179094_E()
        GlStateManager.func_179109_b(cx.toFloat(), cy.toFloat(), 100f)
        // The negative Y scale turns the model's Y-up space into the GUI's Y-down space, so the
        // hat is not drawn upside down.
        GlStateManager.func_179139_a(ppu, -ppu, ppu) // GUI Y-down
        // Tilt for visual interest + spin around Y
        GlStateManager.func_179114_b(15f, 1f, 0f, 0f)
        // One turn takes 5000 ms. For example, 1250 ms gives 90°.
        val spin = ((spinTimeMs % 5000L) / 5000f * 360f)
        GlStateManager.func_179114_b(spin, 0f, 1f, 0f)
        // Centre the model's bounds at origin so rotation looks symmetrical
        if (bounds != null) {
            val (mins, maxs) = bounds
            val midX = (mins[0] + maxs[0]) / 2f
            val midY = (mins[1] + maxs[1]) / 2f
            val midZ = (mins[2] + maxs[2]) / 2f
            GlStateManager.func_179109_b(-midX, -midY, -midZ)
        }
        // Enable depth testing and depth writes for the 3D render inside a GUI pass
        GlStateManager.func_179126_j()
        GlStateManager.func_179132_a(true)
        HatRenderer.render(hat)
        GlStateManager.func_179121_F()

        if (wasScissor) GL11.glScissor(prevBox[0], prevBox[1], prevBox[2], prevBox[3])
        else GL11.glDisable(GL11.GL_SCISSOR_TEST)

        // Then the rest of the component's children
        super.draw(matrixStack)
    }

    /**
     * Returns null when there are no elements, or when no group points at a valid element, because
     * the minimums then stay at infinity.
     */
    private fun computeBounds(hat: JsonHatModel): Pair<FloatArray, FloatArray>? {
        if (hat.elements.isEmpty()) return null
        val mins = floatArrayOf(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY)
        val maxs = floatArrayOf(Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY)
        // Without groups, the raw from/to corners are used with no transform.
        if (hat.rootGroups == null || hat.rootGroups.isEmpty()) {
            for (el in hat.elements) {
                expandAabb(el.from, el.to, mins, maxs)
            }
        } else {
            val identity = identityMatrix()
            for (g in hat.rootGroups) accumulateGroupBounds(hat, g, identity, mins, maxs)
        }
        if (mins[0] == Float.POSITIVE_INFINITY) return null
        return mins to maxs
    }

    /** Recursively walk the group tree accumulating each element's world-space AABB
     *  with the parent chain transform applied, so the preview framing fits the
     *  model's transformed shape. */
    private fun accumulateGroupBounds(
        hat: JsonHatModel,
        group: JsonHatModel.Group,
        parent: FloatArray,
        mins: FloatArray, maxs: FloatArray
    ) {
        val ox = group.origin[0]; val oy = group.origin[1]; val oz = group.origin[2]
        var local = identityMatrix()
        // The product is T·Rz·Ry·Rx·T⁻¹. Applied to a point, this rotates about the group origin:
        // X first, then Y, then Z.
        local = mulMatrix(local, translation(ox, oy, oz))
        if (group.baseRotationDeg[2] != 0f) local = mulMatrix(local, rotationZ(group.baseRotationDeg[2]))
        if (group.baseRotationDeg[1] != 0f) local = mulMatrix(local, rotationY(group.baseRotationDeg[1]))
        if (group.baseRotationDeg[0] != 0f) local = mulMatrix(local, rotationX(group.baseRotationDeg[0]))
        local = mulMatrix(local, translation(-ox, -oy, -oz))
        // Parent times local, so the child's own rotation applies before every ancestor's.
        val world = mulMatrix(parent, local)

        // Transform each element's 8 corners by world matrix and accumulate the AABB.
        for (idx in group.elementIndices) {
            // Indices outside the element list are skipped instead of throwing.
            if (idx < 0 || idx >= hat.elements.size) continue
            val el = hat.elements[idx]
            // All 8 corners are transformed, because after rotation the from/to corners alone do
            // not bound the box.
            for (xx in floatArrayOf(el.from[0], el.to[0])) {
                for (yy in floatArrayOf(el.from[1], el.to[1])) {
                    for (zz in floatArrayOf(el.from[2], el.to[2])) {
                        // The matrix is row-major and the point has w = 1, so entries 3, 7 and 11
                        // add the translation.
                        val tx = world[0]*xx + world[1]*yy + world[2]*zz + world[3]
                        val ty = world[4]*xx + world[5]*yy + world[6]*zz + world[7]
                        val tz = world[8]*xx + world[9]*yy + world[10]*zz + world[11]
                        if (tx < mins[0]) mins[0] = tx; if (tx > maxs[0]) maxs[0] = tx
                        if (ty < mins[1]) mins[1] = ty; if (ty > maxs[1]) maxs[1] = ty
                        if (tz < mins[2]) mins[2] = tz; if (tz > maxs[2]) maxs[2] = tz
                    }
                }
            }
        }
        for (child in group.children) accumulateGroupBounds(hat, child, world, mins, maxs)
    }

    /** Bare row-major 4x4 helpers — only used inside this component. */
    private fun expandAabb(from: FloatArray, to: FloatArray, mins: FloatArray, maxs: FloatArray) {
        for (i in 0..2) {
            if (from[i] < mins[i]) mins[i] = from[i]; if (to[i] < mins[i]) mins[i] = to[i]
            if (from[i] > maxs[i]) maxs[i] = from[i]; if (to[i] > maxs[i]) maxs[i] = to[i]
        }
    }
    private fun identityMatrix() = floatArrayOf(
        1f,0f,0f,0f,
        0f,1f,0f,0f,
        0f,0f,1f,0f,
        0f,0f,0f,1f
    )
    private fun translation(x: Float, y: Float, z: Float) = floatArrayOf(
        1f,0f,0f,x,
        0f,1f,0f,y,
        0f,0f,1f,z,
        0f,0f,0f,1f
    )
    private fun rotationX(deg: Float): FloatArray {
        val r = Math.toRadians(deg.toDouble())
        val c = cos(r).toFloat(); val s = sin(r).toFloat()
        return floatArrayOf(
            1f, 0f, 0f, 0f,
            0f, c, -s, 0f,
            0f, s,  c, 0f,
            0f, 0f, 0f, 1f
        )
    }
    private fun rotationY(deg: Float): FloatArray {
        val r = Math.toRadians(deg.toDouble())
        val c = cos(r).toFloat(); val s = sin(r).toFloat()
        return floatArrayOf(
             c, 0f, s, 0f,
             0f, 1f, 0f, 0f,
            -s, 0f, c, 0f,
             0f, 0f, 0f, 1f
        )
    }
    private fun rotationZ(deg: Float): FloatArray {
        val r = Math.toRadians(deg.toDouble())
        val c = cos(r).toFloat(); val s = sin(r).toFloat()
        return floatArrayOf(
            c, -s, 0f, 0f,
            s,  c, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 0f, 0f, 1f
        )
    }
    /**
     * Row-major product r = a·b. For a column vector, b is applied first.
     */
    private fun mulMatrix(a: FloatArray, b: FloatArray): FloatArray {
        val r = FloatArray(16)
        for (i in 0..3) for (j in 0..3) {
            var sum = 0f
            for (k in 0..3) sum += a[i*4 + k] * b[k*4 + j]
            r[i*4 + j] = sum
        }
        return r
    }
}
