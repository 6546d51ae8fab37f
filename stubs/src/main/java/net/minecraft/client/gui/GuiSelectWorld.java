// Stand-in for Minecraft 1.8.9 net.minecraft.client.gui.GuiSelectWorld (plain host behaviour for AitoClient; not the real game): a titled screen with Done back to its parent.
package net.minecraft.client.gui;

public class GuiSelectWorld extends TitledScreen {
    /**
     * Shows no worlds.
     */
    public GuiSelectWorld(GuiScreen parent) { super(parent, "Select World"); }
}
