package com.taldavo.client.gui

import com.taldavo.client.cosmetic.CosmeticRegistry
import com.taldavo.client.cosmetic.CosmeticTransformOverrides
import com.taldavo.client.cosmetic.JsonHatModel
import com.taldavo.client.deps.elementa.WindowScreen
import com.taldavo.client.deps.elementa.components.UIContainer
import com.taldavo.client.deps.elementa.components.UIRoundedRectangle
import com.taldavo.client.deps.elementa.constraints.CenterConstraint
import com.taldavo.client.deps.elementa.constraints.ChildBasedSizeConstraint
import com.taldavo.client.deps.elementa.constraints.SiblingConstraint
import com.taldavo.client.deps.elementa.dsl.childOf
import com.taldavo.client.deps.elementa.dsl.constrain
import com.taldavo.client.deps.elementa.dsl.minus
import com.taldavo.client.deps.elementa.dsl.percent
import com.taldavo.client.deps.elementa.dsl.pixels
import com.taldavo.client.deps.elementa.dsl.plus
import com.taldavo.client.deps.elementa.dsl.toConstraint

import java.awt.Color

class ModGui : WindowScreen(autoScale = false) {
    companion object {
        internal val COL_CARD_BG = Color(0, 0, 0, 102)
        internal val COL_CARD_BORDER = Color(255, 255, 255, 25)
        internal val COL_ENABLED_TEXT = Color(52, 211, 153)
        internal val COL_ENABLED_BG = Color(16, 185, 129, 25)
        internal val COL_ENABLED_BORDER = Color(16, 185, 129, 76)
        private val COL_TEXT_90 = Color(255, 255, 255, 229)
        private val COL_TEXT_60 = Color(255, 255, 255, 153)
        private val COL_TEXT_50 = Color(255, 255, 255, 127)
    }

    private lateinit var contentArea: UIContainer

    /**
     * Editor mode flag: null shows the basic sliders, and any non-null value shows the animation
     * editor pane instead (only null is tested).
     */
    internal var animEditorBone: String? = null
    /**
     * Kept on the screen rather than on the preview so the chosen view and zoom carry over when
     * the panel is rebuilt.
     */
    internal var calibPreviewView: PlayerCalibrationPreview.View = PlayerCalibrationPreview.View.HEAD
    internal var calibPreviewZoom: Float = 1f

