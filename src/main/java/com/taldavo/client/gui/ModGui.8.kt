package com.taldavo.client.gui

import com.taldavo.client.deps.elementa.UIComponent
import com.taldavo.client.deps.elementa.WindowScreen
import com.taldavo.client.deps.elementa.components.UIBlock
import com.taldavo.client.deps.elementa.components.UIContainer
import com.taldavo.client.deps.elementa.components.UIRoundedRectangle
import com.taldavo.client.deps.elementa.components.input.UITextInput
import com.taldavo.client.deps.elementa.constraints.CenterConstraint
import com.taldavo.client.deps.elementa.constraints.SiblingConstraint
import com.taldavo.client.deps.elementa.constraints.animation.Animations
import com.taldavo.client.deps.elementa.dsl.animate
import com.taldavo.client.deps.elementa.dsl.childOf
import com.taldavo.client.deps.elementa.dsl.constrain
import com.taldavo.client.deps.elementa.dsl.minus
import com.taldavo.client.deps.elementa.dsl.percent
import com.taldavo.client.deps.elementa.dsl.pixels
import com.taldavo.client.deps.elementa.dsl.plus
import com.taldavo.client.deps.elementa.dsl.toConstraint
import com.taldavo.client.module.Module
import com.taldavo.client.module.ModuleSetting
import java.awt.Color

class ModGui : WindowScreen() {

    companion object {
        private val COL_PANEL_BG = Color(0, 0, 0, 178)
        internal val COL_CARD_BORDER = Color(255, 255, 255, 25)    // white/10
        internal val COL_CLOSE_BG = Color(0, 0, 0, 76)             // black/30
        internal val COL_SETTINGS_BG = Color(0, 0, 0, 40)          // black/15
        private val COL_TOPBAR_BG = Color(0, 0, 0, 50)             // black/20
        private val COL_TEXT = Color(240, 240, 240)
        private val COL_TEXT_90 = Color(255, 255, 255, 229)        // white/90
        private val COL_TEXT_60 = Color(255, 255, 255, 153)        // white/60
        private val COL_DIVIDER = Color(255, 255, 255, 25)         // white/10
        internal val COL_ENABLED_TEXT = Color(52, 211, 153)        // emerald-400
        internal val COL_ENABLED_BG = Color(16, 185, 129, 25)      // emerald-500/10
    }

    private lateinit var panel: UIBlock

    /**
     * Holds the open picker so that a new one can remove it, and is null when no picker is shown.
     */
    private var colorPickerOverlay: UIComponent? = null

