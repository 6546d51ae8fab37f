package com.taldavo.client.gui

import com.taldavo.client.deps.elementa.UIComponent
import gg.essential.universal.UMatrixStack
import net.minecraft.client.Minecraft
import net.minecraft.client.entity.EntityPlayerSP
import net.minecraft.client.gui.ScaledResolution
import net.minecraft.client.renderer.GlStateManager
import net.minecraft.client.renderer.OpenGlHelper
import net.minecraft.client.renderer.RenderHelper
import org.lwjgl.opengl.GL11

/**
 * 3D preview of the local player inside this component's bounds. Drawn each frame
 * with a scissor clip and push/pop of the matrix; the player's rotation state is
 * saved and restored around the render so the rest of the game is unaffected.
 *
 * The player is rendered in one of several fixed views (front / back / left / right /
 * top-down) or a continuous spin. The view is a `View` enum so callers can expose a
 * segmented switcher and jump between viewpoints to inspect cosmetic fit.
 */
class PlayerCalibrationPreview : UIComponent() {

    /** Local-time clock used only by [View.SPIN]: full revolution every [spinPeriodMs]. */
    private val startMs = System.currentTimeMillis()
    /**
     * 6000 ms per turn is 60° of yaw per second.
     */
    private val spinPeriodMs = 6_000L

    enum class View(val entityYaw: Float, val pitchDeg: Float) {
        FRONT(0f, 0f),
        BACK(180f, 0f),
        LEFT(90f, 0f),
        RIGHT(-90f, 0f),
        /** Top-down: tilt the view 75° so the player's head is seen from above. */
        TOP(180f, -75f),
        /** Rotating orbit around the player. The renderer computes the yaw per frame;
         *  this case's values are unused. */
        SPIN(0f, 0f);
    }

    var view: View = View.FRONT
    /** 1 = default; > 1 zooms in. */
    var zoom: Float = 1f

    override fun draw(matrixStack: UMatrixStack) {
        beforeDraw(matrixStack)
        val mc = Minecraft.func_71410_x()
        // With no player there is nothing to preview; only the children are drawn.
        val player: EntityPlayerSP = mc.field_71439_g ?: run { super.draw(matrixStack); return }

        val left = getLeft().toDouble()
        val top = getTop().toDouble()
        val right = getRight().toDouble()
        val bot = getBottom().toDouble()
        val w = right - left
        val h = bot - top
        // A zero or negative size would give an empty scissor box and a zero scale.
        if (w <= 0 || h <= 0) { super.draw(matrixStack); return }

        // ── World units → screen px scale ─────────────────────────────────────
        // One world block spans rowFill of the panel height, scaled by zoom.
        val visibleVerticalBlocks = 1.0f
        val rowFill = 0.85f
        // With h = 200 px, one block spans 200 × 0.85 = 170 px at zoom 1 and 340 px at zoom 2.
        val panelScale = ((h * rowFill) / visibleVerticalBlocks).toFloat() * zoom

        // ── Anchor in GUI space ───────────────────────────────────────────────
        // X is the row's horizontal centre.  Vertically the entity origin is pushed
        // 1.35 blocks below the panel centre so the upper body sits mid-panel.
        val cx = ((left + right) / 2).toFloat()
        val playerFootLocal = 1.35f
        val panelCenterY = (top + h / 2).toFloat()
        // With panelScale = 170, the origin lands 1.35 × 170 = 229.5 px below the panel centre.
        val cy = panelCenterY + playerFootLocal * panelScale

        // ── Scissor + depth setup ─────────────────────────────────────────────
        val sf = ScaledResolution(mc).func_78325_e()
        // GL scissor works in framebuffer pixels from the bottom-left, while GUI coordinates run
        // top-down and are scaled by sf. With sf = 2, mc.field_71440_d = 1080 and bot = 300,
        // scBottom = 1080 − 600 = 480.
        val scLeft = (left * sf).toInt()
        val scBottom = mc.field_71440_d - (bot * sf).toInt()
        val scW = (w * sf).toInt()
        val scH = (h * sf).toInt()
        GL11.glEnable(GL11.GL_SCISSOR_TEST)
        GL11.glScissor(scLeft, scBottom, scW, scH)
        // The scissor test also limits glClear, so only this panel's depth is wiped and the rest
        // of the GUI keeps its depth.
        GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT)

        GlStateManager.func_179126_j()
        GlStateManager.func_179132_a(true)
        GlStateManager.func_179143_c(GL11.GL_LEQUAL)
        GlStateManager.func_179142_g()

