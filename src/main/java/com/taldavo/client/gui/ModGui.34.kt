package com.taldavo.client.gui

import com.taldavo.client.ConfigManager
import com.taldavo.client.cosmetic.AnimationClockOverride
import com.taldavo.client.cosmetic.JsonHatModel
import com.taldavo.client.cosmetic.SelectedBoneHighlight
import com.taldavo.client.deps.elementa.ElementaVersion
import com.taldavo.client.deps.elementa.UIComponent
import com.taldavo.client.deps.elementa.WindowScreen
import com.taldavo.client.deps.elementa.components.UIBlock
import com.taldavo.client.deps.elementa.components.UIContainer
import com.taldavo.client.deps.elementa.components.UIRoundedRectangle
import com.taldavo.client.deps.elementa.components.input.UITextInput
import com.taldavo.client.deps.elementa.constraints.CenterConstraint
import com.taldavo.client.deps.elementa.constraints.ChildBasedSizeConstraint
import com.taldavo.client.deps.elementa.constraints.SiblingConstraint
import com.taldavo.client.deps.elementa.dsl.childOf
import com.taldavo.client.deps.elementa.dsl.constrain
import com.taldavo.client.deps.elementa.dsl.percent
import com.taldavo.client.deps.elementa.dsl.pixels
import com.taldavo.client.deps.elementa.dsl.plus
import com.taldavo.client.deps.elementa.dsl.toConstraint
import com.taldavo.client.deps.elementa.events.UIClickEvent
import com.taldavo.client.module.Module
import com.taldavo.client.module.ModuleSetting

import java.awt.Color

import kotlin.jvm.internal.Ref
import net.minecraft.client.Minecraft

class ModGui : WindowScreen(ElementaVersion.V8) {

    // Open color picker overlay, null when no picker is shown
    private var colorPickerOverlay: UIComponent? = null

    /**
     * Runs the base close first, then clears the animation and bone overrides, pauses the previews
     * and saves the config.
     */
    override fun onScreenClose() {
        super.onScreenClose()
        try {
            // If this call throws, the exception is swallowed so that the clock, highlight,
            // preview and config cleanup below still runs.
            Minecraft.func_71410_x().field_71460_t.func_181022_b() // stopUseShader
        } catch (_: Exception) {}
        AnimationClockOverride.getInstance().clear()
        SelectedBoneHighlight.getInstance().clear()
        CosmeticPreviewComponent.pauseAll()
        ConfigManager.getInstance().save()
    }

    override fun func_73868_f(): Boolean = false

