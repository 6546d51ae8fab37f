// Stand-in for Minecraft 1.8.9 net.minecraft.client.gui.GuiOptions (plain host behaviour for AitoClient; not the real game): a titled screen with Done back to its parent.
package net.minecraft.client.gui;

public class GuiOptions extends TitledScreen {
    /**
     * Settings are ignored; no options are shown.
     */
    public GuiOptions(GuiScreen parent, net.minecraft.client.settings.GameSettings settings) { super(parent, "Options"); }
}
