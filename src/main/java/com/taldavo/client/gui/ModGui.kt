package com.taldavo.client.gui

import com.taldavo.client.deps.elementa.UIComponent
import com.taldavo.client.deps.elementa.WindowScreen
import com.taldavo.client.deps.elementa.components.UIBlock
import com.taldavo.client.deps.elementa.components.UIContainer
import com.taldavo.client.module.Module
import com.taldavo.client.module.ModuleCategory
import java.awt.Color

/**
 * ModGui — single-panel client GUI.
 */
class ModGui : WindowScreen() {

    // ── State ──
    internal var selectedCategory: ModuleCategory = ModuleCategory.COMBAT
    /**
     * These lateinit views must be assigned before they are first read, because an earlier read
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var categoryBar: UIContainer
    private lateinit var moduleGrid: UIContainer
    internal var searchQuery: String = ""
    private var currentSettingsModule: com.taldavo.client.module.Module? = null
    private lateinit var contentArea: UIContainer
    private lateinit var panel: UIBlock
    // Floating color picker overlay, if one is open.
    @JvmField var colorPickerOverlay: UIComponent? = null
    var activeTopTab: String = Categories.MODULES
    private lateinit var topNavContent: UIContainer
    private lateinit var topTabContainer: UIContainer
    var schemSubTab: String = "import"
    var schemSearchQuery: String = ""
    var schemListView: Boolean = false
    var selectedCosmeticSlot: com.taldavo.client.cosmetic.CosmeticSlot = com.taldavo.client.cosmetic.CosmeticSlot.HEAD
    // Id of the cosmetic being calibrated, or null when none is.
    @JvmField var calibratingCosmeticId: String? = null
    // Animation Editor state.
    var animEditorBone: String? = null
    var animEditorFrameIdx: Int = 0
    var animEditorTimeSec: Float = 0f
    var animEditorPlaying: Boolean = false
    /**
     * Because this is a set, adding the same key twice leaves a single entry.
     */
    val animEditorCollapsed: MutableSet<String> = mutableSetOf()
    var animEditorLocalSpace: Boolean = false
    // Right-side preview: orbit view and zoom, kept on the screen so they survive panel rebuilds.
    @JvmField var calibPreviewView: PlayerCalibrationPreview.View = PlayerCalibrationPreview.View()
    @JvmField var calibPreviewZoom: Float = -1f
    // Cosmetic grid scroll offset, kept across rebuilds.
    @JvmField var cosmeticGridScrollOffset: Float = 0f
    // Key to focus after the next grid rebuild.
    @JvmField var pendingFocusKey: String? = null
    // Waypoints sub-tab state.
    var waypointSubTab: String = "list"
    var waypointShowAllWorlds: Boolean = false
    var waypointSearchQuery: String = ""
    var waypointListeningKey: String? = null
    var inlineListeningKey: Pair<Module, String>? = null
    // Materials tab state.
    var materialsSortMode: String = "amount"
    var listeningKeybindAction: String? = null

    companion object {
        /**
         * Alpha 178 of 255 is about 70% opacity, so what lies behind the panel still shows
         * through.
         */
        private val COL_PANEL_BG = Color(0, 0, 0, 178)
        private val COL_PANEL_BORDER = Color(255, 255, 255, 38)
        /**
         * Each hover color raises the alpha of its base: the card background goes from 102 to 127,
         * and the card border from 25 to 51.
         */
        internal val COL_CARD_BG = Color(0, 0, 0, 102)
        internal val COL_CARD_HOVER = Color(0, 0, 0, 127)
        internal val COL_CARD_BORDER = Color(255, 255, 255, 25)
        internal val COL_CARD_BORDER_HOVER = Color(255, 255, 255, 51)
        internal val COL_ENABLED_TEXT = Color(52, 211, 153)
        internal val COL_ENABLED_BG = Color(16, 185, 129, 25)
        internal val COL_ENABLED_BORDER = Color(16, 185, 129, 76)
        internal val COL_DISABLED_TEXT = Color(255, 255, 255, 127)
        private val COL_TEXT = Color(240, 240, 240)
        /**
         * The suffix matches the alpha share of 255: 229 is about 90%, 153 is 60% and 127 about
         * 50%.
         */
        private val COL_TEXT_90 = Color(255, 255, 255, 229)
        private val COL_TEXT_60 = Color(255, 255, 255, 153)
        private val COL_TEXT_50 = Color(255, 255, 255, 127)
        private val COL_DIVIDER = Color(255, 255, 255, 25)
        internal val COL_TAB_ACTIVE_BG = Color(255, 255, 255, 38)
        internal val COL_TAB_HOVER = Color(255, 255, 255, 12)
        internal val COL_CLOSE_BG = Color(0, 0, 0, 76)
        private val COL_CLOSE_BORDER = Color(255, 255, 255, 51)
        internal val COL_CLOSE_HOVER = Color(0, 0, 0, 127)
        private val COL_SEARCH_BG = Color(0, 0, 0, 102)
        private val COL_SEARCH_BORDER = Color(255, 255, 255, 51)
        private val COL_TOPBAR_BG = Color(0, 0, 0, 50)
        internal val COL_TOGGLE_ON = Color(16, 185, 129)
        internal val COL_TOGGLE_OFF = Color(55, 55, 60)
        private val COL_SLIDER_TRACK = Color(40, 40, 45)
        private val COL_SLIDER_THUMB = Color(255, 255, 255)
        /**
         * Alpha 0 makes rows fully transparent, so the color beneath them shows instead.
         */
        private val COL_ROW_BG = Color(0, 0, 0, 0)
        internal val COL_SETTINGS_BG = Color(0, 0, 0, 40)
        private const val MIN_PANEL_WIDTH_PX = 480.0f
        private const val MIN_PANEL_HEIGHT_PX = 290.0f
        private const val MIN_CARD_HEIGHT_PX = 64.0f
    }
}