    companion object {

        internal val COL_CARD_BG = Color(0, 0, 0, 102)

        private val COL_TEXT_90 = Color(255, 255, 255, 229)
        private val COL_TEXT_60 = Color(255, 255, 255, 153)

        internal fun buildIntSliderFinishEdit(editing: Ref.BooleanRef, editInput: UITextInput, valLabelText: UICustomText, setting: ModuleSetting.IntSetting) {
            // Only the first call after an edit starts does any work. Later calls return before
            // hiding the input or saving again.
            if (!editing.element) return
            editing.element = false
            editInput.hide()
            valLabelText.unhide(true)
            val txt = editInput.text.trim()
            // Text that does not parse leaves the setting unchanged, and the label shows the
            // current value again. The label always reads setting.value back rather than echoing
            // the typed text.
            try {
                val newVal = txt.toInt()
                setting.value = newVal
                valLabelText.setText(setting.value.toString())
            } catch (_: Exception) {
                valLabelText.setText(setting.value.toString())
            }
            // The config is saved whether or not parsing succeeded.
            ConfigManager.getInstance().save()
        }

        internal fun buildIntSliderApply(sliderContainer: UIContainer, setting: ModuleSetting.IntSetting, thumb: UIRoundedRectangle, sliderW: Float, thumbSize: Float, valLabelText: UICustomText, absX: Float) {
            val clickX = absX - sliderContainer.left
            // The fraction is clamped, so dragging past either end of the track pins the value at
            // min or max.
            val frac = (clickX / sliderContainer.width).coerceIn(0f, 1f)
            // toInt truncates, so max is reached only at frac 1. For example, min 0, max 10 and
            // frac 0.55 gives 5.
            val newVal = (setting.min + (frac * (setting.max - setting.min)).toInt())
            setting.value = newVal
            // The thumb travels sliderW - thumbSize so it stays inside the track. For example,
            // sliderW 100, thumbSize 8 and frac 0.5 put it at x 46.
            thumb.setX((frac * (sliderW - thumbSize)).pixels())
            valLabelText.setText(newVal.toString())
        }

        internal fun buildDoubleSliderFinishEdit(editing: Ref.BooleanRef, editInput: UITextInput, valLabelText: UICustomText, setting: ModuleSetting.DoubleSetting) {
            if (!editing.element) return
            editing.element = false
            editInput.hide()
            valLabelText.unhide(true)
            val txt = editInput.text.trim()
            try {
                val newVal = txt.toDouble()
                setting.value = newVal
                valLabelText.setText("%.1f".format(setting.value))
            } catch (_: Exception) {
                valLabelText.setText("%.1f".format(setting.value))
            }
            ConfigManager.getInstance().save()
        }

        internal fun buildDoubleSliderApply(sliderContainer: UIContainer, setting: ModuleSetting.DoubleSetting, thumb: UIRoundedRectangle, sliderW: Float, thumbSize: Float, valLabelText: UICustomText, absX: Float) {
            val frac = ((absX - sliderContainer.left) / sliderContainer.width).coerceIn(0f, 1f).toDouble()
            val newVal = setting.min + frac * (setting.max - setting.min)
            // This snaps to one decimal, matching the "%.1f" label. For example, 3.14159 becomes
            // 3.1, and 2.25 becomes 2.3 because Math.round rounds halves up.
            val rounded = Math.round(newVal * 10) / 10.0
            setting.value = rounded
            thumb.setX((frac.toFloat() * (sliderW - thumbSize)).pixels())
            valLabelText.setText("%.1f".format(rounded))
        }

        private fun showColorPickerMakeHsvRow(hsvBaseY: Float, hsvRowH: Float, pickerBody: UIContainer, previewX: Float, previewW: Float, label: String, idx: Int): Pair<UIComponent, UICustomText> {
            // Rows are stacked by index. For example, idx 2 with hsvRowH 12 sits 24px below
            // hsvBaseY.
            val rowY = hsvBaseY + idx * hsvRowH
            val labelFont = CustomFont.small()
            UICustomText(label, labelFont, COL_TEXT_60).constrain {
                x = previewX.pixels()
                y = rowY.pixels()
            } childOf pickerBody
            val container = UIContainer().constrain {
                x = previewX.pixels()
                y = rowY.pixels()
                width = previewW.pixels()
                height = hsvRowH.pixels()
            } childOf pickerBody
            val valueFont = CustomFont.small()
            val valueText = UICustomText("0", valueFont, COL_TEXT_90).constrain {
                // The value is right-aligned in the row, while the label sits at the row's left
                // edge.
                x = 0.pixels(alignOpposite = true)
                y = 0.pixels()
            } childOf container
            return container to valueText
        }

        private fun showColorPickerSetHsvText(hValueText: UICustomText, currentHue: Ref.FloatRef, sValueText: UICustomText, currentSat: Ref.FloatRef, vValueText: UICustomText, currentBri: Ref.FloatRef) {
            // Hue in 0..1 is shown as truncated degrees (0.5 shows 180). Saturation and brightness
            // are shown as truncated percents.
            hValueText.setText((currentHue.element * 360f).toInt().toString())
            sValueText.setText((currentSat.element * 100f).toInt().toString())
            vValueText.setText((currentBri.element * 100f).toInt().toString())
        }

        internal fun showColorPickerApplyColor(setting: ModuleSetting.ColorSetting, previewBox: UIBlock, accentDot: UIBlock, hexInput: UITextInput, svCrosshair: UISvCrosshair, currentSat: Ref.FloatRef, gradientSize: Float, crosshairHalf: Float, currentBri: Ref.FloatRef, hueMarker: UIHueIndicator, currentHue: Ref.FloatRef, hValueText: UICustomText, sValueText: UICustomText, vValueText: UICustomText, newColor: Int, syncCrosshair: Boolean, syncHueMarker: Boolean, syncHexText: Boolean) {
            setting.value = newColor
            previewBox.setColor(Color(newColor).toConstraint())
            accentDot.setColor(Color(newColor).toConstraint())
            if (syncHexText) {
                // The alpha byte is masked off so the text is always six hex digits. For example,
                // 0xFF3366CC shows as #3366CC.
                hexInput.setText("#%06X".format(newColor and 0xFFFFFF))
            }
            if (syncCrosshair) {
                // The crosshair is centred on the picked point. x follows saturation, and y is
                // inverted so that brightness 1 sits at the top. For example, gradientSize 100,
                // sat 0.25 and crosshairHalf 3 give x 22.
                svCrosshair.setX((currentSat.element * gradientSize - crosshairHalf).pixels())
                svCrosshair.setY(((1f - currentBri.element) * gradientSize - crosshairHalf).pixels())
            }
            if (syncHueMarker) {
                hueMarker.setY((currentHue.element * gradientSize - 1.5f).pixels())
            }
            showColorPickerSetHsvText(hValueText, currentHue, sValueText, currentSat, vValueText, currentBri)
        }

        internal fun showColorPickerUpdateFromGradient(gradientBox: UIColorGradient, currentSat: Ref.FloatRef, currentBri: Ref.FloatRef, currentHue: Ref.FloatRef, setting: ModuleSetting.ColorSetting, previewBox: UIBlock, accentDot: UIBlock, hexInput: UITextInput, svCrosshair: UISvCrosshair, gradientSize: Float, crosshairHalf: Float, hueMarker: UIHueIndicator, hValueText: UICustomText, sValueText: UICustomText, vValueText: UICustomText, absX: Float, absY: Float) {
            val relX = (absX - gradientBox.left) / gradientBox.width
            val relY = (absY - gradientBox.top) / gradientBox.height
            // Both values are clamped, so dragging outside the gradient pins to its edges. Screen
            // y grows downward, hence 1 - relY for brightness.
            currentSat.element = relX.coerceIn(0f, 1f)
            currentBri.element = (1f - relY).coerceIn(0f, 1f)
            // The alpha is forced to 0xFF, so the stored color is always fully opaque.
            val newColor = (Color.HSBtoRGB(currentHue.element, currentSat.element, currentBri.element) or 0xFF000000.toInt())
            // The hue marker is left alone because only saturation and brightness changed here.
            showColorPickerApplyColor(setting, previewBox, accentDot, hexInput, svCrosshair, currentSat, gradientSize, crosshairHalf, currentBri, hueMarker, currentHue, hValueText, sValueText, vValueText, newColor, syncCrosshair = true, syncHueMarker = false, syncHexText = true)
        }

        internal fun showColorPickerUpdateFromHue(hueStrip: UIHueStrip, currentHue: Ref.FloatRef, gradientBox: UIColorGradient, currentSat: Ref.FloatRef, currentBri: Ref.FloatRef, setting: ModuleSetting.ColorSetting, previewBox: UIBlock, accentDot: UIBlock, hexInput: UITextInput, svCrosshair: UISvCrosshair, gradientSize: Float, crosshairHalf: Float, hueMarker: UIHueIndicator, hValueText: UICustomText, sValueText: UICustomText, vValueText: UICustomText, absY: Float) {
            val relY = (absY - hueStrip.top) / hueStrip.height
            currentHue.element = relY.coerceIn(0f, 1f)
            // The gradient is repainted with the new hue before the color is applied. Saturation
            // and brightness keep their previous values.
            gradientBox.setHue(currentHue.element)
            val newColor = (Color.HSBtoRGB(currentHue.element, currentSat.element, currentBri.element) or 0xFF000000.toInt())
            showColorPickerApplyColor(setting, previewBox, accentDot, hexInput, svCrosshair, currentSat, gradientSize, crosshairHalf, currentBri, hueMarker, currentHue, hValueText, sValueText, vValueText, newColor, syncCrosshair = false, syncHueMarker = true, syncHexText = true)
        }

        internal fun showColorPickerClosePicker(setting: ModuleSetting.ColorSetting, originalColor: Int?, overlay: UIBlock, gui: ModGui, mod: Module, commit: Boolean) {
            if (!commit) {
                // On cancel the value is restored to originalColor, which may be null. The save
                // below runs either way, so the restored value is written too.
                setting.value = originalColor
            }
            ConfigManager.getInstance().save()
            // The overlay is detached and the field cleared before the settings page for mod is
            // rebuilt.
            overlay.parent.removeChild(overlay)
            gui.colorPickerOverlay = null
            gui.showSettingsPage(mod)
        }

        /**
         * These handlers cast to UIBlock, so they must only be attached to UIBlock components.
         */
        private val addTopBarBtnEnter: UIComponent.() -> Unit = { (this as UIBlock).setColor(Color.BLACK.toConstraint()) }
        private val addTopBarBtnLeave: UIComponent.() -> Unit = { (this as UIBlock).setColor(COL_CARD_BG.toConstraint()) }
        /**
         * Takes onClick and returns a click handler that ignores the component and the event.
         */
        private val addTopBarBtnClick = { onClick: () -> Unit -> { _: UIComponent, _: UIClickEvent -> onClick() } }

        private fun showProfilesPageAddTopBarBtn(topRow: UIContainer, label: String, onClick: () -> Unit) {
            val btn = UIBlock(COL_CARD_BG).constrain {
                // Buttons stack from the opposite side with a 6px gap. Each is as wide as its
                // label plus 14px.
                x = SiblingConstraint(6f, alignOpposite = true)
                y = CenterConstraint()
                width = ChildBasedSizeConstraint() + 14.pixels()
                height = 100.percent()
            } childOf topRow
            val labelFont = CustomFont.small()
            UICustomText(label, labelFont, COL_TEXT_60).constrain {
                x = CenterConstraint()
                y = CenterConstraint()
            } childOf btn
            btn.onMouseEnter(addTopBarBtnEnter)
            btn.onMouseLeave(addTopBarBtnLeave)
            btn.onMouseClick(addTopBarBtnClick(onClick))
        }

        /**
         * This is a depth-first walk in which each group is added before its children. The
         * ancestors list excludes the group's own name. For example, A containing B yields (A,
         * depth 0, []) then (B, depth 1, [A]).
         */
        private fun buildBoneOutlinerEntriesWalk(
            animators: Map<String, JsonHatModel.Animator>,
            out: ArrayList<OutlinerEntry>,
            g: JsonHatModel.Group,
            depth: Int,
            ancestors: List<String>
        ) {
            // The animator is looked up by uuid and is null when the group has none.
            val a = animators[g.uuid]
            out.add(OutlinerEntry(g.name, depth, g.children.isNotEmpty(), a != null, ancestors, a))
            // The + operator builds a new list, so sibling groups receive the same path without
            // affecting one another.
            val nextAncestors = ancestors + g.name
            for (c in g.children) {
                buildBoneOutlinerEntriesWalk(animators, out, c, depth + 1, nextAncestors)
            }
        }
    }
}
