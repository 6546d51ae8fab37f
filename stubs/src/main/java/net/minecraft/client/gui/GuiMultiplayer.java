// Stand-in for Minecraft 1.8.9 net.minecraft.client.gui.GuiMultiplayer (plain host behaviour for AitoClient; not the real game): a titled screen with Done back to its parent.
package net.minecraft.client.gui;

public class GuiMultiplayer extends TitledScreen {
    /**
     * Shows no server list.
     */
    public GuiMultiplayer(GuiScreen parent) { super(parent, "Play Multiplayer"); }
}
