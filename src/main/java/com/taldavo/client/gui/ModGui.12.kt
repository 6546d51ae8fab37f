package com.taldavo.client.gui

import com.taldavo.client.deps.elementa.WindowScreen
import com.taldavo.client.deps.elementa.components.ScrollComponent
import com.taldavo.client.deps.elementa.components.UIBlock
import com.taldavo.client.deps.elementa.components.UIContainer
import com.taldavo.client.deps.elementa.components.UIRoundedRectangle
import com.taldavo.client.deps.elementa.constraints.CenterConstraint
import com.taldavo.client.deps.elementa.constraints.ChildBasedSizeConstraint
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
import com.taldavo.client.profile.ProfileManager
import java.awt.Color
import java.awt.Desktop
import java.awt.FileDialog
import java.awt.Frame

class ModGui : WindowScreen() {

    // --- Top bar ---
    private lateinit var moduleCountText: UICustomText
    private lateinit var enabledCountText: UICustomText
    private lateinit var searchBox: SearchTextInput
    private lateinit var resetAllText: UICustomText

    // --- Navbar ---
    private val categoryButtons = mutableListOf<Pair<UIContainer, Category?>>()
    private var selectedCategory: Category? = null

    // --- Bottom breadcrumbs ---
    private lateinit var bottomPageLabel: UICustomText

    // --- Content area ---
    private val contentArea = UIContainer()
    private var currentSettingsModule: Module? = null

    companion object {
        private val SIDEBAR_ICONS = mapOf(
            Category.COMBAT to "\uE90F", Category.MOVEMENT to "\uF024", Category.RENDER to "\uF06E",
            Category.PLAYER to "\uF007", Category.WORLD to "\uF0AC", Category.MISC to "\uE871",
            Category.CLIENT to "\uE8B8", Category.HYPIXEL to "\uE871"
        )
        private val CATEGORY_COLORS = mapOf(
            Category.COMBAT to Color(0x5F, 0x9E, 0xA0),
            Category.MOVEMENT to Color(0x77, 0xDD, 0x77),
            Category.RENDER to Color(0xA1, 0x8C, 0xC6),
            Category.PLAYER to Color(0xC0, 0x7A, 0x6E),
            Category.WORLD to Color(0xB0, 0x9D, 0x72),
            Category.MISC to Color(0xC0, 0x5E, 0x8E),
            Category.CLIENT to Color(0x7A, 0x9E, 0xC0),
            Category.HYPIXEL to Color(0x7A, 0x9E, 0xC0),
        )
        /**
         * Categories missing from the map fall back to the same blue used for CLIENT and HYPIXEL.
         */
        fun getCategoryColor(category: Category): Color = CATEGORY_COLORS[category] ?: Color(0x7A, 0x9E, 0xC0)


        /**
         * Alpha 102 of 255 is about 40% black.
         */
        internal val COL_CARD_BG = Color(0, 0, 0, 102)
        /**
         * White at 6% opacity.
         */
        internal val COL_BORDER = UIColor.run { "#ffffff".toColor().applyAlpha(0.06f) }
        /**
         * The alphas 229, 153 and 127 are about 90%, 60% and 50% of 255, matching the names.
         */
        private val COL_TEXT_90 = Color(255, 255, 255, 229)
        private val COL_TEXT_60 = Color(255, 255, 255, 153)
        private val COL_TEXT_50 = Color(255, 255, 255, 127)
        private val COL_TEXT_30 = UIColor.run { "#ffffff".toColor().applyAlpha(0.3f) }
        internal val COL_ENABLED_TEXT = Color(52, 211, 153)
        internal val COL_ENABLED_BG = Color(16, 185, 129, 25)
        /**
         * Alpha 25 is about 10% white.
         */
        private val COL_DIVIDER = Color(255, 255, 255, 25)
    }

    /**
     * Setting callbacks are unregistered before saving, and all changes made in the GUI are
     * persisted when it closes.
     */
    override fun onScreenClose() {
        ModuleManager.unregisterSettingCallbacks()
        ConfigManager.save()
        super.onScreenClose()
    }

    // =============================================================================================
    // PROFILES PAGE
    // =============================================================================================

