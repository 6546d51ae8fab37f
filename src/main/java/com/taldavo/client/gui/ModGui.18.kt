package com.taldavo.client.gui

import com.taldavo.client.cosmetic.JsonHatModel
import com.taldavo.client.cosmetic.SelectedBoneHighlight
import com.taldavo.client.deps.elementa.UIComponent
import com.taldavo.client.deps.elementa.WindowScreen
import com.taldavo.client.deps.elementa.components.ScrollComponent
import com.taldavo.client.deps.elementa.components.UIContainer
import com.taldavo.client.deps.elementa.dsl.*
import java.awt.Color

class ModGui : WindowScreen() {

    // ── Animation Editor state ────────────────────────────────────────────────

    /** Selected bone name in the outliner — null means no bone is selected. */
    var animEditorBone: String? = null

    /** Current playhead frame (0..n-1) — index of the selected bone's rotation keyframe under the
     *  playhead, or 0 when the playhead is between keyframes. */
    var animEditorFrameIdx: Int = 0

    /** Current playhead time in seconds (0..lengthSec) — linear scrub, clamped to the timeline. */
    var animEditorTimeSec: Float = 0f

    /** Outliner collapse state — names of bones whose children are hidden. Session-only. */
    val animEditorCollapsed: MutableSet<String> = mutableSetOf()

    companion object {
        // Card colors.
        val COL_CARD_BG: Color = Color(0, 0, 0, 0x66)

        private val COL_TEXT_60: Color = Color(255, 255, 255, 0x99)
        private val COL_TEXT_50: Color = Color(255, 255, 255, 0x7F)
    }

    fun pickFirstAnimatedBone(model: JsonHatModel): String? {
        val animations = model.animations
        if (animations.isNullOrEmpty()) return null
        val anim = animations.values.firstOrNull() ?: return null
        val animators = anim.animators ?: return null
        // Walk the hierarchy in document order to find the first group that actually has
        // animation data.
        val roots = model.rootGroups ?: return null
        for (g in roots) {
            val found = findFirstAnimatedBone(g, animators)
            if (found != null) return found
        }
        return null
    }

    private fun findFirstAnimatedBone(group: JsonHatModel.Group, animators: Map<String, JsonHatModel.Animator>): String? {
        val a = animators[group.uuid]
        // An animator whose channels are all null or empty does not count. A parent is checked
        // before its children, so the search is depth-first pre-order.
        if (a != null && (a.position?.isNotEmpty() == true || a.rotation?.isNotEmpty() == true || a.scale?.isNotEmpty() == true)) {
            return group.name
        }
        for (child in group.children) {
            val found = findFirstAnimatedBone(child, animators)
            if (found != null) return found
        }
        return null
    }

