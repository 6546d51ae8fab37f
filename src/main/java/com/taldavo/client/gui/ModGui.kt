/*
 * Builds the client's main screen: a centred panel with a top tab row and a shared content area
 * that each page builder clears and fills again. The screen keeps long-lived state in its own
 * fields. That state covers the selected category and sub-tabs, the search texts, the key being
 * listened for, and the cosmetic calibration and animation editor settings. Because it lives on
 * the screen, a rebuild reads it back, and most click handlers change a field and then call a page
 * builder rather than patching components in place. Module settings rows are built by setting
 * type: toggles, sliders, label pickers and a colour picker overlay drawn on the panel. The
 * cosmetics, schematic, waypoint and profile pages read their data from registries, managers and
 * the first matching module found in ModuleManager. Construction order matters: init assigns the
 * containers before it builds the top tabs and the MODS page. The aliases at the end map the names
 * the builders call onto the actual page methods.
 */
package com.taldavo.client.gui

import com.taldavo.client.ConfigManager
import com.taldavo.client.comms.ClientCapabilities
import com.taldavo.client.comms.ClientSettingCaps
import com.taldavo.client.cosmetic.AnimationClockOverride
import com.taldavo.client.cosmetic.CosmeticAnimationOverrides
import com.taldavo.client.cosmetic.CosmeticRegistry
import com.taldavo.client.cosmetic.CosmeticSlot
import com.taldavo.client.cosmetic.CosmeticTransformOverrides
import com.taldavo.client.cosmetic.EquippedCosmetics
import com.taldavo.client.cosmetic.JsonHatModel
import com.taldavo.client.cosmetic.SelectedBoneHighlight
import com.taldavo.client.deps.elementa.UIComponent
import com.taldavo.client.deps.elementa.WindowScreen
import com.taldavo.client.deps.elementa.components.ScrollComponent
import com.taldavo.client.deps.elementa.components.UIBlock
import com.taldavo.client.deps.elementa.components.UIContainer
import com.taldavo.client.deps.elementa.components.UIImage
import com.taldavo.client.deps.elementa.components.UIRoundedRectangle
import com.taldavo.client.deps.elementa.components.Window
import com.taldavo.client.deps.elementa.components.input.UITextInput
import com.taldavo.client.deps.elementa.constraints.AspectConstraint
import com.taldavo.client.deps.elementa.constraints.CenterConstraint
import com.taldavo.client.deps.elementa.constraints.ChildBasedMaxSizeConstraint
import com.taldavo.client.deps.elementa.constraints.ChildBasedSizeConstraint
import com.taldavo.client.deps.elementa.constraints.SiblingConstraint
import com.taldavo.client.deps.elementa.constraints.animation.Animations
import com.taldavo.client.deps.elementa.dsl.*
import com.taldavo.client.deps.elementa.dsl.animate
import com.taldavo.client.deps.elementa.dsl.childOf
import com.taldavo.client.deps.elementa.dsl.coerceAtLeast
import com.taldavo.client.deps.elementa.dsl.coerceAtMost
import com.taldavo.client.deps.elementa.dsl.constrain
import com.taldavo.client.deps.elementa.dsl.minus
import com.taldavo.client.deps.elementa.dsl.percent
import com.taldavo.client.deps.elementa.dsl.pixels
import com.taldavo.client.deps.elementa.dsl.plus
import com.taldavo.client.deps.elementa.dsl.toConstraint
import com.taldavo.client.deps.elementa.effects.OutlineEffect
import com.taldavo.client.deps.elementa.events.UIClickEvent
import com.taldavo.client.deps.schematica.client.world.SchematicWorld
import com.taldavo.client.deps.schematica.stats.SchematicStats
import com.taldavo.client.module.KeybindModule
import com.taldavo.client.module.Module
import com.taldavo.client.module.ModuleCategory
import com.taldavo.client.module.ModuleManager
import com.taldavo.client.module.ModuleSetting
import com.taldavo.client.module.PotionHudModule
import com.taldavo.client.module.SchemKeybindsModule
import com.taldavo.client.module.SchematicaModule
import com.taldavo.client.module.WaypointsModule
import com.taldavo.client.module.waypoint.WaypointStore
import com.taldavo.client.profile.ProfileManager
import java.awt.Color
import java.awt.Desktop
import java.io.File
import javax.swing.JFileChooser
import javax.swing.JFrame
import javax.swing.filechooser.FileNameExtensionFilter
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.ranges.coerceIn
import net.minecraft.client.Minecraft
import net.minecraft.util.BlockPos
import net.minecraft.util.EnumFacing
import net.minecraft.util.EnumFacing.Axis
import net.minecraft.util.ResourceLocation
import org.lwjgl.input.Keyboard

/**
 * ModGui — single-panel client GUI.
 */
class ModGui : WindowScreen() {

    // ── State ──
    private var selectedCategory: ModuleCategory = ModuleCategory.ALL
    /**
     * Created once in init and never recreated; showModuleGrid attaches it to contentArea again
     * after each clear, and buildCategoryTabs empties and refills it with category tabs plus the
     * search box.
     */
    private lateinit var categoryBar: UIContainer
    /**
     * Persistent grid of module cards; showModuleGrid moves it into a fresh ScrollComponent each
     * time, and rebuildModuleGrid clears and refills its rows, so it must be inside the scroll
     * before cards are added.
     */
    private lateinit var moduleGrid: UIContainer
    /**
     * Module search text kept across rebuilds: buildCategoryTabs seeds the new search field with
     * it, and rebuildModuleGrid filters by it.
     */
    internal var searchQuery: String = ""
    /**
     * Module whose settings page is showing; showSettingsPage sets it and each other page builder
     * resets it to null.
     */
    private var currentSettingsModule: com.taldavo.client.module.Module? = null
    /**
     * Host for every page; each page builder clears it first. It fills the panel height minus 23
     * px, which is the 22 px nav bar plus its 1 px divider.
     */
    private lateinit var contentArea: UIContainer
    /**
     * Inner panel body; full-panel overlays (colour picker, profile name prompt) are added here
     * rather than to contentArea, so they cover every page and outlive a content rebuild.
     */
    private lateinit var panel: UIBlock
    // Floating color picker overlay, if one is open.
    @JvmField var colorPickerOverlay: UIComponent? = null
    /**
     * Name of the highlighted top tab; buildTopTabs styles the label equal to it, and redraw uses
     * it to pick between the waypoints and schematic pages.
     */
    private var activeTopTab: String = "MODS"
    /**
     * Row inside the nav bar, inset 8 px on each side, holding the logo, the tab container, the
     * EDIT HUD chip and the close button.
     */
    private lateinit var topNavContent: UIContainer
    /**
     * Holds the top tabs between the logo and the right-hand buttons; buildTopTabs clears it on
     * every call.
     */
    private lateinit var topTabContainer: UIContainer
    /**
     * Selected schematic sub-tab; showSchematicPage dispatches on it, and a value outside the five
     * names leaves the body empty.
     */
    internal var schemSubTab: String = "SCHEMS"
    /**
     * Schematic file filter; each keystroke stores it here and rebuilds the page, which then
     * rebuilds the input from this value.
     */
    var schemSearchQuery: String = ""
    /**
     * True shows schematic files as rows, false as a 3-column grid of cards.
     */
    var schemListView: Boolean = false
    /** Selected slot tab on the Cosmetics page. */
    var selectedCosmeticSlot: CosmeticSlot = CosmeticSlot.HAT
    // Id of the cosmetic being calibrated, or null when none is.
    @JvmField var calibratingCosmeticId: String? = null
    // Animation Editor state.
    /** Selected bone name in the outliner — null means no bone is selected. */
    var animEditorBone: String? = null
    /** Current playhead frame (0..n-1) — index of the selected bone's rotation keyframe under the
     *  playhead, or 0 when the playhead is between keyframes. */
    var animEditorFrameIdx: Int = 0
    /** Current playhead time in seconds (0..lengthSec) — linear scrub, clamped to the timeline. */
    var animEditorTimeSec: Float = 0f
    /** True while the animation playhead is auto-advancing. */
    var animEditorPlaying: Boolean = false
    /**
     * Names of branch bones whose descendants the outliner hides; entries are names, so bones
     * sharing a name collapse and expand together.
     */
    val animEditorCollapsed: MutableSet<String> = mutableSetOf()
    /** Whether the pose sliders edit in the bone's local space (true) or in world space (false). */
    var animEditorLocalSpace: Boolean = false
    // Right-side preview: orbit view and zoom, kept on the screen so they survive panel rebuilds.
    private var calibPreviewView: PlayerCalibrationPreview.View = PlayerCalibrationPreview.View.FRONT
    /**
     * Preview zoom kept on the screen; the zoom buttons copy the preview's zoom here so the next
     * calibration panel build starts at the same zoom.
     */
    internal var calibPreviewZoom: Float = 1f
    // Cosmetic grid scroll offset, kept across rebuilds.
    @JvmField var cosmeticGridScrollOffset: Float = 0f
    // Key to focus after the next grid rebuild.
    @JvmField var pendingFocusKey: String? = null
    // Waypoints sub-tab state.
    private var waypointSubTab: String = "LIST"
    /**
     * True lists waypoints of every world, false only those of the current world id.
     */
    var waypointShowAllWorlds: Boolean = false
    /**
     * Waypoint filter text, matched against name and category and kept across the per-keystroke
     * rebuilds.
     */
    var waypointSearchQuery: String = ""
    /**
     * Action on the waypoint KEYBINDS sub-tab waiting for a key press, or null when none is
     * listening.
     */
    var waypointListeningKey: String? = null
    /**
     * Module and action of the inline keybind row waiting for a key; the module is compared by
     * identity, the action by equality.
     */
    var inlineListeningKey: Pair<Module, String>? = null
    // Materials tab state.
    private var materialsSortMode: String
    /**
     * Action on the schematic KEYBINDS sub-tab waiting for a key press, or null.
     */
    var listeningKeybindAction: String? = null
    // --- Top bar ---
    private lateinit var moduleCountText: UICustomText
    private lateinit var enabledCountText: UICustomText
    private lateinit var resetAllText: UICustomText
    // --- Bottom breadcrumbs ---
    private lateinit var bottomPageLabel: UICustomText
    /**
     * Written by the CONTROL sub-tab's GO TO SCHEMS button before it switches the schematic
     * sub-tab.
     */
    private var currentTab: CategoryTab = CategoryTab.CONTROL
    // Module whose settings page the card's OPTIONS half opens
    private var activeModuleSettings: Module? = null

    /**
     * Holds the colour palette, the size floors and static helpers for sliders, the colour picker
     * and the profile buttons; the helpers take every component and value as parameters, so
     * closures can call them without reaching into the screen.
     */
    companion object {
        /**
         * Colours carry alpha as the fourth value out of 255; 178 makes the panel background about
         * 70 percent opaque, and 38 keeps the border faint.
         */
        private val COL_PANEL_BG = Color(0, 0, 0, 178)
        private val COL_PANEL_BORDER = Color(255, 255, 255, 38)
        internal val COL_CARD_BG = Color(0, 0, 0, 102)
        internal val COL_CARD_HOVER = Color(0, 0, 0, 127)
        internal val COL_CARD_BORDER = Color(255, 255, 255, 25)
        internal val COL_CARD_BORDER_HOVER = Color(255, 255, 255, 51)
        /**
         * Green text, tint and border trio for enabled states; the tint (alpha 25) and border
         * (alpha 76) reuse one base green so fill and outline match.
         */
        internal val COL_ENABLED_TEXT = Color(52, 211, 153)
        internal val COL_ENABLED_BG = Color(16, 185, 129, 25)
        internal val COL_ENABLED_BORDER = Color(16, 185, 129, 76)
        internal val COL_DISABLED_TEXT = Color(255, 255, 255, 127)
        private val COL_TEXT = Color(240, 240, 240)
        private val COL_TEXT_90 = Color(255, 255, 255, 229)
        private val COL_TEXT_60 = Color(255, 255, 255, 153)
        private val COL_TEXT_50 = Color(255, 255, 255, 127)
        private val COL_DIVIDER = Color(255, 255, 255, 25)
        /**
         * Tab colours: the active tab gets a 15 percent white fill, and hover on an inactive tab a
         * 5 percent one.
         */
        internal val COL_TAB_ACTIVE_BG = Color(255, 255, 255, 38)
        internal val COL_TAB_HOVER = Color(255, 255, 255, 12)
        internal val COL_CLOSE_BG = Color(0, 0, 0, 76)
        private val COL_CLOSE_BORDER = Color(255, 255, 255, 51)
        internal val COL_CLOSE_HOVER = Color(0, 0, 0, 127)
        private val COL_SEARCH_BG = Color(0, 0, 0, 102)
        private val COL_SEARCH_BORDER = Color(255, 255, 255, 51)
        private val COL_TOPBAR_BG = Color(0, 0, 0, 50)
        /**
         * Track colours for on/off switches, used by buildToggleSwitch and the save-point
         * indicator toggle.
         */
        internal val COL_TOGGLE_ON = Color(16, 185, 129)
        internal val COL_TOGGLE_OFF = Color(55, 55, 60)
        private val COL_SLIDER_TRACK = Color(40, 40, 45)
        private val COL_SLIDER_THUMB = Color(255, 255, 255)
        private val COL_ROW_BG = Color(0, 0, 0, 0)
        internal val COL_SETTINGS_BG = Color(0, 0, 0, 40)
        internal val COL_ACCENT = Color(118, 228, 232)
        internal val COL_ACCENT_DIM = Color(100, 215, 220, 50)
        private val COL_BTN_BG = Color(0, 0, 0, 0)
        private val COL_BTN_STROKE = Color(90, 90, 95)        // outline
        /**
         * Floors for the panel's size and each module card's height, applied in init and buildCard
         * so the layout stays usable on small windows.
         */
        private const val MIN_PANEL_WIDTH_PX = 480.0f
        private const val MIN_PANEL_HEIGHT_PX = 290.0f
        private const val MIN_CARD_HEIGHT_PX = 64.0f

        /**
         * Leaves typed-value mode for an int slider. The flag guard makes a second call (for
         * example focus loss right after Enter) do nothing. Trimmed text is parsed; anything that
         * is not an integer just redraws the label with the current value. The config is saved in
         * both cases.
         */
        internal fun buildIntSliderFinishEdit(editing: Ref.BooleanRef, editInput: UITextInput, valLabelText: UICustomText, setting: ModuleSetting.IntSetting) {
            if (!editing.element) return
            editing.element = false
            editInput.hide()
            valLabelText.unhide(true)
            val txt = editInput.text.trim()
            try {
                val newVal = txt.toInt()
                // Typed values are clamped to the setting's range: with min 0 and max 10, typing
                // 25 stores 10 and typing -3 stores 0.
                setting.value = newVal.coerceIn(setting.min.toInt(), setting.max.toInt())
                valLabelText.setText(setting.value.toString())
            } catch (_: Exception) {
                valLabelText.setText(setting.value.toString())
            }
            ConfigManager.getInstance().save()
        }

        /**
         * Maps an absolute mouse X to an int value: frac = (absX - left) / width, clamped to 0..1,
         * then value = min + truncated frac * (max - min). With min 0, max 10 and a 120 px track,
         * a click 60 px in gives frac 0.5 and value 5; the thumb goes to frac * (sliderW -
         * thumbSize) so it stays inside the track.
         */
        internal fun buildIntSliderApply(sliderContainer: UIContainer, setting: ModuleSetting.IntSetting, thumb: UIRoundedRectangle, sliderW: Float, thumbSize: Float, valLabelText: UICustomText, absX: Float) {
            val clickX = absX - sliderContainer.left
            val frac = (clickX / sliderContainer.width).coerceIn(0f, 1f)
            // toInt truncates, so the top value is reached only at frac 1: with range 0..10, frac
            // 0.99 gives 9.
            val newVal = (setting.min.toInt() + (frac * (setting.max - setting.min)).toInt())
            setting.value = newVal
            thumb.setX((frac * (sliderW - thumbSize)).pixels())
            valLabelText.setText(newVal.toString())
        }

        /**
         * Double-slider counterpart of buildIntSliderFinishEdit: guarded by the same flag, stores
         * the parsed number as typed, shows it with one decimal, keeps the old value on bad input
         * and saves the config either way.
         */
        internal fun buildDoubleSliderFinishEdit(editing: Ref.BooleanRef, editInput: UITextInput, valLabelText: UICustomText, setting: ModuleSetting.DoubleSetting) {
            if (!editing.element) return
            editing.element = false
            editInput.hide()
            valLabelText.unhide(true)
            val txt = editInput.text.trim()
            try {
                val newVal = txt.toDouble()
                setting.value = newVal
                // One-decimal display rounds half up, so a stored 2.25 reads "2.3" while the
                // setting keeps 2.25.
                valLabelText.setText("%.1f".format(setting.value))
            } catch (_: Exception) {
                valLabelText.setText("%.1f".format(setting.value))
            }
            ConfigManager.getInstance().save()
        }

        /**
         * Maps an absolute X to a double value rounded to one decimal: value = min + frac * (max -
         * min), then Math.round(value * 10) / 10.0. On a 0..1 setting with a 100 px track, a click
         * 26 px in gives 0.26, then round(2.6) = 3, stored as 0.3.
         */
        internal fun buildDoubleSliderApply(sliderContainer: UIContainer, setting: ModuleSetting.DoubleSetting, thumb: UIRoundedRectangle, sliderW: Float, thumbSize: Float, valLabelText: UICustomText, absX: Float) {
            val frac = ((absX - sliderContainer.left) / sliderContainer.width).coerceIn(0f, 1f).toDouble()
            val newVal = setting.min + frac * (setting.max - setting.min)
            val rounded = Math.round(newVal * 10) / 10.0
            setting.value = rounded
            thumb.setX((frac.toFloat() * (sliderW - thumbSize)).pixels())
            valLabelText.setText("%.1f".format(rounded))
        }

        /**
         * Adds one H/S/V row to the picker body: a left label and, over the same span, a container
         * whose value text is right-aligned. Row y = base + idx * rowH, so with base 66 and rowH
         * 11 the rows sit at 66, 77 and 88.
         */
        private fun showColorPickerMakeHsvRow(hsvBaseY: Float, hsvRowH: Float, pickerBody: UIContainer, previewX: Float, previewW: Float, label: String, idx: Int): Pair<UIComponent, UICustomText> {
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
                x = 0.pixels(alignOpposite = true)
                y = 0.pixels()
            } childOf container
            return container to valueText
        }

        /**
         * Shows hue in degrees and saturation and brightness as percents, truncated: hue 0.5 shows
         * 180, and saturation 0.337 shows 33.
         */
        private fun showColorPickerSetHsvText(hValueText: UICustomText, currentHue: Ref.FloatRef, sValueText: UICustomText, currentSat: Ref.FloatRef, vValueText: UICustomText, currentBri: Ref.FloatRef) {
            hValueText.setText((currentHue.element * 360f).toInt().toString())
            sValueText.setText((currentSat.element * 100f).toInt().toString())
            vValueText.setText((currentBri.element * 100f).toInt().toString())
        }

        /**
         * The one routine that writes a picked colour to the setting and refreshes the preview box
         * and title dot. The three sync flags let a caller skip the hex text, crosshair or hue
         * marker, so the control being dragged or typed in is not moved under the user.
         */
        internal fun showColorPickerApplyColor(setting: ModuleSetting.ColorSetting, previewBox: UIBlock, accentDot: UIBlock, hexInput: UITextInput, svCrosshair: UISvCrosshair, currentSat: Ref.FloatRef, gradientSize: Float, crosshairHalf: Float, currentBri: Ref.FloatRef, hueMarker: UIHueIndicator, currentHue: Ref.FloatRef, hValueText: UICustomText, sValueText: UICustomText, vValueText: UICustomText, newColor: Int, syncCrosshair: Boolean, syncHueMarker: Boolean, syncHexText: Boolean) {
            setting.value = newColor
            previewBox.setColor(Color(newColor).toConstraint())
            accentDot.setColor(Color(newColor).toConstraint())
            if (syncHexText) {
                // Alpha is masked off before formatting, so an opaque green 0xFF10B981 shows as
                // #10B981.
                hexInput.setText("#%06X".format(newColor and 0xFFFFFF))
            }
            if (syncCrosshair) {
                // Centres the 11 px crosshair on the picked point: with a 130 px square and
                // saturation 0.5, x = 65 - 5.5 = 59.5.
                svCrosshair.setX((currentSat.element * gradientSize - crosshairHalf).pixels())
                // Brightness runs bottom to top, so it is inverted: brightness 1 puts the
                // crosshair at the top edge and 0 at the bottom.
                svCrosshair.setY(((1f - currentBri.element) * gradientSize - crosshairHalf).pixels())
            }
            if (syncHueMarker) {
                // The hue marker is 3 px tall, so subtracting 1.5 centres it on the hue's row: hue
                // 0.5 on a 130 px strip gives y 63.5.
                hueMarker.setY((currentHue.element * gradientSize - 1.5f).pixels())
            }
            showColorPickerSetHsvText(hValueText, currentHue, sValueText, currentSat, vValueText, currentBri)
        }

        /**
         * Gradient click or drag: X within the box gives saturation and 1 - Y gives brightness,
         * both clamped to 0..1. The colour is rebuilt from the unchanged hue, and the hue marker
         * is left where it is.
         */
        internal fun showColorPickerUpdateFromGradient(gradientBox: UIColorGradient, currentSat: Ref.FloatRef, currentBri: Ref.FloatRef, currentHue: Ref.FloatRef, setting: ModuleSetting.ColorSetting, previewBox: UIBlock, accentDot: UIBlock, hexInput: UITextInput, svCrosshair: UISvCrosshair, gradientSize: Float, crosshairHalf: Float, hueMarker: UIHueIndicator, hValueText: UICustomText, sValueText: UICustomText, vValueText: UICustomText, absX: Float, absY: Float) {
            val relX = (absX - gradientBox.left) / gradientBox.width
            val relY = (absY - gradientBox.top) / gradientBox.height
            currentSat.element = relX.coerceIn(0f, 1f)
            currentBri.element = (1f - relY).coerceIn(0f, 1f)
            // The OR with 0xFF000000 forces the alpha byte to fully opaque whatever HSBtoRGB
            // returned.
            val newColor = (Color.HSBtoRGB(currentHue.element, currentSat.element, currentBri.element) or 0xFF000000.toInt())
            showColorPickerApplyColor(setting, previewBox, accentDot, hexInput, svCrosshair, currentSat, gradientSize, crosshairHalf, currentBri, hueMarker, currentHue, hValueText, sValueText, vValueText, newColor, syncCrosshair = true, syncHueMarker = false, syncHexText = true)
        }

        /**
         * Hue-strip click or drag: the relative Y on the strip becomes the hue (0 at top, 1 at
         * bottom). The gradient square is recoloured for that hue, and the crosshair is left alone
         * because saturation and brightness are kept.
         */
        internal fun showColorPickerUpdateFromHue(hueStrip: UIHueStrip, currentHue: Ref.FloatRef, gradientBox: UIColorGradient, currentSat: Ref.FloatRef, currentBri: Ref.FloatRef, setting: ModuleSetting.ColorSetting, previewBox: UIBlock, accentDot: UIBlock, hexInput: UITextInput, svCrosshair: UISvCrosshair, gradientSize: Float, crosshairHalf: Float, hueMarker: UIHueIndicator, hValueText: UICustomText, sValueText: UICustomText, vValueText: UICustomText, absY: Float) {
            val relY = (absY - hueStrip.top) / hueStrip.height
            currentHue.element = relY.coerceIn(0f, 1f)
            gradientBox.setHue(currentHue.element)
            val newColor = (Color.HSBtoRGB(currentHue.element, currentSat.element, currentBri.element) or 0xFF000000.toInt())
            showColorPickerApplyColor(setting, previewBox, accentDot, hexInput, svCrosshair, currentSat, gradientSize, crosshairHalf, currentBri, hueMarker, currentHue, hValueText, sValueText, vValueText, newColor, syncCrosshair = false, syncHueMarker = true, syncHexText = true)
        }

        /**
         * Closes the picker. Without commit the setting goes back to the colour held when it
         * opened. The config is saved in both cases, the overlay is detached, the screen's overlay
         * field is cleared, and the settings page is rebuilt so the colour button shows the final
         * value.
         */
        internal fun showColorPickerClosePicker(setting: ModuleSetting.ColorSetting, originalColor: Int?, overlay: UIBlock, gui: ModGui, mod: Module, commit: Boolean) {
            if (!commit) {
                setting.value = originalColor
            }
            ConfigManager.getInstance().save()
            overlay.parent.removeChild(overlay)
            gui.colorPickerOverlay = null
            gui.showSettingsPage(mod)
        }

        /**
         * Shared hover handlers for profile top-bar buttons; they cast the receiver to UIBlock, so
         * they belong only on UIBlock buttons such as the one built below.
         */
        private val addTopBarBtnEnter: UIComponent.() -> Unit = { (this as UIBlock).setColor(Color.BLACK.toConstraint()) }
        private val addTopBarBtnLeave: UIComponent.() -> Unit = { (this as UIBlock).setColor(COL_CARD_BG.toConstraint()) }
        /**
         * Curried factory: takes the button's action and returns a click listener that ignores the
         * component and event and just runs that action.
         */
        private val addTopBarBtnClick = { onClick: () -> Unit -> { _: UIComponent, _: UIClickEvent -> onClick() } }

