package com.taldavo.client.gui

import com.taldavo.client.deps.elementa.ElementaVersion
import com.taldavo.client.deps.elementa.WindowScreen
import com.taldavo.client.deps.elementa.components.UIContainer
import com.taldavo.client.deps.elementa.constraints.CenterConstraint
import com.taldavo.client.deps.elementa.constraints.ChildBasedMaxSizeConstraint
import com.taldavo.client.deps.elementa.constraints.ChildBasedSizeConstraint
import com.taldavo.client.deps.elementa.constraints.SiblingConstraint
import com.taldavo.client.deps.elementa.dsl.childOf
import com.taldavo.client.deps.elementa.dsl.constrain
import com.taldavo.client.deps.elementa.dsl.pixels
import com.taldavo.client.module.Module

import java.awt.Color

class ModGui : WindowScreen(version = ElementaVersion.V11) {

    private val contentArea: UIContainer = UIContainer()
    private var currentSettingsModule: Module? = null

    /**
     * Replaces the content area with a centred placeholder: the given title,
     * a "Coming soon" subtitle and a short note.
     */
    internal fun showComingSoonPage(label: String) {
        // The placeholder belongs to no module, so the tracked settings module is cleared.
        currentSettingsModule = null
        // Remove the previous page first; otherwise the new text would pile onto it.
        contentArea.clearChildren()

        val center = UIContainer().constrain {
            x = CenterConstraint()
            y = CenterConstraint()
            // Widest line sets the width, so centring this wrapper centres the whole block.
            width = ChildBasedMaxSizeConstraint()
            height = ChildBasedSizeConstraint(6f)
        } childOf contentArea

        UICustomText(label, CustomFont.bold(), Color.WHITE).constrain {
            x = CenterConstraint()
            y = 0.pixels()
        } childOf center

        UICustomText("Coming soon", CustomFont.small(), COL_TEXT_60).constrain {
            x = CenterConstraint()
            // Lines stack under the previous sibling: 8 pixels below the title, then 4 below this.
            y = SiblingConstraint(8f)
        } childOf center

        UICustomText("This module is still in development.", CustomFont.small(), COL_TEXT_50).constrain {
            x = CenterConstraint()
            y = SiblingConstraint(4f)
        } childOf center
    }

    companion object {
        /**
         * Alpha 153 is 60% of 255 and 127 is about 50%, matching the name suffixes.
         */
        private val COL_TEXT_60 = Color(255, 255, 255, 153)
        private val COL_TEXT_50 = Color(255, 255, 255, 127)
    }
}
