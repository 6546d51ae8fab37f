package com.taldavo.client.gui

import com.taldavo.client.cosmetic.AnimationClockOverride
import com.taldavo.client.deps.elementa.UIComponent
import gg.essential.universal.UMatrixStack

/**
 * Per-frame driver that both plays AND scrubs the animation preview clock.
 *
 * Each frame, before descendants render:
 *  1. If [playing] is true, advance the clock read from [getTimeSec] by the wall-clock
 *     delta since the last frame.
 *  2. When [lengthSec] is positive, wraps the clock into `[0, lengthSec)` if [loop] is
 *     set, otherwise clamps it to [lengthSec].
 *  3. Writes the new clock through [setTimeSec].
 *  4. Asks [AnimationClockOverride] to **lock** [cosmeticId] to the current value so the
 *     3D player + attachments animate exactly to it.
 */
class TimelineDriver(
    private val cosmeticId: String,
    private val lengthSec: Float,
    /** True → wrap when clock exceeds [lengthSec]. False → clamp to length. */
    private val loop: Boolean,
    /** Called every frame to check if playback is running. */
    var playing: () -> Boolean,
    /** Reads the *current* preview clock value in seconds. */
    var getTimeSec: () -> Float,
    /** Writes the preview clock value in seconds. */
    var setTimeSec: (Float) -> Unit,
) : UIComponent() {

    /**
     * The -1 sentinel makes the first frame only record a timestamp, with no delta added.
     */
    private var lastFrameNs: Long = -1L

    override fun draw(matrixStack: UMatrixStack) {
        beforeDraw(matrixStack)

        val now = System.nanoTime()
        // lastFrameNs is updated even while paused, so resuming does not add the paused time.
        if (lastFrameNs > 0 && playing()) {
            // A 16,666,667 ns frame gives about 0.0167 s.
            val deltaSec = (now - lastFrameNs) / 1_000_000_000f
            var t = getTimeSec() + deltaSec
            // When lengthSec ≤ 0, the clock grows without bound.
            if (lengthSec > 0f) {
                // The double modulo keeps the result non-negative: with length 2, t = −0.5 gives
                // 1.5 and t = 2.3 gives 0.3.
                t = if (loop) ((t % lengthSec) + lengthSec) % lengthSec
                    else if (t > lengthSec) lengthSec else t
            }
            setTimeSec(t)
        }
        lastFrameNs = now

        // Always synchronise the locked value (when playing it tracks the new clock;
        // when paused it freezes the player at the user's scrubbed position).
        AnimationClockOverride.getInstance().setLocked(cosmeticId, getTimeSec())

        // The lock is set before children draw, so they render at this frame's clock value.
        super.draw(matrixStack)
    }
}
