/*
 * Replaces the component argument at the start of printChatMessage with whatever
 * ScreenshotButtonsHandler.wrap returns, so every printed message passes through wrap before the
 * method body sees it.
 */
package com.taldavo.client.mixin;

import com.taldavo.client.ScreenshotButtonsHandler;

import net.minecraft.client.gui.GuiNewChat;
import net.minecraft.util.IChatComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Vanilla prints its screenshot line straight to the chat, with no ClientChatReceivedEvent, so
 * the [OPEN]/[COPY] buttons are added here, on the print.
 */
@Mixin(GuiNewChat.class)
public abstract class MixinGuiNewChat {

    /**
     * argsOnly limits the match to the method's IChatComponent parameter.
     */
    @ModifyVariable(method = "printChatMessage", at = @At("HEAD"), argsOnly = true)
    private IChatComponent aito$screenshotButtons(IChatComponent component) {
        return ScreenshotButtonsHandler.wrap(component);
    }
}
