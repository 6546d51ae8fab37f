package com.taldavo.client.gui

import com.taldavo.client.deps.elementa.WindowScreen
import com.taldavo.client.deps.elementa.components.UIBlock
import com.taldavo.client.deps.elementa.components.UIContainer
import com.taldavo.client.deps.elementa.components.UIRoundedRectangle
import com.taldavo.client.deps.elementa.constraints.CenterConstraint
import com.taldavo.client.deps.elementa.constraints.animation.Animations
import com.taldavo.client.deps.elementa.dsl.animate
import com.taldavo.client.deps.elementa.dsl.childOf
import com.taldavo.client.deps.elementa.dsl.constrain
import com.taldavo.client.deps.elementa.dsl.minus
import com.taldavo.client.deps.elementa.dsl.percent
import com.taldavo.client.deps.elementa.dsl.pixels
import com.taldavo.client.deps.elementa.dsl.plus
import com.taldavo.client.deps.elementa.dsl.toConstraint
import java.awt.Color
import kotlin.ranges.coerceIn

class ModGui : WindowScreen() {

    companion object {
        private val COL_TEXT = Color(240, 240, 240)
        private val COL_TEXT_90 = Color(255, 255, 255, 229)
        private val COL_TEXT_60 = Color(255, 255, 255, 153)
        private val COL_TEXT_50 = Color(255, 255, 255, 127)
        val COL_ENABLED_BG = Color(16, 185, 129, 25)
        private val COL_SLIDER_TRACK = Color(40, 40, 45)
    }

    // ---- Animation editor state ----
    private var animEditorTimeSec = 0f
    private var animEditorPlaying = false

