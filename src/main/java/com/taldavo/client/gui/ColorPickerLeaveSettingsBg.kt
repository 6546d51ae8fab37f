/*
 * Hover-leave callback that sets the color of the given component back to the shared
 * ModGui.COL_SETTINGS_BG constant.
 */
package com.taldavo.client.gui

import com.taldavo.client.deps.elementa.UIComponent
import com.taldavo.client.deps.elementa.dsl.toConstraint

internal object ColorPickerLeaveSettingsBg : (UIComponent) -> Unit {
    override fun invoke(component: UIComponent) {
        component.setColor(ModGui.COL_SETTINGS_BG.toConstraint())
    }
}
