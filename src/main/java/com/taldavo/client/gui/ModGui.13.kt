package com.taldavo.client.gui

import com.taldavo.client.ConfigManager
import com.taldavo.client.deps.elementa.WindowScreen
import com.taldavo.client.profile.ProfileManager
import java.awt.Desktop
import java.io.File
import javax.swing.JFileChooser
import javax.swing.JFrame
import javax.swing.filechooser.FileNameExtensionFilter
import net.minecraft.client.Minecraft

class ModGui : WindowScreen() {

    /** Open the profiles directory in the OS file manager. */
    private fun openProfilesFolder() {
        try {
            val dir = ProfileManager.getInstance().profilesDir
            // Desktop.open rejects a path that does not exist.
            if (!dir.exists()) dir.mkdirs()
            // Desktop.open runs on its own thread so the caller never waits on the file manager,
            // and it needs its own catch because the outer one cannot see failures from this
            // thread.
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
        Thread {
            try {
                val chooser = JFileChooser()
                chooser.dialogTitle = "Import AITO Profile"
                chooser.fileFilter = FileNameExtensionFilter("AITO profile (*.json)", "json")
                // An invisible, always-on-top owner frame keeps the dialog above the game window,
                // and the finally block disposes of it even when the dialog is cancelled or
                // throws.
                val owner = JFrame().apply {
                    isAlwaysOnTop = true; isUndecorated = true; setLocationRelativeTo(null)
                }
                try {
                    if (chooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION) {
                        val name = ProfileManager.getInstance().importProfile(chooser.selectedFile)
                        if (name != null) {
                            // The page is only refreshed when the import returns a name, and
                            // showProfilesPage is handed to func_152344_a rather than called from
                            // this dialog thread.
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
        // Runs on the calling thread, so settings are saved before the export thread starts.
        ConfigManager.getInstance().save()
        Thread {
            try {
                val pm = ProfileManager.getInstance()
                val chooser = JFileChooser()
                chooser.dialogTitle = "Export AITO Profile"
                chooser.selectedFile = File("${pm.activeProfile}.json")
                chooser.fileFilter = FileNameExtensionFilter("AITO profile (*.json)", "json")
                val owner = JFrame().apply {
                    isAlwaysOnTop = true; isUndecorated = true; setLocationRelativeTo(null)
                }
                try {
                    if (chooser.showSaveDialog(owner) == JFileChooser.APPROVE_OPTION) {
                        var dest = chooser.selectedFile
                        // The check ignores case, so "pvp" becomes "pvp.json" while "PVP.JSON" is
                        // kept as it is.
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

}