    private fun showProfilesPage() {
        // Clearing this marks the content area as no longer showing a module's settings.
        currentSettingsModule = null
        // The page is fully rebuilt after every change, so old rows must go first.
        contentArea.clearChildren()

        // Small text button placed to the left of the previous top-bar button
        fun addTopBarBtn(topRow: UIContainer, label: String, onClick: () -> Unit) {
            // Buttons line up from the right edge leftwards. Each call places the new button 4px
            // left of the previously added child, so NEW ends up rightmost, then FOLDER, EXPORT
            // and IMPORT in call order.
            val btn = UIBlock(COL_CARD_BG).constrain { x = SiblingConstraint(4f, alignOpposite = true); y = CenterConstraint(); width = ChildBasedSizeConstraint() + 14.pixels(); height = 100.percent() } childOf topRow
            UICustomText(label, CustomFont.small(), COL_TEXT_60).constrain { x = CenterConstraint(); y = CenterConstraint() } childOf btn
            btn.onMouseClick { onClick() }
        }

        val pm = com.taldavo.client.profile.ProfileManager.getInstance()

        // top row
        val topRow = UIContainer().constrain { x = 12.pixels(); y = 8.pixels(); width = 100.percent() - 24.pixels(); height = 18.pixels() } childOf contentArea
        UICustomText("PROFILES", CustomFont.bold(), Color.WHITE).constrain { x = 0.pixels(); y = CenterConstraint() } childOf topRow
        UICustomText("(${pm.profiles.size})", CustomFont.small(), COL_TEXT_50).constrain { x = SiblingConstraint(4f); y = CenterConstraint() } childOf topRow

        // + NEW button
        val newBtn = UIBlock(COL_ENABLED_BG).constrain { x = 0.pixels(alignOpposite = true); y = CenterConstraint(); width = ChildBasedSizeConstraint() + 14.pixels(); height = 100.percent() } childOf topRow
        UICustomText("+ NEW", CustomFont.small(), COL_ENABLED_TEXT).constrain { x = CenterConstraint(); y = CenterConstraint() } childOf newBtn
        newBtn.onMouseClick {
            // The new name comes from the profile count, not from the existing names. With 3
            // profiles it is "profile 4".
            val count = ProfileManager.getInstance().profiles.size + 1
            ProfileManager.getInstance().saveProfile("profile $count")
            showProfilesPage()
        }

        // FOLDER, EXPORT, IMPORT buttons
        addTopBarBtn(topRow, "FOLDER") {
            val folder = ConfigManager.getConfigDir()
            folder.mkdirs()
            // Opening the folder can throw where desktop integration is unsupported; that failure
            // is ignored.
            try { Desktop.getDesktop().open(folder) } catch (_: Exception) {}
        }
        addTopBarBtn(topRow, "EXPORT") {
            // The dialog runs on its own daemon thread because showing a FileDialog blocks until
            // it closes, which would stall the screen. Daemon means it cannot keep the JVM alive.
            // Any failure, including a cancelled or failed export, is silently dropped.
            Thread {
                try {
                    val manager = ProfileManager.getInstance()
                    val fd = FileDialog(null as Frame?, "Export Profile", FileDialog.SAVE)
                    // The suggested name always ends in ".json" whatever the format; the extension
                    // is corrected once the file is chosen.
                    fd.file = "${manager.activeProfile}.json"
                    fd.isVisible = true
                    if (fd.file != null) {
                        // The profile name passed to the exporter comes from the active profile
                        // with stored extensions removed, not from the file name picked in the
                        // dialog.
                        val name = manager.activeProfile.removeSuffix(".json").removeSuffix(".aito")
                        val fmt = manager.getExportFormat()
                        val ext = when (fmt) { com.taldavo.client.profile.ProfileManager.ExportFormat.AITO -> ".aito"; com.taldavo.client.profile.ProfileManager.ExportFormat.JSON -> ".json"; com.taldavo.client.profile.ProfileManager.ExportFormat.AITO_ENCRYPTED -> ".aito-encrypted" }
                        // Strips any known extension from the chosen name and adds the one for the
                        // selected format, so "main.json" saved as AITO becomes "main.aito" and no
                        // name ends up with two extensions.
                        val file = java.io.File(fd.directory, fd.file.removeSuffix(".json").removeSuffix(".aito").removeSuffix(".aito-encrypted") + ext)
                        when (fmt) {
                            com.taldavo.client.profile.ProfileManager.ExportFormat.AITO -> manager.exportToAito(name, file)
                            com.taldavo.client.profile.ProfileManager.ExportFormat.JSON -> manager.exportToJson(name, file)
                            com.taldavo.client.profile.ProfileManager.ExportFormat.AITO_ENCRYPTED -> manager.exportToAitoLocked(name, file)
                        }
                    }
                } catch (_: Exception) {}
            }.apply { isDaemon = true }.start()
        }
        addTopBarBtn(topRow, "IMPORT") {
            Thread {
                try {
                    val fd = FileDialog(null as Frame?, "Import Profile", FileDialog.LOAD)
                    fd.setFilenameFilter { _, name -> name.endsWith(".aito") || name.endsWith(".json") || name.endsWith(".aito-encrypted") }
                    fd.isVisible = true
                    if (fd.file != null) {
                        val file = java.io.File(fd.directory, fd.file)
                        ProfileManager.getInstance().importFromFile(file)
                        showProfilesPage()
                    }
                } catch (_: Exception) {}
            }.apply { isDaemon = true }.start()
        }

        // divider
        UIBlock(COL_DIVIDER).constrain { x = 12.pixels(); y = SiblingConstraint(8f); width = 100.percent() - 24.pixels(); height = 1.pixels() } childOf contentArea

        // list
        val listArea = UIContainer().constrain { x = 12.pixels(); y = SiblingConstraint(2f); width = 100.percent() - 24.pixels(); height = 100.percent() - 38.pixels() } childOf contentArea
        val scroll = ScrollComponent(pixelsPerScroll = 18f).constrain { width = 100.percent(); height = 100.percent() } childOf listArea
        // Deleting is only offered when more than one profile exists, so this page can never
        // remove the last profile.
        val canDelete = pm.profiles.size > 1
        for (profileName in pm.profiles) {
            val isActive = profileName == pm.activeProfile
            val row = UIContainer().constrain { y = SiblingConstraint(2f); width = 100.percent(); height = 22.pixels() } childOf scroll
            UIBlock(COL_DIVIDER).constrain { y = 0.pixels(alignOpposite = true); width = 100.percent(); height = 1.pixels() } childOf row

            val dotCol = if (isActive) COL_ENABLED_TEXT else Color(255, 255, 255, 30)
            UIRoundedRectangle(2f).constrain { x = 4.pixels(); y = CenterConstraint(); width = 6.pixels(); height = 6.pixels(); color = dotCol.toConstraint() } childOf row
            val nameColor = if (isActive) Color.WHITE else COL_TEXT_90
            UICustomText(profileName, CustomFont.small(), nameColor).constrain { x = SiblingConstraint(8f); y = CenterConstraint() } childOf row

            // All three row buttons share the widest label's width plus 12px (6px each side), so
            // they line up in columns across rows.
            val rowBtnWidth = maxOf(CustomFont.tiny().getScaledWidth("ACTIVATE"), CustomFont.tiny().getScaledWidth("RENAME"), CustomFont.tiny().getScaledWidth("DELETE")) + 12f

            // DELETE (rightmost)
            val delCol = if (canDelete) Color(180, 60, 60, 80) else Color(180, 60, 60, 30)
            // DELETE is anchored 4px in from the right edge. RENAME and then ACTIVATE stack
            // leftwards from it, so the creation order below fixes the visual order.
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
                val tf = TextInputWindow(
                    "New profile name:",
                    profileName,
                    object : TextInputCallback {
                        override fun onInputConfirmed(text: String) {
                            val manager = ProfileManager.getInstance()
                            // Blank input keeps the old name.
                            val newName = text.ifBlank { profileName }
                            manager.saveProfile(newName)
                            // Only renaming the active profile switches to the new name. It then
                            // reloads module states and GUI positions from it.
                            if (manager.activeProfile == profileName) {
                                manager.loadProfile(newName)
                                ModuleManager.loadStates()
                                ConfigManager.loadGuiPositions(ConfigManager.loadClientConfig())
                            }
                            showProfilesPage()
                        }
                        override fun onInputCancelled() {}
                    }
                )
                MCVersionDep.openInputWindow(tf)
            }

            // ACTIVATE
            val activateBtn = UIRoundedRectangle(3f).constrain { x = SiblingConstraint(4f, alignOpposite = true); y = CenterConstraint(); width = rowBtnWidth.pixels(); height = 14.pixels(); color = COL_CARD_BG.toConstraint() } childOf row
            UICustomText(if (isActive) "ACTIVE" else "ACTIVATE", CustomFont.tiny(), if (isActive) COL_ENABLED_TEXT else COL_TEXT_60).constrain { x = CenterConstraint(); y = CenterConstraint() } childOf activateBtn
            // The active profile's button shows "ACTIVE" and gets no hover or click handlers.
            if (!isActive) {
                activateBtn.onMouseEnter { animate { setColorAnimation(Animations.OUT_EXP, 0.6f, COL_ENABLED_BG.toConstraint()) } }
                activateBtn.onMouseLeave { animate { setColorAnimation(Animations.OUT_EXP, 0.6f, COL_CARD_BG.toConstraint()) } }
                activateBtn.onMouseClick {
                    // The order matters: the profile is loaded first, then module states, then GUI
                    // positions from the client config.
                    ProfileManager.getInstance().loadProfile(profileName)
                    ModuleManager.loadStates()
                    ConfigManager.loadGuiPositions(ConfigManager.loadClientConfig())
                    showProfilesPage()
                }
            }
        }
    }
}
