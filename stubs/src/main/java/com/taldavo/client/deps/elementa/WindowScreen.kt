// Replacement for Elementa's WindowScreen and ElementaVersion (small working GUI library for AitoClient, written from its callers).
package com.taldavo.client.deps.elementa

import com.taldavo.client.deps.elementa.components.Window
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiScreen
import net.minecraft.client.gui.ScaledResolution
import org.lwjgl.input.Keyboard
import org.lwjgl.input.Mouse

/** Kept for the callers that name one; layout behaves the same for all. */
enum class ElementaVersion { V0, V1, V2, V3, V4, V5, V6, V7, V8, V9, V10, V11 }

/** A screen holding one [window], sized as the screen (the host's ScaledResolution): draw, mouse, wheel and key events go to it. */
open class WindowScreen @JvmOverloads constructor(
    val version: ElementaVersion = ElementaVersion.V0,
    private val enableRepeatKeys: Boolean = true,
    private val drawDefaultBackground: Boolean = true,
) : GuiScreen() {
    val window = Window(version)

    /** Runs when the screen is closed. */
    open fun onScreenClose() {}

    private fun syncSize() {
        if (field_146294_l > 0) window.setSize(field_146294_l.toFloat(), field_146295_m.toFloat())
        else ScaledResolution(Minecraft.func_71410_x()).let { window.setSize(it.func_78326_a().toFloat(), it.func_78328_b().toFloat()) }
    }

    override fun func_73866_w_() {
        super.func_73866_w_()
        if (enableRepeatKeys) Keyboard.enableRepeatEvents(true)
    }

    override fun func_146281_b() {
        super.func_146281_b()
        onScreenClose()
        if (enableRepeatKeys) Keyboard.enableRepeatEvents(false)
    }

    override fun func_73863_a(mouseX: Int, mouseY: Int, partialTicks: Float) {
        if (drawDefaultBackground) func_146276_q_()
        super.func_73863_a(mouseX, mouseY, partialTicks)
        syncSize()
        window.drawFrame(mouseX.toFloat(), mouseY.toFloat())
    }

    override fun func_73864_a(mouseX: Int, mouseY: Int, mouseButton: Int) {
        super.func_73864_a(mouseX, mouseY, mouseButton)
        syncSize()
        window.mouseClick(mouseX.toFloat(), mouseY.toFloat(), mouseButton)
    }

    override fun func_146286_b(mouseX: Int, mouseY: Int, state: Int) {
        super.func_146286_b(mouseX, mouseY, state)
        window.mouseRelease()
    }

    override fun func_146273_a(mouseX: Int, mouseY: Int, clickedMouseButton: Int, timeSinceLastClick: Long) {
        super.func_146273_a(mouseX, mouseY, clickedMouseButton, timeSinceLastClick)
        syncSize()
        window.mouseDrag(mouseX.toFloat(), mouseY.toFloat(), clickedMouseButton)
    }

    /** Escape is not handled here: the screen's own key listeners decide (vanilla's close on Escape is not used). */
    override fun func_73869_a(typedChar: Char, keyCode: Int) = window.keyType(typedChar, keyCode)

    override fun func_146274_d() {
        super.func_146274_d()
        val wheel = Mouse.getEventDWheel().let { if (it != 0) it else GuiScreen.mouseEventDWheel }
        if (wheel != 0) { syncSize(); window.mouseScroll(if (wheel > 0) 1.0 else -1.0) }
    }

    companion object {
        /** Shows [screen] (or closes the current one for null). */
        @JvmStatic fun display(screen: GuiScreen?) = Minecraft.func_71410_x().func_147108_a(screen)
    }
}
