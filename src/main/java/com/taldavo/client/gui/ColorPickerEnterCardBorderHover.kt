/*
 * Hover-enter callback that sets the color of whatever component it receives to the shared
 * ModGui.COL_CARD_BORDER_HOVER constant.
 */
package com.taldavo.client.gui

import com.taldavo.client.deps.elementa.UIComponent
import com.taldavo.client.deps.elementa.dsl.toConstraint

internal object ColorPickerEnterCardBorderHover : (UIComponent) -> Unit {
    override fun invoke(component: UIComponent) {
        component.setColor(ModGui.COL_CARD_BORDER_HOVER.toConstraint())
    }
}