    /** Full Animation Editor pane — outliner of bones (with expand/collapse), timeline strip,
     *  plus the one-bone Pose panel for the selected bone at the current playhead. */
    private fun buildAnimationEditorPane(parent: UIContainer, model: JsonHatModel, cosmeticId: String) {
        // This is the same first animation that pickFirstAnimatedBone uses. Loop defaults to true
        // and length to 0 when there is none.
        val anim = model.animations?.values?.firstOrNull()
        val animators = anim?.animators ?: emptyMap()
        val animLengthSec = anim?.lengthSec ?: 0f
        val animLoop = anim?.loop ?: true

        val outlinerEntries = buildBoneOutlinerEntries(model, animators)

        // Mirror current selection to the renderer highlight.
        SelectedBoneHighlight.getInstance().set(cosmeticId, animEditorBone)

        // Resolve active bone's keyframe lists + animation length once, then reuse for both
        // the pose panel and the always-visible timeline.
        val activeEntry = outlinerEntries.firstOrNull { it.name == animEditorBone }
        // If the selected name matches no bone, activeEntry is null and all three lists are empty.
        // The timeline then shows no keyframes, and the pane stops after the outliner with the
        // hint text.
        val rotKf = activeEntry?.animator?.rotation ?: emptyList()
        val posKf = activeEntry?.animator?.position ?: emptyList()
        val scaleKf = activeEntry?.animator?.scale ?: emptyList()

        // Keyframe times (seconds) — union of all channels on the active bone, used by the
        // timeline section.
        val sortedKfTimes = (rotKf + posKf + scaleKf)
            .map { it.time }
            .distinct()
            .sorted()

        // Timeline length = animation length if non-zero, else the last keyframe time (so a
        // model with no declared length still scrubs sensibly). Hard floor of 0.5s avoids a
        // zero-width slider on static models.
        val timelineLen = if (animLengthSec > 0f) animLengthSec
            else (sortedKfTimes.maxOrNull() ?: 1f).coerceAtLeast(0.5f)

        // Clamp the playhead time into the current timeline range.
        if (animEditorTimeSec < 0f) animEditorTimeSec = 0f
        // The 0.5s floor applies only in the fallback branch, and a declared length is used as is.
        // With no declared length and no keyframes the timeline is 1s, so the playhead ends up
        // within 0..1.
        if (animEditorTimeSec > timelineLen) animEditorTimeSec = timelineLen

        // ── Timeline section (outside the pose card, shared across all bones) ─────────────
        val timelineSection = UIContainer().constrain {
            x = 0.pixels(); y = 20.pixels()
            width = 100.percent()
            height = 40.pixels()
        } childOf parent
        buildTimelineSection(timelineSection, cosmeticId, timelineLen, animLoop, sortedKfTimes)

        // ── Outliner card ────────────────────────────────────────────────────────
        val outlinerSection = UIContainer().constrain {
            x = 0.pixels(); y = 66.pixels()                    // y: 20-gap+40-timeline+6-gap = 66
            width = 100.percent()
            height = 99.pixels()
        } childOf parent
        UICustomText("OUTLINER", CustomFont.small(), COL_TEXT_60).constrain {
            x = 0.pixels(); y = 0.pixels()
        } childOf outlinerSection
        val outlinerWrap = com.taldavo.client.deps.elementa.components.UIRoundedRectangle(3f).constrain {
            x = 0.pixels(); y = 11.pixels()
            width = 100.percent()
            height = 100.percent() - 11.pixels()
            color = COL_CARD_BG.toConstraint()
        } childOf outlinerSection
        val outlinerScroll = ScrollComponent().constrain {
            x = 4.pixels(); y = 4.pixels()
            width = 100.percent() - 8.pixels()
            height = 100.percent() - 8.pixels()
        } childOf outlinerWrap
        for (entry in outlinerEntries) {
            // Hide if any ancestor is collapsed.
            val ancestorCollapsed = entry.ancestorNames.any { it in animEditorCollapsed }
            // ancestorNames holds every ancestor, not just the parent, so collapsing a bone hides
            // its whole subtree while the collapsed bone's own row still shows.
            if (ancestorCollapsed) continue
            buildOutlinerRow(outlinerScroll, entry, cosmeticId)
        }

        if (activeEntry == null) {
            UICustomText("Click a bone above to start editing.", CustomFont.small(), COL_TEXT_50).constrain {
                // 171 = 66 outliner top + 99 outliner height + 6 gap, the same top the pose
                // section uses.
                x = 0.pixels(); y = 171.pixels()
            } childOf parent
            return
        }

        // ── Pose panel card ──────────────────────────────────────────────────────
        // Snap animEditorFrameIdx to the rotation keyframe under the playhead (fixed epsilon
        // of 0.02s); falls back to 0 when the playhead is between keyframes.
        val snapEpsilonSec = 0.02f
        val snappedKfIdx = findKeyframeAtTime(rotKf, animEditorTimeSec, snapEpsilonSec)
        // A negative result means no rotation keyframe lies within 0.02s of the playhead. The
        // stored index falls back to 0, but buildPosePanel receives the raw, possibly negative
        // value.
        animEditorFrameIdx = if (snappedKfIdx >= 0) snappedKfIdx else 0

        val poseSection = UIContainer().constrain {
            x = 0.pixels(); y = 171.pixels()
            width = 100.percent()
            height = 100.percent() - 171.pixels()
        } childOf parent
        buildPosePanel(poseSection, cosmeticId, activeEntry, snappedKfIdx, snapEpsilonSec)
    }

    /** Build flat list of bones in document order with depth. */
    private fun buildBoneOutlinerEntries(model: JsonHatModel, animators: Map<String, JsonHatModel.Animator>): List<OutlinerEntry> {
        // Lists every bone in document order; bones without an animator get a null one.
        fun walk(
            out: ArrayList<OutlinerEntry>,
            g: JsonHatModel.Group,
            depth: Int,
            ancestors: List<String>,
        ) {
            val a = animators[g.uuid]
            // Entries are keyed by name for selection and collapse. Bones sharing a name are all
            // hidden by one collapse, and selection resolves to the first match.
            out += OutlinerEntry(g.name, depth, a, ancestors)

            for (child in g.children) {
                // Each child gets a new list. For root A, child B gets ["A"] and grandchild C gets
                // ["A", "B"].
                walk(out, child, depth + 1, ancestors + g.name)
            }
        }

        val out = ArrayList<OutlinerEntry>()
        // A model without root groups yields an empty outliner.
        val roots = model.rootGroups ?: return out
        for (root in roots) {
            walk(out, root, 0, emptyList())
        }
        return out
    }
}