    private fun buildTimelineSection(
        parent: UIContainer, cosmeticId: String, lengthSec: Float, loop: Boolean,
        keyframeTimes: List<Float>,
    ) {
        // Header: "TIMELINE" label + time readout
        UICustomText("TIMELINE", CustomFont.small(), COL_TEXT_60).constrain {
            x = 0.pixels(); y = 0.pixels()
        } childOf parent
        // Text is fixed when the section is built, e.g. "1.25s / 3.00s".
        val readout = "%.2fs / %.2fs".format(animEditorTimeSec, lengthSec)
        UICustomText(readout, CustomFont.small(), COL_TEXT_60).constrain {
            // Shifts the readout 26 px left when "loop" takes the right edge.
            x = if (loop) (26.pixels(true)) else 0.pixels(true); y = 0.pixels()
        } childOf parent
        if (loop) {
            UICustomText("loop", CustomFont.small(), COL_TEXT_50).constrain {
                x = 0.pixels(true); y = 0.pixels()
            } childOf parent
        }

        // Transport row: ⏮ ◂ ▶/⏸ ▸
        val transport = UIContainer().constrain {
            x = 0.pixels(); y = 12.pixels()
            width = 100.percent(); height = 14.pixels()
        } childOf parent

        fun makeBtn(xOff: Float, glyph: String, onClick: () -> Unit): UIRoundedRectangle {
            val btn = UIRoundedRectangle(3f).constrain {
                x = xOff.pixels(); y = 0.pixels()
                width = 18.pixels(); height = 14.pixels()
                color = Color(30, 30, 35).toConstraint()
            } childOf transport
            UICustomText(glyph, CustomFont.small(), COL_TEXT).constrain {
                x = CenterConstraint(); y = CenterConstraint()
            } childOf btn
            btn.onLeftClick { onClick() }
            btn.onMouseEnter { btn.animate { setColorAnimation(Animations.OUT_QUAD, 0.15f, Color(50, 50, 55).toConstraint()) } }
            btn.onMouseLeave { btn.animate { setColorAnimation(Animations.OUT_QUAD, 0.15f, Color(30, 30, 35).toConstraint()) } }
            return btn
        }
        makeBtn(0f, "⏮") {  // skip to start
            animEditorTimeSec = 0f
        }
        makeBtn(22f, "◂") {  // previous keyframe
            // Steps to the last earlier time in list order, so keyframeTimes must be ascending;
            // the 0.001 s margin moves off a keyframe the playhead already sits on, and with none
            // earlier it goes to 0.
            animEditorTimeSec = keyframeTimes.lastOrNull { it < animEditorTimeSec - 0.001f } ?: 0f
        }
        // The glyph is picked at build time and stays until the section is built again.
        makeBtn(44f, if (animEditorPlaying) "⏸" else "▶") {  // toggle play/pause
            animEditorPlaying = !animEditorPlaying
        }
        makeBtn(66f, "▸") {  // next keyframe
            // Same margin forward; with no later keyframe it jumps to lengthSec.
            animEditorTimeSec = keyframeTimes.firstOrNull { it > animEditorTimeSec + 0.001f } ?: lengthSec
        }

        // Timeline track bar
        val track = UIRoundedRectangle(3f).constrain {
            x = 0.pixels(); y = 28.pixels()
            width = 100.percent(); height = 12.pixels()
            color = COL_SLIDER_TRACK.toConstraint()
        } childOf parent

        // A zero or negative length would divide by zero, so it shows an empty bar. E.g. 1.5 s of
        // 3 s gives 0.5, a 50% fill.
        val progress = if (lengthSec > 0f) {
            (animEditorTimeSec / lengthSec).coerceIn(0f, 1f)
        } else 0f

        // Filled portion
        UIRoundedRectangle(3f).constrain {
            x = 0.pixels(); y = 0.pixels()
            width = (progress * 100f).percent(); height = 100.percent()
            color = COL_ENABLED_BG.toConstraint()
        } childOf track

        // Keyframe tick marks
        if (lengthSec > 0f) {
            for (kfTime in keyframeTimes) {
                // Keyframes outside 0..lengthSec are pinned to the track ends.
                val kfFrac = (kfTime / lengthSec).coerceIn(0f, 1f)
                UIBlock(COL_TEXT_90).constrain {
                    // Shifting by half the 1 px width centres the tick on its time.
                    x = (kfFrac * 100f).percent() - 0.5.pixels()
                    y = 1.pixels()
                    width = 1.pixels()
                    height = 100.percent() - 2.pixels()
                } childOf track
            }
        }

        // Playhead indicator
        UIBlock(COL_TEXT).constrain {
            // Shifting by half the 2 px width centres it; the y and height make it stick out 2 px
            // above and below.
            x = (progress * 100f).percent() - 1.pixels()
            y = (-2).pixels()
            width = 2.pixels()
            height = 100.percent() + 4.pixels()
        } childOf track

        // Drag scrubbing
        var trackDragging = false
        track.onMouseClick {
            trackDragging = true
            val mx = this.relativeX.toFloat()
            val tw = track.getWidth()
            if (tw > 0f && lengthSec > 0f) {
                // Maps the click onto the clip: on a 200 px track, a click at 50 px of a 4 s clip
                // sets 1 s. Playback stops so scrubbing sets the time.
                animEditorTimeSec = (mx / tw).coerceIn(0f, 1f) * lengthSec
                animEditorPlaying = false
            }
        }
        // Only a drag that began with a click on the track moves the playhead; the mouseX is used
        // like relativeX above.
        track.onMouseDrag { mouseX, _, _ ->
            if (trackDragging) {
                val mx = mouseX
                val tw = track.getWidth()
                if (tw > 0f && lengthSec > 0f) {
                    animEditorTimeSec = (mx / tw).coerceIn(0f, 1f) * lengthSec
                    animEditorPlaying = false
                }
            }
        }
        track.onMouseRelease { trackDragging = false }

        // Zero-size driver component for timeline playback; reports start, stop and time changes back here.
        TimelineDriver(
            cosmeticId, lengthSec, loop,
            { animEditorPlaying = true },
            { animEditorPlaying = false },
            { time -> animEditorTimeSec = time },
        ).constrain {
            x = 0.pixels(); y = 0.pixels(); width = 0.pixels(); height = 0.pixels()
        } childOf parent
    }

}