        /**
         * Adds a right-aligned text button 6 px left of the previous right-aligned sibling in the
         * row, sized to its label plus 14 px.
         */
        private fun showProfilesPageAddTopBarBtn(topRow: UIContainer, label: String, onClick: () -> Unit) {
            val btn = UIBlock(COL_CARD_BG).constrain {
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
         * Pre-order walk: each group is added before its children with its depth, a children flag,
         * whether its uuid has an animator, the ancestor names root first, and that animator. The
         * list ancestors + g.name is a new list, so sibling subtrees never share or mutate one
         * path.
         */
        private fun buildBoneOutlinerEntriesWalk(
            animators: Map<String, JsonHatModel.Animator>,
            out: ArrayList<OutlinerEntry>,
            g: JsonHatModel.Group,
            depth: Int,
            ancestors: List<String>
        ) {
            val a = animators[g.uuid]
            out.add(OutlinerEntry(g.name, depth, g.children.isNotEmpty(), a != null, ancestors, a))
            val nextAncestors = ancestors + g.name
            for (c in g.children) {
                buildBoneOutlinerEntriesWalk(animators, out, c, depth + 1, nextAncestors)
            }
        }

        // Names the ColorPicker*.kt handlers call
        internal val updateFromGradient = this::showColorPickerUpdateFromGradient
        internal val updateFromHue = this::showColorPickerUpdateFromHue
        internal val applyColor = this::showColorPickerApplyColor
    }

    // ── Bordes del panel (1 px) ─────────────────────────────────────────────────
    init {
        // ── Tab y categorías de módulos ───────────────────────────────────────────
        categoryBar = UIContainer().constrain {
            // categoryBar and moduleGrid get no parent here; showModuleGrid attaches both each
            // time the MODS page is built.
            x = 12.pixels()
            width = 100.percent() - 24.pixels()
            height = 20.pixels()
        }
        moduleGrid = UIContainer().constrain {
            width = 100.percent()
            // Height is the sum of the grid's row heights plus 6 px between rows, matching the 6
            // px gap rebuildModuleGrid puts between rows.
            height = ChildBasedSizeConstraint(6f)
        }

        // Panel borde (UIBlock sirve de borde usando el color y el bloque como overlay)
        // Usamos un bloque de borde y el panel encima con 1px de inset
        val panelBorder = UIBlock(COL_PANEL_BORDER).constrain {
            // The outer block is painted in the border colour and the real panel sits 1 px inside
            // it, so the 1 px strip left visible forms the outline.
            x      = CenterConstraint()
            y      = CenterConstraint()
            // ── Proporcional al monitor con tamaño mínimo cómodo ──────────────
            // mínimo 480px ancho / 290px alto
            // máximo: cabe en pantalla con 6px de margen lateral cada lado
            width  = (44.percent()).coerceAtLeast(MIN_PANEL_WIDTH_PX.pixels())
                                  .coerceAtMost(100.percent() - 12.pixels())
            // Both sizes are a share of the window, raised to the pixel floor and then capped at
            // the window minus 12 px. On a 1000 x 600 window the width is 44 percent = 440, raised
            // to 480, and the height 68 percent = 408.
            height = (68.percent()).coerceAtLeast(MIN_PANEL_HEIGHT_PX.pixels())
                                  .coerceAtMost(100.percent() - 12.pixels())
        }.childOf(window)

        // Inset 1 px on each side; 100% - 2 px leaves the 1 px border showing on all four edges.
        panel = UIBlock(COL_PANEL_BG).constrain {
            x      = 1.pixels()
            y      = 1.pixels()
            width  = 100.percent() - 2.pixels()
            height = 100.percent() - 2.pixels()
        }.childOf(panelBorder)

        // ── Fila superior: logo (izq) | tabs (centro) | EDIT HUD + X (der) ───
        val topNavBar = UIBlock(COL_TOPBAR_BG).constrain {
            // The 22 px nav bar height here is one of the two parts of the 23 px subtracted from
            // contentArea's height.
            width  = 100.percent()
            height = 22.pixels()
        }.childOf(panel)
        topNavContent = UIContainer().constrain {
            x      = 8.pixels()
            width  = 100.percent() - 16.pixels()
            height = 100.percent()
        }.childOf(topNavBar)

        // Logo A (bold), fijo a la izquierda
        val logoStr = "A"
        // Centres the logo glyph on x = 7 by shifting it left by half its scaled width.
        val logoW   = CustomFont.bold().getScaledWidth(logoStr)
        UICustomText(logoStr, CustomFont.bold(), Color.WHITE).constrain {
            x      = (7f - logoW / 2f).pixels(); y = CenterConstraint()
        }.childOf(topNavContent)

        // ── Botón EDITOR DE HUD — anclado a la derecha ──────────────────────
        val editLabel = "EDIT HUD"
        val editTextW = CustomFont.small().getScaledWidth(editLabel)
        // The EDIT HUD chip is its label width plus 6 px padding on each side.
        val editChipW = editTextW + 12f

        // ── Contenedor de tabs — ocupa el espacio central libre ───────────────
        val leftReserve = 22f   // espacio del logo
        // Right reserve = 22 px for the close button area, the chip, and 8 px of gap. With a 52 px
        // chip the tab container is 100% minus 104 px wide.
        val rightReserve = 22f + editChipW + 8f

        topTabContainer = UIContainer().constrain {
            x      = leftReserve.pixels()
            y      = 0.pixels()
            width  = 100.percent() - (leftReserve + rightReserve).pixels()
            height = 100.percent()
        }.childOf(topNavContent)
        // Must run after topTabContainer is assigned, because buildTopTabs clears and fills that
        // container.
        buildTopTabs()

        // Botón X de cierre
        val closeBtn = UIBlock(Color(0,0,0,0)).constrain {
            x = 0.pixels(alignOpposite = true); y = CenterConstraint()
            width = 14.pixels(); height = 14.pixels()
        }.childOf(topNavContent)
        // The close button passes null to the same call the Escape handler below uses.
        closeBtn.onMouseClick { Minecraft.func_71410_x().func_147108_a(null) }
        // ─── Editor de HUD (anclado a la derecha) ─────────────────────────────
        val hudEditorBtn = UIBlock(Color(0,0,0,0)).constrain {
            // Placed 22 px in from the right so the 14 px close button fits between the chip and
            // the edge.
            x      = 22f.pixels(alignOpposite = true)
            y      = CenterConstraint()
            width  = editChipW.pixels()
            height = 14.pixels()
        }.childOf(topNavContent)

        UICustomText(editLabel, CustomFont.small(), COL_TEXT_90).constrain {
            x      = CenterConstraint()
            y      = CenterConstraint()
        }.childOf(hudEditorBtn)

        // Hover shows the HUD editor overlay, leaving hides it, and a click toggles it;
        // onScreenClose hides it too, in case the pointer was still on the chip.
        hudEditorBtn.onMouseEnter { com.taldavo.client.gui.overlay.HudEditorOverlay.show() }
        hudEditorBtn.onMouseLeave { com.taldavo.client.gui.overlay.HudEditorOverlay.hide() }
        hudEditorBtn.onMouseClick { com.taldavo.client.gui.overlay.HudEditorOverlay.toggle() }

        UICustomText("X", CustomFont.small(), COL_TEXT_60).constrain {
            x = CenterConstraint(); y = CenterConstraint()
        }.childOf(closeBtn)

        // Línea divisoria del top nav
        UIBlock(COL_DIVIDER).constrain {
            // SiblingConstraint(0) stacks this divider right under the nav bar, and contentArea is
            // stacked right under the divider.
            y = SiblingConstraint(0f); width = 100.percent(); height = 1.pixels()
        }.childOf(panel)

        // Área de contenido
        contentArea = UIContainer().constrain {
            y      = SiblingConstraint(0f)
            width  = 100.percent()
            // 23 px = the 22 px nav bar plus the 1 px divider, so contentArea ends exactly at the
            // panel's bottom edge.
            height = 100.percent() - 23.pixels()
        }.childOf(panel)

        // Mostrar submenú correspondiente al tab MODS por defecto
        showModuleGrid()

        // Cerrar con Escape
        window.onKeyType { _, keyCode ->
            if (keyCode == Keyboard.KEY_ESCAPE) Minecraft.func_71410_x().func_147108_a(null)
        }

        // Aplicar shader de blur al abrir el GUI
        try {
            // Starts the blur post shader; any exception is swallowed so the screen still opens
            // without blur.
            Minecraft.func_71410_x().field_71460_t
                .func_175069_a(ResourceLocation("aitoclient", "shaders/post/menu_blur.json"))
        } catch (_: Exception) {}
        // Assigned last; nothing built earlier in init reads the sort mode, which only the
        // materials tab uses.
        materialsSortMode = "MISSING"
    }

    /**
     * Returns the first SchematicaModule registered with ModuleManager, or null when there is
     * none.
     */
    private fun getSchemMod(): SchematicaModule? {
        return ModuleManager.getInstance().getModules()
            .filterIsInstance<SchematicaModule>().firstOrNull()
    }

    /**
     * Tear-down when the screen closes: stop the blur shader, clear the animation clock override
     * and bone highlight the editor set, pause cosmetic previews, hide the HUD editor overlay,
     * then save the config.
     */
    override fun onScreenClose() {
        super.onScreenClose()
        try {
            // Shader stop errors are ignored so the remaining clean-up and the save still run.
            Minecraft.func_71410_x().field_71460_t.func_181022_b() // stopUseShader
        } catch (_: Exception) {}
        // Clears the two singletons the animation editor writes to, the same pair
        // clearCalibrationSession clears.
        AnimationClockOverride.getInstance().clear()
        SelectedBoneHighlight.getInstance().clear()
        CosmeticPreviewComponent.pauseAll()
        // Closing while the pointer is on EDIT HUD ends its preview too.
        com.taldavo.client.gui.overlay.HudEditorOverlay.hide()
        // Saving last stores every change made while the screen was open, including edits that
        // were not saved as they happened.
        ConfigManager.getInstance().save()
    }

    override fun func_73868_f(): Boolean = false

    // Point (de)serialization
    private fun pointToArray(p: BlockPos?) = if (p == null) intArrayOf(0,0,0)
    else intArrayOf(p.func_177958_n(), p.func_177956_o(), p.func_177952_p())
    /**
     * Points move between BlockPos and three-int arrays; a null point becomes 0, 0, 0 so the
     * editor shows zeros, and arrayToPoint needs an array of at least three elements.
     */
    fun arrayToPoint(a: IntArray) = BlockPos(a[0], a[1], a[2])

    // Routing
    fun showModuleGrid() {
        // Builds the MODS page in order: category bar, category tabs, divider, clipped scroll
        // holding moduleGrid, scroll bar, then the cards for the current query. moduleGrid must be
        // inside the scroll before rebuildModuleGrid adds cards.
        currentSettingsModule = null
        contentArea.clearChildren()
        // categoryBar is reused, not rebuilt; clearing contentArea detached it, so it is added
        // again first to stay at the top.
        categoryBar.childOf(contentArea)

        // Rebuild tabs so they match the current category
        buildCategoryTabs()

        // Divider between topbar and content
        UIBlock(COL_DIVIDER).constrain {
            y      = SiblingConstraint()
            width  = 100.percent()
            height = 1.pixels()
        }.childOf(contentArea)

        // Clipped container with built-in padding — grid clips cleanly all around
        val clip = ClippedContainer().constrain {
            // Starts 6 px under the divider; the 27 px cut from the height is the 20 px category
            // bar, 1 px divider and 6 px gap.
            y      = SiblingConstraint() + 6.pixels()
            x      = 10.pixels()
            // 10 px left margin and 16 px on the right, so the cards do not run under the scroll
            // bar, which sits 7 px from the right edge.
            width  = 100.percent() - 26.pixels()
            height = 100.percent() - 27.pixels()
        } childOf contentArea

        // ScrollComponent fills the clip exactly
        val scroll = ScrollComponent(
            pixelsPerScroll = 18f,
            scrollAcceleration = 1.5f
        ) constrain {
            width  = 100.percent()
            height = 100.percent()
        } childOf clip

        // Re-parent the persistent moduleGrid into the scroll container
        moduleGrid.clearChildren()
        moduleGrid.childOf(scroll)

        // Slim draggable scroll bar, shown only when the content overflows
        attachScrollBar(
            scroll = scroll,
            parent = contentArea,
            topPad = 6f,
            bottomPad = 27f
        )

        // Fills the grid with the saved query, so returning to MODS keeps the earlier search
        // filter.
        rebuildModuleGrid(searchQuery)
    }

    // Detached scroll bar with draggable grip + click-jump on gutter
    private fun attachScrollBar(
        scroll: ScrollComponent,
        parent: UIComponent,
        topPad: Float,
        bottomPad: Float
    ) {
        // The gutter starts 28 px below topPad: with topPad 6 it starts 34 px down, and its height
        // is the parent's minus 34 px and bottomPad.
        val gutterTop = topPad + 28f
        // Idle alpha 0 keeps the gutter invisible when everything fits; the scroll adjust listener
        // switches to the faint colour when content overflows.
        val gutterColorIdle = Color(255, 255, 255, 0)
        val gutterColorVisible = Color(255, 255, 255, 18)

        val gutter = UIBlock(gutterColorIdle).constrain {
            x      = 7.pixels(alignOpposite = true)
            y      = gutterTop.pixels()
            width  = 3.pixels()
            height = 100.percent() - (gutterTop + bottomPad).pixels()
        } childOf parent

        // The grip fills the 3 px gutter's width; the scroll component sets its height and
        // position.
        val grip = UIRoundedRectangle(1.5f).constrain {
            width = 100.percent()
            color = Color(255, 255, 255, 140).toConstraint()
        } childOf gutter

        // hideWhenUseless hides the grip while the content fits inside the scroll area.
        scroll.setVerticalScrollBarComponent(grip, hideWhenUseless = true)

        // Track scroll percent state: [0] = percent, [1] = barSize
        val scrollState = floatArrayOf(0f, 1f)

        // barSize is the visible fraction of the content; below 1 means overflow, so the gutter
        // gets its faint tint. The latest percent and bar size go into scrollState for the click
        // handler.
        scroll.addScrollAdjustEvent(false) { percent, barSize ->
            scrollState[0] = percent; scrollState[1] = barSize
            val targetColor = if (barSize < 1f) gutterColorVisible else gutterColorIdle
            gutter.setColor(targetColor.toConstraint())
        }

        // Click on gutter (off the grip) jumps to that point — only when visible
        gutter.onMouseClick { event ->
            if (scrollState[1] >= 1f) return@onMouseClick
            // Gutter clicks are ignored while the content fits (bar size 1 or more), then tested
            // against the gutter's current bounds.
            val mouseY = event.absoluteY
            // Hit-test against gutter
            val gTop  = gutter.getTop()
            val gH    = gutter.getHeight()
            if (mouseY < gTop || mouseY > gTop + gH) return@onMouseClick

            // Grip height follows the visible fraction, with a 20 px floor: a 200 px gutter with
            // barSize 0.25 gives a 50 px grip.
            val gripH = (gH * scrollState[1]).coerceAtLeast(20f)
            // Centres the grip on the click: in that 200 px gutter with a 50 px grip, a click 100
            // px down gives (100 - 25) / 150 = 0.5, so the view scrolls halfway.
            val target = ((mouseY - gTop - gripH / 2f) / (gH - gripH)).coerceIn(0f, 1f)
            scroll.setVerticalPercentage(target)
        }
    }

    /**
     * Builds a module's settings page: a header with a back arrow, name, state badge and
     * description, an extra row for PotionHudModule, then either an empty-state message or a
     * scroll of setting rows followed by inline keybind rows.
     */
    internal fun showSettingsPage(mod: Module) {
        currentSettingsModule = mod
        contentArea.clearChildren()

        // Header
        val header = UIContainer().constrain {
            x = 0.pixels()
            y = 0.pixels()
            width = 100.percent()
            height = 42.pixels()
        } childOf contentArea

        // back arrow button
        val backBtn = UIContainer().constrain {
            // 16 px click target around a 12 px arrow image, so the arrow is easy to hit.
            x = 10.pixels()
            y = CenterConstraint()
            width = 16.pixels()
            height = 16.pixels()
        } childOf header

        UIImage.ofResource("/assets/aitoclient/textures/gui/back_arrow.png").constrain {
            x = CenterConstraint()
            y = CenterConstraint()
            width = 12.pixels()
            height = 12.pixels()
        } childOf backBtn
        // Back rebuilds the module grid; stopping propagation keeps the click from reaching the
        // header behind the arrow.
        backBtn.onMouseClick {
            showModuleList()
            it.stopPropagation()
        }

        // module name
        UICustomText(mod.name, CustomFont.bold(), Color.WHITE).constrain {
            x = 32.pixels()
            y = 8.pixels()
        } childOf header

        // Enabled / disabled badge (clickable to toggle)
        val serverLocked = !ClientSettingCaps.get().isAllowed(mod.moduleId)
        val badgeEnabled = mod.isEnabledLocal()
        // Badge precedence: locked beats enabled, so a locked module reads SERVER LOCKED whatever
        // its local state.
        val badgeText = when {
            serverLocked -> "SERVER LOCKED"
            badgeEnabled -> "ENABLED"
            else -> "DISABLED"
        }
        val badgeColor = when {
            serverLocked -> COL_DISABLED_TEXT
            badgeEnabled -> COL_ENABLED_TEXT
            else -> COL_DISABLED_TEXT
        }
        val badgeBg = when {
            serverLocked -> Color(255, 90, 90, 40)
            badgeEnabled -> COL_ENABLED_BG
            else -> Color(0, 0, 0, 0)
        }
        val badgeW = CustomFont.small().getScaledWidth(badgeText)
        val nameW = CustomFont.bold().getScaledWidth(mod.name)
        val badge = UIRoundedRectangle(3f).constrain {
            // The name starts at x 32, so 36 + name width puts the badge 4 px after the name.
            x = (36f + nameW).pixels()
            y = 9.pixels()
            // Badge width = label width + 8 px, leaving 4 px padding on each side of the centred
            // label.
            width = (badgeW + 8).pixels()
            height = 14.pixels()
            color = badgeBg.toConstraint()
        } childOf header
        val badgeLabel = UICustomText(badgeText, CustomFont.small(), badgeColor).constrain {
            x = CenterConstraint()
            y = CenterConstraint()
        } childOf badge
        // The allowance is checked again at click time, so a lock that arrived after the page was
        // built still blocks the toggle. The badge is restyled in place without rebuilding the
        // page.
        badge.onMouseClick {
            if (ClientSettingCaps.get().isAllowed(mod.moduleId)) {
                mod.isEnabled = !mod.isEnabled
                badgeLabel.setText(if (mod.isEnabled) "ENABLED" else "DISABLED")
                badgeLabel.setColor(if (mod.isEnabled) COL_ENABLED_TEXT else COL_DISABLED_TEXT)
                badge.setColor((if (mod.isEnabled) COL_ENABLED_BG else Color(0, 0, 0, 0)).toConstraint())
            }
            // Propagation stops whether or not the toggle happened, so a click on a locked badge
            // reaches nothing behind it.
            it.stopPropagation()
        }

        // description text
        UICustomText(mod.description, CustomFont.small(), COL_TEXT_50).constrain {
            x = 32.pixels()
            y = 25.pixels()
        } childOf header

        UIBlock(COL_DIVIDER).constrain {
            y = SiblingConstraint()
            width = 100.percent()
            height = 1.pixels()
        } childOf contentArea

        // PotionHUD gets an extra action row with an OPEN button
        if (mod is PotionHudModule) {
            val actionRow = UIContainer().constrain {
                y = SiblingConstraint()
                width = 100.percent()
                height = 24.pixels()
            } childOf contentArea

            // Indent content
            val rowContent = UIContainer().constrain {
                x = 20.pixels()
                width = 100.percent() - 40.pixels()
                height = 100.percent()
            } childOf actionRow

            UICustomText("Potion Groups", CustomFont.small(), COL_TEXT_90).constrain {
                x = 0.pixels()
                y = CenterConstraint()
            } childOf rowContent

            val openBtn = UIRoundedRectangle(7f).constrain {
                x = 0.pixels(alignOpposite = true)
                y = CenterConstraint()
                width = 44.pixels()
                height = 14.pixels()
                color = COL_CARD_BG.toConstraint()
            } childOf rowContent

            UICustomText("OPEN", CustomFont.small(), COL_TEXT_90).constrain {
                x = CenterConstraint()
                y = CenterConstraint()
            } childOf openBtn

            // Hover effect
            openBtn.onMouseEnter { setColor(Color(255, 255, 255, 25).toConstraint()) }
            openBtn.onMouseLeave { setColor(COL_CARD_BG.toConstraint()) }
            // Stopping propagation keeps the row handler below from opening a second GuiPotionGroups
            // for the same click.
            openBtn.onMouseClick {
                it.stopPropagation()
                Minecraft.func_71410_x().func_147108_a(GuiPotionGroups())
            }
            // A click anywhere else on the row also opens GuiPotionGroups; the OPEN button stops
            // its own click before it reaches here.
            actionRow.onMouseClick {
                Minecraft.func_71410_x().func_147108_a(GuiPotionGroups())
            }

            // Divider after the action row
            UIBlock(COL_DIVIDER).constrain {
                y = SiblingConstraint()
                width = 100.percent()
                height = 1.pixels()
            } childOf contentArea
        }

        val keybindMod = mod as? KeybindModule
        // The empty state appears only when there are no settings and the module is not a
        // KeybindModule; a keybind module with no settings still gets a list.
        if (mod.settings.isEmpty() && keybindMod == null) {
            val emptyContainer = UIContainer().constrain {
                y = SiblingConstraint()
                width = 100.percent()
                // 43 px = the 42 px header plus its 1 px divider, so the message area fills the
                // rest of the page.
                height = 100.percent() - 43.pixels()
            } childOf contentArea

            val group = UIContainer().constrain {
                x = CenterConstraint()
                y = 35.percent()
                width = ChildBasedMaxSizeConstraint()
                height = ChildBasedSizeConstraint(4f)
            } childOf emptyContainer

            UIImage.ofResource("/assets/aitoclient/textures/gui/gear_empty.png").constrain {
                x = CenterConstraint()
                y = 0.pixels()
                width = 24.pixels()
                height = 24.pixels()
            } childOf group

            UICustomText("No configurable settings", CustomFont.small(), COL_TEXT_50).constrain {
                x = CenterConstraint()
                y = SiblingConstraint(4f)
            } childOf group
        } else {
            // Settings list with scroll
            val scrollComp = ScrollComponent(
                pixelsPerScroll = 18f, scrollAcceleration = 1.5f
            )
            scrollComp.constrain {
                y = SiblingConstraint()
                width = 100.percent()
                height = 100.percent() - 43.pixels()
            } childOf contentArea

            val settingsList = UIContainer().constrain {
                width = 100.percent()
                height = ChildBasedSizeConstraint()
            } childOf scrollComp

            // The index lets buildSettingRow anchor the first row at y 0 and stack every later row
            // under the previous divider.
            mod.settings.forEachIndexed { i, setting ->
                buildSettingRow(setting, settingsList, mod, i)
            }
            // Keybind rows follow the settings inside the same scrolled list, so they scroll
            // together.
            if (keybindMod != null) buildInlineKeybindsSection(settingsList, mod, keybindMod)
        }
    }

    // ── Inline keybind rows ─
    private fun buildInlineKeybindsSection(parent: UIComponent, mod: Module, kb: KeybindModule) {
        // Nothing is added for an empty keybind map: no divider, heading or listener.
        if (kb.keybinds.isEmpty()) return

        UIBlock(COL_DIVIDER).constrain {
            y = SiblingConstraint(8f)
            width = 100.percent()
            height = 1.pixels()
        } childOf parent

        CustomFont.bold().let { font ->
            UICustomText("KEYBINDS", font, COL_TEXT_60).constrain {
                x = 20.pixels()
                y = SiblingConstraint(8f)
            } childOf parent
        }

        val container = UIContainer().constrain {
            y = SiblingConstraint(4f)
            width = 100.percent()
            height = ChildBasedSizeConstraint()
        } childOf parent

        // One 24 px row per action, in the map's iteration order, each ending in a 1 px divider at
        // its bottom.
        for ((action, kc) in kb.keybinds) {
            val rowHeight = 24f
            val row = UIContainer().constrain {
                y = SiblingConstraint()
                width = 100.percent()
                height = rowHeight.pixels()
            } childOf container

            val rowContent = UIContainer().constrain {
                x = 20.pixels()
                width = 100.percent() - 40.pixels()
                height = 100.percent()
            } childOf row

            CustomFont.small().let { font ->
                UICustomText(action, font, COL_TEXT_90).constrain {
                    x = 0.pixels()
                    y = CenterConstraint()
                } childOf rowContent
            }

            // A row listens only when the saved pair holds this exact module object and this
            // action name.
            val isListening = inlineListeningKey?.let { it.first === mod && it.second == action } ?: false
            // A listening row shows the capture prompt; otherwise the key's name, with NONE when
            // getKeyName gives null or the code is KEY_NONE.
            val keyName = if (isListening) "> ... <" else (Keyboard.getKeyName(kc) ?: "NONE")
            val displayKeyName = if (kc == Keyboard.KEY_NONE) "NONE" else keyName

            val keyBtn = UIRoundedRectangle(3f).constrain {
                this.x = 0.pixels(alignOpposite = true)
                this.y = CenterConstraint()
                this.width = ChildBasedSizeConstraint() + 12.pixels()
                this.height = 14.pixels()
                // Listening rows get a green tint and green text; the hover handlers below are
                // added only to rows that are not listening.
                this.color = (if (isListening) Color(16, 185, 129, 80) else COL_CARD_BG).toConstraint()
            } childOf rowContent

            CustomFont.tiny().let { font ->
                UICustomText(
                    if (isListening) keyName else displayKeyName,
                    font,
                    if (isListening) Color(16, 185, 129) else COL_TEXT_60
                ).constrain {
                    x = CenterConstraint()
                    y = CenterConstraint()
                } childOf keyBtn
            }

            // Starting a capture stores the pair and rebuilds the page, so the row shows the
            // prompt and the key listener below is added.
            keyBtn.onMouseClick {
                if (isListening) return@onMouseClick
                inlineListeningKey = Pair(mod, action)
                // showSettingsPage clears contentArea itself, so the extra clear before it changes
                // nothing visible.
                removeAllChildren(); buildMainUI(mod)
            }
            // Hover colour applies only to idle rows, so a listening row keeps its green tint.
            if (!isListening) {
                keyBtn.onMouseEnter { setColor(Color(16, 185, 129, 80).toConstraint()) }
                keyBtn.onMouseLeave { setColor(COL_CARD_BG.toConstraint()) }
            }

            UIBlock(COL_DIVIDER).constrain {
                y = 0.pixels(alignOpposite = true)
                width = 100.percent()
                height = 1.pixels()
            } childOf row
        }

        // Capture the next key for the listening action; ESC clears the bind
        if (inlineListeningKey?.first === mod) {
            // Adds a window key listener only when one of this module's rows is listening. The
            // guard compares the action captured here with the current one, so a listener left
            // from an earlier build does nothing once the capture is cleared or moved to another
            // action.
            val listeningAction = inlineListeningKey!!.second
            window.onKeyType { _, keyCode ->
                if (inlineListeningKey?.second != listeningAction) return@onKeyType
                // Escape unbinds (stores KEY_NONE); any other key is stored as pressed.
                kb.keybinds[listeningAction] = if (keyCode == Keyboard.KEY_ESCAPE) Keyboard.KEY_NONE else keyCode
                // Copies the new code onto the game's key bindings of the same action name, so the
                // in-game binding changes as well.
                rebindForgeKey(listeningAction, kb.keybinds[listeningAction]!!)
                // The capture ends before the rebuild, so the new page shows the key name and adds
                // no listener.
                inlineListeningKey = null
                removeAllChildren(); buildMainUI(mod)
            }
        }
    }

    private fun buildSettingRow(setting: ModuleSetting<*>, parent: UIComponent, mod: Module, index: Int,
                                rebuild: () -> Unit = { removeAllChildren(); buildMainUI(mod) }) {
        // Builds one 24 px setting row: a label on the left, then a control chosen by setting type
        // on the right, then a 1 px divider. The rebuild callback goes to each control and
        // defaults to rebuilding the settings page.
        val rowHeight = 24f
        val row = UIContainer().constrain {
            // The first row is pinned to the top; each later row stacks under the previous row's
            // divider.
            y = if (index == 0) 0.pixels() else SiblingConstraint()
            width = 100.percent()
            height = rowHeight.pixels()
        } childOf parent

        val rowContent = UIContainer().constrain {
            x = 20.pixels()
            width = 100.percent() - 40.pixels()
            height = 100.percent()
        } childOf row

        CustomFont.small().let { font ->
            UICustomText(setting.name, font, COL_TEXT_90).constrain {
                x = 0.pixels()
                y = CenterConstraint()
            } childOf rowContent
        }

        // A when takes the first branch that matches, so LabeledIntSetting is tested before
        // IntSetting; a setting of an unlisted type gets only its label.
        when (setting) {
            is ModuleSetting.BooleanSetting  -> buildToggleSwitch(setting, rowContent, mod, rebuild)
            is ModuleSetting.LabeledIntSetting -> buildLabeledIntPicker(setting, rowContent, mod, rebuild)
            is ModuleSetting.IntSetting      -> buildIntSlider(setting, rowContent, mod, rebuild)
            is ModuleSetting.DoubleSetting   -> buildDoubleSlider(setting, rowContent, mod, rebuild)
            is ModuleSetting.ColorSetting    -> buildColorButton(setting, rowContent, mod)
        }

        // Each row adds its own divider to the parent, so the list alternates row, divider, row.
        UIBlock(COL_DIVIDER).constrain {
            y = SiblingConstraint()
            width = 100.percent()
            height = 1.pixels()
        } childOf parent
    }

    private fun buildToggleSwitch(setting: ModuleSetting.BooleanSetting, parent: UIComponent, mod: Module, rebuild: () -> Unit = { rebuildContent(mod) }) {
        // The thumb sits 2 px in from the left when off and at 28 - 10 - 2 = 16 px when on,
        // leaving 2 px of track on either side.
        val trackW = 28f
        val trackH = 14f
        val thumbSize = 10f
        val thumbPad = 2f
        val isOn = setting.value

        val track = UIRoundedRectangle(trackH / 2f).constrain {
            x = 0.pixels(alignOpposite = true)
            y = CenterConstraint()
            width = trackW.pixels()
            height = trackH.pixels()
            color = (if (isOn!!) COL_TOGGLE_ON else COL_TOGGLE_OFF).toConstraint()
        } childOf parent

        val thumbX = if (isOn) trackW - thumbSize - thumbPad else thumbPad
        val thumb = UIRoundedRectangle(thumbSize / 2f).constrain {
            x = thumbX.pixels()
            y = CenterConstraint()
            width = thumbSize.pixels()
            height = thumbSize.pixels()
            color = Color.WHITE.toConstraint()
        } childOf track

        // value != true treats a null value as off, so the first click turns it on. The switch
        // restyles in place with no rebuild and no config save here.
        track.onMouseClick {
            val on = setting.value != true
            setting.value = on
            val newX = if (on) trackW - thumbSize - thumbPad else thumbPad
            track.setColor(
                (if (on) COL_TOGGLE_ON else COL_TOGGLE_OFF).toConstraint()
            )
            thumb.setX(newX.pixels())
        }
    }

    private fun buildIntSlider(setting: ModuleSetting.IntSetting, parent: UIComponent, mod: Module, rebuild: () -> Unit = { rebuildContent(mod) }) {
        // Int slider: a 36 px value chip left of a 120 px track. The chip's x is the right edge
        // minus 128 px, so it ends 8 px before the track.
        val sliderW = 120f
        val trackH = 4f
        val thumbSize = 10f

        // Value label area
        val valText = setting.value.toString()
        val valLabel = UIRoundedRectangle(3f).constrain {
            x = 0.pixels(alignOpposite = true) - (sliderW + 8f).pixels()
            y = CenterConstraint()
            width = 36.pixels()
            height = 14.pixels()
            color = COL_SETTINGS_BG.toConstraint()
        } childOf parent

        val valCustomText = UICustomText(valText, CustomFont.small(), COL_TEXT_60).constrain {
            x = CenterConstraint()
            y = CenterConstraint()
        } childOf valLabel

        // Hidden text input for typing a value directly
        val editInput = UITextInput(valText, shadow = false).constrain {
            x = 2.pixels()
            y = CenterConstraint()
            width = 100.percent() - 4.pixels()
            color = Color.WHITE.toConstraint()
        } childOf valLabel
        // The text input starts hidden; clicking the chip swaps it in for the label.
        editInput.hide(instantly = true)

        // A BooleanRef rather than a local var, because the companion buildIntSliderFinishEdit
        // must read and clear the same flag.
        val isEditing = Ref.BooleanRef()
        // Entering edit hides the label, empties the input and gives focus to the window and then
        // the input, so typing goes to the input.
        valLabel.onMouseClick {
            if (!isEditing.element) {
                isEditing.element = true
                valCustomText.hide(instantly = true)
                editInput.setText("")
                editInput.unhide()
                grabWindowFocus()
                editInput.grabWindowFocus()
            }
        }
        // Enter or a click elsewhere ends the edit and saves.
        editInput.onFocusLost { buildIntSliderFinishEdit(isEditing, editInput, valCustomText, setting) }
        // Enter releases focus, which fires onFocusLost and so buildIntSliderFinishEdit. Other
        // keys keep only digits and apply them live: typing 1a2 leaves 12 in the box and stores 12
        // clamped to the range. A minus sign is filtered out like any other non-digit.
        editInput.onKeyType { _, keyCode ->
            if (keyCode == Keyboard.KEY_RETURN) return@onKeyType releaseWindowFocus()
            val text = editInput.getText()
            val digits = text.filter { it.isDigit() }
            if (digits.isNotEmpty()) {
                // toIntOrNull gives null when the digits overflow an Int, for example eleven
                // nines, and then the value is left as it was.
                val new = digits.toIntOrNull()?.coerceIn(setting.min.toInt(), setting.max.toInt())
                if (new != null) {
                    setting.value = new
                    valCustomText.setText(new.toString())
                }
            }
            if (text != digits) editInput.setText(digits)
            // Focus is taken again after setText so the next keystroke still goes to the input.
            grabWindowFocus()
            editInput.grabWindowFocus()
        }

        // Track container (clickable area)
        val trackContainer = UIContainer().constrain {
            x = 0.pixels(alignOpposite = true)
            y = CenterConstraint()
            width = sliderW.pixels()
            height = 14.pixels()
        } childOf parent

        UIRoundedRectangle(2f).constrain {
            x = 0.pixels()
            y = CenterConstraint()
            width = 100.percent()
            height = trackH.pixels()
            color = COL_SLIDER_TRACK.toConstraint()
        } childOf trackContainer

        // Thumb
        val range = setting.max - setting.min
        // The thumb's start position comes from the value's place in the range; a range of zero or
        // less pins it at the left.
        val ratio = if (range > 0) (setting.value - setting.min) / range else 0f
        val thumbX = ratio * (sliderW - thumbSize)
        val thumb = UIRoundedRectangle(thumbSize / 2f).constrain {
            x = thumbX.pixels()
            y = CenterConstraint()
            width = thumbSize.pixels()
            height = thumbSize.pixels()
            color = COL_SLIDER_THUMB.toConstraint()
        } childOf trackContainer

        // Click to set value
        var isDragging = false
        // The click position is shifted by half a thumb so the thumb centre lands under the
        // pointer: on a 120 px track with a 10 px thumb, x 60 gives 55 / 110 = 0.5.
        trackContainer.onMouseClick {
            isDragging = true
            // Calculate value from click position
            val clickRatio = (it.relativeX - thumbSize / 2f) / (sliderW - thumbSize)
            // Clamped to min..max before truncation to Int, so clicks beyond either end give the
            // end value.
            val newVal = (setting.min + clickRatio * range).coerceIn(setting.min, setting.max)
            setting.value = newVal.toInt()
            val newRatio = if (range > 0) (setting.value - setting.min) / range else 0f
            thumb.setX((newRatio * (sliderW - thumbSize)).pixels())
            valCustomText.setText(setting.value.toString())
        }

        // Drag support via onMouseDrag + release
        trackContainer.onMouseDrag { mouseX, mouseY, button ->
            if (isDragging && button == 0) {
                // Runs only while the track is held after a click on it, and only for button 0; it
                // uses the same half-thumb mapping as the click.
                val clickRatio = (mouseX - thumbSize / 2f) / (sliderW - thumbSize)
                val newVal = (setting.min + clickRatio * range).coerceIn(setting.min, setting.max)
                setting.value = newVal.toInt()
                val newRatio = if (range > 0) (setting.value - setting.min) / range else 0f
                thumb.setX((newRatio * (sliderW - thumbSize)).pixels())
                valCustomText.setText(setting.value.toString())
            }
        }
        // Releasing ends the drag, so later motion over the track leaves the value alone.
        trackContainer.onMouseRelease {
            isDragging = false
        }
    }

    /**
     * Pairs an internal key with the text shown for it.
     */
    data class EntityItem(val key: String, val displayName: String)

    private fun buildDoubleSlider(setting: ModuleSetting.DoubleSetting, parent: UIComponent, mod: Module, rebuild: () -> Unit = { showModuleSettings(mod) }) {
        // Double slider: same layout as the int slider, but the value is edited on Enter only and
        // drags snap to the setting's step.
        val sliderW = 120f
        val trackH = 4f
        val thumbSize = 10f
        val valText = "%.1f".format(setting.value)

        // Value box (click to edit inline)
        val valBox = UIRoundedRectangle(3f).apply {
            constrain {
                x = 0.pixels(alignOpposite = true) - (sliderW + 8f).pixels
                y = CenterConstraint()
                width = 36.pixels
                height = 14.pixels
                color = COL_SETTINGS_BG.toConstraint()
            }
        } childOf parent

        val valLabel = UICustomText(valText, font = CustomFont.small(), color = COL_TEXT_60).apply {
            constrain { x = CenterConstraint(); y = CenterConstraint() }
        } childOf valBox

        // Inline text input (hidden by default)
        val editInput = UITextInput(valText, false).apply {
            constrain {
                x = 2.pixels
                y = CenterConstraint()
                width = 100.percent - 4.pixels
                color = Color.WHITE.toConstraint()
            }
            hide(instantly = true)
        } childOf valBox

        // A plain var is enough here because only closures in this method read or write it.
        var editing = false

        // Clicks while already editing do nothing, so the typed text survives.
        valBox.onMouseClick {
            if (!editing) {
                editing = true
                valLabel.hide(instantly = true)
                editInput.unhide()
                editInput.grabWindowFocus()
            }
        }

        // Enter parses the text; a number is clamped to min..max and shown with one decimal, while
        // text that does not parse leaves the value alone. Enter and Escape both leave edit mode
        // and release focus; Escape discards the text.
        editInput.onKeyType { typedChar, keyCode ->
            if (keyCode == Keyboard.KEY_RETURN) {
                val parsed = editInput.getText().toDoubleOrNull()
                if (parsed != null) {
                    val clamped = parsed.coerceIn(setting.min, setting.max)
                    setting.value = clamped
                    valLabel.setText("%.1f".format(clamped))
                }
                editing = false
                editInput.hide(instantly = true)
                valLabel.unhide()
                releaseWindowFocus() // the window's keys again: Escape closes the GUI
            } else if (keyCode == Keyboard.KEY_ESCAPE) {
                editing = false
                editInput.hide(instantly = true)
                valLabel.unhide()
                releaseWindowFocus()
            }
        }

        // Slider track
        val track = UIContainer().apply {
            constrain {
                x = 0.pixels(alignOpposite = true)
                y = CenterConstraint()
                width = sliderW.pixels
                height = 14.pixels
            }
        } childOf parent

        UIRoundedRectangle(2f).apply {
            constrain {
                x = 0.pixels
                y = CenterConstraint()
                width = 100.percent
                height = trackH.pixels
                color = COL_SLIDER_TRACK.toConstraint()
            }
        } childOf track

        // Compute initial thumb X
        val totalRange = setting.max - setting.min
        // Starting fraction of the range; a range of zero or less puts the thumb at the left.
        val frac = if (totalRange > 0) ((setting.value.toDouble() - setting.min) / totalRange).toFloat() else 0f
        val thumbX = frac * (sliderW - thumbSize)

        val thumb = UIRoundedRectangle(thumbSize / 2f).apply {
            constrain {
                x = thumbX.pixels
                y = CenterConstraint()
                width = thumbSize.pixels
                height = thumbSize.pixels
                color = COL_SLIDER_THUMB.toConstraint()
            }
        } childOf track

        // Drag interaction
        var dragging = false

        // Turns an absolute mouse X into a value, using the track's current bounds so it stays
        // right after layout changes. Half a thumb is subtracted before dividing by the usable
        // width. With trackW 120 and thumb 10, a point 60 px in gives 55 / 110 = 0.5; on a 0..10
        // setting that is 5.0.
        fun updateFromMouse(mouseX: Float) {
            val trackX = track.getLeft()
            val trackW = track.getWidth()
            val rel = ((mouseX - trackX - thumbSize / 2f) / (trackW - thumbSize)).coerceIn(0f, 1f)
            val newVal = setting.min + rel.toDouble() * (setting.max - setting.min)
            // Snap to step
            val snapped = if (setting.step > 0) {
                // A positive step snaps to whole steps from min: 3.3 with step 0.5 gives 6.6
                // steps, rounded to 7, so 3.5, clamped again to the range.
                val steps = ((newVal - setting.min) / setting.step).roundToInt()
                (setting.min + steps * setting.step).coerceIn(setting.min, setting.max)
            } else {
                newVal
            }
            // The new value is stored on the setting but not saved here; onScreenClose saves the
            // config later.
            setting.value = snapped
            valLabel.setText("%.1f".format(snapped))
            val totalRange = setting.max - setting.min
            val innerW = trackW - thumbSize
            val newFrac = if (totalRange > 0) ((snapped - setting.min) / totalRange).toFloat() else 0f
            thumb.setX((newFrac * innerW).pixels)
        }

        // A click updates the value at once and arms dragging for the motion that follows.
        track.onMouseClick {
            updateFromMouse(it.absoluteX)
            dragging = true
        }

        track.onMouseDrag { mouseX, _, _ ->
            if (!dragging) return@onMouseDrag
            // Drag coordinates are relative to the track; updateFromMouse takes an absolute X.
            updateFromMouse(track.getLeft() + mouseX)
        }

        // Release disarms dragging, so the drag handler stops changing the value.
        track.onMouseRelease {
            dragging = false
        }
    }

    private fun buildLabeledIntPicker(setting: ModuleSetting.LabeledIntSetting, parent: UIComponent, mod: Module, rebuild: () -> Unit = { showModuleSettings(mod) }) {
        // Label picker: a 110 px box with 14 px arrow areas at each end and the current label
        // centred between them.
        val w = 110f
        val arrowW = 14f

        // Outer container
        val container = UIContainer().apply {
            constrain {
                x = 0.pixels(alignOpposite = true)
                y = CenterConstraint()
                width = w.pixels
                height = 18.pixels
            }
        } childOf parent

        // Left arrow
        val leftArrow = UIBlock(Color(0, 0, 0, 0)).apply {
            constrain {
                x = 0.pixels
                y = 0.pixels
                width = arrowW.pixels
                height = 100.percent
            }
        } childOf container

        UICustomText("<", font = CustomFont.small(), color = COL_TEXT_90).apply {
            constrain { x = CenterConstraint(); y = CenterConstraint() }
        } childOf leftArrow

        // Center label
        val label = UICustomText(setting.currentLabel, font = CustomFont.small(), color = COL_TEXT_90).apply {
            constrain { x = CenterConstraint(); y = CenterConstraint() }
        } childOf container

        // Right arrow
        val rightArrow = UIBlock(Color(0, 0, 0, 0)).apply {
            constrain {
                x = 0.pixels(alignOpposite = true)
                y = 0.pixels
                width = arrowW.pixels
                height = 100.percent
            }
        } childOf container

        UICustomText(">", font = CustomFont.small(), color = COL_TEXT_90).apply {
            constrain { x = CenterConstraint(); y = CenterConstraint() }
        } childOf rightArrow

        // The label count is read once, when the row is built, and both arrows wrap around it.
        val n = setting.labels.size

        leftArrow.onMouseClick {
            // Adding n before the second modulo makes stepping left from 0 wrap to the end: index
            // 0 with three labels gives (-1 % 3 + 3) % 3 = 2.
            val newIdx = ((setting.selectedIndex - 1) % n + n) % n
            setting.selectedIndex = newIdx
            label.setText(setting.currentLabel)
        }

        rightArrow.onMouseClick {
            // Stepping right wraps to the start: index 2 of three gives 0.
            val newIdx = (setting.selectedIndex + 1) % n
            setting.selectedIndex = newIdx
            label.setText(setting.currentLabel)
        }
    }

    private fun buildColorButton(setting: ModuleSetting.ColorSetting, parent: UIComponent, mod: Module) {
        // Splits the stored int into RGB and drops alpha, so the swatch is always opaque:
        // 0x8010B981 shows as 16, 185, 129.
        val colorVal = setting.value
        val r = (colorVal shr 16) and 0xFF
        val g = (colorVal shr 8) and 0xFF
        val b = colorVal and 0xFF
        val displayColor = Color(r, g, b)

        val colorBtn = UIRoundedRectangle(3f).apply {
            constrain {
                x = 0.pixels(alignOpposite = true)
                y = CenterConstraint()
                width = 22.pixels
                height = 22.pixels
                color = displayColor.toConstraint()
            }
        } childOf parent

        // Opens the picker overlay for this setting.
        colorBtn.onMouseClick {
            // Open color picker overlay
            showColorPicker(setting, mod)
        }
    }

    // Color picker popup
    private fun showColorPicker(setting: ModuleSetting.ColorSetting, mod: Module) {
        // Any overlay still open is removed first, so at most one picker or prompt exists.
        colorPickerOverlay?.parent?.removeChild(colorPickerOverlay!!)

        // Taken before any edit; CANCEL and the X button write it back.
        val originalColor = setting.value

        // Dimmed backdrop over the whole panel
        val overlay = UIBlock(Color(0, 0, 0, 128)).constrain {
            // The dimmed backdrop covers the whole panel and holds the dialog; clicks that land on
            // it directly close the picker.
            x = CenterConstraint(); y = CenterConstraint()
            width = 100.percent(); height = 100.percent()
        } childOf panel
        // Kept on the screen so a later picker or the profile name prompt can remove this overlay.
        colorPickerOverlay = overlay

        // ── Compact dialog: 320x210 ──
        val dialogW = 320f; val dialogH = 210f
        // The outer rectangle, in border colour, is 2 px larger than the dialog, which sits 1 px
        // inside it.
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

        // The small title dot follows the picked colour live, like the preview swatch.
        val accentDot = UIBlock(Color(originalColor)).constrain {
            x = 8.pixels(); y = CenterConstraint(); width = 4.pixels(); height = 4.pixels()
        } childOf titleBar

        UICustomText("PICK COLOR", CustomFont.small(), COL_TEXT).constrain {
            x = 18.pixels(); y = CenterConstraint()
        } childOf titleBar

        // Close button (X) at the right end of the title bar
        val closePickerBtn = UIContainer().constrain {
            // Placed 6 px in from the title bar's right end.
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
            // Starts 8 px below the divider; the 60 px cut from the height leaves room for the
            // title bar and the button footer.
            y = SiblingConstraint() + 8.pixels(); x = 12.pixels()
            width = 100.percent() - 24.pixels(); height = 100.percent() - 60.pixels()
        } childOf dialog

        // ── Live change state ──
        val currentColor = setting.value
        val cR = (currentColor shr 16) and 0xFF
        val cG = (currentColor shr 8) and 0xFF
        val cB = currentColor and 0xFF
        // Gives hue, saturation and brightness, each 0..1, used to place the crosshair and hue
        // marker.
        val hsb = Color.RGBtoHSB(cR, cG, cB, null)
        // These vars are shared by the closures below; every handler writes them, so a later drag
        // starts from the latest colour.
        var currentHue = hsb[0]
        var currentSat = hsb[1]  // Saturation (X axis: left=SAT0 → right=SAT1)
        var currentBri = hsb[2]  // Value (Y axis: top=VAL1 → bottom=VAL0)

        // ── Gradient square — 130x130, border 1px white/10 ──
        val gradientSize = 130f

        // Border: 1px white/10
        UIBlock(COL_CARD_BORDER).constrain {
            // The border block starts 1 px up and left and is 2 px larger, so a 1 px frame shows
            // around the 130 px square.
            x = (-1f).pixels(); y = (-1f).pixels()
            width = (gradientSize + 2f).pixels(); height = (gradientSize + 2f).pixels()
        } childOf pickerBody

        // Saturation/value gradient for the current hue
        val gradientBox = UIColorGradient(currentHue).constrain {
            // Coloured for the current hue; the handlers call setBaseHue when the hue changes.
            x = 0.pixels(); y = 0.pixels()
            width = gradientSize.pixels(); height = gradientSize.pixels()
        } childOf pickerBody

        // ── SV Crosshair — 11×11, centered on the selected position ──
        val crosshairSize = 11f
        val crosshairHalf = crosshairSize / 2f
        val svCrosshair = UISvCrosshair().constrain {
            // Crosshair start position, from the saved colour's saturation and brightness, centred
            // by the half size.
            x = (currentSat * gradientSize - crosshairHalf).pixels()
            y = ((1f - currentBri) * gradientSize - crosshairHalf).pixels()
            width = crosshairSize.pixels(); height = crosshairSize.pixels()
        } childOf gradientBox

        // ── Hue strip — 14px wide, border 1px white/10 ──
        val hueStripW = 14f
        // Border: 1px white/10
        UIBlock(COL_CARD_BORDER).constrain {
            // Strip border at 130 + 9, strip at 130 + 10, marker at 130 + 8 and 4 px wider, so the
            // marker overhangs the strip by 2 px each side.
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
            x = (gradientSize + 8f).pixels()
            // The marker starts at the saved colour's hue, shifted up 1.5 px to centre its 3 px
            // height.
            y = ((currentHue * gradientSize) - 1.5f).pixels()
            width = (hueStripW + 4f).pixels(); height = 3.pixels()
        } childOf pickerBody

        // ── Right panel: preview + hex ──
        val previewX = gradientSize + hueStripW + 24f
        // Right column: previewX = 130 + 14 + 24 = 168 and previewW = 320 - 24 - 168 = 128 px.
        val previewW = dialogW - 24f - previewX

        // Preview swatch — 24px tall
        val swatchH = 24f
        // Border: 1px white/10
        UIBlock(COL_CARD_BORDER).constrain {
            x = previewX.pixels(); y = 0.pixels()
            width = previewW.pixels(); height = swatchH.pixels()
        } childOf pickerBody
        // The swatch sits 1 px inside its border block, like the gradient square.
        val previewBox = UIBlock(Color(originalColor)).constrain {
            x = (previewX + 1f).pixels(); y = 1.pixels()
            width = (previewW - 2f).pixels(); height = (swatchH - 2f).pixels()
        } childOf pickerBody

        // Hex label
        UICustomText("HEX", CustomFont.small(), COL_TEXT_60).constrain {
            x = previewX.pixels(); y = (swatchH + 8f).pixels()
        } childOf pickerBody

        // Initial hex text comes from the original colour without alpha.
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

        // A click anywhere on the rounded box, not just the text, focuses the hex field.
        hexBox.onMouseClick {
            // Focus the hex field when its box is clicked
            hexInput.grabWindowFocus()
        }

        // H/S/V rows
        val hsvBaseY = swatchH + 42f; val hsvRowH = 11f
        // Rows start at 24 + 42 = 66 px and step 11 px; only the value texts are kept, to be
        // updated by setHsvText.
        val hValueText = makeHsvRow(hsvBaseY, hsvRowH, pickerBody, previewX, previewW, "H", 0).second
        val sValueText = makeHsvRow(hsvBaseY, hsvRowH, pickerBody, previewX, previewW, "S", 1).second
        val vValueText = makeHsvRow(hsvBaseY, hsvRowH, pickerBody, previewX, previewW, "V", 2).second

        // Set initial values from currentHue, currentSat, currentBri
        setHsvText(hValueText, currentHue, sValueText, currentSat, vValueText, currentBri)

        // ── Bottom buttons: Cancel | Reset | Done ──
        val footerY = dialogH - 40f; val footerBtnW = 70f; val footerBtnH = 18f
        // Footer y = 210 - 40 = 170; three 70 x 18 buttons sit at the left margin, the centre and
        // the right margin.
        val cancelBtn = UIRoundedRectangle(3f).constrain {
            x = 12.pixels(); y = footerY.pixels()
            width = footerBtnW.pixels(); height = footerBtnH.pixels()
            color = COL_CLOSE_BG.toConstraint()
        } childOf dialog
        UICustomText("CANCEL", CustomFont.small(), COL_TEXT_90).constrain {
            x = CenterConstraint(); y = CenterConstraint()
        } childOf cancelBtn
        // Enter and leave animate between two colours over 0.08 s with OUT_QUAD easing.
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
            // Needs six or more characters after an optional #; extra characters past six are
            // ignored, so #10b981ff uses 10b981. Bad hex throws NumberFormatException, which is
            // caught, and nothing changes.
            if (str.length >= 6) {
                try {
                    val red = str.substring(0, 2).toInt(16)
                    val green = str.substring(2, 4).toInt(16)
                    val blue = str.substring(4, 6).toInt(16)
                    val col = (0xFF shl 24) or (red shl 16) or (green shl 8) or blue
                    setting.set(col)
                    val hsbH = Color.RGBtoHSB(red, green, blue, null)
                    // The shared HSB values follow the typed colour, so a later gradient or hue
                    // drag starts from it.
                    currentHue = hsbH[0]; currentSat = hsbH[1]; currentBri = hsbH[2]
                    // The hex text itself is not rewritten here, so the caret and the user's
                    // typing are left alone.
                    gradientBox.setBaseHue(currentHue)
                    previewBox.setColor(Color(col))
                    accentDot.setColor(Color(col))
                    svCrosshair.setX((currentSat * gradientSize - crosshairHalf).pixels())
                    svCrosshair.setY(((1f - currentBri) * gradientSize - crosshairHalf).pixels())
                    hueMarker.setY(((currentHue * gradientSize) - 1.5f).pixels())
                    setHsvText(hValueText, currentHue, sValueText, currentSat, vValueText, currentBri)
                } catch (ignored: NumberFormatException) { }
            }
        }

        // ── Gradient interaction ──
        var draggingGradient = false
        var draggingHue = false

        // mx and my are relative to the gradient square, clamped to 0..130. x 65 gives saturation
        // 0.5 and y 26 gives brightness 0.8; the hue stays as it was.
        fun applyGradient(mx: Float, my: Float) {
            val nx = mx.coerceIn(0f, gradientSize)
            val ny = my.coerceIn(0f, gradientSize)
            // The Color.HSBtoRGB result already has alpha 0xFF, so the setting gets an opaque
            // colour.
            currentSat = nx / gradientSize        // X = Sat (left=SAT0, right=SAT1)
            currentBri = 1f - (ny / gradientSize) // Y = Val (top=VAL1, bottom=VAL0)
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

        // A click starts a gradient drag and cancels any hue drag, so the two never run together.
        gradientBox.onMouseClick { e -> draggingGradient = true; draggingHue = false; applyGradient(e.relativeX, e.relativeY) }
        gradientBox.onMouseDrag { mx, my, _ -> if (draggingGradient) applyGradient(mx, my) }
        gradientBox.onMouseRelease { draggingGradient = false }

        // The strip is as tall as the square, so relative Y is clamped to 0..130; y 65 gives hue
        // 0.5. Saturation and brightness are kept, so the crosshair stays put.
        hueStrip.onMouseClick { e -> draggingHue = true; draggingGradient = false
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
        // Drags follow the same hue mapping while a hue drag is armed by a click on the strip.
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
        // Releasing anywhere on the overlay ends both drags, even when the pointer has left the
        // square or strip.
        overlay.onMouseRelease { draggingGradient = false; draggingHue = false }

        closePickerBtn.onMouseClick {
            // X acts as Cancel — restore original color and close
            setting.set(originalColor)
            overlay.parent?.removeChild(overlay)
            colorPickerOverlay = null; showSettings(mod)
        }
        // Writes the original colour back, removes the overlay, clears the field and rebuilds the
        // settings page so the colour button shows the restored value.
        cancelBtn.onMouseClick {
            setting.set(originalColor)
            overlay.parent?.removeChild(overlay)
            colorPickerOverlay = null; showSettings(mod)
        }
        // Keeps the colour picked last and rebuilds the settings page so the button shows it.
        doneBtn.onMouseClick {
            overlay.parent?.removeChild(overlay)
            colorPickerOverlay = null; showSettings(mod)
        }
        resetBtn.onMouseClick {
            // Reset to the default color and refresh the picker in place
            setting.reset()
            // Read after reset(), so it holds the default colour.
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
        // A click inside the dialog reaches here with a different target, so only clicks on the
        // backdrop itself or the 1 px dialog frame close the picker, keeping the current colour
        // like DONE.
        overlay.onMouseClick {
            // Only close if click was directly on the backdrop or the dialog frame
            if (it.target === overlay || it.target === dialogBorder) {
                overlay.parent?.removeChild(overlay)
                colorPickerOverlay = null
                showSettings(mod)
            }
        }
    }

    internal fun buildCategoryTabs() {
        // Clears the bar, search box included, then lays out one tab per ModuleCategory entry from
        // the left and a search box against the right edge.
        categoryBar.clearChildren()
        val categories = ModuleCategory.entries
        var tabX = 0f

        for (category in categories) {
            val isActive = category == selectedCategory

            val label = category.displayName
            val labelWidth = CustomFont.small().getScaledWidth(label)
            // Tab width is the label width plus 10 px, and tabX moves on by width + 3: tabs 30 and
            // 40 px wide sit at x 0 and 33.
            val tabWidth = labelWidth + 10f
            val tabH = 13f

            // The tab is attached to the bar only after its handlers are set.
            val tab = UIBlock(if (isActive) ModGui.COL_TAB_ACTIVE_BG else Color(0, 0, 0, 0)).constrain {
                x = tabX.pixels()
                y = CenterConstraint()
                width = tabWidth.pixels()
                height = tabH.pixels()
            }

            UICustomText(label, CustomFont.small(), if (isActive) Color.WHITE else ModGui.COL_TEXT_60).constrain {
                x = CenterConstraint()
                y = CenterConstraint()
            } childOf tab

            tab.onMouseClick { event ->
                event.stopImmediatePropagation()
                selectedCategory = category
                buildCategoryTabs()
                // Rebuilds only the grid, not the page; the guard skips it if the lateinit grid
                // has not been assigned yet.
                if (::moduleGrid.isInitialized) {
                    rebuildModuleGrid(searchQuery)
                }
            }

            // Only inactive tabs set a hover colour.
            if (!isActive) {
                tab.onMouseEnter { setColor(COL_TAB_HOVER.toConstraint()) }
                tab.onMouseLeave { setColor(Color(0, 0, 0, 0).toConstraint()) }
            }

            // The position was fixed from tabX in the constraints above, so tabs sit left to right
            // in entry order.
            tab childOf categoryBar
            tabX += tabWidth + 3f
        }

        // Search box, aligned to the right edge of the category bar
        val searchW = 70f
        val searchH = 14f
        // The outer rectangle is the 1 px border; the inner one sits 1 px inside it.
        val searchOuter = UIRoundedRectangle(4f).constrain {
            x = 0.pixels(alignOpposite = true)
            y = CenterConstraint()
            width = searchW.pixels()
            height = searchH.pixels()
            color = ModGui.COL_SEARCH_BORDER.toConstraint()
        } childOf categoryBar

        val searchInner = UIRoundedRectangle(3f).constrain {
            x = 1.pixels()
            y = 1.pixels()
            width = 100.percent() - 2.pixels()
            height = 100.percent() - 2.pixels()
            color = ModGui.COL_SEARCH_BG.toConstraint()
        } childOf searchOuter

        val searchPlaceholder = UICustomText("Search...", CustomFont.small(), ModGui.COL_TEXT_50).constrain {
            x = 4.pixels()
            y = CenterConstraint()
        } childOf searchInner

        // Seeded with the saved query, so the text survives tab rebuilds.
        val searchField = UITextInput(searchQuery, false).constrain {
            x = 4.pixels()
            y = CenterConstraint()
            width = 100.percent() - 8.pixels()
            color = ModGui.COL_TEXT.toConstraint()
        } childOf searchInner

        // The placeholder is hidden whenever a query is already present.
        if (searchQuery.isNotEmpty()) searchPlaceholder.hide(instantly = false)

        // Clicking the box anywhere focuses the field; stopImmediatePropagation keeps the click
        // from parents.
        searchOuter.onMouseClick { event ->
            event.stopImmediatePropagation()
            searchField.grabWindowFocus()
        }

        // Each key stores the text, shows or hides the placeholder and refills only the grid. The
        // field itself is not rebuilt, so it keeps focus without a pending focus key.
        searchField.onKeyType { _, _ ->
            searchQuery = searchField.getText()
            if (searchQuery.isEmpty()) searchPlaceholder.unhide()
            else searchPlaceholder.hide(instantly = false)
            rebuildModuleGrid(searchQuery)
        }
    }

    internal fun rebuildModuleGrid(query: String = "") {
        // Chooses the modules to show, then lays them out in rows of five cards, or shows a
        // message when none match.
        moduleGrid.clearChildren()

        val manager = ModuleManager.getInstance()
        val modules = when {
            // With ALL selected the manager's own search is used; otherwise names match case- and
            // space-insensitively, so potionh matches Potion Hud.
            query.isNotEmpty() && selectedCategory == ModuleCategory.ALL -> manager.search(query)
            query.isNotEmpty() -> manager.getByCategory(selectedCategory).filter {
                it.name.lowercase().replace(" ", "").contains(query.lowercase().replace(" ", ""))
            }
            else -> manager.getByCategory(selectedCategory)
        }

        // No modules gives one centred message and no rows.
        if (modules.isEmpty()) {
            UICustomText("No modules found.", CustomFont.regular(), ModGui.COL_TEXT_50).constrain {
                x = CenterConstraint()
                y = 20.pixels()
            } childOf moduleGrid
            return
        }

        // Rows = ceil(size / 5): 12 modules give (12 + 4) / 5 = 3 rows, the last holding two
        // cards.
        val cols = 5
        val gap = 6f
        val rows = (modules.size + cols - 1) / cols

        for (row in 0 until rows) {
            val rowContainer = UIContainer().constrain {
                // The first row sits at the top; the others stack 6 px below the previous one.
                y = if (row == 0) 0.pixels() else SiblingConstraint(gap)
                width = 100.percent()
                // A row is as tall as its tallest card.
                height = ChildBasedMaxSizeConstraint()
            } childOf moduleGrid

            for (col in 0 until cols) {
                val idx = row * cols + col
                // Stops early on the last, partly filled row.
                if (idx >= modules.size) break
                buildCard(modules[idx], col, cols, gap, rowContainer)
            }
        }
    }

    // ── Module grid ──────────────────────────────────────────────────────────

    /** Builds one module card in column [col] of a [cols]-wide grid inside [parent]. */
    private fun buildCard(mod: Module, col: Int, cols: Int, gap: Float, parent: UIComponent) {
        // Read once here to choose the label and colours; a click refreshes the grid to show the
        // new state.
        val enabled = mod.isEnabled
        // Each card gives up its share of the gaps between columns
        val gapShare = gap * (cols - 1) / cols

        // Card border
        val card = UIRoundedRectangle(6f).constrain {
            x = if (col == 0) 0.pixels() else SiblingConstraint(gap)
            // Width = 20 percent - 4.8 px; five cards plus four 6 px gaps give 100 percent - 24 px
            // + 24 px, so a row fills exactly.
            width = (100f / cols).percent() - gapShare.pixels()
            // Height is 0.88 of the card's width, never below 64 px.
            height = AspectConstraint(0.88f).coerceAtLeast(MIN_CARD_HEIGHT_PX.pixels())
            color = COL_CARD_BORDER.toConstraint()
        } childOf parent

        // Inner fill (the real card background) — insets 1px to show border ring
        val cardFill = UIRoundedRectangle(5f).constrain {
            // The 1 px inset on the fill leaves the border rectangle showing as a ring.
            x = 1.pixels(); y = 1.pixels()
            width = 100.percent() - 2.pixels()
            height = 100.percent() - 2.pixels()
            color = COL_CARD_BG.toConstraint()
        } childOf card

        // Hover is tracked on the outer card but recolours the inner fill.
        card.onMouseEnter { cardFill.setColor(COL_CARD_HOVER.toConstraint()) }
        card.onMouseLeave { cardFill.setColor(COL_CARD_BG.toConstraint()) }

        // Icon
        val iconPath = "/assets/" + mod.iconTexture.func_110624_b() + '/' + mod.iconTexture.func_110623_a()
        CrispImage.ofResource(iconPath).constrain {
            x = CenterConstraint()
            y = 18.percent()
            width = 28.percent()
            height = AspectConstraint()
        } childOf cardFill

        // Module name
        UICustomText(mod.name, CustomFont.small(), COL_TEXT_90).constrain {
            x = CenterConstraint()
            y = 60.percent()
        } childOf cardFill

        // Divider above the button bar
        UIBlock(COL_DIVIDER).constrain {
            x = 0.pixels()
            // The divider sits 20 px from the bottom and the 19 px button bar below it, together
            // filling the bottom 20 px.
            y = 100.percent() - 20.pixels()
            width = 100.percent()
            height = 1.pixels()
        } childOf cardFill

        // ── Bottom button bar (2 equal halves) ─
        val buttonBar = UIContainer().constrain {
            x = 0.pixels(); y = 0.pixels(true)
            width = 100.percent()
            height = 19.pixels()
        } childOf cardFill

        // Left half — toggle button
        val leftHalf = UIContainer().constrain {
            width = 50.percent()
            height = 100.percent()
        } childOf buttonBar

        val toggleLabel = if (enabled) "ENABLED" else "DISABLED"
        val toggleColor = if (enabled) COL_ENABLED_TEXT else COL_DISABLED_TEXT

        // Enabled cards wrap the label in a green-tinted block; disabled cards put the label
        // straight on the half.
        if (enabled) {
            val enabledBg = UIBlock(COL_ENABLED_BG).constrain {
                width = 100.percent(); height = 100.percent()
            } childOf leftHalf
            UICustomText(toggleLabel, CustomFont.tiny(), toggleColor).constrain {
                x = CenterConstraint(); y = CenterConstraint()
            } childOf enabledBg
        } else {
            UICustomText(toggleLabel, CustomFont.tiny(), toggleColor).constrain {
                x = CenterConstraint(); y = CenterConstraint()
            } childOf leftHalf
        }

        // Flips the module and refills the grid with the current query, so this card's label and
        // tint update.
        leftHalf.onMouseClick {
            mod.isEnabled = !mod.isEnabled
            refreshCards()
        }

        // Right half — options button
        val rightHalf = UIContainer().constrain {
            x = 50.percent(); width = 50.percent()
            height = 100.percent()
        } childOf buttonBar

        UICustomText("OPTIONS", CustomFont.tiny(), COL_TEXT_50).constrain {
            x = CenterConstraint(); y = CenterConstraint()
        } childOf rightHalf

        // Opens the module's own screen when createSettingsScreen returns one; otherwise remembers
        // the module and shows the in-panel settings page.
        rightHalf.onMouseClick {
            val screen = mod.createSettingsScreen()
            if (screen != null) {
                Minecraft.func_71410_x().func_147108_a(screen)
            } else {
                activeModuleSettings = mod
                refreshSettings()
            }
        }
    }

    // ── Top bar render ───────────────────────────────────────────────────────
    private fun buildTopTabs() {
        // Clears the container and lays out seven fixed tabs from the left, each its label width
        // plus 10 px with 3 px between.
        topTabContainer.clearChildren()
        val tabs = listOf("MODS", "FPS", "PROFILES", "GROUPS", "SCHEMATIC", "WAYPOINTS", "COSMETICS")

        var xOff = 0f
        tabs.forEach { tab ->
            val isActive = tab == activeTopTab
            val w = CustomFont.small().getScaledWidth(tab) + 10f

            // Transparent background, or a solid one for the active tab
            val bg = UIBlock(if (isActive) COL_TAB_ACTIVE_BG else Color(0, 0, 0, 0)).constrain {
                x = xOff.pixels(); y = CenterConstraint()
                width = w.pixels(); height = 14.pixels()
            }
            UICustomText(tab, CustomFont.small(), if (isActive) Color.WHITE else COL_TEXT_60).constrain {
                x = CenterConstraint(); y = CenterConstraint()
            } childOf bg

            bg.onMouseClick {
                // The active name is set before the rebuild so the highlight moves to the clicked
                // tab.
                activeTopTab = tab
                buildTopTabs()
                // MODS rebuilds the category tabs, then populateCards runs showModuleGrid, which
                // rebuilds them again; FPS and GROUPS fall to the else branch and get the
                // placeholder page.
                if (tab == "MODS") {
                    buildCategoryTabs()
                    populateCards()
                } else when (tab) {
                    "PROFILES" -> showProfilesPage()
                    "SCHEMATIC" -> showSchematicPage()
                    "WAYPOINTS" -> showWaypointsPage()
                    "COSMETICS" -> showCosmeticsPage()
                    else -> showComingSoon(tab)
                }
            }
            if (!isActive) {
                bg.onMouseEnter { setColor(Color(255, 255, 255, 25).toConstraint()) }
                bg.onMouseLeave { setColor(Color(0, 0, 0, 0).toConstraint()) }
            }
            bg childOf topTabContainer
            // The 3 px step matches the category bar's spacing.
            xOff += w + 3f
        }
    }

    /**
     * Replaces the content area with a centred placeholder: the given title,
     * a "Coming soon" subtitle and a short note.
     */
    internal fun showComingSoonPage(label: String) {
        currentSettingsModule = null
        contentArea.clearChildren()

        val center = UIContainer().constrain {
            x = CenterConstraint()
            y = CenterConstraint()
            width = ChildBasedMaxSizeConstraint()
            // Height is the three lines plus 6 px between them; the lines add their own 8 and 4 px
            // offsets too.
            height = ChildBasedSizeConstraint(6f)
        } childOf contentArea

        UICustomText(label, CustomFont.bold(), Color.WHITE).constrain {
            x = CenterConstraint()
            y = 0.pixels()
        } childOf center

        UICustomText("Coming soon", CustomFont.small(), COL_TEXT_60).constrain {
            x = CenterConstraint()
            y = SiblingConstraint(8f)
        } childOf center

        UICustomText("This module is still in development.", CustomFont.small(), COL_TEXT_50).constrain {
            x = CenterConstraint()
            y = SiblingConstraint(4f)
        } childOf center
    }

    // =============================================================================================
    // PROFILES PAGE
    // =============================================================================================

    private fun showProfilesPage() {
        // Profiles page: a title and count, NEW / FOLDER / EXPORT / IMPORT buttons, then one row
        // per profile. Every action that changes profiles rebuilds this page.
        currentSettingsModule = null
        contentArea.clearChildren()

        // Small text button placed to the left of the previous top-bar button
        fun addTopBarBtn(topRow: UIContainer, label: String, onClick: () -> Unit) {
            // Local helper: a right-aligned button placed 4 px left of the previous one. Because +
            // NEW is added first at the right edge, the row reads IMPORT, EXPORT, FOLDER, + NEW
            // from left to right.
            val btn = UIBlock(COL_CARD_BG).constrain { x = SiblingConstraint(4f, alignOpposite = true); y = CenterConstraint(); width = ChildBasedSizeConstraint() + 14.pixels(); height = 100.percent() } childOf topRow
            UICustomText(label, CustomFont.small(), COL_TEXT_60).constrain { x = CenterConstraint(); y = CenterConstraint() } childOf btn
            btn.onMouseClick { onClick() }
        }

        val pm = com.taldavo.client.profile.ProfileManager.getInstance()

        // top row
        val topRow = UIContainer().constrain { x = 12.pixels(); y = 8.pixels(); width = 100.percent() - 24.pixels(); height = 18.pixels() } childOf contentArea
        // The title is pinned left; the count follows it 4 px to the right.
        UICustomText("PROFILES", CustomFont.bold(), Color.WHITE).constrain { x = 0.pixels(); y = CenterConstraint() } childOf topRow
        UICustomText("(${pm.profiles.size})", CustomFont.small(), COL_TEXT_50).constrain { x = SiblingConstraint(4f); y = CenterConstraint() } childOf topRow

        // + NEW button
        val newBtn = UIBlock(COL_ENABLED_BG).constrain { x = 0.pixels(alignOpposite = true); y = CenterConstraint(); width = ChildBasedSizeConstraint() + 14.pixels(); height = 100.percent() } childOf topRow
        UICustomText("+ NEW", CustomFont.small(), COL_ENABLED_TEXT).constrain { x = CenterConstraint(); y = CenterConstraint() } childOf newBtn
        newBtn.onMouseClick {
            // The first free "profile N", counting from the profile count. With 3 profiles it is
            // "profile 4", or "profile 5" where "profile 4" exists.
            var count = ProfileManager.getInstance().profiles.size + 1
            while (ProfileManager.getInstance().profiles.contains("profile $count")) count++
            ProfileManager.getInstance().createProfile("profile $count")
            showProfilesPage()
        }

        // FOLDER, EXPORT, IMPORT buttons
        addTopBarBtn(topRow, "FOLDER") {
            openProfilesFolder()
        }
        addTopBarBtn(topRow, "EXPORT") {
            exportActiveProfile()
        }
        addTopBarBtn(topRow, "IMPORT") {
            importProfileFile()
        }

        // divider
        UIBlock(COL_DIVIDER).constrain { x = 12.pixels(); y = SiblingConstraint(8f); width = 100.percent() - 24.pixels(); height = 1.pixels() } childOf contentArea

        // list
        val listArea = UIContainer().constrain { x = 12.pixels(); y = SiblingConstraint(2f); width = 100.percent() - 24.pixels(); height = 100.percent() - 38.pixels() } childOf contentArea
        val scroll = ScrollComponent(pixelsPerScroll = 18f).constrain { width = 100.percent(); height = 100.percent() } childOf listArea
        // The last profile cannot be deleted: with one profile the button is dimmed and gets no
        // handler.
        val canDelete = pm.profiles.size > 1
        for (profileName in pm.profiles) {
            // The active profile gets a green dot, white name and the ACTIVE label.
            val isActive = profileName == pm.activeProfile
            val row = UIContainer().constrain { y = SiblingConstraint(2f); width = 100.percent(); height = 22.pixels() } childOf scroll
            UIBlock(COL_DIVIDER).constrain { y = 0.pixels(alignOpposite = true); width = 100.percent(); height = 1.pixels() } childOf row

            val dotCol = if (isActive) COL_ENABLED_TEXT else Color(255, 255, 255, 30)
            UIRoundedRectangle(2f).constrain { x = 4.pixels(); y = CenterConstraint(); width = 6.pixels(); height = 6.pixels(); color = dotCol.toConstraint() } childOf row
            val nameColor = if (isActive) Color.WHITE else COL_TEXT_90
            UICustomText(profileName, CustomFont.small(), nameColor).constrain { x = SiblingConstraint(8f); y = CenterConstraint() } childOf row

            // One width for all three buttons, the widest label plus 12 px, so the buttons line up
            // across rows.
            val rowBtnWidth = maxOf(CustomFont.tiny().getScaledWidth("ACTIVATE"), CustomFont.tiny().getScaledWidth("RENAME"), CustomFont.tiny().getScaledWidth("DELETE")) + 12f

            // DELETE (rightmost)
            val delCol = if (canDelete) Color(180, 60, 60, 80) else Color(180, 60, 60, 30)
            // DELETE sits 4 px in from the right; RENAME and ACTIVATE chain leftward from it with
            // 4 px gaps.
            val deleteBtn = UIRoundedRectangle(3f).constrain { x = 0.pixels(alignOpposite = true) - 4.pixels(); y = CenterConstraint(); width = rowBtnWidth.pixels(); height = 14.pixels(); color = delCol.toConstraint() } childOf row
            UICustomText("DELETE", CustomFont.tiny(), if (canDelete) Color(255, 200, 200) else COL_TEXT_50).constrain { x = CenterConstraint(); y = CenterConstraint() } childOf deleteBtn
            if (canDelete) deleteBtn.onMouseClick {
                pm.deleteProfile(profileName)
                showProfilesPage()
            }

            // RENAME
            val renameBtn = UIRoundedRectangle(3f).constrain { x = SiblingConstraint(4f, alignOpposite = true); y = CenterConstraint(); width = rowBtnWidth.pixels(); height = 14.pixels(); color = COL_CARD_BG.toConstraint() } childOf row
            UICustomText("RENAME", CustomFont.tiny(), COL_TEXT_60).constrain { x = CenterConstraint(); y = CenterConstraint() } childOf renameBtn
            renameBtn.onMouseClick {
                // Opens the name prompt in rename mode, pre-filled with the current name.
                showProfileNamePrompt("Rename profile", profileName, true, profileName)
            }

            // ACTIVATE
            val activateBtn = UIRoundedRectangle(3f).constrain { x = SiblingConstraint(4f, alignOpposite = true); y = CenterConstraint(); width = rowBtnWidth.pixels(); height = 14.pixels(); color = COL_CARD_BG.toConstraint() } childOf row
            UICustomText(if (isActive) "ACTIVE" else "ACTIVATE", CustomFont.tiny(), if (isActive) COL_ENABLED_TEXT else COL_TEXT_60).constrain { x = CenterConstraint(); y = CenterConstraint() } childOf activateBtn
            // The active row's button gets no hover and no click, so activating it again is not
            // possible.
            if (!isActive) {
                activateBtn.onMouseEnter { animate { setColorAnimation(Animations.OUT_EXP, 0.6f, COL_ENABLED_BG.toConstraint()) } }
                activateBtn.onMouseLeave { animate { setColorAnimation(Animations.OUT_EXP, 0.6f, COL_CARD_BG.toConstraint()) } }
                activateBtn.onMouseClick {
                    // One call saves the old profile, then loads the new one's modules, HUD and
                    // the rest from its config file.
                    ConfigManager.getInstance().switchProfile(profileName)
                    showProfilesPage()
                }
            }
        }
    }

    /** Open the profiles directory in the OS file manager. */
    private fun openProfilesFolder() {
        // Creates the folder if needed, then opens it on a new thread so the game thread does not
        // wait for the OS; failures are printed to stderr.
        try {
            val dir = ProfileManager.getInstance().profilesDir
            if (!dir.exists()) dir.mkdirs()
            Thread {
                try { Desktop.getDesktop().open(dir) } catch (t: Throwable) {
                    System.err.println("[AITO] Could not open profiles folder: ${t.message}")
                }
            }.start()
        } catch (t: Throwable) {
            System.err.println("[AITO] Could not open profiles folder: ${t.message}")
        }
    }

    /** Open a file picker to import an external AITO profile. */
    private fun importProfileFile() {
        // The Swing file dialog runs on its own thread. An undecorated, always-on-top JFrame is
        // its owner so the dialog shows over the game window, and the frame is disposed in
        // finally.
        Thread {
            try {
                val chooser = JFileChooser()
                chooser.dialogTitle = "Import AITO Profile"
                chooser.fileFilter = FileNameExtensionFilter("AITO profile (*.json)", "json")
                val owner = JFrame().apply {
                    isAlwaysOnTop = true; isUndecorated = true; setLocationRelativeTo(null)
                }
                try {
                    if (chooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION) {
                        val name = ProfileManager.getInstance().importProfile(chooser.selectedFile)
                        if (name != null) {
                            // After a successful import the page rebuild is passed to
                            // func_152344_a instead of running here on the dialog thread; a null
                            // name rebuilds nothing.
                            Minecraft.func_71410_x().func_152344_a { showProfilesPage() }
                        }
                    }
                } finally {
                    owner.dispose()
                }
            } catch (t: Throwable) {
                System.err.println("[AITO] Import dialog failed: ${t.message}")
            }
        }.start()
    }

    /** Open a save dialog to export the active profile as a JSON file. */
    private fun exportActiveProfile() {
        // Saved first, so the exported file holds the current in-memory settings.
        ConfigManager.getInstance().save()
        Thread {
            try {
                val pm = ProfileManager.getInstance()
                val chooser = JFileChooser()
                chooser.dialogTitle = "Export AITO Profile"
                // The save dialog starts with the active profile's name plus .json.
                chooser.selectedFile = File("${pm.activeProfile}.json")
                chooser.fileFilter = FileNameExtensionFilter("AITO profile (*.json)", "json")
                val owner = JFrame().apply {
                    isAlwaysOnTop = true; isUndecorated = true; setLocationRelativeTo(null)
                }
                try {
                    if (chooser.showSaveDialog(owner) == JFileChooser.APPROVE_OPTION) {
                        var dest = chooser.selectedFile
                        // Adds .json when missing, checked case-insensitively: mine becomes
                        // mine.json, Mine.JSON is kept.
                        if (!dest.name.lowercase().endsWith(".json")) {
                            dest = File(dest.parentFile, "${dest.name}.json")
                        }
                        pm.exportActiveProfile(dest)
                    }
                } finally {
                    owner.dispose()
                }
            } catch (t: Throwable) {
                System.err.println("[AITO] Export dialog failed: ${t.message}")
            }
        }.start()
    }

    private fun showProfileNamePrompt(title: String, initial: String, isRename: Boolean, oldName: String) {
        // Reuses the picker's overlay slot, so opening this prompt removes any picker or earlier
        // prompt and the next one removes this.
        colorPickerOverlay?.let { it.parent.removeChild(it) }
        colorPickerOverlay = null
        val overlay = UIBlock(Color(0, 0, 0, 140)).constrain {
            x = 0.pixels(); y = 0.pixels(); width = 100.percent(); height = 100.percent()
        } childOf panel
        colorPickerOverlay = overlay
        // Hides the overlay only when the click lies outside the overlay's own rectangle shrunk by
        // 1 px on each side.
        overlay.onMouseClick { event ->
            val panelL = (overlay.getLeft() + 1).toInt(); val panelR = (overlay.getRight() - 1).toInt()
            val panelT = (overlay.getTop() + 1).toInt();  val panelB = (overlay.getBottom() - 1).toInt()
            if (event.absoluteX < panelL || event.absoluteX > panelR || event.absoluteY < panelT || event.absoluteY > panelB)
                // The overlay is hidden, not detached; it stays in colorPickerOverlay until a
                // later picker or prompt removes it.
                overlay.hide(instantly = true)
        }
        val pW = 200; val pH = 78
        val dialog = UIBlock(COL_PANEL_BG).constrain {
            x = CenterConstraint(); y = CenterConstraint()
            width = pW.pixels(); height = pH.pixels()
        } childOf overlay
        // Clicks inside the dialog must not reach the overlay behind it
        dialog.onMouseClick { event -> event.stopPropagation() }
        UIBlock(COL_DIVIDER).constrain {
            y = 0.pixels(true); width = 100.percent(); height = 1.pixels()
        } childOf dialog
        val headerRow = UIContainer().constrain {
            x = 12.pixels(); y = 8.pixels(); width = 100.percent() - 24.pixels(); height = 14.pixels()
        } childOf dialog
        UICustomText(title.uppercase(), CustomFont.small(), Color.WHITE).constrain {
            x = 0.pixels(); y = CenterConstraint()
        } childOf headerRow
        val closeXBtn = UIBlock(Color(0, 0, 0, 0)).constrain {
            x = 0.pixels(true); y = CenterConstraint()
            width = 12.pixels(); height = 12.pixels()
        } childOf headerRow
        UICustomText("X", CustomFont.small(), COL_TEXT_60).constrain {
            x = CenterConstraint(); y = CenterConstraint()
        } childOf closeXBtn
        closeXBtn.onMouseClick { overlay.hide(instantly = true) }
        val inputBorder = UIRoundedRectangle(4f).constrain {
            x = 12.pixels(); y = SiblingConstraint(8f)
            width = 100.percent() - 24.pixels(); height = 18.pixels()
            color = COL_SEARCH_BORDER.toConstraint()
        } childOf dialog
        val inputBg = UIRoundedRectangle(3f).constrain {
            x = 1.pixels(); y = 1.pixels()
            width = 100.percent() - 2.pixels(); height = 100.percent() - 2.pixels()
            color = COL_SEARCH_BG.toConstraint()
        } childOf inputBorder
        // For an empty initial the constructor text is Profile, but setText(initial) just below
        // replaces it with initial as given.
        val nameInput = UITextInput(initial.ifEmpty { "Profile" }, false).constrain {
            x = 6.pixels(); y = CenterConstraint()
            width = 100.percent() - 12.pixels()
            color = COL_TEXT_90.toConstraint()
        } childOf inputBg
        nameInput.setText(initial)
        inputBorder.onMouseClick { nameInput.grabWindowFocus() }
        // Focus goes to the name field as soon as the prompt opens.
        nameInput.grabWindowFocus()
        val btnRow = UIContainer().constrain {
            x = 12.pixels(); y = SiblingConstraint(8f)
            width = 100.percent() - 24.pixels(); height = 16.pixels()
        } childOf dialog
        // SAVE or CREATE is pinned right; CANCEL chains 6 px to its left.
        val saveBtn = UIBlock(COL_ENABLED_BG).constrain {
            x = 0.pixels(true); y = CenterConstraint()
            width = ChildBasedSizeConstraint() + 14.pixels(); height = 100.percent()
        } childOf btnRow
        UICustomText(if (isRename) "SAVE" else "CREATE", CustomFont.small(), COL_ENABLED_TEXT).constrain {
            x = CenterConstraint(); y = CenterConstraint()
        } childOf saveBtn
        val cancelBtn = UIBlock(COL_CARD_BG).constrain {
            x = SiblingConstraint(6f, true); y = CenterConstraint()
            width = ChildBasedSizeConstraint() + 14.pixels(); height = 100.percent()
        } childOf btnRow
        UICustomText("CANCEL", CustomFont.small(), COL_TEXT_60).constrain {
            x = CenterConstraint(); y = CenterConstraint()
        } childOf cancelBtn
        // Hover darkens over 0.1 s and leaving restores over 0.2 s.
        cancelBtn.onMouseEnter { animateColor(this, Color(35, 35, 35, 190), 0.1f) }
        cancelBtn.onMouseLeave { animateColor(this, COL_CARD_BG, 0.2f) }
        cancelBtn.onMouseClick { overlay.hide(instantly = true) }
        saveBtn.onMouseClick {
            // A blank or whitespace-only name renames or creates nothing, but the overlay still
            // closes below.
            val newName = nameInput.getText().trim()
            if (newName.isNotEmpty()) {
                // The overlay sits on the panel, not in contentArea, so it outlives this page
                // rebuild until it is hidden below.
                if (isRename) ProfileManager.getInstance().renameProfile(oldName, newName) else ProfileManager.getInstance().createProfile(newName)
                showProfilesPage()
            }
            overlay.hide(instantly = true)
        }
    }

    /**
     * Builds the Cosmetics page when the [Category.COSMETICS] tab is active.
     *
     *  1. Capability gate — if `cosmetics.tab` isn't granted, show the
     *     "Coming soon" placeholder ([showComingSoonPage]).
     *  2. Slot tabs and a divider, then either the calibration panel for
     *     [calibratingCosmeticId], an empty-state hint, or the tile grid for
     *     [selectedCosmeticSlot] from [CosmeticRegistry].
     *
     * Bypasses [buildModuleContent].
     */
    fun showCosmeticsPage() {
        currentSettingsModule = null
        contentArea.clearChildren()

        // Without the cosmetics.tab capability the placeholder page is shown and nothing else is
        // built.
        if (!ClientCapabilities.get().has("cosmetics.tab")) {
            showComingSoonPage("COSMETICS")
            return
        }

        val registry = CosmeticRegistry.getInstance()
        val equipment = EquippedCosmetics.getInstance()
        // Ensures the registry is loaded before sizeOf, idsFor and get are called below.
        registry.ensureLoaded()

        // ── Top row: "COSMETICS" title (left) + slot tabs (right). Non-scrolling. ─
        UIContainer().constrain {
            x = 12.pixels
            y = 8.pixels
            width = 100.percent - 24.pixels
            height = 18.pixels
        }.childOf(contentArea).apply {
            UICustomText(
                text = "COSMETICS",
                font = CustomFont.bold(),
                color = Color.WHITE,
            ).constrain {
                x = 0.pixels
                y = CenterConstraint()
            }.childOf(this)

            // Right-aligned slot tabs — pack from the right edge inward.
            var slotXOff = 0f
            // Tabs pack from the right edge inward, so the first slot in the enum sits rightmost.
            for (slot in CosmeticSlot.values()) {
                val isActive = slot == selectedCosmeticSlot
                val count = registry.sizeOf(slot)
                // Each label is the slot's display name with its cosmetic count in brackets.
                val label = "${slot.displayName} ($count)"
                val textW = CustomFont.small().getScaledWidth(label)
                val tabW = textW + 14f

                val tab = UIBlock(
                    if (isActive) COL_TAB_ACTIVE_BG else Color(0, 0, 0, 0)
                ).constrain {
                    x = slotXOff.pixels(alignOpposite = true)
                    y = CenterConstraint()
                    width = tabW.pixels
                    height = 100.percent
                }.childOf(this)

                // The active tab is white; empty slots are dimmer than slots with cosmetics.
                UICustomText(
                    text = label,
                    font = CustomFont.small(),
                    color = if (isActive) Color.WHITE
                    else if (count == 0) COL_TEXT_50 else COL_TEXT_60,
                ).constrain {
                    x = CenterConstraint()
                    y = CenterConstraint()
                }.childOf(tab)

                if (!isActive) {
                    tab.onMouseEnter { setColor(COL_TAB_HOVER) }
                    tab.onMouseLeave { setColor(Color(0, 0, 0, 0)) }
                }
                tab.onMouseClick {
                    // Switching slot leaves calibration and resets the grid scroll; clicking the
                    // current slot does nothing.
                    if (slot != selectedCosmeticSlot) {
                        calibratingCosmeticId = null
                        cosmeticGridScrollOffset = 0f
                        selectedCosmeticSlot = slot
                        rebuildContentArea()
                    }
                }

                slotXOff += tabW + 4f
            }
        }

        // ── Divider below the top row. ───────────────────────────────────────
        UIBlock(COL_DIVIDER).constrain {
            x = 12.pixels
            y = SiblingConstraint(8f)
            width = 100.percent - 24.pixels
            height = 1.pixels
        }.childOf(contentArea)

        // ── Short-circuit: if we're calibrating, render only the calibration panel.
        val calIdShortCircuit = calibratingCosmeticId
        // While calibrating, only the calibration panel is built; if that cosmetic is no longer in
        // the registry the id is cleared and the grid is shown instead.
        if (calIdShortCircuit != null) {
            val json = registry.get(selectedCosmeticSlot, calIdShortCircuit)
            if (json != null) {
                buildCalibrationPanel(json, calIdShortCircuit)
                return
            }
            // The cosmetic is gone. Reset state and fall through to the grid view.
            calibratingCosmeticId = null
        }

        // ── Grid area (or empty state) ──────────────────────────────────────
        val ids = registry.idsFor(selectedCosmeticSlot)
        // An empty slot gets a two-line hint with the slot's folder name instead of a grid.
        if (ids.isEmpty()) {
            // Empty for THIS slot. Show a helpful little drop-in instruction.
            val emptyBox = UIContainer().constrain {
                x = CenterConstraint()
                y = CenterConstraint()
                width = ChildBasedMaxSizeConstraint()
                height = ChildBasedSizeConstraint(4f)
            }.childOf(contentArea)

            UICustomText(
                text = "No ${selectedCosmeticSlot.displayName.lowercase()} yet.",
                font = CustomFont.regular(),
                color = COL_TEXT_60,
            ).constrain {
                x = CenterConstraint()
                y = 0.pixels
            }.childOf(emptyBox)

            UICustomText(
                text = "Drop .json + .png into assets/aitoclient/cosmetics/" +
                    "${selectedCosmeticSlot.directoryName}/ and rebuild.",
                font = CustomFont.small(),
                color = COL_TEXT_50,
            ).constrain {
                x = CenterConstraint()
                // 4px under the first line.
                y = SiblingConstraint(4f)
            }.childOf(emptyBox)
            return
        }

        // Clipped scroll pane for the 2D grid.
        val clip = ClippedContainer().constrain {
            // 16 px side margins; the scroll bar is added to contentArea rather than into this
            // clip.
            x = 16.pixels
            y = SiblingConstraint(6f)                        // below the divider
            width = 100.percent - 32.pixels
            // 46 px of height are left for the title row, divider and bottom clearance.
            height = 100.percent - 46.pixels                 // bottom clearance
        }.childOf(contentArea)

        val scroll = ScrollComponent(
            pixelsPerScroll = 24f,
            scrollAcceleration = 1.5f,
        ).constrain {
            width = 100.percent
            height = 100.percent
        }.childOf(clip)

        // Remember the grid offset so a rebuild can restore it.
        scroll.addScrollAdjustEvent(false) { _, _ ->
            cosmeticGridScrollOffset = scroll.verticalOffset
        }

        // Scroll bar — parented to contentArea, not to the scroll component.
        attachScrollBar(scroll, contentArea, topPad = 6f, bottomPad = 18f)

        // ── Grid layout: column count from the available width; tile height follows tile width. ─
        val gridWidth = scroll.width.coerceAtLeast(120f)
        // Columns = how many 96 px tiles plus 8 px gaps fit, at least one: a 430 px width gives
        // 438 / 104 = 4. Tile width = (430 - 24) / 4 = 101.5 and height 117.5. A width read below
        // 120 counts as 120, giving one column.
        val gap = 8f
        val minTileSize = 96f  // floor for narrow windows
        val cols = maxOf(1, ((gridWidth + gap) / (minTileSize + gap)).toInt())
        val tileW = (gridWidth - gap * (cols - 1)) / cols
        // Tile height slightly larger than tile width.
        val tileH = tileW + 16f

        var rowContainer: UIContainer? = null
        // Row count is rounded up, as in the module grid.
        val totalRows = (ids.size + cols - 1) / cols

        // Column = index mod cols; a new row container starts at each column 0.
        ids.forEachIndexed { i, id ->
            val col = i % cols
            if (col == 0) {
                val row = i / cols
                rowContainer = UIContainer().constrain {
                    // Every row, the first too, sits one gap below its previous sibling.
                    y = SiblingConstraint(gap)
                    width = 100.percent
                    height = tileH.pixels
                }.childOf(scroll)
                // After the final row, add a gap-high spacer at the bottom of the scroll container.
                if (row == totalRows - 1) {
                    // The spacer adds a gap below the last row, so its tiles do not touch the
                    // bottom edge when scrolled down.
                    UIContainer().constrain {
                        y = SiblingConstraint(0f)
                        width = 100.percent
                        height = gap.pixels
                    }.childOf(scroll)
                }
            }
            // An id with no model is skipped; its column slot stays empty and later tiles keep
            // their positions.
            val json = registry.get(selectedCosmeticSlot, id) ?: return@forEachIndexed
            // Safe to force: the index 0 entry always has column 0, so a row exists before any
            // tile.
            buildCosmeticTile(rowContainer!!, json, id, col, tileW, tileH, gap, equipment)
        }

        // Restore scroll offset remembered from the last visit.
        if (cosmeticGridScrollOffset != 0f) {
            // The saved offset is restored without animation, so the grid reopens where it was
            // left.
            scroll.scrollTo(verticalOffset = cosmeticGridScrollOffset, smoothScroll = false)
        }
    }

    private fun buildCosmeticTile(
        rowContainer: UIContainer,
        model: JsonHatModel,
        id: String,
        col: Int,
        tileW: Float,
        tileH: Float,
        gap: Float,
        equipment: EquippedCosmetics,
    ) {
        // Read once for styling; the click handler asks the equipment state again when clicked.
        val isEquipped = equipment.isEquipped(model.slot, id)

        // Card background; equipped tiles get the green tint.
        val tile = UIRoundedRectangle(4f).apply {
            constraints.apply {
                // Absolute x from the column: column 2 with 101.5 px tiles and an 8 px gap sits at
                // 219 px.
                x = (col * (tileW + gap)).pixels()
                y = 0.pixels()
                width = tileW.pixels()
                height = tileH.pixels()
                color = (if (isEquipped) COL_ENABLED_BG else COL_CARD_BG).toConstraint()
            }
        } childOf rowContainer

        // Outline.
        UIRoundedRectangle(4f).apply {
            constraints.apply {
                x = 0.pixels()
                y = 0.pixels()
                width = 100.percent()
                height = 100.percent()
                color = (if (isEquipped) COL_ENABLED_BORDER else COL_CARD_BORDER)
                    .toConstraint()
            }
        } childOf tile

        // ---- Preview swatch ----
        // Reserves the top band of the tile so the cosmetic name label
        // anchors below. Slightly inset for a bezel.
        val swatchBottomArea = 20f  // leaves room for the name label
        // Preview area inset 4 px, 20 px shorter than the tile so the name label fits below it.
        val previewArea = UIContainer().apply {
            constraints.apply {
                x = 4.pixels()
                y = 4.pixels()
                width = 100.percent() - 8.pixels()
                height = (tileH - swatchBottomArea).pixels()
            }
        } childOf tile
        // The live preview fills its area.
        CosmeticPreviewComponent(model).apply {
            constraints.apply {
                x = 0.pixels(); y = 0.pixels()
                width = 100.percent(); height = 100.percent()
            }
        } childOf previewArea

        // ---- Cosmetic name ----
        UICustomText(
            CosmeticRegistry.prettyName(id),
            CustomFont.small(),
            if (isEquipped) COL_ENABLED_TEXT else COL_TEXT_90,
        ).apply {
            constraints.apply {
                x = CenterConstraint()
                // The name sits 3 px above the tile's bottom edge, centred.
                y = 0.pixels(alignOpposite = true) - 3.pixels()
            }
        } childOf tile

        // Only equipped tiles get the TUNE chip; stopping propagation keeps its click from
        // reaching the tile and unequipping it.
        if (isEquipped) {
            // Small TUNE chip in the top-right corner. Doesn't consume
            // bottom-row real estate, so swatch + label keep their full width.
            val chip = UIRoundedRectangle(3f).apply {
                constraints.apply {
                    x = 4.pixels(alignOpposite = true)
                    y = 4.pixels()
                    width = 36.pixels()
                    height = 12.pixels()
                    color = Color(0, 0, 0, 153).toConstraint()
                }
            } childOf tile
            UICustomText("TUNE", CustomFont.small(), COL_TEXT_90).apply {
                constraints.apply {
                    x = CenterConstraint()
                    y = CenterConstraint()
                }
            } childOf chip
            // Hover feedback on the chip.
            chip.onMouseEnter { setColor(Color(0, 0, 0, 204).toConstraint()) }
            chip.onMouseLeave { setColor(Color(0, 0, 0, 153).toConstraint()) }
            chip.onMouseClick { event ->
                event.stopPropagation()
                // Setting the id makes the next cosmetics page build show the calibration panel.
                calibratingCosmeticId = id
                showCosmeticsPage()
            }
        }

        // Only unequipped tiles get hover colours, so equipped ones keep their green tint.
        if (!isEquipped) {
            tile.onMouseEnter { setColor(Color(255, 255, 255, 20).toConstraint()) }
            tile.onMouseLeave { setColor(COL_CARD_BG.toConstraint()) }
        }
        // Toggles equipped state from the current equipment data, then rebuilds the page so tints
        // and chips update.
        tile.onMouseClick {
            if (equipment.isEquipped(model.slot, id)) {
                equipment.unequipIf(model.slot, id)
            } else {
                equipment.equip(model.slot, id)
            }
            showCosmeticsPage()
        }
    }

    /** Reset all transient calibration-session state. */
    internal fun clearCalibrationSession() {
        calibratingCosmeticId = null
        animEditorBone = null
        animEditorFrameIdx = 0
        animEditorTimeSec = 0f
        animEditorPlaying = false
        calibPreviewView = PlayerCalibrationPreview.View.FRONT
        calibPreviewZoom = 1f
        // Clears the highlight and clock singletons the animation editor writes to, the same two
        // onScreenClose clears.
        SelectedBoneHighlight.getInstance().clear()
        AnimationClockOverride.getInstance().clear()
    }

    private fun buildCalibrationPanel(model: JsonHatModel, id: String) {
        // getOrCreate returns the override object that every slider callback below writes into
        // directly.
        val overrides = CosmeticTransformOverrides.getInstance()
        val ov = overrides.getOrCreate(id)

        // Side-by-side: LEFT = previews, RIGHT = editor.
        val panel = UIContainer().constrain {
            // The panel sits 2 px under the divider; left previews and right controls each take 50
            // percent - 6 px, leaving 12 px between.
            x = 12.pixels(); y = SiblingConstraint(2f)
            width = 100.percent() - 24.pixels()
            height = 100.percent() - 38.pixels()
        } childOf contentArea

        // ── LEFT: previews ──
        val previewCol = UIContainer().constrain {
            x = 0.pixels(); y = 0.pixels()
            width = 50.percent() - 6.pixels()
            // 28 px are kept free at the bottom of both columns for the 22 px footer.
            height = 100.percent() - 28.pixels()
        } childOf panel

        val playerWrap = UIRoundedRectangle(4f).constrain {
            x = 0.pixels(); y = 0.pixels()
            width = 100.percent()
            // The player preview takes 70 percent - 3 px and the model preview starts at 70
            // percent + 3 px, leaving a 6 px gap.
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
        // View and zoom come from the screen's fields, so a rebuild keeps the zoom the buttons
        // set.
        val playerPreview = PlayerCalibrationPreview().apply {
            view = calibPreviewView
            zoom = calibPreviewZoom
        }.constrain {
            x = 4.pixels(); y = 4.pixels()
            width = 100.percent() - 8.pixels()
            height = 100.percent() - 8.pixels()
        } childOf playerWrap
        // The view and zoom chips sit along the bottom of the player preview box.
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

        // True when any animation has a non-empty animator map; null animations or maps count as
        // none.
        val hasAnimatedBone = model.animations?.values
            ?.any { it.animators?.isNotEmpty() == true } == true
        if (hasAnimatedBone) {
            val toggleChip = UIRoundedRectangle(3f).constrain {
                x = 0.pixels(alignOpposite = true); y = CenterConstraint()
                width = 110.pixels(); height = 14.pixels()
                color = COL_CARD_BG.toConstraint()
            } childOf headerRow
            // animEditorBone null means basic slider mode; any other value, even an empty string,
            // means the animation editor.
            val label = if (animEditorBone == null) "EDIT ANIMATION \u25b8" else "\u25c2 BASIC"
            UICustomText(label, CustomFont.small(), COL_TEXT_90).constrain {
                x = CenterConstraint(); y = CenterConstraint()
            } childOf toggleChip
            toggleChip.onMouseEnter { animateHoverTo(hoverFraction = 0.5f, color = ModGui.COL_CARD_HOVER, borderAlpha = 50) }
            toggleChip.onMouseLeave { animateHoverTo(hoverFraction = 0f, color = ModGui.COL_CARD_BG, borderAlpha = 8) }
            // An empty string enters editor mode with no bone selected; null returns to basic
            // mode. The rebuild then shows the chosen mode.
            toggleChip.onMouseClick {
                // Toggle between the basic calibration sliders and the
                // animation editor.
                if (animEditorBone != null) {
                    animEditorBone = null
                } else {
                    animEditorBone = ""
                }
                openCalibrationFor(model, id)
                true
            }
        }

        // Basic mode: two hint lines and seven calibration sliders.
        if (animEditorBone == null) {
        UICustomText("Adjust position (pixels) and scale until it sits right on your head.", CustomFont.small(), COL_TEXT_60).constrain {
            x = 0.pixels(); y = SiblingConstraint(4f)
        } childOf controls
        UICustomText("Watch the world model behind the menu \u2014 every tweak is live.", CustomFont.small(), COL_TEXT_50).constrain {
            x = 0.pixels(); y = SiblingConstraint(2f)
        } childOf controls

        val sliderArea = UIContainer().constrain {
            x = 0.pixels(); y = SiblingConstraint(12f)
            // The rows are spaced 8 px apart (buildCalibrationSlider), so the area counts the same gaps.
            width = 100.percent(); height = ChildBasedSizeConstraint(8f)
        } childOf controls
        // Ranges: offsets -32..32 px, scale 0.25..10, rotations -180..180; each change goes
        // straight into the override object and is not saved here.
        buildCalibrationSlider(sliderArea, "X OFFSET", -32f, 32f, ov.xOffset) { ov.xOffset = it }
        buildCalibrationSlider(sliderArea, "Y OFFSET", -32f, 32f, ov.yOffset) { ov.yOffset = it }
        buildCalibrationSlider(sliderArea, "Z OFFSET", -32f, 32f, ov.zOffset) { ov.zOffset = it }
        buildCalibrationSlider(sliderArea, "SCALE", 0.25f, 10.0f, ov.scale) { ov.scale = it }
        buildCalibrationSlider(sliderArea, "X ROTATION", -180f, 180f, ov.xRotation) { ov.xRotation = it }
        buildCalibrationSlider(sliderArea, "Y ROTATION", -180f, 180f, ov.yRotation) { ov.yRotation = it }
        buildCalibrationSlider(sliderArea, "Z ROTATION", -180f, 180f, ov.zRotation) { ov.zRotation = it }
        } else {
            // Editor mode: the timeline, outliner and pose panel replace the sliders.
            buildAnimationEditorPane(controls, model, id)
        }

        // The footer is pinned to the panel's bottom, below both columns.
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
        resetBtn.onMouseEnter { animateHoverTo(hoverFraction = 0.5f, color = ModGui.COL_CARD_HOVER, borderAlpha = 50) }
        resetBtn.onMouseLeave { animateHoverTo(hoverFraction = 0f, color = ModGui.COL_CARD_BG, borderAlpha = 8) }
        resetBtn.onMouseClick {
            // Clears this cosmetic's overrides and rebuilds so the sliders show the reset values.
            overrides.clearOverride(id)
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
        // Leaves calibration, clears the editor session and returns to the grid.
        doneBtn.onMouseClick { restoreDefaultView(); true }
    }

    fun pickFirstAnimatedBone(model: JsonHatModel): String? {
        // Looks only at the first animation in the map's iteration order and returns the first
        // bone, in document order, that has data in it.
        val animations = model.animations
        if (animations.isNullOrEmpty()) return null
        // Each missing level (no animations, no animators, no root groups) gives null.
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
        // Pre-order: the group itself counts before its children, and it counts only if position,
        // rotation or scale has keyframes; an animator with all channels empty is skipped.
        val a = animators[group.uuid]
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
        // Uses the first animation; with none, animators are empty, the length is 0 and looping is
        // on.
        val anim = model.animations?.values?.firstOrNull()
        val animators = anim?.animators ?: emptyMap()
        val animLengthSec = anim?.lengthSec ?: 0f
        val animLoop = anim?.loop ?: true

        // A flat pre-order list of every bone; the outliner rows and the active-bone lookup both
        // read it.
        val outlinerEntries = buildBoneOutlinerEntries(model, animators)

        // Mirror current selection to the renderer highlight.
        SelectedBoneHighlight.getInstance().set(cosmeticId, animEditorBone)

        // Resolve active bone's keyframe lists + animation length once, then reuse for both
        // the pose panel and the always-visible timeline.
        val activeEntry = outlinerEntries.firstOrNull { it.name == animEditorBone }
        // A bone without an animator gets empty keyframe lists, so its timeline has no ticks.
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
        // Worked cases: length 0 with keyframes at 0.25 and 1.5 gives a 1.5 s timeline, with no
        // keyframes 1.0 s, with a last keyframe at 0.2 the 0.5 s floor. The playhead is then
        // clamped into 0..timelineLen.
        if (animEditorTimeSec > timelineLen) animEditorTimeSec = timelineLen

        // ── Timeline section (outside the pose card, shared across all bones) ─────────────
        val timelineSection = UIContainer().constrain {
            // The timeline starts 20 px down, below the 14 px header row.
            x = 0.pixels(); y = 20.pixels()
            width = 100.percent()
            height = 40.pixels()
        } childOf parent
        buildTimelineSection(timelineSection, cosmeticId, timelineLen, animLoop, sortedKfTimes)

        // ── Outliner card ────────────────────────────────────────────────────────
        val outlinerSection = UIContainer().constrain {
            x = 0.pixels(); y = 66.pixels()                    // y: 20-gap+40-timeline+6-gap = 66
            width = 100.percent()
            // The outliner runs from 66 to 165 px; the pose card starts at 171, leaving 6 px
            // between.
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
            // ancestorNames holds every ancestor, so collapsing a grandparent hides its whole
            // subtree.
            if (ancestorCollapsed) continue
            buildOutlinerRow(outlinerScroll, entry, cosmeticId)
        }

        // With no bone selected the hint sits where the pose card would go, and no pose panel is
        // built.
        if (activeEntry == null) {
            UICustomText("Click a bone above to start editing.", CustomFont.small(), COL_TEXT_50).constrain {
                x = 0.pixels(); y = 171.pixels()
            } childOf parent
            return
        }

        // ── Pose panel card ──────────────────────────────────────────────────────
        // Snap animEditorFrameIdx to the rotation keyframe under the playhead (fixed epsilon
        // of 0.02s); falls back to 0 when the playhead is between keyframes.
        val snapEpsilonSec = 0.02f
        // With rotation keys at 0.0, 0.5 and 1.0, a playhead at 0.51 snaps to index 1 and one at
        // 0.6 to none (-1), which stores frame index 0.
        val snappedKfIdx = findKeyframeAtTime(rotKf, animEditorTimeSec, snapEpsilonSec)
        animEditorFrameIdx = if (snappedKfIdx >= 0) snappedKfIdx else 0

        val poseSection = UIContainer().constrain {
            x = 0.pixels(); y = 171.pixels()
            width = 100.percent()
            height = 100.percent() - 171.pixels()
        } childOf parent
        // The snapped index, which may be -1, goes to the pose panel; -1 there means edit the
        // every-frame delta.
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
            // Roots get depth 0; a hat under head under body gets depth 2 and ancestors body,
            // head.
            val a = animators[g.uuid]
            out += OutlinerEntry(g.name, depth, g.children.isNotEmpty(), a != null, ancestors, a)

            for (child in g.children) {
                walk(out, child, depth + 1, ancestors + g.name)
            }
        }

        val out = ArrayList<OutlinerEntry>()
        // A model with no root groups gives an empty list.
        val roots = model.rootGroups ?: return out
        for (root in roots) {
            walk(out, root, 0, emptyList())
        }
        return out
    }

    /** Builds one outliner row: indented name, expand chevron for branch bones, animated
     *  indicator dot, and hover and click handlers. */
    private fun buildOutlinerRow(parent: UIComponent, entry: OutlinerEntry, cosmeticId: String) {
        // The selected bone's row is tinted green.
        val isActive = entry.name == animEditorBone
        val bg = UIRoundedRectangle(2f).constrain {
            x      = 0.pixels()
            y      = SiblingConstraint(1f)
            width  = 100.percent()
            height = 13.pixels()
            color  = (if (isActive) COL_ENABLED_BG else COL_CARD_BG).toConstraint()
        } childOf parent

        var rx = 2f
        // Expand chevron only for branch bones; leaf rows leave a narrower gap instead.
        rx += (entry.depth * 10).coerceAtMost(60)
        // Indent = depth * 10 px, capped at 60: a depth 2 branch puts its chevron at 22 px and its
        // name at 39; a depth 2 leaf puts its name at 37.
        if (entry.hasChildren) {
            // Collapsed state is looked up by bone name.
            val collapsed = entry.name in animEditorCollapsed
            val chev = UIContainer().constrain {
                x      = rx.pixels()
                y      = CenterConstraint()
                width  = 8.pixels()
                height = 8.pixels()
            } childOf bg
            UICustomText(if (collapsed) "▸" else "▾", CustomFont.small(), COL_TEXT_60)
                .constrain {
                    x = CenterConstraint()
                    y = CenterConstraint()
                } childOf chev
            // Toggles the name in the collapsed set and rebuilds the page so the subtree appears
            // or vanishes.
            chev.onMouseClick {
                if (collapsed) animEditorCollapsed.remove(entry.name)
                else animEditorCollapsed.add(entry.name)
                showCosmeticsPage()
            }
            rx += 10f
        } else {
            rx += 8f
        }

        // Animated indicator dot.
        if (entry.isAnimated) {
            UIRoundedRectangle(2f).constrain {
                x      = rx.pixels()
                y      = CenterConstraint()
                width  = 4.pixels()
                height = 4.pixels()
                color  = COL_TOGGLE_ON.toConstraint()
            } childOf bg
            // The 7 px dot slot is kept on every row, animated or not, so names line up.
            rx += 7f
        } else {
            rx += 7f
        }

        UICustomText(entry.name, CustomFont.small(),
            if (isActive) COL_ENABLED_TEXT else if (entry.isAnimated) COL_TEXT_90 else COL_TEXT_60
        ).constrain {
            x = rx.pixels()
            y = CenterConstraint()
        } childOf bg

        bg.onMouseEnter {
            // The selected row is skipped, so hover never replaces its green tint.
            if (entry.name != animEditorBone) animate {
                setColorAnimation(Animations.OUT_EXP, 0.35f, Color(255, 255, 255, 20).toConstraint())
            }
        }
        bg.onMouseLeave {
            if (entry.name != animEditorBone) animate {
                setColorAnimation(Animations.OUT_EXP, 0.35f, COL_CARD_BG.toConstraint())
            }
        }
        bg.onMouseClick {
            // Select the bone, animated or not.
            animEditorBone = entry.name
            showCosmeticsPage()
        }
    }

    private fun buildTimelineSection(
        parent: UIContainer, cosmeticId: String, lengthSec: Float, loop: Boolean,
        keyframeTimes: List<Float>,
    ) {
        // Header: "TIMELINE" label + time readout
        UICustomText("TIMELINE", CustomFont.small(), COL_TEXT_60).constrain {
            // Header row: TIMELINE on the left and the time readout on the right.
            x = 0.pixels(); y = 0.pixels()
        } childOf parent
        // Two decimals each, for example 0.50s / 2.00s.
        val readout = "%.2fs / %.2fs".format(animEditorTimeSec, lengthSec)
        UICustomText(readout, CustomFont.small(), COL_TEXT_60).constrain {
            // With looping on, the readout moves 26 px left so the loop tag fits at the right
            // edge.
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

        // Builds an 18 x 14 transport button at xOff; the four sit at 0, 22, 44 and 66 px.
        fun makeBtn(xOff: Float, glyph: String, onClick: () -> Unit): UIRoundedRectangle {
            val btn = UIRoundedRectangle(3f).constrain {
                x = xOff.pixels(); y = 0.pixels()
                width = 18.pixels(); height = 14.pixels()
                color = Color(30, 30, 35).toConstraint()
            } childOf transport
            UICustomText(glyph, CustomFont.small(), COL_TEXT).constrain {
                x = CenterConstraint(); y = CenterConstraint()
            } childOf btn
            // These actions only write the screen's time and play fields; the TimelineDriver below
            // reads them through its getters.
            btn.onLeftClick { onClick() }
            btn.onMouseEnter { btn.animate { setColorAnimation(Animations.OUT_QUAD, 0.15f, Color(50, 50, 55).toConstraint()) } }
            btn.onMouseLeave { btn.animate { setColorAnimation(Animations.OUT_QUAD, 0.15f, Color(30, 30, 35).toConstraint()) } }
            return btn
        }
        makeBtn(0f, "⏮") {  // skip to start
            animEditorTimeSec = 0f
        }
        makeBtn(22f, "◂") {  // previous keyframe
            // Steps to the last keyframe earlier than the playhead by more than 1 ms, else 0: with
            // keys 0, 0.5, 1.0 a playhead at 0.5 goes to 0.0, not back to itself.
            animEditorTimeSec = keyframeTimes.lastOrNull { it < animEditorTimeSec - 0.001f } ?: 0f
        }
        makeBtn(44f, if (animEditorPlaying) "⏸" else "▶") {  // toggle play/pause
            animEditorPlaying = !animEditorPlaying
        }
        makeBtn(66f, "▸") {  // next keyframe
            // Steps to the first keyframe later by more than 1 ms; past the last keyframe it jumps
            // to the end of the timeline.
            animEditorTimeSec = keyframeTimes.firstOrNull { it > animEditorTimeSec + 0.001f } ?: lengthSec
        }

        // Timeline track bar
        val track = UIRoundedRectangle(3f).constrain {
            x = 0.pixels(); y = 28.pixels()
            width = 100.percent(); height = 12.pixels()
            color = COL_SLIDER_TRACK.toConstraint()
        } childOf parent

        // Playhead fraction, clamped to 0..1; zero when the length is not positive.
        val progress = if (lengthSec > 0f) {
            (animEditorTimeSec / lengthSec).coerceIn(0f, 1f)
        } else 0f

        // Filled portion
        UIRoundedRectangle(3f).constrain {
            x = 0.pixels(); y = 0.pixels()
            // The green fill is as wide as the played fraction.
            width = (progress * 100f).percent(); height = 100.percent()
            color = COL_ENABLED_BG.toConstraint()
        } childOf track

        // Keyframe tick marks
        if (lengthSec > 0f) {
            for (kfTime in keyframeTimes) {
                val kfFrac = (kfTime / lengthSec).coerceIn(0f, 1f)
                UIBlock(COL_TEXT_90).constrain {
                    // Each tick is 1 px wide and shifted left 0.5 px to centre it: a key at 0.5 s
                    // on a 2 s timeline sits at 25 percent.
                    x = (kfFrac * 100f).percent() - 0.5.pixels()
                    y = 1.pixels()
                    width = 1.pixels()
                    height = 100.percent() - 2.pixels()
                } childOf track
            }
        }

        // Playhead indicator
        UIBlock(COL_TEXT).constrain {
            // The 2 px playhead is centred on the position and stands 2 px past the track at top
            // and bottom.
            x = (progress * 100f).percent() - 1.pixels()
            y = (-2).pixels()
            width = 2.pixels()
            height = 100.percent() + 4.pixels()
        } childOf track

        // Drag scrubbing
        var trackDragging = false
        // A click arms scrubbing, sets the time from the click's fraction of the track and pauses
        // playback.
        track.onMouseClick {
            trackDragging = true
            val mx = it.relativeX
            val tw = track.getWidth()
            if (tw > 0f && lengthSec > 0f) {
                // A 200 px track clicked at 50 px on a 2 s timeline sets 0.5 s.
                animEditorTimeSec = (mx / tw).coerceIn(0f, 1f) * lengthSec
                animEditorPlaying = false
            }
        }
        // Drag uses the same relative mapping while scrubbing is armed.
        track.onMouseDrag { mouseX, _, _ ->
            if (trackDragging) {
                val tw = track.getWidth()
                if (tw > 0f && lengthSec > 0f) {
                    animEditorTimeSec = (mouseX / tw).coerceIn(0f, 1f) * lengthSec
                    animEditorPlaying = false
                }
            }
        }
        track.onMouseRelease { trackDragging = false }

        // Zero-size driver component for timeline playback; reads the play flag and time here and writes the time back.
        TimelineDriver(
            cosmeticId, lengthSec, loop,
            { animEditorPlaying },
            { animEditorTimeSec },
            { time -> animEditorTimeSec = time },
        ).constrain {
            // Zero-sized, so it adds no space; it is attached to the tree so it runs with the rest
            // of the screen.
            x = 0.pixels(); y = 0.pixels(); width = 0.pixels(); height = 0.pixels()
        } childOf parent
    }

    /**
     * Builds the pose editor for one bone: a header, a LOCAL/WORLD space toggle chip and
     * position/rotation sliders. With a snapped keyframe (index >= 0) the sliders edit that
     * keyframe's override only; otherwise they edit the per-bone delta applied to every frame.
     */
    private fun buildPosePanel(
        parent: UIContainer,
        cosmeticId: String,
        entry: OutlinerEntry,
        snappedKfIdx: Int,
        snapEpsilonSec: Float,
    ) {
        val animOv = CosmeticAnimationOverrides.getInstance()
        // One override record per cosmetic and bone name, created on first use.
        val boneOv = animOv.getOrCreate(cosmeticId, entry.name)
        val perKf = snappedKfIdx >= 0

        UICustomText(
            if (perKf) "POSE @ KEYFRAME ${snappedKfIdx + 1}" else "POSE (every frame)",
            CustomFont.small(),
            COL_TEXT_60,
        ).constrain {
            x = 0.pixels
            y = 0.pixels
        } childOf parent

        // Space toggle chip, right-aligned in the header row.
        val spaceChip = UIRoundedRectangle(2f).constrain {
            x = 0.pixels(alignOpposite = true)
            y = 0.pixels
            width = 56.pixels
            height = 12.pixels
            color = COL_CARD_BG.toConstraint()
        } childOf parent

        UICustomText(
            if (animEditorLocalSpace) "LOCAL" else "WORLD",
            CustomFont.small(),
            COL_TEXT_90,
        ).constrain {
            x = CenterConstraint()
            y = CenterConstraint()
        } childOf spaceChip

        spaceChip.onMouseEnter { setColor(Color(255, 255, 255, 40).toConstraint()) }
        spaceChip.onMouseLeave { setColor(COL_CARD_BG.toConstraint()) }
        spaceChip.onMouseClick { animEditorLocalSpace = !animEditorLocalSpace }

        // Keys combine channel and keyframe index; they are read only in per-keyframe mode.
        val posKey = CosmeticAnimationOverrides.key(CosmeticAnimationOverrides.Channel.POSITION, snappedKfIdx)
        val rotKey = CosmeticAnimationOverrides.key(CosmeticAnimationOverrides.Channel.ROTATION, snappedKfIdx)

        // Per keyframe, the stored override or zeros seeds the sliders; otherwise the bone's live
        // delta arrays do, which the callbacks then change in place.
        val seedPos = if (perKf) boneOv.perFrame[posKey] ?: floatArrayOf(0f, 0f, 0f) else boneOv.positionDelta
        val seedRot = if (perKf) boneOv.perFrame[rotKey] ?: floatArrayOf(0f, 0f, 0f) else boneOv.rotationDelta

        // The sliders scroll under the 16 px header row.
        val sliderScroll = ScrollComponent().constrain {
            x = 0.pixels
            y = 16.pixels
            width = 100.percent
            height = 100.percent - 16.pixels
        } childOf parent

        // World-space labels end in (W); buildCalibrationSlider checks for the word ROTATION, so
        // both label sets format and snap as rotations.
        val posLabels = if (animEditorLocalSpace) {
            arrayOf("X OFFSET", "Y OFFSET", "Z OFFSET")
        } else {
            arrayOf("X OFFSET (W)", "Y OFFSET (W)", "Z OFFSET (W)")
        }
        for (axis in 0 until 3) {
            buildCalibrationSlider(sliderScroll, posLabels[axis], -32f, 32f, seedPos[axis]) { value ->
                if (perKf) {
                    // The first edit of a keyframe creates a zero array for it, then sets this
                    // axis.
                    boneOv.perFrame.getOrPut(posKey) { floatArrayOf(0f, 0f, 0f) }[axis] = value
                } else {
                    boneOv.positionDelta[axis] = value
                }
            }
        }

        val rotLabels = if (animEditorLocalSpace) {
            arrayOf("X ROTATION", "Y ROTATION", "Z ROTATION")
        } else {
            arrayOf("X ROTATION (W)", "Y ROTATION (W)", "Z ROTATION (W)")
        }
        for (axis in 0 until 3) {
            buildCalibrationSlider(sliderScroll, rotLabels[axis], -180f, 180f, seedRot[axis]) { value ->
                if (perKf) {
                    boneOv.perFrame.getOrPut(rotKey) { floatArrayOf(0f, 0f, 0f) }[axis] = value
                } else {
                    boneOv.rotationDelta[axis] = value
                }
            }
        }

        // The tolerance is shown in ms: 0.02 s reads 20 ms.
        UICustomText(
            if (perKf) {
                "Editing this keyframe only (within \u00b1${(snapEpsilonSec * 1000).toInt()} ms of frame ${snappedKfIdx + 1})."
            } else {
                "Editing applies to every frame. Snap to a keyframe in the timeline to edit just one."
            },
            CustomFont.small(),
            COL_TEXT_50,
        ).constrain {
            x = 0.pixels
            y = SiblingConstraint(8f)
        } childOf sliderScroll
    }

    /** Index of the keyframe closest to [t] within [epsilonSec], or -1 if none is that close. */
    private fun findKeyframeAtTime(keyframes: List<JsonHatModel.Keyframe>, t: Float, epsilonSec: Float): Int {
        // Returns the index nearest t within the tolerance, or -1. With keys at 0.0 and 0.5 and t
        // = 0.01, the first key is 0.01 away and wins. The strict less-than keeps the earlier
        // index on a tie.
        var bestIdx = -1
        var bestDelta = Float.MAX_VALUE
        for (i in keyframes.indices) {
            val d = abs(keyframes[i].time - t)
            if (d <= epsilonSec && d < bestDelta) {
                bestDelta = d
                bestIdx = i
            }
        }
        return bestIdx
    }

    private fun buildCalibrationSlider(
        parent: UIComponent,
        label: String,
        rangeMin: Float,
        rangeMax: Float,
        currentValue: Float,
        onValueChanged: (Float) -> Unit
    ): Unit {
        // Each row is 16 px tall and sits 8 px under its previous sibling.
        val row = UIContainer().constrain {
            x = 0.pixels()
            y = SiblingConstraint(8f)
            width = 100.percent()
            height = 16.pixels()
        } childOf parent
        // Labels pick the format and the step: exactly "SCALE", or anything holding "ROTATION"
        // (the pose panel's world-space rows end in "(W)").
        val isScaleSlider = label == "SCALE"
        val isRotationSlider = label.contains("ROTATION")
        // Display formats: SCALE with three decimals, rotations with one decimal and a degree
        // sign, others with two. So 1.5 reads 1.500, 1.5° or 1.50.
        val formatValue: (Float) -> String = when {
            isScaleSlider -> { value: Float -> String.format("%.3f", value) }
            isRotationSlider -> { value: Float -> String.format("%.1f\u00B0", value) }
            else -> { value: Float -> String.format("%.2f", value) }
        }
        // Label on the left
        UICustomText(label, CustomFont.small(), COL_TEXT_60).constrain {
            x = 0.pixels()
            y = CenterConstraint()
        } childOf row
        // Right column: value chip with editable text input
        val sliderWidth = 140f
        val trackHeight = 4f
        val thumbSize = 10f
        val chipWidth = 50f
        // Snap steps: 0.01 for scale, 0.5 degrees for rotation, 0.1 px for offsets.
        val snapIncrement = if (isScaleSlider) 0.01f else if (isRotationSlider) 0.5f else 0.1f
        val formattedCurrent = formatValue(currentValue)
        val valueChip = UIRoundedRectangle(3f).constrain {
            // The chip ends 8 px left of the 140 px track, which is pinned to the row's right
            // edge.
            x = (sliderWidth + 8).pixels(alignOpposite = true)
            y = CenterConstraint()
            width = chipWidth.pixels()
            height = 14.pixels()
            color = COL_SETTINGS_BG.toConstraint()
        } childOf row
        val valueText = UICustomText(formattedCurrent, CustomFont.small(), COL_TEXT_90).constrain {
            x = CenterConstraint()
            y = CenterConstraint()
        } childOf valueChip
        // Text input overlay for manual entry
        val valueInput = UITextInput(formatValue(currentValue)).constrain {
            x = 4.pixels()
            y = CenterConstraint()
            width = 100.percent() - 8.pixels()
            color = Color.WHITE.toConstraint()
        } childOf valueChip
        valueInput.hide(true)
        var isEditing = false
        // Tracks the last committed value so a new edit starts from it, not from the value the row
        // was built with.
        var currentVal = currentValue
        // Declared nullable and assigned after the thumb exists, because the key handler built
        // before it needs to call it.
        var commitValue: ((Float) -> Unit)? = null
        // Starts editing: the label hides and the input shows the current value, formatted.
        valueChip.onMouseClick {
            if (!isEditing) {
                isEditing = true
                valueText.hide(true)
                valueInput.setText(formatValue(currentVal))
                valueInput.unhide(true)
                valueInput.grabWindowFocus()
            }
        }
        // Enter or numpad Enter applies the typed value
        valueInput.onKeyType { _, keyCode ->
            if (keyCode == Keyboard.KEY_RETURN || keyCode == Keyboard.KEY_NUMPADENTER) {
                // Enter parses the text and commits it, clamped. The text offered for a rotation
                // ends in a degree sign, which toFloatOrNull rejects, so Enter on untouched text
                // changes nothing.
                isEditing = false
                val parsed = valueInput.getText().toFloatOrNull()
                if (parsed != null) {
                    commitValue?.invoke(parsed.coerceIn(rangeMin, rangeMax))
                }
                valueInput.hide(true)
                valueText.unhide(true)
            }
        }
        // Slider track
        val sliderBox = UIContainer().constrain {
            x = 0.pixels(alignOpposite = true)
            y = CenterConstraint()
            width = sliderWidth.pixels()
            // The click area is 4 px taller than the thumb.
            height = (thumbSize + 4f).pixels()
        } childOf row
        UIRoundedRectangle(trackHeight / 2f).constrain {
            x = 0.pixels()
            y = CenterConstraint()
            width = 100.percent()
            height = trackHeight.pixels()
            color = COL_SLIDER_TRACK.toConstraint()
        } childOf sliderBox
        // Commits snap to the step and clamp: a rotation of 37.3 gives round(74.6) = 75
        // half-degree steps, so 37.5.
        val range = rangeMax - rangeMin
        // Initial thumb fraction, clamped to 0..1 so out-of-range stored values still draw inside
        // the track.
        val initialFraction = if (range > 0) ((currentValue - rangeMin) / range).coerceIn(0f, 1f) else 0f
        val thumb = UIRoundedRectangle(thumbSize / 2f).constrain {
            x = (initialFraction * (sliderWidth - thumbSize)).pixels()
            y = CenterConstraint()
            width = thumbSize.pixels()
            height = thumbSize.pixels()
            color = COL_SLIDER_THUMB.toConstraint()
        } childOf sliderBox
        // Snaps and clamps a value, then moves the thumb, updates the chip text and reports it
        commitValue = { value ->
            val snapped = (Math.round(value / snapIncrement) * snapIncrement).coerceIn(rangeMin, rangeMax)
            currentVal = snapped
            val fraction = if (range > 0) ((snapped - rangeMin) / range).coerceIn(0f, 1f) else 0f
            thumb.setX((fraction * (sliderWidth - thumbSize)).pixels())
            valueText.setText(formatValue(snapped))
            onValueChanged(snapped)
        }
        var isDragging = false
        // A click ends any edit without applying the typed text, then maps the click to a value: x
        // 35 of 140 px on a rotation row gives 0.25, so -90.
        sliderBox.onMouseClick {
            isDragging = true
            if (isEditing) {
                isEditing = false
                valueInput.hide(true)
                valueText.unhide(true)
            }
            val fraction = (it.relativeX / sliderBox.getWidth()).coerceIn(0f, 1f)
            commitValue?.invoke((rangeMin + fraction * range).coerceIn(rangeMin, rangeMax))
        }
        // Drag uses the same mapping while armed by a click on the box.
        sliderBox.onMouseDrag { mouseX, _, _ ->
            if (isDragging) {
                if (isEditing) {
                    isEditing = false
                    valueInput.hide(true)
                    valueText.unhide(true)
                }
                val fraction = (mouseX / sliderBox.getWidth()).coerceIn(0f, 1f)
                commitValue?.invoke((rangeMin + fraction * range).coerceIn(rangeMin, rangeMax))
            }
        }
        sliderBox.onMouseRelease {
            isDragging = false
        }
    }

    private fun buildViewToggleRow(parent: UIComponent, preview: PlayerCalibrationPreview) {
        // These local versions of Chip and applyStyle take precedence inside this method over the
        // class-level ones.
        class Chip(val bg: UIRoundedRectangle, val border: UIRoundedRectangle, val text: UICustomText)

        // Restyles only the fill and border; the label colour stays as built.
        fun applyStyle(c: Chip, active: Boolean) {
            c.bg.setColor((if (active) COL_TAB_ACTIVE_BG else COL_CARD_BG).toConstraint())
            c.border.setColor((if (active) COL_TEXT_60 else COL_CARD_BORDER).toConstraint())
        }

        val views = listOf(
            "FRONT" to PlayerCalibrationPreview.View.FRONT,
            "BACK" to PlayerCalibrationPreview.View.BACK,
            "LEFT" to PlayerCalibrationPreview.View.LEFT,
            "RIGHT" to PlayerCalibrationPreview.View.RIGHT,
            "TOP" to PlayerCalibrationPreview.View.TOP,
            "SPIN" to PlayerCalibrationPreview.View.SPIN
        )
        val chipW = 40f; val chipGap = 4f
        val zoomW = 22f; val zoomLblW = 44f
        val groupGap = 12f
        // View chips, then the zoom group: "-" button, percentage label, "+" button
        val totalW = chipW * views.size + chipGap * (views.size - 1) + groupGap + zoomW * 2 + zoomLblW + chipGap * 2
        // Six 40 px chips with 4 px gaps (260 px), a 12 px gap, then the zoom group (two 22 px
        // buttons, a 44 px label, two 4 px gaps), 368 px in total, centred 6 px above the bottom.
        val row = UIContainer().constrain { x = CenterConstraint(); y = 6.pixels(alignOpposite = true); width = totalW.pixels(); height = 16.pixels() } childOf parent
        val chips = mutableListOf<Pair<PlayerCalibrationPreview.View, Chip>>()
        for ((i, pair) in views.withIndex()) {
            val (label, view) = pair
            // Chip x = index * 44, so SPIN, the sixth, sits at 220 px.
            val outer = UIRoundedRectangle(3f).constrain { x = (i * (chipW + chipGap)).pixels(); y = 0.pixels(); width = chipW.pixels(); height = 100.percent(); color = COL_CARD_BORDER.toConstraint() } childOf row
            val inner = UIRoundedRectangle(2.5f).constrain { x = 1.pixels(); y = 1.pixels(); width = (100.percent() - 2.pixels()); height = (100.percent() - 2.pixels()); color = COL_CARD_BG.toConstraint() } childOf outer
            val text = UICustomText(label, CustomFont.small(), COL_TEXT_60).constrain { x = CenterConstraint(); y = CenterConstraint() } childOf inner
            val chip = Chip(inner, outer, text)
            chips.add(view to chip)
            // Hover styling is skipped for the selected view's chip.
            outer.onMouseEnter {
                if (preview.view != view) {
                    inner.setColor(COL_TAB_ACTIVE_BG.toConstraint())
                    outer.setColor(COL_TEXT_60.toConstraint())
                }
            }
            outer.onMouseLeave {
                if (preview.view != view) {
                    inner.setColor(COL_CARD_BG.toConstraint())
                    outer.setColor(COL_CARD_BORDER.toConstraint())
                }
            }
            // Sets the preview's view and restyles every chip, so only the clicked one looks
            // active.
            outer.onMouseClick {
                preview.view = view
                for ((v, c) in chips) applyStyle(c, v == view)
            }
        }
        for ((v, c) in chips) applyStyle(c, v == preview.view)
        // The zoom group starts at 240 + 20 + 12 = 272 px: minus at 272, label at 298, plus at
        // 346.
        val zoomStart = chipW * views.size + chipGap * (views.size - 1) + groupGap
        // Zoom moves by a factor of 1.1 per click within 0.4..2.5: from 1.0, minus gives about
        // 0.909 and plus 1.1.
        val zoomMin = 0.4f; val zoomMax = 2.5f; val zoomStep = 1.1f

        // Local helper: a bordered button with a centred label, added to the row at xPx.
        fun zoomButton(xPx: Float, label: String, onClick: () -> Unit): UIRoundedRectangle {
            val border = UIRoundedRectangle(3f).constrain { x = xPx.pixels(); y = 0.pixels(); width = zoomW.pixels(); height = 100.percent(); color = COL_CARD_BORDER.toConstraint() } childOf row
            val bg = UIRoundedRectangle(2.5f).constrain { x = 1.pixels(); y = 1.pixels(); width = (100.percent() - 2.pixels()); height = (100.percent() - 2.pixels()); color = COL_CARD_BG.toConstraint() } childOf border
            UICustomText(label, CustomFont.small(), COL_TEXT_60).constrain { x = CenterConstraint(); y = CenterConstraint() } childOf bg
            border.onMouseClick { onClick() }
            return border
        }

        val zoomLabelOuter = UIRoundedRectangle(3f).constrain { x = (zoomStart + zoomW + chipGap).pixels(); y = 0.pixels(); width = zoomLblW.pixels(); height = 100.percent(); color = COL_CARD_BORDER.toConstraint() } childOf row
        val zoomLabelInner = UIRoundedRectangle(2.5f).constrain { x = 1.pixels(); y = 1.pixels(); width = (100.percent() - 2.pixels()); height = (100.percent() - 2.pixels()); color = COL_CARD_BG.toConstraint() } childOf zoomLabelOuter
        // The readout rounds to whole percents, so 1.1 shows 110%.
        val zoomLabel = UICustomText("%d%%".format(Math.round(preview.zoom * 100f)), CustomFont.small(), COL_TEXT_60).constrain { x = CenterConstraint(); y = CenterConstraint() } childOf zoomLabelOuter
        // Each zoom click clamps the value, stores it on the screen through applyZoom and updates
        // the readout.
        zoomButton(zoomStart, "-") { preview.zoom = (preview.zoom / zoomStep).coerceAtLeast(zoomMin); preview.applyZoom(); zoomLabel.setText(CustomFont.small(), "%d%%".format(Math.round(preview.zoom * 100f))) }
        zoomButton(zoomStart + zoomW + chipGap + zoomLblW + chipGap, "+") { preview.zoom = (preview.zoom * zoomStep).coerceAtMost(zoomMax); preview.applyZoom(); zoomLabel.setText(CustomFont.small(), "%d%%".format(Math.round(preview.zoom * 100f))) }
    }

    internal fun showSchematicPage() {
        // Schematic page: a sub-tab bar, a divider, then a body filled by the builder for
        // schemSubTab.
        currentSettingsModule = null
        contentArea.clearChildren()

        val tabBar = UIContainer().constrain {
            x = 10.pixels(); y = 6.pixels(); width = 100.percent() - 20.pixels(); height = 13.pixels()
        } childOf contentArea

        val subTabs = listOf("SCHEMS", "CONTROL", "MATERIALS", "SAVE", "KEYBINDS")
        var nextX = 0f
        subTabs.forEach { tabName ->
            val isSelected = tabName == schemSubTab
            // Each tab is its text width plus 10px, and a 3px gap follows each tab.
            val tabWidth = CustomFont.small().getScaledWidth(tabName) + 10f
            // Tabs lay out left to right with 3 px between.
            val tab = UIBlock(if (isSelected) COL_TAB_ACTIVE_BG else Color(0, 0, 0, 0)).constrain {
                x = nextX.pixels(); y = CenterConstraint(); width = tabWidth.pixels(); height = 13.pixels()
            }.also { t ->
                UICustomText(tabName, CustomFont.small(), if (isSelected) Color.WHITE else COL_TEXT_60).constrain { x = CenterConstraint(); y = CenterConstraint() } childOf t
                // A sub-tab click stores the name and rebuilds the whole schematic page.
                t.onMouseClick { schemSubTab = tabName; showSchematicPage() }
                if (!isSelected) {
                    // Hover fades the label, which is the tab's first child, over 0.12 s.
                    t.onMouseEnter { (children[0] as UICustomText).animate { setColorAnimation(Animations.OUT_EXP, 0.12f, Color(255, 255, 255, 220).toConstraint()) } }
                    t.onMouseLeave { (children[0] as UICustomText).animate { setColorAnimation(Animations.OUT_EXP, 0.12f, COL_TEXT_60.toConstraint()) } }
                }
            } childOf tabBar
            nextX += tabWidth + 3f
        }

        UIBlock(COL_DIVIDER).constrain { y = SiblingConstraint(); width = 100.percent(); height = 1.pixels() } childOf contentArea

        // The body fills the rest of contentArea after the 20 px cut for the sub-tab bar and
        // divider.
        val body = UIContainer().constrain { y = SiblingConstraint(); width = 100.percent(); height = 100.percent() - 20.pixels() } childOf contentArea
        // Each sub-tab builder fills the body it is given.
        when (schemSubTab) {
            "SCHEMS" -> buildSchemsTab(body)
            "CONTROL" -> buildControlTab(body)
            "MATERIALS" -> buildMaterialsTab(body)
            "SAVE" -> buildSaveTab(body)
            "KEYBINDS" -> buildKeybindsTab(body)
        }
    }

    // ---- Schematics tab --------------------------------------------------------------------------------------------

    private fun buildSchemsTab(f: UIComponent) {
        // LEFT 28%: search + buttons + grid/list toggle
        val left = UIContainer().constrain {
            // Left column: 28 percent wide, with 8 px top and bottom margins.
            x = 12.pixels()
            y = 8.pixels()
            width = 28.percent()
            height = 100.percent() - 16.pixels()
        } childOf f

        // Search input
        run {
            val border = UIRoundedRectangle(4f).constrain {
                width = 100.percent()
                height = 16.pixels()
                color = COL_SEARCH_BORDER.toConstraint()
            } childOf left
            val bg = UIRoundedRectangle(3f).constrain {
                x = 1.pixels(); y = 1.pixels()
                width = 100.percent() - 2.pixels()
                height = 100.percent() - 2.pixels()
                color = COL_SEARCH_BG.toConstraint()
            } childOf border
            // Seeded with the stored query, because each keystroke rebuilds this input.
            val input = UITextInput(schemSearchQuery, false).constrain {
                x = 6.pixels()
                y = CenterConstraint()
                width = 100.percent() - 12.pixels()
                color = COL_TEXT_90.toConstraint()
            } childOf bg
            // The placeholder is added only when the query is empty; the per-key rebuild adds or
            // drops it.
            if (schemSearchQuery.isEmpty()) {
                UICustomText("Search...", CustomFont.small(), COL_TEXT_50).constrain {
                    x = 6.pixels(); y = CenterConstraint()
                } childOf bg
            }
            bg.onMouseClick { input.grabWindowFocus() }
            input.onKeyType { _, _ ->
                schemSearchQuery = input.getText()
                // Every keystroke rebuilds the page in the same screen; the pending key gives focus
                // back to the new search box so typing carries on without another click.
                pendingFocusKey = "schem-search"; showSchematicPage()
            }
            // A rebuild started by typing leaves this key; taking it here focuses the new input
            // once and clears the key.
            if (pendingFocusKey == "schem-search") {
                pendingFocusKey = null
                input.grabWindowFocus()
            }
        }

        // Open folder + refresh buttons
        UIBlock(COL_CARD_BG).constrain { y = SiblingConstraint(4f); width = 100.percent(); height = 16.pixels() }
            .childOf(left).apply {
                UICustomText("OPEN FOLDER", CustomFont.small(), COL_TEXT_90).constrain {
                    x = 8.pixels(); y = CenterConstraint()
                } childOf this
                onMouseClick { }
                onMouseEnter { setColor(COL_TAB_ACTIVE_BG.toConstraint()) }
                onMouseLeave { setColor(COL_CARD_BG.toConstraint()) }
            }
        UIBlock(COL_CARD_BG).constrain { y = SiblingConstraint(4f); width = 100.percent(); height = 16.pixels() }
            .childOf(left).apply {
                UICustomText("REFRESH", CustomFont.small(), COL_TEXT_90).constrain {
                    x = 8.pixels(); y = CenterConstraint()
                } childOf this
                // REFRESH rebuilds the page, which lists the directory again.
                onMouseClick { showSchematicPage() }
                onMouseEnter { setColor(COL_TAB_ACTIVE_BG.toConstraint()) }
                onMouseLeave { setColor(COL_CARD_BG.toConstraint()) }
            }

        // Grid/List toggle
        val toggleRow = UIContainer().constrain {
            // The toggle row is pinned to the column's bottom; GRID and LIST are 48 percent each
            // with 4 px between.
            y = 0.pixels(true); width = 100.percent(); height = 30.pixels()
        } childOf left
        run {
            val gridBg = UIBlock(if (!schemListView) COL_TAB_ACTIVE_BG else Color(0, 0, 0, 0)).constrain {
                width = 48.percent(); height = 16.pixels()
            } childOf toggleRow
            UICustomText("GRID", CustomFont.small(), if (!schemListView) Color.WHITE else COL_TEXT_60).constrain {
                x = CenterConstraint(); y = CenterConstraint()
            } childOf gridBg
            // Switching layout rebuilds the page; only the inactive button gets hover colours.
            gridBg.onMouseClick { schemListView = false; showSchematicPage() }
            if (schemListView) {
                gridBg.onMouseEnter { setColor(COL_TAB_ACTIVE_BG.toConstraint()) }
                gridBg.onMouseLeave { setColor(Color(0, 0, 0, 0).toConstraint()) }
            }
            val listBg = UIBlock(if (schemListView) COL_TAB_ACTIVE_BG else Color(0, 0, 0, 0)).constrain {
                x = SiblingConstraint(4f); width = 48.percent(); height = 16.pixels()
            } childOf toggleRow
            UICustomText("LIST", CustomFont.small(), if (schemListView) Color.WHITE else COL_TEXT_60).constrain {
                x = CenterConstraint(); y = CenterConstraint()
            } childOf listBg
            listBg.onMouseClick { schemListView = true; showSchematicPage() }
            if (!schemListView) {
                listBg.onMouseEnter { setColor(COL_TAB_ACTIVE_BG.toConstraint()) }
                listBg.onMouseLeave { setColor(Color(0, 0, 0, 0).toConstraint()) }
            }
        }

        // Item count
        val countLabel = UICustomText("0 items", CustomFont.small(), COL_TEXT_50).constrain {
            // The count label sits under the toggles, 2 px below.
            y = SiblingConstraint(2f)
        } childOf toggleRow

        // MIDDLE 64%: file grid / list
        val rightX = 32.percent()
        // The file area starts at 32 percent and is 64 percent wide.
        val rightW = 64.percent()
        val mid = UIContainer().constrain {
            x = rightX; y = 8.pixels()
            width = rightW; height = 100.percent() - 16.pixels()
        } childOf f

        // Load files
        val dir = File(Minecraft.func_71410_x().field_71412_D, "schematics").also { if (!it.exists()) it.mkdirs() }
        // Lists .schematic and .schem files, matched case-insensitively, sorted by lowercase name;
        // a null listing becomes an empty list. The folder is created first if it does not exist.
        val files = dir.listFiles { _, n ->
            n.lowercase().endsWith(".schematic") || n.lowercase().endsWith(".schem")
        }?.sortedBy { it.name.lowercase() } ?: emptyList()
        // A trimmed, case-insensitive substring test on the whole file name, extension included.
        val filtered = if (schemSearchQuery.trim().isEmpty()) files
        else files.filter { it.name.lowercase().contains(schemSearchQuery.trim().lowercase()) }
        // Shows 10 items with no filter, or 3 / 10 items when filtered.
        countLabel.setText(if (filtered.size == files.size) "${filtered.size} items" else "${filtered.size} / ${files.size} items")

        if (filtered.isEmpty()) {
            // The message says whether the folder is empty or the search matched nothing.
            UICustomText(if (files.isEmpty()) "No schematics" else "No matches",
                CustomFont.regular(), COL_TEXT_50).constrain {
                x = CenterConstraint(); y = CenterConstraint()
            } childOf mid
            return
        }

        if (schemListView) {
            val scroller = ScrollComponent(pixelsPerScroll = 18f).constrain {
                width = 100.percent(); height = 100.percent()
            } childOf mid
            val listContainer = UIContainer().constrain {
                width = 100.percent()
                height = ChildBasedSizeConstraint(2f)
            } childOf scroller
            for (file in filtered) {
                val row = UIRoundedRectangle(3f).constrain {
                    y = SiblingConstraint(2f)
                    width = 100.percent(); height = 18.pixels()
                    color = COL_CARD_BG.toConstraint()
                } childOf listContainer
                UICustomText(file.nameWithoutExtension, CustomFont.small(), COL_TEXT_90).constrain {
                    x = 8.pixels(); y = CenterConstraint()
                } childOf row
                // Size in whole KB, never below 1: 500 bytes show 1 KB and 5000 bytes 4 KB.
                val size = (file.length() / 1024).coerceAtLeast(1)
                UICustomText("$size KB", CustomFont.tiny(), COL_TEXT_50).constrain {
                    x = 0.pixels(true) - 8.pixels(); y = CenterConstraint()
                } childOf row
                row.onMouseEnter { setColor(COL_TAB_ACTIVE_BG.toConstraint()) }
                row.onMouseLeave { setColor(COL_CARD_BG.toConstraint()) }
                // In list view a click opens PasteGui for the file.
                row.onMouseClick { Minecraft.func_71410_x().func_147108_a(PasteGui(file)) }
            }
        } else {
            val scroller = ScrollComponent(pixelsPerScroll = 18f).constrain {
                width = 100.percent(); height = 100.percent()
            } childOf mid
            val grid = UIContainer().constrain {
                width = 100.percent()
                height = ChildBasedSizeConstraint(4f)
            } childOf scroller
            // Three 60 px cards per row with 6 px gaps; ceil rows as in the module grid.
            val cols = 3
            val gap = 6f
            val rows = (filtered.size + cols - 1) / cols
            for (rowIdx in 0 until rows) {
                val rowC = UIContainer().constrain {
                    y = if (rowIdx == 0) 0.pixels() else SiblingConstraint(gap)
                    width = 100.percent(); height = 60.pixels()
                } childOf grid
                for (col in 0 until cols) {
                    val idx = rowIdx * cols + col
                    if (idx >= filtered.size) break
                    val file = filtered[idx]
                    val w = (100f / cols).percent()
                    val card = UIRoundedRectangle(4f).constrain {
                        x = if (col == 0) 0.pixels() else SiblingConstraint(gap)
                        // Each card is 33.3 percent minus its 4 px share of the two gaps, so a row
                        // fills exactly.
                        width = w - (gap * (cols - 1) / cols).pixels()
                        height = 100.percent(); color = COL_CARD_BG.toConstraint()
                    } childOf rowC
                    UICustomText(file.nameWithoutExtension, CustomFont.small(), COL_TEXT_90).constrain {
                        x = CenterConstraint(); y = CenterConstraint()
                    } childOf card
                    card.onMouseEnter { setColor(COL_TAB_ACTIVE_BG.toConstraint()) }
                    card.onMouseLeave { setColor(COL_CARD_BG.toConstraint()) }
                    // No file selection exists to toggle, so a click opens PasteGui as in list view.
                    card.onMouseClick {
                        Minecraft.func_71410_x().func_147108_a(PasteGui(file))
                    }
                }
            }
        }
    }

    // Tab state
    private enum class CategoryTab {
        /**
         * Values for the currentTab field; the CONTROL page's go-to button writes STORAGE.
         */
        CONTROL,
        SETTINGS,
        STORAGE;
    }

    // ======== Control / Schematic Manipulation Tab (Card Style) ========

    private fun buildControlTab(parent: UIComponent) {
        // Uses the first SchematicaModule's world; without one, a message and a GO TO SCHEMS
        // button replace the controls.
        val schemMod =
            ModuleManager.getInstance().modules
                .filterIsInstance<SchematicaModule>()
                .firstOrNull()
        val world = schemMod?.schematicWorld
        if (world == null) {
            val noSchem = UICustomText("No schematic loaded", CustomFont.regular(), COL_TEXT_50)
            noSchem.constraints.x = CenterConstraint()
            noSchem.constraints.y = 40.percent()
            noSchem.childOf(parent)
            val goBtn = UIRoundedRectangle(4f).constrain {
                x = CenterConstraint()
                y = 48.percent()
                width = 100.pixels()
                height = 20.pixels()
                color = COL_TAB_ACTIVE_BG.toConstraint()
            }.childOf(parent)
            UICustomText("GO TO SCHEMS", CustomFont.small(), Color.WHITE).constrain {
                x = CenterConstraint()
                y = CenterConstraint()
            }.childOf(goBtn)
            // Switches to the SCHEMS sub-tab; rebuildContent rebuilds the schematic page.
            goBtn.onMouseClick { currentTab = CategoryTab.STORAGE; schemSubTab = "SCHEMS"; rebuildContent() }
            goBtn.onMouseEnter { constraints.color = Color(255, 255, 255, 64).toConstraint() }
            goBtn.onMouseLeave { constraints.color = COL_TAB_ACTIVE_BG.toConstraint() }
            return
        }

        // The rows run taller than the page, so they scroll, as on the KEYBINDS page.
        val body = ScrollComponent(pixelsPerScroll = 18f).constrain {
            // The scroll is 80 percent wide and centred, with 10 px margins top and bottom.
            x = CenterConstraint()
            y = 10.pixels()
            width = 80.percent()
            height = 100.percent() - 20.pixels()
        }.childOf(parent)

        // -- Info labels
        UICustomText(
            "Position: ${world.position.x}, ${world.position.y}, ${world.position.z}",
            CustomFont.small(),
            COL_TEXT_90
        ).apply {
            // Info lines stack 6 px apart, read once when the tab is built.
            constraints.y = 0.pixels()
            childOf(body)
        }

        UICustomText(
            "Size: ${world.width} x ${world.height} x ${world.length}",
            CustomFont.small(),
            COL_TEXT_90
        ).apply {
            constraints.y = SiblingConstraint(6f)
            childOf(body)
        }

        UICustomText(
            "Layer Mode: ${world.layerMode.name}  |  Layer: ${world.renderingLayer}",
            CustomFont.small(),
            COL_TEXT_90
        ).apply {
            constraints.y = SiblingConstraint(6f)
            childOf(body)
        }

        UICustomText(
            "Rendering: ${if (world.isRendering) "ON" else "OFF"}",
            CustomFont.small(),
            if (world.isRendering) COL_ENABLED_TEXT else COL_DISABLED_TEXT
        ).apply {
            constraints.y = SiblingConstraint(6f)
            childOf(body)
        }

        // -- Main Action Buttons Row --
        val row1 = UIContainer().constrain {
            y = SiblingConstraint(12f)
            width = 100.percent()
            height = 20.pixels()
        }.childOf(body)

        val moveHereBtn = UIRoundedRectangle(4f).constrain {
            width = 32.percent()
            height = 100.percent()
            color = COL_CARD_BG.toConstraint()
        }.childOf(row1)
        UICustomText("MOVE HERE", CustomFont.small(), COL_TEXT_90).constrain {
            x = CenterConstraint()
            y = CenterConstraint()
        }.childOf(moveHereBtn)
        moveHereBtn.onMouseClick {
            // Each action runs on the module, then the page is rebuilt so the info lines and
            // button labels show the result.
            schemMod?.moveToPlayer()
            rebuildContent()
        }
        moveHereBtn.onMouseEnter { constraints.color = COL_TAB_ACTIVE_BG.toConstraint() }
        moveHereBtn.onMouseLeave { constraints.color = COL_CARD_BG.toConstraint() }

        val toggleRenderBtn = UIRoundedRectangle(4f).constrain {
            x = SiblingConstraint(6f)
            width = 32.percent()
            height = 100.percent()
            color = COL_CARD_BG.toConstraint()
        }.childOf(row1)
        UICustomText(if (world.isRendering) "HIDE" else "SHOW", CustomFont.small(), COL_TEXT_90).constrain {
            x = CenterConstraint()
            y = CenterConstraint()
        }.childOf(toggleRenderBtn)
        toggleRenderBtn.onMouseClick {
            schemMod?.toggleRendering()
            rebuildContent()
        }
        toggleRenderBtn.onMouseEnter { constraints.color = COL_TAB_ACTIVE_BG.toConstraint() }
        toggleRenderBtn.onMouseLeave { constraints.color = COL_CARD_BG.toConstraint() }

        val unloadBtn = UIRoundedRectangle(4f).constrain {
            x = SiblingConstraint(6f)
            width = 32.percent()
            height = 100.percent()
            color = COL_CARD_BG.toConstraint()
        }.childOf(row1)
        UICustomText("UNLOAD", CustomFont.small(), Color(255, 100, 100)).constrain {
            x = CenterConstraint()
            y = CenterConstraint()
        }.childOf(unloadBtn)
        unloadBtn.onMouseClick {
            schemMod?.unloadSchematic()
            rebuildContent()
        }
        unloadBtn.onMouseEnter { constraints.color = COL_TAB_ACTIVE_BG.toConstraint() }
        unloadBtn.onMouseLeave { constraints.color = COL_CARD_BG.toConstraint() }

        // Rotate section
        UICustomText("ROTATE (around axis)", CustomFont.small(), COL_TEXT_60).apply {
            constraints.y = SiblingConstraint(10f)
            childOf(body)
        }

        val row2 = UIContainer().constrain {
            y = SiblingConstraint(4f)
            width = 100.percent()
            height = 20.pixels()
        }.childOf(body)
        // Rotation passes a facing per axis: EAST for X, UP for Y, SOUTH for Z. The first button
        // has no gap; the next two sit 6 px after their sibling.
        addAxisBtn(row2, "X", false) { schemMod?.rotateSchematic(EnumFacing.EAST); rebuildContent() }
        addAxisBtn(row2, "Y", true) { schemMod?.rotateSchematic(EnumFacing.UP); rebuildContent() }
        addAxisBtn(row2, "Z", true) { schemMod?.rotateSchematic(EnumFacing.SOUTH); rebuildContent() }

        // Mirror section
        UICustomText("MIRROR (across axis)", CustomFont.small(), COL_TEXT_60).apply {
            constraints.y = SiblingConstraint(10f)
            childOf(body)
        }

        val row3 = UIContainer().constrain {
            y = SiblingConstraint(4f)
            width = 100.percent()
            height = 20.pixels()
        }.childOf(body)
        // Mirroring passes the matching Axis.
        addAxisBtn(row3, "X", false) { schemMod?.flipSchematic(Axis.X); rebuildContent() }
        addAxisBtn(row3, "Y", true) { schemMod?.flipSchematic(Axis.Y); rebuildContent() }
        addAxisBtn(row3, "Z", true) { schemMod?.flipSchematic(Axis.Z); rebuildContent() }

        // -- Layers section --
        UICustomText("LAYER MODE", CustomFont.small(), COL_TEXT_60).apply {
            constraints.y = SiblingConstraint(10f)
            childOf(body)
        }

        // Layer mode selector row
        val row4 = UIContainer().constrain {
            y = SiblingConstraint(4f)
            width = 100.percent()
            height = 20.pixels()
        }.childOf(body)

        // The three selectable modes, with short labels in modeLabels at the same index.
        val modes =
            listOf(
                SchematicWorld.LayerMode.ALL,
                SchematicWorld.LayerMode.SINGLE_LAYER,
                SchematicWorld.LayerMode.ALL_BELOW
            )
        val modeLabels = listOf("ALL", "SINGLE", "BELOW")
        modes.forEachIndexed { index, mode ->
            val isActive = world.layerMode == mode
            // The mode's string form, not the enum, is passed to setLayerMode.
            val modeName = mode.toString()
            val btn = UIRoundedRectangle(4f).constrain {
                if (index == 0) {
                    x = 0.pixels()
                } else {
                    x = SiblingConstraint(4f)
                }
                // Each button is a third of the row minus 3 px, with 4 px between buttons.
                width = (100f / modes.size).percent() - 3.pixels()
                height = 100.percent()
                color = if (isActive) Color(60, 110, 220).toConstraint() else COL_CARD_BG.toConstraint()
            }.childOf(row4)
            UICustomText(modeLabels[index], CustomFont.small(), if (isActive) Color.WHITE else COL_TEXT_90).constrain {
                x = CenterConstraint()
                y = CenterConstraint()
            }.childOf(btn)
            btn.onMouseClick {
                schemMod?.setLayerMode(modeName)
                rebuildContent()
            }
            // The active mode keeps its highlight, so only inactive ones react to hover
            if (!isActive) {
                btn.onMouseEnter { constraints.color = COL_TAB_ACTIVE_BG.toConstraint() }
                btn.onMouseLeave { constraints.color = COL_CARD_BG.toConstraint() }
            }
        }

        // Layer navigation
        UICustomText(
            "LAYER: ${world.renderingLayer} / ${world.height - 1}",
            CustomFont.small(),
            COL_TEXT_60
        ).apply {
            constraints.y = SiblingConstraint(10f)
            childOf(body)
        }

        // Interactive layer slider
        val row5 = UIContainer().constrain {
            y = SiblingConstraint(4f)
            width = 100.percent()
            height = 20.pixels()
        }.childOf(body)

        val layerDownBtn = UIRoundedRectangle(4f).constrain {
            width = 16.percent()
            height = 100.percent()
            color = COL_CARD_BG.toConstraint()
        }.childOf(row5)
        UICustomText("-", CustomFont.regular(), COL_TEXT_90).constrain {
            x = CenterConstraint()
            y = CenterConstraint()
        }.childOf(layerDownBtn)
        // Ignored in ALL mode; otherwise steps down one layer, never below 0, and rebuilds.
        layerDownBtn.onMouseClick {
            val schemWorld = schemMod?.schematicWorld ?: return@onMouseClick
            if (schemWorld.layerMode != SchematicWorld.LayerMode.ALL) {
                if (schemWorld.renderingLayer > 0) {
                    schemWorld.renderingLayer--
                    rebuildContent()
                }
            }
        }
        layerDownBtn.onMouseEnter { constraints.color = COL_TAB_ACTIVE_BG.toConstraint() }
        layerDownBtn.onMouseLeave { constraints.color = COL_CARD_BG.toConstraint() }

        // Layer slider track
        val sliderBg = UIRoundedRectangle(4f).constrain {
            x = SiblingConstraint(6f)
            y = CenterConstraint()
            width = 60.percent()
            height = 8.pixels()
            color = COL_CARD_BG.toConstraint()
        }.childOf(row5)

        // maxL is at least 1, so a one-layer schematic does not divide by zero; a 64-tall one
        // gives 63, and layer 21 fills a third of the bar.
        val maxL = (world.height - 1).coerceAtLeast(1)
        val progression = world.renderingLayer.toFloat() / maxL.toFloat()
        UIRoundedRectangle(4f).constrain {
            width = (progression.coerceIn(0f, 1f) * 100f).percent()
            height = 100.percent()
            color = Color(16, 185, 129).toConstraint()
        }.childOf(sliderBg)

        sliderBg.onMouseClick {
            if (world.layerMode != SchematicWorld.LayerMode.ALL) {
                // Click ratio times maxL, truncated: a click halfway on a 63-layer bar gives 31.5,
                // so layer 31.
                val clickRatio = (it.absoluteX - sliderBg.getLeft()) / sliderBg.getWidth()
                val newLayer = (clickRatio * maxL.toFloat()).toInt().coerceIn(0, maxL)
                world.renderingLayer = newLayer
                rebuildContent()
            }
        }

        val layerUpBtn = UIRoundedRectangle(4f).constrain {
            x = SiblingConstraint(6f)
            width = 16.percent()
            height = 100.percent()
            color = COL_CARD_BG.toConstraint()
        }.childOf(row5)
        UICustomText("+", CustomFont.regular(), COL_TEXT_90).constrain {
            x = CenterConstraint()
            y = CenterConstraint()
        }.childOf(layerUpBtn)
        // Steps up one layer, never past height - 1, and never in ALL mode.
        layerUpBtn.onMouseClick {
            val schemWorld = schemMod?.schematicWorld ?: return@onMouseClick
            if (schemWorld.layerMode != SchematicWorld.LayerMode.ALL) {
                if (schemWorld.renderingLayer < schemWorld.height - 1) {
                    schemWorld.renderingLayer++
                    rebuildContent()
                }
            }
        }
        layerUpBtn.onMouseEnter { constraints.color = COL_TAB_ACTIVE_BG.toConstraint() }
        layerUpBtn.onMouseLeave { constraints.color = COL_CARD_BG.toConstraint() }

        // Open Materials List button
        val matBtn = UIRoundedRectangle(4f).constrain {
            y = SiblingConstraint(14f)
            width = 100.percent()
            height = 22.pixels()
            color = Color(60, 110, 220).toConstraint()
        }.childOf(body)
        UICustomText("OPEN MATERIALS LIST", CustomFont.small(), Color.WHITE).constrain {
            x = CenterConstraint()
            y = CenterConstraint()
        }.childOf(matBtn)
        // Opens the material list through MaterialListGui.open.
        matBtn.onMouseClick { com.taldavo.client.deps.schematica.client.gui.MaterialListGui.open() }
        matBtn.onMouseEnter { constraints.color = Color(80, 130, 240).toConstraint() }
        matBtn.onMouseLeave { constraints.color = Color(60, 110, 220).toConstraint() }
    }

    private fun addAxisBtn(parent: UIComponent, label: String, withGap: Boolean, onClick: () -> Unit) {
        // One of three axis buttons in a row, each a third of the width minus 4 px.
        val btn = UIRoundedRectangle(4f).constrain {
            // Buttons with a gap sit 6 px to the right of their previous sibling
            x = if (withGap)
                SiblingConstraint(6f)
            else
                0.pixels()
            // With 6 px gaps after the first button, three such widths plus two gaps come close to
            // the row width.
            width = (33.333332f).percent() - 4.pixels()
            height = 100.percent()
            color = COL_CARD_BG.toConstraint()
        } childOf parent

        UICustomText(
            text = label,
            font = CustomFont.small(),
            color = COL_TEXT_90
        ).constrain {
            x = CenterConstraint()
            y = CenterConstraint()
        } childOf btn

        btn.onMouseClick { onClick() }
        btn.onMouseEnter {
            animate {
                setColorAnimation(Animations.OUT_EXP, 0.5f, Color(255, 255, 255, 26).toConstraint())
            }
        }
        btn.onMouseLeave {
            animate {
                setColorAnimation(Animations.OUT_EXP, 0.5f, COL_CARD_BG.toConstraint())
            }
        }
    }

    // ===== Materials tab (schematic block breakdown) =====

    private fun buildMaterialsTab(parent: UIComponent) {
        // The materials tab needs both the module and its world; either missing shows a message.
        val schemMod = ModuleManager.getInstance().getModules().filterIsInstance<SchematicaModule>().firstOrNull()
        val world = schemMod?.getSchematicWorld()
        if (schemMod == null || world == null) {
            val msg = UICustomText("No schematic loaded", CustomFont.regular(), COL_TEXT_50)
            msg.setX(CenterConstraint()).setY(CenterConstraint()).childOf(parent)
            return
        }

        val stats = schemMod.getStats()
        // Stats are recomputed from the world on every build, so each sort change recounts as
        // well.
        stats.recompute(world)

        // ── Summary strip: placed / total / missing / wrong — fixed height
        val summary = UIContainer().constrain {
            x = 12.pixels(); y = 8.pixels()
            width = 100.percent() - 24.pixels()
            height = 26.pixels()
        }.childOf(parent)

        // Stats summary: placed / total / missing / wrong, then sort button against
        // the right edge.
        val statsRow = UIContainer().constrain {
            x = 0.pixels()
            y = CenterConstraint()
            // The stats row is as wide as its texts plus 4 px, so the sort button pinned right
            // never overlaps it.
            width = ChildBasedSizeConstraint() + 4.pixels()
            height = 100.percent()
        }.childOf(summary)

        UICustomText(stats.placedBlocks.toString(), CustomFont.small(), Color(0xFF, 0xDC, 0x50)).constrain {
            x = 0.pixels(); y = CenterConstraint()
        }.childOf(statsRow)
        UICustomText("/", CustomFont.small(), COL_TEXT_50).constrain {
            x = SiblingConstraint(2f); y = CenterConstraint()
        }.childOf(statsRow)
        UICustomText(stats.totalBlocks.toString(), CustomFont.small(), Color.WHITE).constrain {
            x = SiblingConstraint(2f); y = CenterConstraint()
        }.childOf(statsRow)
        UICustomText(" placed   ", CustomFont.small(), COL_TEXT_60).constrain {
            x = SiblingConstraint(0f); y = CenterConstraint()
        }.childOf(statsRow)
        UICustomText(stats.missingBlocks.toString(), CustomFont.small(), Color(0xFF, 0x6E, 0x6E)).constrain {
            x = SiblingConstraint(0f); y = CenterConstraint()
        }.childOf(statsRow)
        UICustomText(" missing   ", CustomFont.small(), COL_TEXT_60).constrain {
            x = SiblingConstraint(0f); y = CenterConstraint()
        }.childOf(statsRow)
        UICustomText(stats.wrongBlocks.toString(), CustomFont.small(), Color(0xFF, 0xAA, 0x3C)).constrain {
            x = SiblingConstraint(0f); y = CenterConstraint()
        }.childOf(statsRow)
        UICustomText(" wrong", CustomFont.small(), COL_TEXT_60).constrain {
            x = SiblingConstraint(0f); y = CenterConstraint()
        }.childOf(statsRow)

        // Sort toggle button — pinned to the right edge so it never overlaps stats text.
        val sortBtn = UIRoundedRectangle(4f).constrain {
            x = 0.pixels(alignOpposite = true); y = CenterConstraint()
            width = 92.pixels(); height = 18.pixels()
            color = COL_CARD_BG.toConstraint()
        }.childOf(summary)
        UICustomText("Sort: $materialsSortMode", CustomFont.small(), COL_TEXT_90).constrain {
            x = CenterConstraint(); y = CenterConstraint()
        }.childOf(sortBtn)
        // Cycles NEEDED, NAME, MISSING; an unknown mode has index -1, which steps to NEEDED.
        sortBtn.onMouseClick {
            val modes = arrayOf("NEEDED", "NAME", "MISSING")
            val idx = modes.indexOf(materialsSortMode)
            materialsSortMode = modes[(idx + 1) % modes.size]
            showSchematicPage() // re-init so the rebuilt tab picks up the new sort
        }
        // Hover changes the window cursor through a queued render operation; leaving sets it back.
        sortBtn.onMouseEnter { Window.enqueueRenderOperation { Window.setCursor(130) } }
        sortBtn.onMouseLeave { Window.enqueueRenderOperation { Window.setCursor(0) } }

        // ── Column header row — fixed height right under the summary
        val headerRow = UIContainer().constrain {
            x = 12.pixels(); y = SiblingConstraint(8f)
            width = 100.percent() - 24.pixels()
            height = 12.pixels()
        }.childOf(parent)
        UICustomText("BLOCK", CustomFont.small(), COL_TEXT_50).constrain {
            x = 4.pixels(); y = CenterConstraint()
        }.childOf(headerRow)
        // Header columns at 55, 70 and 85 percent match the counts in each row.
        UICustomText("NEEDED", CustomFont.small(), COL_TEXT_50).constrain {
            x = 55.percent(); y = CenterConstraint()
        }.childOf(headerRow)
        UICustomText("HAVE", CustomFont.small(), COL_TEXT_50).constrain {
            x = 70.percent(); y = CenterConstraint()
        }.childOf(headerRow)
        UICustomText("MISSING", CustomFont.small(), COL_TEXT_50).constrain {
            x = 85.percent(); y = CenterConstraint()
        }.childOf(headerRow)

        // ── Scrollable row list of the schematic's blocks
        val scroll = ScrollComponent(pixelsPerScroll = 18f).constrain {
            x = 12.pixels(); y = SiblingConstraint(2f)
            width = 100.percent() - 24.pixels()
            // The list fills the height left after the summary, headers and margins (64 px).
            height = 100.percent() - 64.pixels()
        }.childOf(parent)

        val mc = Minecraft.func_71410_x()
        val player = mc.field_71439_g

        // Sort the needed map according to user-selectable mode.
        val entries = stats.needed.entries.toMutableList()
        // NEEDED sorts by needed count, largest first; NAME by lowercase block name; MISSING by
        // missing count, largest first, with absent entries as 0.
        when (materialsSortMode) {
            "NEEDED" -> entries.sortByDescending { it.value }
            "NAME" -> entries.sortBy { it.key.func_149732_F().lowercase() }
            "MISSING" -> entries.sortByDescending { stats.missing[it.key] ?: 0 }
        }

        for ((block, needed) in entries) {
            // Each block's have count is taken from the player's inventory through
            // SchematicStats.playerHas.
            val have = SchematicStats.playerHas(player, block)
            val missing = stats.missing[block] ?: 0
            val row = UIRoundedRectangle(3f).constrain {
                y = SiblingConstraint(2f)
                width = 100.percent()
                height = 16.pixels()
                color = COL_CARD_BG.toConstraint()
            }.childOf(scroll)

            // Block name — tinted yellow while any are missing
            val nameColor = if (missing > 0) Color(0xFF, 0xDC, 0x64) else COL_TEXT_90
            UICustomText(block.func_149732_F(), CustomFont.small(), nameColor).constrain {
                x = 6.pixels(); y = CenterConstraint()
            }.childOf(row)
            // Needed count
            UICustomText(needed.toString(), CustomFont.small(), COL_TEXT_90).constrain {
                x = 55.percent(); y = CenterConstraint()
            }.childOf(row)
            // Have count
            UICustomText(have.toString(), CustomFont.small(), if (have >= needed) Color(0x78, 0xDC, 0x82) else COL_TEXT_90).constrain {
                x = 70.percent(); y = CenterConstraint()
            }.childOf(row)
            // Missing count
            UICustomText(missing.toString(), CustomFont.small(), if (missing > 0) Color(0xFF, 0x6E, 0x6E) else Color(0x78, 0xDC, 0x82)).constrain {
                x = 85.percent(); y = CenterConstraint()
            }.childOf(row)
        }
    }

    /**
     * Save Schematic section.
     *
     *  ┌─────────────────────────────────┐
     *  │  POINT A        │  POINT B      │
     *  │  Show Indicators in World [○──] │
     *  │  SAVE SCHEMATIC                 │
     *  │  [____________] [SAVE]          │
     *  │       A: x, y, z   B: x, y, z   │
     *  └─────────────────────────────────┘
     */
    private fun buildSaveTab(parent: UIComponent) {
        val mod       = getSchemMod()
        // Unset points show as 0, 0, 0 in the panels; the summary line below tells them apart.
        val savedA    = pointToArray(mod?.savePointA)
        val savedB    = pointToArray(mod?.savePointB)
        val showInWorld = mod?.isShowSavePoints ?: false

        val card = UIContainer().constrain {
            x      = CenterConstraint()
            y      = 10.pixels()
            width  = 85.percent()
            height = 100.percent() - 20.pixels()
        } childOf parent

        // ── POINT A / POINT B side by side ───────────────────────────────
        val pointsRow = UIContainer().constrain {
            width  = 100.percent()
            height = 130.pixels()
        } childOf card

        // Each panel's onChange stores the edited array back as a BlockPos and rebuilds, so the
        // panel and summary show it.
        buildPointPanel(pointsRow, "POINT A", Color(220, 60, 60),  savedA, isLeft = true)  { mod?.savePointA = arrayToPoint(it); showSchematicPage() }
        buildPointPanel(pointsRow, "POINT B", Color(60, 160, 220), savedB, isLeft = false) { mod?.savePointB = arrayToPoint(it); showSchematicPage() }

        // ── Show indicators toggle ────────────────────────────────────────
        val toggleRow = UIRoundedRectangle(4f).constrain {
            y = SiblingConstraint(8f)
            width  = 100.percent()
            height = 24.pixels()
            color  = COL_CARD_BG.toConstraint()
        } childOf card

        UICustomText("Show Indicators in World", CustomFont.small(), COL_TEXT_90).constrain {
            x = 8.pixels()
            y = CenterConstraint()
        } childOf toggleRow

        // A 24 px track with a 10 px thumb at x 1 (off) or 13 (on), leaving 1 px at either end.
        val toggle = UIRoundedRectangle(6f).constrain {
            x      = 0.pixels(alignOpposite = true) - 8.pixels()
            y      = CenterConstraint()
            width  = 24.pixels()
            height = 12.pixels()
            color  = (if (showInWorld) COL_TOGGLE_ON else COL_TOGGLE_OFF).toConstraint()
        } childOf toggleRow

        UIRoundedRectangle(5f).constrain {
            x      = (if (showInWorld) 13f else 1f).pixels()
            y      = CenterConstraint()
            width  = 10.pixels()
            height = 10.pixels()
            color  = Color.WHITE.toConstraint()
        } childOf toggle

        // A click anywhere on the row flips the module's flag and rebuilds.
        toggleRow.onMouseClick {
            mod?.isShowSavePoints = !(mod?.isShowSavePoints ?: false)
            showSchematicPage()
        }

        // ── "SAVE SCHEMATIC" label ────────────────────────────────────────
        UICustomText("SAVE SCHEMATIC", CustomFont.small(), Color(200, 170, 100)).constrain {
            y = SiblingConstraint(12f)
        } childOf card

        // ── Name field + SAVE button ──────────────────────────────────────
        val saveRow = UIContainer().constrain {
            y      = SiblingConstraint(4f)
            width  = 100.percent()
            height = 24.pixels()
        } childOf card

        val nameInputBorder = UIRoundedRectangle(4f).constrain {
            width  = 75.percent()
            height = 100.percent()
            color  = COL_SEARCH_BORDER.toConstraint()
        } childOf saveRow

        val nameInputBg = UIRoundedRectangle(3f).constrain {
            x      = 1.pixels()
            y      = 1.pixels()
            width  = 100.percent() - 2.pixels()
            height = 100.percent() - 2.pixels()
            color  = COL_SEARCH_BG.toConstraint()
        } childOf nameInputBorder

        val nameInput = UITextInput("Schematic name...", false).constrain {
            x      = 6.pixels()
            y      = CenterConstraint()
            width  = 100.percent() - 12.pixels()
            color  = COL_TEXT.toConstraint()
        } childOf nameInputBg

        nameInputBorder.onMouseClick { nameInput.grabWindowFocus() }

        val saveButton = UIRoundedRectangle(4f).constrain {
            x      = SiblingConstraint(6f)
            width  = 23.percent()
            height = 100.percent()
            color  = Color(16, 185, 129).toConstraint()
        } childOf saveRow

        UICustomText("SAVE", CustomFont.small(), Color.WHITE).constrain {
            x = CenterConstraint()
            y = CenterConstraint()
        } childOf saveButton

        saveButton.onMouseClick {
            // An empty field falls back to the name schematic.
            val name = nameInput.getText().ifEmpty { "schematic" }
            // Saves the area between the module's current points, using the name given.
            mod?.saveArea(mod.savePointA, mod.savePointB, name)
        }
        saveButton.onMouseEnter { animate { setColorAnimation(Animations.OUT_CIRCULAR, 0.2f, Color(30, 200, 140).toConstraint()) } }
        saveButton.onMouseLeave { animate { setColorAnimation(Animations.OUT_CIRCULAR, 0.2f, Color(16, 185, 129).toConstraint()) } }

        // ── Coordinate summary ────────────────────────────────────────────
        val summary = buildString {
            append("A: ")
            // A point that is still null shows as an em dash, not as the zeros used in the editor.
            append(if (mod?.savePointA == null) "\u2014" else "${savedA[0]}, ${savedA[1]}, ${savedA[2]}")
            append("   B: ")
            append(if (mod?.savePointB == null) "\u2014" else "${savedB[0]}, ${savedB[1]}, ${savedB[2]}")
        }

        UICustomText(summary, CustomFont.small(), COL_TEXT_50).constrain {
            x = CenterConstraint()
            y = SiblingConstraint(8f)
        } childOf card
    }

    // Card for editing a point: one row per axis with minus/plus buttons, and a set button at the bottom.
    private fun buildPointPanel(parent: UIComponent, label: String, pointColor: Color, point: IntArray, isLeft: Boolean, onChange: (IntArray) -> Unit) {
        // A point editor: the label, three axis rows at y 24, 46 and 68, and a button at the
        // bottom to set the point from the player.
        val panelBorder = UIRoundedRectangle(4f).constrain {
            x = if (isLeft) 0.pixels() else SiblingConstraint(8f)
            width = 48.percent()
            height = 100.percent()
            color = COL_CARD_BORDER.toConstraint()
        } childOf parent

        val panelBg = UIRoundedRectangle(3f).constrain {
            x = 1.pixels()
            y = 1.pixels()
            width = 100.percent() - 2.pixels()
            height = 100.percent() - 2.pixels()
            color = COL_CARD_BG.toConstraint()
        } childOf panelBorder

        UICustomText(label, CustomFont.small(), pointColor).constrain {
            x = 8.pixels()
            y = 6.pixels()
        } childOf panelBg

        val axes = arrayOf("X", "Y", "Z")
        for (i in 0 until 3) {
            val row = UIContainer().constrain {
                x = 8.pixels()
                y = (24 + i * 22).pixels()
                width = 100.percent() - 16.pixels()
                height = 18.pixels()
            } childOf panelBg

            UICustomText(axes[i], CustomFont.small(), COL_TEXT_60).constrain {
                y = CenterConstraint()
            } childOf row

            val minusBtn = UIBlock(COL_CARD_BG).constrain {
                x = SiblingConstraint(4f)
                y = CenterConstraint()
                width = 14.pixels()
                height = 14.pixels()
            } childOf row

            UICustomText("-", CustomFont.small(), COL_TEXT_90).constrain {
                x = CenterConstraint()
                y = CenterConstraint()
            } childOf minusBtn

            // Minus and plus change the shared array in place, then hand it to onChange.
            minusBtn.onMouseClick {
                point[i]--
                onChange(point)
            }

            UICustomText(point[i].toString(), CustomFont.small(), COL_TEXT_90).constrain {
                x = SiblingConstraint(4f)
                y = CenterConstraint()
            } childOf row

            val plusBtn = UIBlock(COL_CARD_BG).constrain {
                x = SiblingConstraint(4f)
                y = CenterConstraint()
                width = 14.pixels()
                height = 14.pixels()
            } childOf row

            UICustomText("+", CustomFont.small(), COL_TEXT_90).constrain {
                x = CenterConstraint()
                y = CenterConstraint()
            } childOf plusBtn

            plusBtn.onMouseClick {
                point[i]++
                onChange(point)
            }
        }

        val setBtn = UIRoundedRectangle(3f).constrain {
            x = CenterConstraint()
            y = 0.pixels(alignOpposite = true) - 6.pixels()
            width = 80.percent()
            height = 16.pixels()
            color = pointColor.toConstraint()
        } childOf panelBg

        UICustomText("SET POINT HERE", CustomFont.small(), Color.WHITE).constrain {
            x = CenterConstraint()
            y = CenterConstraint()
        } childOf setBtn

        // Takes the block the player stands in.
        setBtn.onMouseClick {
            // Copies the position of the block the player is in into the array; with no player the
            // array is unchanged, but onChange still runs.
            Minecraft.func_71410_x().field_71439_g?.let { pointToArray(BlockPos(it)).copyInto(point) }
            onChange(point)
        }
    }

    fun setOpenToWaypoints() {
        // Opens straight on the waypoint list: the tab and sub-tab are set, then the top tabs are
        // rebuilt so WAYPOINTS is highlighted.
        this.activeTopTab = "WAYPOINTS"
        waypointSubTab = "LIST"
        buildTopTabs()
        showWaypointsPage()
    }

    // ------------------------------------------------------------------
    //   Page builders
    // ------------------------------------------------------------------

    internal fun showWaypointsPage() {
        // Waypoints page: the LIST / SETTINGS / KEYBINDS tabs, world info on the right, a divider,
        // then the sub-tab body.
        currentSettingsModule = null
        contentArea.clearChildren()

        // Sub-tab bar: LIST / SETTINGS / KEYBINDS
        val subTabBar = UIContainer().constrain {
            x = 12.pixels()
            width = 100.percent() - 24.pixels()
            height = 20.pixels()
        } childOf contentArea

        val subTabs = listOf("LIST", "SETTINGS", "KEYBINDS")
        var xOff = 0f
        for (t in subTabs) {
            val selected = t == waypointSubTab
            // Tabs are label width plus 10 px, 3 px apart, as elsewhere.
            val tabW = CustomFont.small().getScaledWidth(t) + 10f
            val tab = UIBlock(if (selected) COL_TAB_ACTIVE_BG else Color(0, 0, 0, 0)).constrain {
                x = xOff.pixels()
                y = CenterConstraint()
                width = tabW.pixels()
                height = 13.pixels()
            }
            UICustomText(t, CustomFont.small(), if (selected) Color.WHITE else COL_TEXT_60).constrain {
                x = CenterConstraint()
                y = CenterConstraint()
            } childOf tab
            tab.onMouseClick {
                waypointSubTab = t
                showWaypointsPage()
            }
            if (!selected) {
                // Inactive tabs get a white outline effect on hover, removed on leave.
                tab.onMouseEnter { enableEffect(OutlineEffect(Color(255, 255, 255, 50), 1f)) }
                tab.onMouseLeave { removeEffect<OutlineEffect>() }
            }
            tab childOf subTabBar
            xOff += tabW + 3f
        }

        // World info on the right.
        val worldId = WaypointStore.getCurrentWorldId()
        // Dimension ids -1, 0 and 1 get names; any other id shows as Dim and the number.
        val dim = WaypointStore.getCurrentDimension()
        val dimName = when (dim) {
            -1 -> "Nether"
            0 -> "Overworld"
            1 -> "End"
            else -> "Dim $dim"
        }
        val worldInfo = "World: $worldId   Dim: $dimName"
        UICustomText(worldInfo, CustomFont.tiny(), COL_TEXT_50).constrain {
            x = 0.pixels(alignOpposite = true)
            y = CenterConstraint()
        } childOf subTabBar

        // Divider
        UIBlock(COL_DIVIDER).constrain {
            y = SiblingConstraint(0f)
            width = 100.percent()
            height = 1.pixels()
        } childOf contentArea

        // Content container
        val body = UIContainer().constrain {
            y = SiblingConstraint(0f)
            width = 100.percent()
            height = 100.percent() - 21.pixels()
        } childOf contentArea

        // An ADD sub-tab value is mapped to LIST before dispatch.
        if (waypointSubTab == "ADD") waypointSubTab = "LIST"
        when (waypointSubTab) {
            "LIST" -> buildWaypointListTab(body)
            "SETTINGS" -> buildWaypointSettingsTab(body)
            "KEYBINDS" -> buildWaypointKeybindsTab(body)
        }
    }

    private fun getWaypointsModule(): WaypointsModule? {
        // The first WaypointsModule registered, or null.
        return ModuleManager.getInstance().modules.filterIsInstance<WaypointsModule>().firstOrNull()
    }

    private fun buildWaypointListTab(parent: UIComponent) {
        val topRow = UIContainer().constrain {
            x = 12.pixels()
            y = 8.pixels()
            width = 100.percent() - 24.pixels()
            height = 18.pixels()
        }.childOf(parent)

        val searchOuter = UIRoundedRectangle(4f).constrain {
            width = 60.percent()
            height = 100.percent()
            color = COL_SEARCH_BORDER.toConstraint()
        }.childOf(topRow)

        val searchInner = UIRoundedRectangle(3f).constrain {
            x = 1.pixels()
            y = 1.pixels()
            width = 100.percent() - 2.pixels()
            height = 100.percent() - 2.pixels()
            color = COL_SEARCH_BG.toConstraint()
        }.childOf(searchOuter)

        val searchText = UITextInput(waypointSearchQuery, false).constrain {
            x = 6.pixels()
            y = CenterConstraint()
            width = 100.percent() - 12.pixels()
            color = COL_TEXT_90.toConstraint()
        }.childOf(searchInner)

        if (waypointSearchQuery.isEmpty()) {
            UICustomText("Search...", CustomFont.small(), COL_TEXT_50).constrain {
                x = 6.pixels()
                y = CenterConstraint()
            }.childOf(searchInner)
        }

        searchInner.onMouseClick {
            searchText.grabWindowFocus()
        }

        // Each keystroke stores the query and rebuilds the page; the pending key lets the new
        // search field take focus.
        searchText.onKeyType { _, _ ->
            waypointSearchQuery = searchText.getText()
            pendingFocusKey = "wp-search"
            showWaypointsPage()
        }

        // Restore focus to the search field after the tab was rebuilt while typing
        if (pendingFocusKey == "wp-search") {
            pendingFocusKey = null
            searchText.grabWindowFocus()
        }

        // The toggle's label and fill show which scope is active; a click flips it and rebuilds.
        val worldToggle = UIBlock(if (waypointShowAllWorlds) COL_TAB_ACTIVE_BG else COL_CARD_BG).constrain {
            x = SiblingConstraint(6f)
            y = CenterConstraint()
            width = ChildBasedSizeConstraint() + 12.pixels()
            height = 100.percent()
        }.childOf(topRow)
        UICustomText(
            if (waypointShowAllWorlds) "ALL WORLDS" else "THIS WORLD", CustomFont.small(),
            if (waypointShowAllWorlds) Color.WHITE else COL_TEXT_60
        ).constrain {
            x = CenterConstraint()
            y = CenterConstraint()
        }.childOf(worldToggle)
        worldToggle.onMouseClick {
            waypointShowAllWorlds = !waypointShowAllWorlds
            showWaypointsPage()
        }

        val addBtn = UIBlock(COL_ENABLED_BG).constrain {
            x = 0.pixels(alignOpposite = true)
            y = CenterConstraint()
            width = ChildBasedSizeConstraint() + 14.pixels()
            height = 100.percent()
        }.childOf(topRow)
        UICustomText("+ NEW", CustomFont.small(), COL_ENABLED_TEXT).constrain {
            x = CenterConstraint()
            y = CenterConstraint()
        }.childOf(addBtn)
        // Names the new waypoint from the current world's count: with two saved it is Waypoint 3,
        // whatever their names.
        addBtn.onMouseClick {
            val worldId = WaypointStore.getCurrentWorldId()
            getWaypointsModule()?.addAtCurrentPosition("Waypoint ${WaypointStore.getInstance().getForWorld(worldId).size + 1}", null)
            showWaypointsPage()
        }

        val contentBox = UIContainer().constrain {
            x = 12.pixels()
            y = SiblingConstraint(8f)
            width = 100.percent() - 24.pixels()
            height = 100.percent() - 38.pixels()
        }.childOf(parent)

        val worldId = WaypointStore.getCurrentWorldId()
        // All worlds, or the current world id only.
        val waypoints = if (waypointShowAllWorlds)
            WaypointStore.getInstance().getAll()
        else
            WaypointStore.getInstance().getForWorld(worldId)

        val query = waypointSearchQuery.lowercase().trim()
        // Matches the trimmed lowercase query in the name or the category; a null field counts as
        // empty.
        val filtered = if (query.isEmpty()) waypoints else waypoints.filter { wp ->
            (wp.name ?: "").lowercase().contains(query) || (wp.category ?: "").lowercase().contains(query)
        }

        if (filtered.isEmpty()) {
            UICustomText("No waypoints", CustomFont.regular(), COL_TEXT_50).constrain {
                x = CenterConstraint()
                y = 30.percent()
            }.childOf(contentBox)
            return
        }

        val scroller = ScrollComponent(pixelsPerScroll = 18f).constrain {
            width = 100.percent()
            height = 100.percent()
        }.childOf(contentBox)

        for (wp in filtered) {
            val row = UIContainer().constrain {
                y = SiblingConstraint(2f)
                width = 100.percent()
                height = 22.pixels()
            }.childOf(scroller)

            UIBlock(COL_DIVIDER).constrain {
                y = 0.pixels(alignOpposite = true)
                width = 100.percent()
                height = 1.pixels()
            }.childOf(row)

            UIRoundedRectangle(2f).constrain {
                x = 4.pixels()
                y = CenterConstraint()
                width = 10.pixels()
                height = 10.pixels()
                // Stored colour is RGB; force it fully opaque
                color = Color(wp.color or 0xFF000000.toInt()).toConstraint()
            }.childOf(row)

            // One-letter dimension tag for -1, 0 and 1, ? otherwise.
            val dimLabel = when (wp.dimensionId) {
                -1 -> "N"; 0 -> "O"; 1 -> "E"; else -> "?"
            }
            // Coordinates are rounded to whole numbers: x 12.6 shows 13. Hidden waypoints use
            // dimmer text.
            UICustomText("${wp.name ?: "?"}  (${String.format("%.0f", wp.x)}, ${String.format("%.0f", wp.y)}, ${String.format("%.0f", wp.z)})  [$dimLabel]", 
                CustomFont.small(), if (wp.enabled) COL_TEXT_90 else COL_TEXT_50).constrain {
                x = SiblingConstraint(8f)
                y = CenterConstraint()
            }.childOf(row)

            val deleteBtn = UIRoundedRectangle(3f).constrain {
                // DELETE sits 4 px in from the right; EDIT and the SHOWN/HIDDEN toggle chain
                // leftward 4 px apart.
                x = 0.pixels(alignOpposite = true) - 4.pixels()
                y = CenterConstraint()
                width = ChildBasedSizeConstraint() + 12.pixels()
                height = 14.pixels()
                color = Color(180, 60, 60, 80).toConstraint()
            }.childOf(row)
            UICustomText("DELETE", CustomFont.tiny(), Color(255, 200, 200)).constrain {
                x = CenterConstraint()
                y = CenterConstraint()
            }.childOf(deleteBtn)
            // The id is captured so the delete runs against the store by id.
            val wpId = wp.id
            deleteBtn.onMouseClick {
                WaypointStore.getInstance().remove(wpId)
                showWaypointsPage()
            }

            val editLabel = "EDIT"
            val editBtn = UIRoundedRectangle(3f).constrain {
                x = SiblingConstraint(4f, true)
                y = CenterConstraint()
                width = ChildBasedSizeConstraint() + 12.pixels()
                height = 14.pixels()
                color = COL_CARD_BG.toConstraint()
            }.childOf(row)
            UICustomText(editLabel, CustomFont.tiny(), COL_TEXT_60).constrain {
                x = CenterConstraint()
                y = CenterConstraint()
            }.childOf(editBtn)
            editBtn.onMouseClick {
                // Opens the edit screen for this waypoint through WindowScreen.display.
                WindowScreen.display(WaypointEditGui(wp))
            }

            val toggleBtn = UIRoundedRectangle(3f).constrain {
                x = SiblingConstraint(4f, true)
                y = CenterConstraint()
                width = ChildBasedSizeConstraint() + 12.pixels()
                height = 14.pixels()
                color = if (wp.enabled) COL_ENABLED_BG.toConstraint() else COL_CARD_BG.toConstraint()
            }.childOf(row)
            UICustomText(if (wp.enabled) "SHOWN" else "HIDDEN", CustomFont.tiny(),
                if (wp.enabled) COL_ENABLED_TEXT else COL_TEXT_60).constrain {
                x = CenterConstraint()
                y = CenterConstraint()
            }.childOf(toggleBtn)
            toggleBtn.onMouseClick {
                // The waypoint object is the store's own, so changing it in place records the new
                // flag. The rebuild redraws the row with its new label and colours.
                wp.enabled = !wp.enabled
                showWaypointsPage()
            }
        }
    }

    private fun buildWaypointSettingsTab(parent: UIComponent) {
        // Without a WaypointsModule only a message is shown.
        val mod = getWaypointsModule()
        if (mod == null) {
            UICustomText("Waypoints module unavailable", CustomFont.regular(), COL_TEXT_50).constrain {
                x = CenterConstraint()
                y = CenterConstraint()
            } childOf parent
            return
        }

        // ── Module header: bold name and status badge ──
        val header = UIContainer().constrain {
            x = 12.pixels()
            y = 8.pixels()
            width = 100.percent() - 24.pixels()
            height = 22.pixels()
        } childOf parent

        UICustomText(mod.name, CustomFont.bold(), Color.WHITE).constrain {
            x = 0.pixels()
            y = CenterConstraint()
        } childOf header

        // status badge: "SERVER LOCKED" / "ENABLED" / "DISABLED"
        val isLockedWaypointServer = !ClientSettingCaps.get().isAllowed(mod.moduleId)
        val isOnWp = mod.isEnabledLocal()
        // Locked beats enabled, as on the module settings page.
        val badgeWpLabel = if (isLockedWaypointServer) "SERVER LOCKED" else if (isOnWp) "ENABLED" else "DISABLED"
        val badgeWpFg = if (isLockedWaypointServer) COL_DISABLED_TEXT else if (isOnWp) COL_ENABLED_TEXT else COL_DISABLED_TEXT
        val badgeWpBg = if (isLockedWaypointServer) Color(255, 90, 90, 40) else if (isOnWp) COL_ENABLED_BG else Color(0, 0, 0, 0)
        val badgeWpTextW = CustomFont.small().getScaledWidth(badgeWpLabel)

        val badgeWp = UIRoundedRectangle(3f).constrain {
            // The badge sits 6 px after the bold name.
            x = (CustomFont.bold().getScaledWidth(mod.name) + 6f).pixels()
            y = CenterConstraint()
            width = (badgeWpTextW + 10f).pixels()
            height = 14.pixels()
            color = badgeWpBg.toConstraint()
        } childOf header
        UICustomText(badgeWpLabel, CustomFont.small(), badgeWpFg).constrain {
            x = CenterConstraint()
            y = CenterConstraint()
        } childOf badgeWp
        // clicking the badge toggles the local state and rebuilds the tab
        badgeWp.onMouseClick {
            // Flips the module's local enabled flag and rebuilds the tab so the badge updates.
            mod.setEnabledLocal(!mod.isEnabledLocal())
            buildActiveTab()
        }

        // ── Thin divider ──
        UIBlock(COL_DIVIDER).constrain {
            x = 12.pixels()
            y = SiblingConstraint(6f)
            width = 100.percent() - 24.pixels()
            height = 1.pixels()
        } childOf parent

        // ── Scrollable settings list (18 pixels per scroll) ──
        val scrollWp = ScrollComponent(
            pixelsPerScroll = 18f
        ).constrain {
            x = 12.pixels()
            y = SiblingConstraint(8f)
            width = 100.percent() - 24.pixels()
            height = 100.percent() - 52.pixels()
        } childOf parent

        val listContainerWp = UIContainer().constrain {
            width = 100.percent()
            height = ChildBasedSizeConstraint()
        } childOf scrollWp

        for ((idx, setting) in mod.settings.withIndex()) {
            // Rows rebuild this waypoints page instead of the module settings page.
            buildSettingRow(setting, listContainerWp, mod, idx) { buildActiveTab() }
        }
    }

    // ── Waypoint Keybinds Tab ───────────────────────────────────────

    private fun buildWaypointKeybindsTab(parent: UIComponent) {
        // Without a WaypointsModule only a message is shown.
        val mod = getWaypointsModule()
        if (mod == null) {
            UICustomText("Waypoints module unavailable", CustomFont.regular(), COL_TEXT_50)
                .constrain {
                    x = CenterConstraint()
                    y = CenterConstraint()
                }
                .childOf(parent)
            return
        }

        // One 22 px row per action in the module's keybind map.
        val scroll = ScrollComponent(pixelsPerScroll = 18f).constrain {
            x = 12.pixels(); y = 8.pixels(); width = 100.percent() - 24.pixels(); height = 100.percent() - 16.pixels()
        }.childOf(parent)

        for ((action, keyCode) in mod.keybinds) {
            val row = UIContainer().constrain {
                y = SiblingConstraint(2f); width = 100.percent(); height = 22.pixels()
            }.childOf(scroll)

            UIBlock(COL_DIVIDER).constrain { y = 0.pixels(true); width = 100.percent(); height = 1.pixels() }.childOf(row)

            UICustomText(action, CustomFont.small(), COL_TEXT_90)
                .constrain { x = 4.pixels(); y = CenterConstraint() }
                .childOf(row)

            // The row named by waypointListeningKey shows the prompt and the green tint.
            val isListening = waypointListeningKey == action
            val keyName = if (isListening) "> ... <" else WaypointsModule.getKeyName(keyCode)

            val keyBtn = UIRoundedRectangle(3f).constrain {
                x = 0.pixels(true) - 4.pixels()
                y = CenterConstraint()
                width = ChildBasedSizeConstraint() + 12.pixels()
                height = 14.pixels()
                color = (if (isListening) java.awt.Color(16, 185, 129, 80) else COL_CARD_BG).toConstraint()
            }.childOf(row)

            UICustomText(keyName, CustomFont.tiny(), if (isListening) java.awt.Color(16, 185, 129) else COL_TEXT_60)
                .constrain { x = CenterConstraint(); y = CenterConstraint() }
                .childOf(keyBtn)

            // Marks the action as listening and redraws; with the WAYPOINTS tab active, redraw
            // rebuilds this page.
            keyBtn.onMouseClick { waypointListeningKey = action; redraw() }
            if (!isListening) {
                keyBtn.onMouseEnter { animate { setColorAnimation(Animations.OUT_CUBIC, 0.1f, java.awt.Color(255,255,255,25).toConstraint()) } }
                keyBtn.onMouseLeave { animate { setColorAnimation(Animations.OUT_CUBIC, 0.15f, COL_CARD_BG.toConstraint()) } }
            }
        }

        if (waypointListeningKey != null) {
            // The listener stores whatever key comes next, Escape included, since there is no
            // special case here. A listener left from an earlier build returns once the action it
            // captured is no longer the one listening.
            val listeningAction = waypointListeningKey!!
            window.onKeyType { typedChar, keyCode ->
                if (waypointListeningKey != listeningAction) return@onKeyType
                waypointListeningKey = null
                // The module and the game's key bindings both get the new code.
                mod.setKeybind(listeningAction, keyCode)
                rebindForgeKey(listeningAction, keyCode)
                redraw()
            }
        }
    }

    // ── SchemKeybinds Tab ───────────────────────────────────────────
    private fun buildKeybindsTab(parent: UIComponent) {
        // The scroll is added before the module lookup, so with no SchemKeybindsModule the tab is
        // an empty scroll.
        val scroll = ScrollComponent(pixelsPerScroll = 18f).constrain {
            x = 12.pixels(); y = 8.pixels(); width = 100.percent() - 24.pixels(); height = 100.percent() - 16.pixels()
        }.childOf(parent)

        val manager = ModuleManager.getInstance()
        // Rows come from the first SchemKeybindsModule's keybind map.
        val schemKeybindsMod = manager.getModules().filterIsInstance<SchemKeybindsModule>().firstOrNull() ?: return

        for ((action, keyCode) in schemKeybindsMod.keybinds) {
            val row = UIContainer().constrain {
                y = SiblingConstraint(2f); width = 100.percent(); height = 22.pixels()
            }.childOf(scroll)

            UIBlock(COL_DIVIDER).constrain { y = 0.pixels(true); width = 100.percent(); height = 1.pixels() }.childOf(row)

            UICustomText(action, CustomFont.small(), COL_TEXT_90)
                .constrain { x = 4.pixels(); y = CenterConstraint() }
                .childOf(row)

            // The row named by listeningKeybindAction shows the prompt.
            val isListening = listeningKeybindAction == action
            val keyName = if (isListening) "> ... <" else SchemKeybindsModule.getKeyName(keyCode)

            val keyBtn = UIRoundedRectangle(3f).constrain {
                x = 0.pixels(true) - 4.pixels()
                y = CenterConstraint()
                width = ChildBasedSizeConstraint() + 12.pixels()
                height = 14.pixels()
                color = (if (isListening) java.awt.Color(16, 185, 129, 80) else COL_CARD_BG).toConstraint()
            }.childOf(row)

            UICustomText(keyName, CustomFont.tiny(), if (isListening) java.awt.Color(16, 185, 129) else COL_TEXT_60)
                .constrain { x = CenterConstraint(); y = CenterConstraint() }
                .childOf(keyBtn)

            keyBtn.onMouseClick { listeningKeybindAction = action; redraw() }
            if (!isListening) {
                keyBtn.onMouseEnter { animate { setColorAnimation(Animations.OUT_CUBIC, 0.1f, java.awt.Color(255,255,255,25).toConstraint()) } }
                keyBtn.onMouseLeave { animate { setColorAnimation(Animations.OUT_CUBIC, 0.15f, COL_CARD_BG.toConstraint()) } }
            }
        }

        if (listeningKeybindAction != null) {
            // The next key press goes to the module's setKeybind; no game key binding is updated
            // here.
            val listeningAction = listeningKeybindAction!!
            window.onKeyType { typedChar, keyCode ->
                if (listeningKeybindAction != listeningAction) return@onKeyType
                listeningKeybindAction = null
                schemKeybindsMod.setKeybind(listeningAction, keyCode)
                redraw()
            }
        }
    }

/**
 * An 18 x 14 button at xPx with a centred label; hover fades to the border colour over 0.1 s.
 */
private fun makeBtn(
    parent: UIContainer, xPx: Float, label: String, onClick: () -> Unit,
): UIRoundedRectangle {
    val btn = UIRoundedRectangle(radius = 2f).constrain {
        x      = xPx.pixels()
        y      = 0.pixels()
        width  = 18.pixels()
        height = 14.pixels()
        color  = COL_CARD_BG.toConstraint()
    } childOf parent
    UICustomText(label, CustomFont.small(), COL_TEXT_90).constrain {
        x = CenterConstraint()
        y = CenterConstraint()
    } childOf btn
    btn.onMouseEnter { animate { setColorAnimation(Animations.OUT_EXP, 0.10f, COL_CARD_BORDER.toConstraint()) } }
    btn.onMouseLeave { animate { setColorAnimation(Animations.OUT_EXP, 0.10f, COL_CARD_BG.toConstraint()) } }
    btn.onMouseClick { onClick() }
    return btn
}

/** Scrubs the global timeline to the horizontal position within a track. */
private fun applyScrub(track: UIRoundedRectangle, durationSec: Float, absX: Float) {
    // Scrubs to a position on the track: a 200 px track at left 100 clicked at 150 on a 4 s
    // timeline sets 1.0 s. A zero-width track does nothing; otherwise playback pauses and the page
    // is rebuilt.
    val trackLeft = track.getLeft()
    val trackW    = track.getWidth()
    if (trackW <= 0f) return
    val rel = ((absX - trackLeft) / trackW).coerceIn(0f, 1f)
    animEditorTimeSec = rel * durationSec
    animEditorPlaying = false
    showCosmeticsPage()
}

/**
 * One outliner line: bone name, depth (0 for roots), whether it has children, whether an animator
 * exists for it, ancestor names from the root, and that animator.
 */
private data class OutlinerEntry(
    val name: String,
    val depth: Int,
    val hasChildren: Boolean,
    val isAnimated: Boolean,
    val ancestorNames: List<String>,
    val animator: JsonHatModel.Animator?,
)

private fun updatePerFrame(
    animOv: CosmeticAnimationOverrides,
    cosmeticId: String,
    entry: OutlinerEntry,
    axis: Int,
    v: Float,
    k: Long,
) {
    /**
     * Writes one axis of a bone's per-keyframe override; when all three axes are zero the entry is
     * removed, so zeroed keyframes leave no record.
     */
    val rec = animOv.getOrCreate(cosmeticId, entry.name)
    val arr = rec.perFrame.getOrPut(k) { FloatArray(3) }
    arr[axis] = v
    if (arr[0] == 0f && arr[1] == 0f && arr[2] == 0f) rec.perFrame.remove(k)
}


/** Rounds [v] to the nearest multiple of [snapStep] and clamps it to [min]..[max]. */
private fun snap(snapStep: Float, min: Float, max: Float, v: Float): Float =
    (Math.round(v / snapStep) * snapStep).coerceIn(min, max)

/** Enters edit mode: hides the label, shows the text input pre-filled with the current value. */
private fun beginEdit(editing: Ref.BooleanRef, valText: UICustomText, editInput: UITextInput, currentValue: Ref.FloatRef) {
    // Enters edit mode once; the input shows the value with two decimals and takes focus.
    if (editing.element) return
    editing.element = true
    valText.hide()
    editInput.setText("%.2f".format(currentValue.element))
    editInput.unhide(true)
    editInput.grabWindowFocus()
}

/**
 * Exits edit mode. If [commit] is true, parses the input, clamps it to [min]..[max]
 * and invokes [commitValue] with it.
 */
private fun finishEdit(
    editing: Ref.BooleanRef,
    editInput: UITextInput,
    valText: UICustomText,
    min: Float,
    max: Float,
    commitValue: Ref.ObjectRef<Function1<Float, Unit>>,
    commit: Boolean,
) {
    // Leaves edit mode once. Committing strips a leading ×, x or X and trailing degree signs, so
    // x1.25 gives 1.25 and 45.0° gives 45.0. Text that does not parse commits nothing, and an
    // unset commitValue throws.
    if (!editing.element) return
    editing.element = false
    editInput.hide()
    valText.unhide(true)
    if (commit) {
        val raw = editInput.getText().trim().removePrefix("×").removePrefix("x").removePrefix("X").trimEnd('°')
        val v = raw.toFloatOrNull() ?: return
        (commitValue.element ?: throw UninitializedPropertyAccessException("lateinit property commitValue has not been initialized"))
            .invoke(v.coerceIn(min, max))
    }
}

/**
 * Drag/click-to-position logic. If mid-edit, commits the typed value first, then
 * moves to the clicked position.
 */
private fun applyDrag(
    editing: Ref.BooleanRef,
    editInput: UITextInput,
    valText: UICustomText,
    min: Float,
    max: Float,
    range: Float,
    commitValue: Ref.ObjectRef<Function1<Float, Unit>>,
    sliderBox: UIContainer,
    absX: Float,
) {
    // A pending edit is committed first, then the position's value (min + fraction * range) is
    // committed, so the drag wins.
    if (editing.element) finishEdit(editing, editInput, valText, min, max, commitValue, commit = true)
    val frac = ((absX - sliderBox.getLeft()) / sliderBox.getWidth()).coerceIn(0f, 1f)
    (commitValue.element ?: throw UninitializedPropertyAccessException("lateinit property commitValue has not been initialized"))
        .invoke(min + frac * range)
}

/**
 * The fill, border and label of one chip, held together for restyling.
 */
private class Chip(val bg: UIRoundedRectangle, val border: UIRoundedRectangle, val text: UICustomText)

/**
 * Active chips use the green enabled fill, border and text; inactive ones the card colours with 60
 * percent text.
 */
private fun applyStyle(c: Chip, active: Boolean) {
    if (active) {
        c.bg.setColor(COL_ENABLED_BG.toConstraint())
        c.border.setColor(COL_ENABLED_BORDER.toConstraint())
        c.text.setColor(COL_ENABLED_TEXT.toConstraint())
    } else {
        c.bg.setColor(COL_CARD_BG.toConstraint())
        c.border.setColor(COL_CARD_BORDER.toConstraint())
        c.text.setColor(COL_TEXT_60.toConstraint())
    }
}

// ── Calibration preview controls ─────────────────────────────────────────────────────────────

/** Updates the "NN%" zoom readout. */
private fun refreshZoomLabel(zoomLabelText: UICustomText, preview: PlayerCalibrationPreview) {
    // Rounds to whole percents: 0.909 shows 91%.
    zoomLabelText.setText("%d%%".format(Math.round(preview.zoom * 100f)))
}

/** A zoom +/- button: a bordered rounded box with a centered label. */
private fun zoomButton(
    parent: UIContainer, zoomW: Float, xPx: Float, symbol: String,
    onClick: () -> Unit,
): UIRoundedRectangle {
    // A bordered zoom button of width zoomW at xPx; hover fades both layers to the green enabled
    // colours over 0.1 s.
    val btn = UIRoundedRectangle(radius = 3f).constrain {
        x      = xPx.pixels()
        y      = 0.pixels()
        width  = zoomW.pixels()
        height = 100.percent()
        color  = COL_CARD_BORDER.toConstraint()
    } childOf parent
    val inner = UIRoundedRectangle(radius = 2.5f).constrain {
        x      = 1.pixels()
        y      = 1.pixels()
        width  = 100.percent() - 2.pixels()
        height = 100.percent() - 2.pixels()
        color  = COL_CARD_BG.toConstraint()
    } childOf btn
    UICustomText(symbol, CustomFont.small(), COL_TEXT_90).constrain {
        x = CenterConstraint()
        y = CenterConstraint()
    } childOf inner
    btn.onMouseEnter {
        inner.animate { setColorAnimation(Animations.OUT_EXP, 0.10f, COL_ENABLED_BG.toConstraint()) }
        btn.animate { setColorAnimation(Animations.OUT_EXP, 0.10f, COL_ENABLED_BORDER.toConstraint()) }
    }
    btn.onMouseLeave {
        inner.animate { setColorAnimation(Animations.OUT_EXP, 0.10f, COL_CARD_BG.toConstraint()) }
        btn.animate { setColorAnimation(Animations.OUT_EXP, 0.10f, COL_CARD_BORDER.toConstraint()) }
    }
    btn.onMouseClick { onClick() }
    return btn
}

    // ── Routing aliases: callers' names for the existing page builders ──
    // AitoClient copies its Forge key bindings into the modules every tick, so a chip rebind moves the binding too.
    private fun rebindForgeKey(action: String, keyCode: Int) {
        // Sets the new code on every game key binding whose description equals the action or is
        // Stopwatch: plus the action. It then calls KeyBinding.func_74508_b and the settings
        // object's func_74303_b after the change.
        Minecraft.func_71410_x().field_71474_y.field_74324_K.filter { it.func_151464_g() == action || it.func_151464_g() == "Stopwatch: $action" }.forEach { it.func_151462_b(keyCode) }
        net.minecraft.client.settings.KeyBinding.func_74508_b()
        Minecraft.func_71410_x().field_71474_y.func_74303_b()
    }
    /**
     * Short names used by the builders, each routed to a page method so callers need not know
     * which builder handles them.
     */
    private fun showModuleList() = showModuleGrid()
    private fun populateCards() = showModuleGrid()
    private fun refreshCards() = rebuildModuleGrid(searchQuery)
    private fun showComingSoon(tab: String) = showComingSoonPage(tab)
    /**
     * Does nothing when no module has been chosen through an OPTIONS click.
     */
    private fun refreshSettings() = activeModuleSettings?.let { showSettingsPage(it) }
    private fun showSettings(mod: Module) = showSettingsPage(mod)
    private fun showModuleSettings(mod: Module) = showSettingsPage(mod)
    private fun rebuildContent(mod: Module) = showSettingsPage(mod)
    private fun buildMainUI(mod: Module) = showSettingsPage(mod)
    private fun removeAllChildren() = contentArea.clearChildren()
    private fun rebuildContentArea() = showCosmeticsPage()
    /**
     * The arguments are not used; the cosmetics page reads calibratingCosmeticId and
     * animEditorBone to decide what to show.
     */
    private fun openCalibrationFor(model: JsonHatModel, id: String) = showCosmeticsPage()
    private fun restoreDefaultView() { clearCalibrationSession(); showCosmeticsPage() }
    private fun rebuildContent() = showSchematicPage()
    private fun buildActiveTab() = showWaypointsPage()
    /**
     * Rebuilds the waypoints page when that top tab is active and the schematic page otherwise,
     * since the keybind tabs of both call redraw.
     */
    private fun redraw() = if (activeTopTab == "WAYPOINTS") showWaypointsPage() else showSchematicPage()

    // ── Helpers the pieces call under other names ──
    private fun makeHsvRow(hsvBaseY: Float, hsvRowH: Float, pickerBody: UIContainer, previewX: Float, previewW: Float, label: String, idx: Int) =
        showColorPickerMakeHsvRow(hsvBaseY, hsvRowH, pickerBody, previewX, previewW, label, idx)
    /**
     * Wraps plain floats in fresh FloatRefs so the companion helper, which takes Refs, can be used
     * with locals.
     */
    private fun setHsvText(h: UICustomText, hue: Float, s: UICustomText, sat: Float, v: UICustomText, bri: Float) =
        showColorPickerSetHsvText(h, Ref.FloatRef().also { it.element = hue }, s, Ref.FloatRef().also { it.element = sat }, v, Ref.FloatRef().also { it.element = bri })
    private fun UIColorGradient.setBaseHue(h: Float) = setHue(h)
    /**
     * Copies the preview's zoom to the screen so the next calibration panel build starts at it.
     */
    private fun PlayerCalibrationPreview.applyZoom() { calibPreviewZoom = zoom }
    /**
     * Animates the receiver's colour to the given one over 0.2 s with OUT_EXP easing.
     */
    private fun UIComponent.animateHoverTo(hoverFraction: Float, color: Color, borderAlpha: Int) =
        animateColor(this, color, 0.2f)
    private fun animateColor(component: UIComponent, color: Color, seconds: Float) =
        component.animate { setColorAnimation(Animations.OUT_EXP, seconds, color.toConstraint()) }
}