    /**
     * Rebuilt from scratch on every mode toggle or reset, so all state that must survive a rebuild
     * lives in fields or in the overrides object.
     */
    private fun buildCalibrationPanel(model: JsonHatModel, id: String) {
        val overrides = CosmeticTransformOverrides.getInstance()
        // getOrCreate ensures the sliders always have an override entry to write into; each slider
        // mutates ov directly.
        val ov = overrides.getOrCreate(id)

        // Side-by-side: LEFT = previews, RIGHT = editor.
        val panel = UIContainer().constrain {
            // Sits just below the previous sibling in contentArea, 2px down.
            x = 12.pixels(); y = SiblingConstraint(2f)
            width = 100.percent() - 24.pixels()
            height = 100.percent() - 38.pixels()
        } childOf contentArea

        // ── LEFT: previews ──
        val previewCol = UIContainer().constrain {
            x = 0.pixels(); y = 0.pixels()
            // Both columns are 50% - 6px wide and the right one starts at 50% + 6px, leaving a
            // 12px gap.
            width = 50.percent() - 6.pixels()
            // 28px is left free at the bottom for the 22px footer plus a 6px gap.
            height = 100.percent() - 28.pixels()
        } childOf panel

        val playerWrap = UIRoundedRectangle(4f).constrain {
            x = 0.pixels(); y = 0.pixels()
            width = 100.percent()
            // The 70/30 split keeps a 6px gap: this card ends at 70% - 3px, the model card starts
            // at 70% + 3px and is 30% - 3px tall, so it ends at 100%.
            height = 70.percent() - 3.pixels()
            color = COL_CARD_BG.toConstraint()
        } childOf previewCol
        UIRoundedRectangle(4f).constrain {
            x = 0.pixels(); y = 0.pixels()
            width = 100.percent(); height = 100.percent()
            color = COL_CARD_BORDER.toConstraint()
        } childOf playerWrap
        UICustomText("ON YOUR PLAYER", CustomFont.small(), COL_TEXT_60).constrain {
            x = 6.pixels(); y = 4.pixels()
        } childOf playerWrap
        val playerPreview = PlayerCalibrationPreview().apply {
            view = calibPreviewView
            zoom = calibPreviewZoom
        }.constrain {
            x = 4.pixels(); y = 4.pixels()
            width = 100.percent() - 8.pixels()
            height = 100.percent() - 8.pixels()
        } childOf playerWrap
        // Added after the preview so the toggle row is a later child of the card and draws over
        // the preview.
        buildViewToggleRow(playerWrap, playerPreview)

        val hatWrap = UIRoundedRectangle(4f).constrain {
            x = 0.pixels(); y = 70.percent() + 3.pixels()
            width = 100.percent()
            height = 30.percent() - 3.pixels()
            color = COL_CARD_BG.toConstraint()
        } childOf previewCol
        UIRoundedRectangle(4f).constrain {
            x = 0.pixels(); y = 0.pixels()
            width = 100.percent(); height = 100.percent()
            color = COL_CARD_BORDER.toConstraint()
        } childOf hatWrap
        UICustomText("MODEL", CustomFont.small(), COL_TEXT_60).constrain {
            x = 6.pixels(); y = 4.pixels()
        } childOf hatWrap
        CosmeticPreviewComponent(model).constrain {
            x = 4.pixels(); y = 4.pixels()
            width = 100.percent() - 8.pixels()
            height = 100.percent() - 8.pixels()
        } childOf hatWrap

        // ── RIGHT: editor column ──
        val controls = UIContainer().constrain {
            x = 50.percent() + 6.pixels(); y = 0.pixels()
            width = 50.percent() - 6.pixels()
            height = 100.percent() - 28.pixels()
        } childOf panel

        val headerRow = UIContainer().constrain {
            x = 0.pixels(); y = 0.pixels()
            width = 100.percent(); height = 14.pixels()
        } childOf controls
        UICustomText(CosmeticRegistry.prettyName(id), CustomFont.bold(), Color.WHITE).constrain {
            x = 0.pixels(); y = CenterConstraint()
        } childOf headerRow

        // True only when some animation has a non-empty animators collection; a null animations
        // map yields false and hides the toggle.
        val hasAnimatedBone = model.animations?.values
            ?.any { it.animators?.isNotEmpty() == true } == true
        if (hasAnimatedBone) {
            val toggleChip = UIRoundedRectangle(3f).constrain {
                x = 0.pixels(alignOpposite = true); y = CenterConstraint()
                width = 110.pixels(); height = 14.pixels()
                color = COL_CARD_BG.toConstraint()
            } childOf headerRow
            val label = if (animEditorBone == null) "EDIT ANIMATION \u25b8" else "\u25c2 BASIC"
            UICustomText(label, CustomFont.small(), COL_TEXT_90).constrain {
                x = CenterConstraint(); y = CenterConstraint()
            } childOf toggleChip
            toggleChip.onMouseEnter { animateHoverTo(hoverFraction = 0.5f, color = ModGui.COL_CARD_HOVER_BG, borderAlpha = 50) }
            toggleChip.onMouseLeave { animateHoverTo(hoverFraction = 0f, color = ModGui.COL_CARD_BG, borderAlpha = 8) }
            toggleChip.onMouseClick {
                // Toggle between the basic calibration sliders and the
                // animation editor. Clear the currently-solo'd bone
                // whenever we return to the basic sliders.
                if (animEditorBone != null) {
                    // Clear the solo before leaving the editor, or the solo'd bone would stay
                    // isolated in the basic view.
                    CosmeticBoneSolo.solo = null
                    animEditorBone = null
                } else {
                    // Any non-null value selects editor mode.
                    animEditorBone = ""
                }
                // Rebuild so the chip label and the right column match the new mode.
                openCalibrationFor(model, id)
                true
            }
        }

        if (animEditorBone == null) {
        UICustomText("Adjust position (pixels) and scale until it sits right on your head.", CustomFont.small(), COL_TEXT_60).constrain {
            x = 0.pixels(); y = SiblingConstraint(4f)
        } childOf controls
        UICustomText("Watch the world model behind the menu \u2014 every tweak is live.", CustomFont.small(), COL_TEXT_50).constrain {
            x = 0.pixels(); y = SiblingConstraint(2f)
        } childOf controls

        val sliderArea = UIContainer().constrain {
            x = 0.pixels(); y = SiblingConstraint(12f)
            width = 100.percent(); height = ChildBasedSizeConstraint(2f)
        } childOf controls
        // Ranges: offsets -32..32 pixels, scale 0.25..10, rotations -180..180 degrees.
        buildCalibrationSlider(sliderArea, "X OFFSET", -32f, 32f, ov.xOffset) { ov.xOffset = it }
        buildCalibrationSlider(sliderArea, "Y OFFSET", -32f, 32f, ov.yOffset) { ov.yOffset = it }
        buildCalibrationSlider(sliderArea, "Z OFFSET", -32f, 32f, ov.zOffset) { ov.zOffset = it }
        buildCalibrationSlider(sliderArea, "SCALE", 0.25f, 10.0f, ov.scale) { ov.scale = it }
        buildCalibrationSlider(sliderArea, "X ROTATION", -180f, 180f, ov.xRotation) { ov.xRotation = it }
        buildCalibrationSlider(sliderArea, "Y ROTATION", -180f, 180f, ov.yRotation) { ov.yRotation = it }
        buildCalibrationSlider(sliderArea, "Z ROTATION", -180f, 180f, ov.zRotation) { ov.zRotation = it }
        } else {
            buildAnimationEditorPane(controls, model, id)
        }

        val footer = UIContainer().constrain {
            x = 0.pixels(); y = 0.pixels(alignOpposite = true)
            width = 100.percent(); height = 22.pixels()
        } childOf panel
        val resetBtn = UIRoundedRectangle(3f).constrain {
            x = 0.pixels(); y = CenterConstraint()
            width = 80.pixels(); height = 18.pixels()
            color = COL_CARD_BG.toConstraint()
        } childOf footer
        UICustomText("RESET", CustomFont.small(), COL_TEXT_90).constrain {
            x = CenterConstraint(); y = CenterConstraint()
        } childOf resetBtn
        resetBtn.onMouseEnter { animateHoverTo(hoverFraction = 0.5f, color = ModGui.COL_CARD_HOVER_BG, borderAlpha = 50) }
        resetBtn.onMouseLeave { animateHoverTo(hoverFraction = 0f, color = ModGui.COL_CARD_BG, borderAlpha = 8) }
        resetBtn.onMouseClick {
            // Reset must run before the rebuild, because the sliders read their start values from
            // ov when built.
            overrides.reset(id)
            openCalibrationFor(model, id)   // rebuild so sliders pick up reset values
            true
        }
        val doneBtn = UIRoundedRectangle(3f).constrain {
            x = 0.pixels(alignOpposite = true); y = CenterConstraint()
            width = 80.pixels(); height = 18.pixels()
            color = COL_ENABLED_BG.toConstraint()
        } childOf footer
        UIRoundedRectangle(3f).constrain {
            x = 0.pixels(); y = 0.pixels()
            width = 100.percent(); height = 100.percent()
            color = COL_ENABLED_BORDER.toConstraint()
        } childOf doneBtn
        UICustomText("DONE", CustomFont.small(), COL_ENABLED_TEXT).constrain {
            x = CenterConstraint(); y = CenterConstraint()
        } childOf doneBtn
        doneBtn.onMouseClick { restoreDefaultView(); true }
    }

}
