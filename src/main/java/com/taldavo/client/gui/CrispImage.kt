/*
 * Draws a classpath image as one textured quad filling the component's bounds, and falls back to
 * drawing only its children when the image can't be loaded. On its first draw, ensureUploaded
 * turns the image into a mipmapped GL texture, or reuses one that another instance already
 * uploaded through the shared CACHE. After that, draw only binds the stored id and emits the quad.
 * Each instance tries loading once, so a failure stays in place for that instance's lifetime.
 */
package com.taldavo.client.gui

import com.taldavo.client.deps.elementa.UIComponent
import gg.essential.universal.UMatrixStack
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.imageio.ImageIO
import net.minecraft.client.Minecraft
import net.minecraft.client.renderer.GlStateManager
import net.minecraft.client.renderer.Tessellator
import net.minecraft.client.renderer.vertex.DefaultVertexFormats
import net.minecraft.util.ResourceLocation
import org.lwjgl.opengl.GL11
import org.lwjgl.opengl.GL12
import org.lwjgl.opengl.GL14
import org.lwjgl.opengl.GL30

/**
 * Image component that:
 *  - loads the texture once via [ImageIO] → RGBA buffer → [GL11.glTexImage2D]
 *  - generates the mipmap chain with [GL30.glGenerateMipmap]
 *  - picks `LINEAR_MIPMAP_LINEAR` + `GL_TEXTURE_LOD_BIAS -0.5` for smoother
 *    downscaling than bilinear-only filtering.
 *  - shares uploaded textures between instances through a per-path cache.
 *
 * Intended for images displayed at a non-integer or smaller-than-source scale.
 */
class CrispImage(private val resourcePath: String) : UIComponent() {

    /**
     * -1 marks "no texture"; draw skips the quad while the id is below zero.
     */
    private var textureId: Int = -1
    private var texW = 0
    private var texH = 0
    /**
     * Set before any work, so even a failed load is never retried by this instance.
     */
    private var loadAttempted = false
    private var loadFailed = false

    private fun ensureUploaded() {
        if (loadAttempted) return
        loadAttempted = true
        // If we already uploaded this path (possibly from another CrispImage instance),
        // reuse the cached texture id.  CACHE is shared across instances.
        val cached = CACHE[resourcePath]
        // A cache hit copies the id and size and leaves loadFailed false, so draw uses the shared
        // texture at once.
        if (cached != null) {
            textureId = cached.id; texW = cached.w; texH = cached.h
            return
        }
        try {
            // A missing resource or an unreadable format gives null here, and the method returns
            // with loadFailed set.
            val bi = javaClass.getResourceAsStream(resourcePath)?.use { ImageIO.read(it) }
                ?: run { loadFailed = true; return }
            texW = bi.width; texH = bi.height

            // Build a direct ByteBuffer in RGBA order.
            val pixels = IntArray(texW * texH)
            bi.getRGB(0, 0, texW, texH, pixels, 0, texW)
            val buf = ByteBuffer.allocateDirect(texW * texH * 4).order(ByteOrder.nativeOrder())
            // Packed ARGB becomes R,G,B,A bytes. For example, 0x80FF0000 is written as
            // FF,00,00,80, matching the GL_RGBA/GL_UNSIGNED_BYTE upload.
            for (argb in pixels) {
                val a = (argb ushr 24) and 0xFF
                val r = (argb ushr 16) and 0xFF
                val g = (argb ushr 8)  and 0xFF
                val b =  argb         and 0xFF
                buf.put(r.toByte()); buf.put(g.toByte()); buf.put(b.toByte()); buf.put(a.toByte())
            }
            // Without the flip, the buffer's position would sit at its end, and the upload would
            // see no remaining pixels.
            buf.flip()

            val id = GL11.glGenTextures()
            GlStateManager.func_179144_i(id)
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE)
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE)
            // Trilinear filter chain for clean downsampling on screen.
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR_MIPMAP_LINEAR)
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR)
            // Slight negative LOD bias to counteract mipmap blur.
            GL11.glTexParameterf(GL11.GL_TEXTURE_2D, GL14.GL_TEXTURE_LOD_BIAS, -0.5f)
            GL11.glTexImage2D(
                GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, texW, texH, 0,
                GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buf,
            )
            // Builds the smaller levels from level 0, which the LINEAR_MIPMAP_LINEAR minification
            // filter set above samples from.
            GL30.glGenerateMipmap(GL11.GL_TEXTURE_2D)
            textureId = id
            // Only successful uploads are cached, so a failure here lets another instance with the
            // same path try again.
            CACHE[resourcePath] = Cached(id, texW, texH)
        } catch (e: Exception) {
            loadFailed = true
        }
    }

    override fun draw(matrixStack: UMatrixStack) {
        beforeDraw(matrixStack)
        ensureUploaded()
        if (loadFailed || textureId < 0) {
            super.draw(matrixStack); return
        }

        val x = getLeft().toDouble()
        val y = getTop().toDouble()
        val w = getWidth().toDouble()
        val h = getHeight().toDouble()

        GlStateManager.func_179147_l()
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO)
        GlStateManager.func_179131_c(1f, 1f, 1f, 1f)
        GlStateManager.func_179144_i(textureId)

        val tess = Tessellator.func_178181_a()
        val wr = tess.func_178180_c()
        wr.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181707_g)
        // V=1 goes on the bottom edge (y + h) and V=0 on the top edge, so the image's first row
        // appears at the top.
        wr.func_181662_b(x,     y + h, 0.0).func_181673_a(0.0, 1.0).func_181675_d()
        wr.func_181662_b(x + w, y + h, 0.0).func_181673_a(1.0, 1.0).func_181675_d()
        wr.func_181662_b(x + w, y,     0.0).func_181673_a(1.0, 0.0).func_181675_d()
        wr.func_181662_b(x,     y,     0.0).func_181673_a(0.0, 0.0).func_181675_d()
        tess.func_78381_a()

        super.draw(matrixStack)
    }

    private data class Cached(val id: Int, val w: Int, val h: Int)

    companion object {
        /**
         * Keyed by the exact path string, so two different strings naming the same file are
         * uploaded separately.
         */
        private val CACHE = HashMap<String, Cached>()

        @JvmStatic
        fun ofResource(path: String): CrispImage = CrispImage(path)

        /**
         * Turns the location's two parts into a "/assets/<first>/<second>" classpath path.
         */
        @JvmStatic
        fun ofResourceLocation(loc: ResourceLocation): CrispImage =
            CrispImage("/assets/${loc.func_110624_b()}/${loc.func_110623_a()}")

        private fun mc(): Minecraft = Minecraft.func_71410_x()
    }
}