    // Color picker popup
    private fun showColorPicker(setting: ModuleSetting.ColorSetting, mod: Module) {
        // Only one picker may exist at a time. Opening another removes the previous overlay before
        // the new one is attached.
        colorPickerOverlay?.parent?.removeChild(colorPickerOverlay!!)

        // Captured before any edits because every control writes to the setting live. Close and
        // Cancel put this value back, while Done and a backdrop click keep the live value.
        val originalColor = setting.value

        // Dimmed backdrop over the whole panel
        val overlay = UIBlock(Color(0, 0, 0, 128)).constrain {
            x = CenterConstraint(); y = CenterConstraint()
            width = 100.percent(); height = 100.percent()
        } childOf panel
        colorPickerOverlay = overlay

        // ── Compact dialog: 320x210 ──
        val dialogW = 320f; val dialogH = 210f
        // The frame is 2px larger than the dialog, and the dialog sits inset by 1px. This gives a
        // 1px border around the 320x210 body.
        val dialogBorder = UIRoundedRectangle(7f).constrain {
            x = CenterConstraint(); y = CenterConstraint()
            width = (dialogW + 2f).pixels(); height = (dialogH + 2f).pixels()
            color = COL_CARD_BORDER.toConstraint()
        } childOf overlay

        val dialog = UIRoundedRectangle(6f).constrain {
            x = 1.pixels(); y = 1.pixels()
            width = 100.percent() - 2.pixels(); height = 100.percent() - 2.pixels()
            color = COL_PANEL_BG.toConstraint()
        } childOf dialogBorder

        // ── Title bar ──
        val titleBar = UIBlock(COL_TOPBAR_BG).constrain {
            width = 100.percent(); height = 22.pixels()
        } childOf dialog

        // This title bar dot mirrors the live color and is updated by every control.
        val accentDot = UIBlock(Color(originalColor)).constrain {
            x = 8.pixels(); y = CenterConstraint(); width = 4.pixels(); height = 4.pixels()
        } childOf titleBar

        UICustomText("PICK COLOR", CustomFont.small(), COL_TEXT).constrain {
            x = 18.pixels(); y = CenterConstraint()
        } childOf titleBar

        // Close button (X) at the right end of the title bar
        val closePickerBtn = UIContainer().constrain {
            // Right-aligned 6px in from the title bar's far edge.
            x = 0.pixels(alignOpposite = true) - 6.pixels()
            y = CenterConstraint(); width = 14.pixels(); height = 14.pixels()
        } childOf titleBar

        UICustomText("X", CustomFont.small(), COL_TEXT_60).constrain {
            x = CenterConstraint(); y = CenterConstraint()
        } childOf closePickerBtn

        // Divider
        UIBlock(COL_DIVIDER).constrain {
            y = SiblingConstraint(); width = 100.percent(); height = 1.pixels()
        } childOf dialog

        // ── Picker body ──
        val pickerBody = UIContainer().constrain {
            // The body starts 8px below the divider and is inset 12px on each side.
            y = SiblingConstraint() + 8.pixels(); x = 12.pixels()
            width = 100.percent() - 24.pixels(); height = 100.percent() - 60.pixels()
        } childOf dialog

        // ── Live change state ──
        val currentColor = setting.value
        // Unpacks red, green and blue from the packed int. Alpha in the top byte is ignored, so
        // the picker works on RGB only.
        val cR = (currentColor shr 16) and 0xFF
        val cG = (currentColor shr 8) and 0xFF
        val cB = currentColor and 0xFF
        val hsb = Color.RGBtoHSB(cR, cG, cB, null)
        var currentHue = hsb[0]
        var currentSat = hsb[1]  // Saturation (X axis: left=SAT0 → right=SAT1)
        var currentBri = hsb[2]  // Value (Y axis: top=VAL1 → bottom=VAL0)

        // ── Gradient square — 130x130, border 1px white/10 ──
        val gradientSize = 130f

        // Border: 1px white/10
        UIBlock(COL_CARD_BORDER).constrain {
            // Starting at -1 with the size increased by 2 leaves a 1px rim on every side of the
            // 130px square.
            x = (-1f).pixels(); y = (-1f).pixels()
            width = (gradientSize + 2f).pixels(); height = (gradientSize + 2f).pixels()
        } childOf pickerBody

        // Saturation/value gradient for the current hue
        val gradientBox = UIColorGradient(currentHue).constrain {
            x = 0.pixels(); y = 0.pixels()
            width = gradientSize.pixels(); height = gradientSize.pixels()
        } childOf pickerBody

        // ── SV Crosshair — 11×11, centered on the selected position ──
        val crosshairSize = 11f
        val crosshairHalf = crosshairSize / 2f
        val svCrosshair = UISvCrosshair().constrain {
            // Saturation maps to X and brightness maps to Y inverted, with the crosshair centered
            // on the point. For example, sat 0.5 and bri 1 give x = 65 - 5.5 = 59.5 and y = -5.5.
            x = (currentSat * gradientSize - crosshairHalf).pixels()
            y = ((1f - currentBri) * gradientSize - crosshairHalf).pixels()
            width = crosshairSize.pixels(); height = crosshairSize.pixels()
        } childOf gradientBox

        // ── Hue strip — 14px wide, border 1px white/10 ──
        val hueStripW = 14f
        // Border: 1px white/10
        UIBlock(COL_CARD_BORDER).constrain {
            // The rim starts at 139, so the strip itself sits at 140, 10px past the square.
            x = (gradientSize + 9f).pixels(); y = (-1f).pixels()
            width = (hueStripW + 2f).pixels(); height = (gradientSize + 2f).pixels()
        } childOf pickerBody

        // Hue gradient
        val hueStrip = UIHueStrip().constrain {
            x = (gradientSize + 10f).pixels(); y = 0.pixels()
            width = hueStripW.pixels(); height = gradientSize.pixels()
        } childOf pickerBody

        // Hue indicator — 3px tall, overhanging the strip by 2px on each side
        val hueMarker = UIHueIndicator().constrain {
            // Starting at 138 with width 18 makes the marker overhang the 14px strip (140..154) by
            // 2px on each side.
            x = (gradientSize + 8f).pixels()
            // The 3px marker is shifted up by half its height to center it on the hue. Hue 0.5
            // gives y = 65 - 1.5 = 63.5.
            y = ((currentHue * gradientSize) - 1.5f).pixels()
            width = (hueStripW + 4f).pixels(); height = 3.pixels()
        } childOf pickerBody

        // ── Right panel: preview + hex ──
        val previewX = gradientSize + hueStripW + 24f
        // previewX = 130 + 14 + 24 = 168 and previewW = 320 - 24 - 168 = 128. Together they end at
        // 296, which is the body width (320 - 24).
        val previewW = dialogW - 24f - previewX

        // Preview swatch — 24px tall
        val swatchH = 24f
        // Border: 1px white/10
        UIBlock(COL_CARD_BORDER).constrain {
            x = previewX.pixels(); y = 0.pixels()
            width = previewW.pixels(); height = swatchH.pixels()
        } childOf pickerBody
        val previewBox = UIBlock(Color(originalColor)).constrain {
            x = (previewX + 1f).pixels(); y = 1.pixels()
            width = (previewW - 2f).pixels(); height = (swatchH - 2f).pixels()
        } childOf pickerBody

        // Hex label
        UICustomText("HEX", CustomFont.small(), COL_TEXT_60).constrain {
            x = previewX.pixels(); y = (swatchH + 8f).pixels()
        } childOf pickerBody

        // Masks off alpha, so the field always shows six hex digits, such as "#FF8000".
        val hexStr = "#%06X".format(originalColor and 0xFFFFFF)
        val hexBox = UIRoundedRectangle(3f).constrain {
            x = previewX.pixels(); y = (swatchH + 20f).pixels()
            width = previewW.pixels(); height = 14.pixels()
            color = COL_SETTINGS_BG.toConstraint()
        } childOf pickerBody

        val hexInput = UITextInput(hexStr, false).constrain {
            x = 4.pixels()
            y = CenterConstraint()
            width = 100.percent() - 8.pixels()
            color = Color.WHITE.toConstraint()
        } childOf hexBox

        // A click anywhere in the rounded box focuses the field, not only a click on the text
        // itself.
        hexBox.onMouseClick {
            // Focus the hex field when its box is clicked
            hexInput.grabWindowFocus()
        }

        // H/S/V rows
        val hsvBaseY = swatchH + 42f; val hsvRowH = 11f
        val hValueText = makeHsvRow(hsvBaseY, hsvRowH, pickerBody, previewX, previewW, "H", 0).second
        val sValueText = makeHsvRow(hsvBaseY, hsvRowH, pickerBody, previewX, previewW, "S", 1).second
        val vValueText = makeHsvRow(hsvBaseY, hsvRowH, pickerBody, previewX, previewW, "V", 2).second

        // Set initial values from currentHue, currentSat, currentBri
        setHsvText(hValueText, currentHue, sValueText, currentSat, vValueText, currentBri)

        // ── Bottom buttons: Cancel | Reset | Done ──
        val footerY = dialogH - 40f; val footerBtnW = 70f; val footerBtnH = 18f
        val cancelBtn = UIRoundedRectangle(3f).constrain {
            x = 12.pixels(); y = footerY.pixels()
            width = footerBtnW.pixels(); height = footerBtnH.pixels()
            color = COL_CLOSE_BG.toConstraint()
        } childOf dialog
        UICustomText("CANCEL", CustomFont.small(), COL_TEXT_90).constrain {
            x = CenterConstraint(); y = CenterConstraint()
        } childOf cancelBtn
        cancelBtn.onMouseEnter { animate { setColorAnimation(Animations.OUT_QUAD, .08f, COL_CLOSE_BG.toConstraint()) } }
        cancelBtn.onMouseLeave { animate { setColorAnimation(Animations.OUT_QUAD, .08f, COL_SETTINGS_BG.toConstraint()) } }

        val doneBtn = UIRoundedRectangle(3f).constrain {
            x = 0.pixels(alignOpposite = true) - 12.pixels()
            y = footerY.pixels()
            width = footerBtnW.pixels(); height = footerBtnH.pixels()
            color = COL_ENABLED_BG.toConstraint()
        } childOf dialog
        UICustomText("DONE", CustomFont.small(), COL_ENABLED_TEXT).constrain {
            x = CenterConstraint(); y = CenterConstraint()
        } childOf doneBtn
        doneBtn.onMouseEnter { animate { setColorAnimation(Animations.OUT_QUAD, .08f, COL_ENABLED_BG.toConstraint()) } }
        doneBtn.onMouseLeave { animate { setColorAnimation(Animations.OUT_QUAD, .08f, COL_CLOSE_BG.toConstraint()) } }

        // Reset button
        val resetBtn = UIRoundedRectangle(3f).constrain {
            x = CenterConstraint(); y = footerY.pixels()
            width = footerBtnW.pixels(); height = footerBtnH.pixels()
            color = COL_SETTINGS_BG.toConstraint()
        } childOf dialog
        UICustomText("RESET", CustomFont.small(), COL_TEXT_90).constrain {
            x = CenterConstraint(); y = CenterConstraint()
        } childOf resetBtn
        resetBtn.onMouseEnter { animate { setColorAnimation(Animations.OUT_QUAD, .08f, COL_CLOSE_BG.toConstraint()) } }
        resetBtn.onMouseLeave { animate { setColorAnimation(Animations.OUT_QUAD, .08f, COL_SETTINGS_BG.toConstraint()) } }

        // ── Hex input listener ──

        hexInput.onKeyType { _, _ ->
            val str = hexInput.getText().trim().removePrefix("#")
            // Waits until at least six characters follow the optional '#', then reads only the
            // first six. An input like "#FF8000AA" is taken as FF8000.
            if (str.length >= 6) {
                // Non-hex digits throw NumberFormatException, which is swallowed so that a
                // half-typed value leaves the color unchanged instead of failing.
                try {
                    val red = str.substring(0, 2).toInt(16)
                    val green = str.substring(2, 4).toInt(16)
                    val blue = str.substring(4, 6).toInt(16)
                    // Alpha is always forced to 0xFF. For example, "FF8000" becomes 0xFFFF8000, so
                    // typed colors are always opaque.
                    val col = (0xFF shl 24) or (red shl 16) or (green shl 8) or blue
                    setting.set(col)
                    val hsbH = Color.RGBtoHSB(red, green, blue, null)
                    currentHue = hsbH[0]; currentSat = hsbH[1]; currentBri = hsbH[2]
                    gradientBox.setBaseHue(currentHue)
                    previewBox.setColor(Color(col))
                    accentDot.setColor(Color(col))
                    svCrosshair.setX((currentSat * gradientSize - crosshairHalf).pixels())
                    svCrosshair.setY(((1f - currentBri) * gradientSize - crosshairHalf).pixels())
                    hueMarker.setY(((currentHue * gradientSize) - 1.5f).pixels())
                    // Unlike the mouse handlers, this path never calls hexInput.setText, so the
                    // text the user is typing stays as typed.
                    setHsvText(hValueText, currentHue, sValueText, currentSat, vValueText, currentBri)
                } catch (ignored: NumberFormatException) { }
            }
        }

        // ── Gradient interaction ──
        var draggingGradient = false
        var draggingHue = false

        fun applyGradient(mx: Float, my: Float) {
            // Clamping keeps a drag that leaves the square inside 0..1. A Y of 130 or more gives
            // brightness 0.
            val nx = mx.coerceIn(0f, gradientSize)
            val ny = my.coerceIn(0f, gradientSize)
            currentSat = nx / gradientSize        // X = Sat (left=SAT0, right=SAT1)
            currentBri = 1f - (ny / gradientSize) // Y = Val (top=VAL1, bottom=VAL0)
            // HSBtoRGB returns a packed int with alpha 0xFF, so colors picked with the mouse are
            // opaque like typed ones.
            val newColor = Color.HSBtoRGB(currentHue, currentSat, currentBri)
            setting.set(newColor)
            gradientBox.setBaseHue(currentHue)
            previewBox.setColor(Color(newColor))
            // Update the dot in the title bar
            accentDot.setColor(Color(newColor))
            hexInput.setText("#%06X".format(newColor and 0xFFFFFF))
            svCrosshair.setX((currentSat * gradientSize - crosshairHalf).pixels()); svCrosshair.setY(((1f - currentBri) * gradientSize - crosshairHalf).pixels())
            hueMarker.setY(((currentHue * gradientSize) - 1.5f).pixels())
            setHsvText(hValueText, currentHue, sValueText, currentSat, vValueText, currentBri)
        }

        // A click starts a drag and clears the hue flag, so only one control follows the mouse at
        // a time.
        gradientBox.onMouseClick { e -> draggingGradient = true; draggingHue = false; applyGradient(e.relativeX, e.relativeY) }
        gradientBox.onMouseDrag { mx, my, _ -> if (draggingGradient) applyGradient(mx, my) }
        gradientBox.onMouseRelease { draggingGradient = false }

        hueStrip.onMouseClick { e -> draggingHue = true; draggingGradient = false
            // Hue comes from Y alone. A relativeY of 65 gives hue 0.5, and values outside 0..130
            // are clamped to the ends.
            val nx = e.relativeY.coerceIn(0f, gradientSize); currentHue = nx / gradientSize
            gradientBox.setBaseHue(currentHue)
            val newColor = Color.HSBtoRGB(currentHue, currentSat, currentBri)
            setting.set(newColor)
            previewBox.setColor(Color(newColor))
            accentDot.setColor(Color(newColor))
            hexInput.setText("#%06X".format(newColor and 0xFFFFFF))
            svCrosshair.setX((currentSat * gradientSize - crosshairHalf).pixels()); svCrosshair.setY(((1f - currentBri) * gradientSize - crosshairHalf).pixels())
            hueMarker.setY(((currentHue * gradientSize) - 1.5f).pixels())
            setHsvText(hValueText, currentHue, sValueText, currentSat, vValueText, currentBri)
        }
        // Drag updates apply only while a drag that began with a click on the strip is active.
        hueStrip.onMouseDrag { _, my, _ -> if (draggingHue) { val nx = my.coerceIn(0f, gradientSize); currentHue = nx / gradientSize
            gradientBox.setBaseHue(currentHue)
            val newColor = Color.HSBtoRGB(currentHue, currentSat, currentBri)
            setting.set(newColor)
            previewBox.setColor(Color(newColor))
            accentDot.setColor(Color(newColor))
            hexInput.setText("#%06X".format(newColor and 0xFFFFFF))
            svCrosshair.setX((currentSat * gradientSize - crosshairHalf).pixels()); svCrosshair.setY(((1f - currentBri) * gradientSize - crosshairHalf).pixels())
            hueMarker.setY(((currentHue * gradientSize) - 1.5f).pixels())
            setHsvText(hValueText, currentHue, sValueText, currentSat, vValueText, currentBri)
        } }
        hueStrip.onMouseRelease { draggingHue = false }
        // Releasing anywhere on the backdrop ends both drags, including when the button comes up
        // outside the square or strip.
        overlay.onMouseRelease { draggingGradient = false; draggingHue = false }

        closePickerBtn.onMouseClick {
            // X acts as Cancel — restore original color and close
            setting.set(originalColor)
            overlay.parent?.removeChild(overlay)
            // The overlay is detached before the settings view is rebuilt, and the cleared
            // reference stops the next open from removing it twice.
            colorPickerOverlay = null; showSettings(mod)
        }
        cancelBtn.onMouseClick {
            setting.set(originalColor)
            overlay.parent?.removeChild(overlay)
            colorPickerOverlay = null; showSettings(mod)
        }
        doneBtn.onMouseClick {
            overlay.parent?.removeChild(overlay)
            colorPickerOverlay = null; showSettings(mod)
        }
        resetBtn.onMouseClick {
            // Reset to the default color and refresh the picker in place
            setting.reset()
            val defColor = setting.value
            val hsbD = Color.RGBtoHSB((defColor shr 16) and 0xFF, (defColor shr 8) and 0xFF, defColor and 0xFF, null)
            currentHue = hsbD[0]; currentSat = hsbD[1]; currentBri = hsbD[2]
            gradientBox.setBaseHue(currentHue)
            previewBox.setColor(Color(defColor))
            accentDot.setColor(Color(defColor))
            hexInput.setText("#%06X".format(defColor and 0xFFFFFF))
            svCrosshair.setX((currentSat * gradientSize - crosshairHalf).pixels()); svCrosshair.setY(((1f - currentBri) * gradientSize - crosshairHalf).pixels())
            hueMarker.setY(((currentHue * gradientSize) - 1.5f).pixels())
            setHsvText(hValueText, currentHue, sValueText, currentSat, vValueText, currentBri)
        }
        overlay.onMouseClick {
            // Only close if click was directly on the backdrop or the dialog frame
            if (it.target === overlay || it.target === dialogBorder) {
                overlay.parent?.removeChild(overlay)
                colorPickerOverlay = null
                showSettings(mod)
            }
        }
    }
}
