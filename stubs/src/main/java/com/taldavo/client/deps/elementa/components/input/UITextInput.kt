// Replacement for Elementa's UITextInput (small working GUI library for AitoClient, written from its callers).
package com.taldavo.client.deps.elementa.components.input

import com.taldavo.client.deps.elementa.UIComponent
import com.taldavo.client.deps.elementa.components.fillRect
import com.taldavo.client.deps.elementa.constraints.PixelConstraint
import gg.essential.universal.UMatrixStack
import net.minecraft.client.Minecraft

/**
 * One-line text field. The constructor text is the placeholder, shown while the field is empty (the callers
 * fill the real value with setText). While it has window focus, typed characters go in at the cursor; Backspace/Delete, Left/Right and
 * Home/End edit it. The caller's own onKeyType listeners run after the text has changed.
 */
open class UITextInput @JvmOverloads constructor(val placeholder: String = "", val shadow: Boolean = true) : UIComponent() {
    private var value = ""
    private var cursor = 0

    @get:JvmName("textValue") val text get() = value

    fun getText() = value
    fun setText(text: String) { value = text; cursor = text.length }

    init {
        setHeight(PixelConstraint(9f))
        onMouseClick { grabWindowFocus() }
        // Only these keys are handled here, while Elementa's text input also supports selecting
        // text, clipboard copy and paste, and word-wise movement with Ctrl.
        onKeyType { typedChar, keyCode ->
            when (keyCode) {
                14 -> if (cursor > 0) { value = value.removeRange(cursor - 1, cursor); cursor-- }
                211 -> if (cursor < value.length) value = value.removeRange(cursor, cursor + 1)
                203 -> cursor = (cursor - 1).coerceAtLeast(0)
                205 -> cursor = (cursor + 1).coerceAtMost(value.length)
                199 -> cursor = 0
                207 -> cursor = value.length
                else -> if (typedChar >= ' ' && typedChar != '\u007f' && typedChar != '\u00a7') {
                    value = value.substring(0, cursor) + typedChar + value.substring(cursor); cursor++
                }
            }
        }
    }

    override fun draw(matrixStack: UMatrixStack) {
        beforeDraw(matrixStack)
        val font = Minecraft.func_71410_x().field_71466_p
        // Shows the end of a text too long for the field, as far as the cursor.
        var start = 0
        while (start < cursor && font.func_78256_a(value.substring(start, cursor)) > getWidth()) start++
        var shown = value.substring(start)
        while (shown.isNotEmpty() && font.func_78256_a(shown) > getWidth()) shown = shown.dropLast(1)
        val color = getColor().rgb
        if (shown.isNotEmpty()) font.func_175065_a(shown, getLeft(), getTop(), color, shadow)
        else font.func_175065_a(placeholder, getLeft(), getTop(), color, shadow)
        if (hasFocus()) {
            val x = getLeft() + font.func_78256_a(value.substring(start, cursor))
            fillRect(x, getTop() - 1f, x + 1f, getTop() + 9f, color)
        }
        super.draw(matrixStack)
    }
}