        // Push + transform the modelview stack.
        GlStateManager.func_179094_E()
        // Translate to the row origin, then flip (entity renderer convention) and
        // scale by the panel's pixel-per-world-unit scale factor.
        GlStateManager.func_179109_b(cx, cy, 50f)
        // Combined with the 180° Z rotation below, the net map is (x, y, z) → (s·x, −s·y, s·z), so
        // the entity's up points up on the y-down GUI.
        GlStateManager.func_179152_a(-panelScale, panelScale, panelScale)
        GlStateManager.func_179114_b(180f, 0f, 0f, 1f)

        // Save player rotation/render state so the rest of the game is unaffected.
        val savedBodyYaw = player.field_70761_aq
        // All eight fields are overwritten below and must be written back in the finally block,
        // even if rendering throws.
        val savedPrevBodyYaw = player.field_70760_ar
        val savedYaw = player.field_70177_z
        val savedPrevYaw = player.field_70126_B
        val savedPitch = player.field_70125_A
        val savedPrevPitch = player.field_70127_C
        val savedHeadYaw = player.field_70759_as
        val savedPrevHeadYaw = player.field_70758_at

        // For SPIN, derive entity yaw from elapsed time so the player completes one full
        // revolution every spinPeriodMs. Other views just use the static entityYaw.
        val effectiveYaw = if (view == View.SPIN) {
            val elapsed = (System.currentTimeMillis() - startMs) % spinPeriodMs
            // elapsed = 1500 ms gives 180 − 0.25 × 360 = 90. The spin starts at yaw 180 and
            // yaw decreases over time.
            180f - (elapsed.toFloat() / spinPeriodMs) * 360f
        } else view.entityYaw

        // Set the view's facing.
        player.field_70761_aq = effectiveYaw
        player.field_70760_ar = effectiveYaw
        player.field_70177_z = effectiveYaw
        player.field_70126_B = effectiveYaw
        player.field_70125_A = 0f
        player.field_70127_C = 0f
        player.field_70759_as = effectiveYaw
        player.field_70758_at = effectiveYaw

        // Slightly diagonal key light so the player isn't washed flat.
        GlStateManager.func_179114_b(135f, 0f, 1f, 0f)
        RenderHelper.func_74519_b()
        GlStateManager.func_179114_b(-135f, 0f, 1f, 0f)

        // Pitch tilt for top-down (rotate the entire view about a horizontal axis
        // through the head pivot).
        val pitch = view.pitchDeg
        if (pitch != 0f) {
            // Translating up 1.5, rotating, then translating back pivots the tilt about a
            // horizontal line 1.5 model units above the origin instead of at the feet.
            GlStateManager.func_179109_b(0f, 1.5f, 0f)
            GlStateManager.func_179114_b(pitch, 1f, 0f, 0f)
            GlStateManager.func_179109_b(0f, -1.5f, 0f)
        }

        val rm = mc.func_175598_ae()
        // The flag is turned back on in the finally block, so an exception during the render
        // cannot leave it off.
        rm.func_178633_a(false)
        try {
            rm.func_147940_a(player, 0.0, 0.0, 0.0, effectiveYaw, 1f)
        } finally {
            rm.func_178633_a(true)
            player.field_70761_aq = savedBodyYaw
            player.field_70760_ar = savedPrevBodyYaw
            player.field_70177_z = savedYaw
            player.field_70126_B = savedPrevYaw
            player.field_70125_A = savedPitch
            player.field_70127_C = savedPrevPitch
            player.field_70759_as = savedHeadYaw
            player.field_70758_at = savedPrevHeadYaw
        }

        // Pops the matrix pushed before the translate at the top of the transform section.
        GlStateManager.func_179121_F()

        // ── Restore GL state for the rest of the GUI ──────────────────────────
        RenderHelper.func_74518_a()
        GlStateManager.func_179101_C()
        GlStateManager.func_179138_g(OpenGlHelper.field_77476_b)
        GlStateManager.func_179090_x()
        GlStateManager.func_179138_g(OpenGlHelper.field_77478_a)
        GlStateManager.func_179097_i()
        GlStateManager.func_179132_a(true)
        // The scissor is disabled last, so components drawn after this one are not clipped to the
        // panel.
        GL11.glDisable(GL11.GL_SCISSOR_TEST)

        super.draw(matrixStack)
    }
}
