/*
 * Replaces the title menu with a branded screen. Setup sets the window title and lays out three
 * centered buttons whose ids 0, 1 and 2 the action handler maps to world select, multiplayer and
 * options screens. Each frame paints a gradient, a double-size wordmark, an account chip in the
 * top-right corner, the buttons and a corner disclaimer. The chip's bounds are recomputed on every
 * draw and kept in fields that the click handler reads, so a click is tested against the geometry
 * of the last frame drawn. The player's skin texture is cached per username, showing a default
 * texture until an asynchronous load supplies the real one.
 */
package com.taldavo.client.branding;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;

import java.io.IOException;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiMultiplayer;
import net.minecraft.client.gui.GuiOptions;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiSelectWorld;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

public final class AitoMainMenu extends GuiScreen {

    static final String WINDOW_TITLE = "Minecraft 1.8.9 | AitoClient";
    private static final String BRAND_WORDMARK = "AITOCLIENT";
    private static final String DISCLAIMER = "Not affiliated with Mojang AB. Do not distribute.";

    private static final int BUTTON_WIDTH = 200;
    private static final int BUTTON_HEIGHT = 20;
    private static final int BUTTON_GAP = 4;

    /**
     * Colors are ARGB; both background stops are fully opaque, while the disclaimer uses alpha
     * 0x80, about half transparent.
     */
    private static final int BG_TOP = 0xFF0A0E18;
    private static final int BG_BOTTOM = 0xFF050709;
    private static final int DISCLAIMER_COLOR = 0x80FFFFFF;

    private static final int HEAD_SIZE = 16;
    private static final int CHIP_PADDING_H = 6;
    private static final int CHIP_PADDING_V = 4;
    private static final int CHIP_GAP = 6;
    private static final int CHIP_MARGIN = 8;
    /**
     * The hover background raises alpha from 0x60 to 0x90, so the chip darkens under the cursor.
     */
    private static final int CHIP_BG = 0x60000000;
    private static final int CHIP_BG_HOVER = 0x90000000;
    private static final int CHIP_TEXT_COLOR = 0xFFCCCCCC;
    private static final int CHIP_TEXT_HOVER = 0xFFFFFFFF;
    private static final String CHEVRON = "\u25BE";

    /**
     * Written by drawAccountChip each frame and read by the click handler; they hold zero until
     * the first draw.
     */
    private int chipX;
    private int chipY;
    private int chipW;
    private int chipH;

    @Override
    public void func_73866_w_() {
        this.field_146292_n.clear();

        // Any failure setting the title is swallowed so the buttons below are still built.
        try {
            if (!WINDOW_TITLE.equals(Display.getTitle())) {
                Display.setTitle(WINDOW_TITLE);
            }
        } catch (Throwable ignored) {
        }

        // Buttons are centered on screen, then stacked 24 pixels apart; with a 400x300 screen, x
        // is 100 and the rows sit at y 142, 166 and 190.
        int centerX = this.field_146294_l / 2 - BUTTON_WIDTH / 2;
        int firstY = this.field_146295_m / 2 - 8;

        this.field_146292_n.add(new GuiButton(0, centerX, firstY,
                BUTTON_WIDTH, BUTTON_HEIGHT, "Singleplayer"));
        this.field_146292_n.add(new GuiButton(1, centerX, firstY + BUTTON_HEIGHT + BUTTON_GAP,
                BUTTON_WIDTH, BUTTON_HEIGHT, "Multiplayer"));
        this.field_146292_n.add(new GuiButton(2, centerX, firstY + (BUTTON_HEIGHT + BUTTON_GAP) * 2,
                BUTTON_WIDTH, BUTTON_HEIGHT, "Options"));
    }

    @Override
    protected void func_146284_a(GuiButton button) throws IOException {
        if (button == null) return;

        // Ids match those given to the buttons in setup; any other id does nothing.
        switch (button.field_146127_k) {
            case 0:
                this.field_146297_k.func_147108_a(new GuiSelectWorld(this));
                break;
            case 1:
                this.field_146297_k.func_147108_a(new GuiMultiplayer(this));
                break;
            case 2:
                this.field_146297_k.func_147108_a(new GuiOptions(this,
                        this.field_146297_k.field_71474_y));
                break;
            default:
                break;
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_73733_a(0, 0, this.field_146294_l, this.field_146295_m, BG_TOP, BG_BOTTOM);

        FontRenderer font = Minecraft.func_71410_x().field_71466_p;

        int brandY = this.field_146295_m / 2 - 60;
        GL11.glPushMatrix();
        // The wordmark is measured unscaled and drawn from minus half its width, so after the 2x
        // scale it stays centered; a width of 60 spans -60 to +60 around the screen center.
        GL11.glTranslatef(this.field_146294_l / 2.0f, brandY, 0.0f);
        GL11.glScalef(2.0f, 2.0f, 1.0f);
        int brandWidth = font.func_78256_a(BRAND_WORDMARK);
        font.func_175063_a(BRAND_WORDMARK, -brandWidth / 2.0f, 0.0f, 0xFFFFFFFF);
        GL11.glPopMatrix();

        drawAccountChip(mouseX, mouseY, font);

        // Buttons are drawn after the chip, and the disclaimer after the buttons, so later items
        // paint over earlier ones.
        super.func_73863_a(mouseX, mouseY, partialTicks);

        font.func_78276_b(DISCLAIMER, 4, this.field_146295_m - 12, DISCLAIMER_COLOR);
    }

    private void drawAccountChip(int mouseX, int mouseY, FontRenderer font) {
        Minecraft mc = Minecraft.func_71410_x();
        String username = mc.func_110432_I().func_111285_a();
        int nameWidth = font.func_78256_a(username);
        int chevronWidth = font.func_78256_a(CHEVRON);

        // Width is 40 fixed pixels plus the name and chevron widths; a 50-pixel name and 6-pixel
        // chevron give 96, placing chipX at 296 on a 400-wide screen. Height is always 24.
        chipW = CHIP_PADDING_H + HEAD_SIZE + CHIP_GAP + nameWidth + CHIP_GAP + chevronWidth + CHIP_PADDING_H;
        chipH = CHIP_PADDING_V + HEAD_SIZE + CHIP_PADDING_V;
        chipX = this.field_146294_l - chipW - CHIP_MARGIN;
        chipY = CHIP_MARGIN;

        // Bounds are inclusive on all four edges, matching the test in the click handler.
        boolean hovered = mouseX >= chipX && mouseX <= chipX + chipW
                && mouseY >= chipY && mouseY <= chipY + chipH;

        Gui.func_73734_a(chipX, chipY, chipX + chipW, chipY + chipH,
                hovered ? CHIP_BG_HOVER : CHIP_BG);

        int headX = chipX + CHIP_PADDING_H;
        int headY = chipY + CHIP_PADDING_V;

        ResourceLocation skinLoc = getSkinLocation(mc);

        mc.func_110434_K().func_110577_a(skinLoc);
        GlStateManager.func_179131_c(1.0f, 1.0f, 1.0f, 1.0f);
        GlStateManager.func_179147_l();

        // Samples the 8x8 region at (8,8) and then at (40,8) of a 64x64 texture, each stretched to
        // HEAD_SIZE; blending lets the second layer's transparent pixels show the first beneath.
        Gui.func_152125_a(headX, headY, 8.0f, 8.0f, 8, 8, HEAD_SIZE, HEAD_SIZE, 64.0f, 64.0f);
        Gui.func_152125_a(headX, headY, 40.0f, 8.0f, 8, 8, HEAD_SIZE, HEAD_SIZE, 64.0f, 64.0f);

        GlStateManager.func_179084_k();

        // Centers the text vertically inside the 24-pixel chip using the font's field_78288_b.
        int textY = chipY + (chipH - font.field_78288_b) / 2;
        int textColor = hovered ? CHIP_TEXT_HOVER : CHIP_TEXT_COLOR;

        font.func_175063_a(username, headX + HEAD_SIZE + CHIP_GAP, textY, textColor);
        font.func_175063_a(CHEVRON, headX + HEAD_SIZE + CHIP_GAP + nameWidth + CHIP_GAP, textY, 0xFF888888);
    }

    private static final ResourceLocation STEVE =
            new ResourceLocation("textures/entity/steve.png");
    private ResourceLocation cachedSkinLoc;
    private String cachedSkinUser;

    /**
     * Returns the cached location while the username is unchanged; otherwise it starts a fresh
     * lookup for the new name.
     */
    private ResourceLocation getSkinLocation(Minecraft mc) {
        String username = mc.func_110432_I().func_111285_a();
        if (cachedSkinLoc != null && username.equals(cachedSkinUser)) {
            return cachedSkinLoc;
        }
        cachedSkinUser = username;
        // The fallback is stored before the request, so a missing UUID or any exception still
        // leaves STEVE as the result.
        cachedSkinLoc = STEVE;

        try {
            String rawUuid = mc.func_110432_I().func_148255_b();
            if (rawUuid != null && !rawUuid.isEmpty()) {
                UUID parsed;
                if (rawUuid.contains("-")) {
                    parsed = UUID.fromString(rawUuid);
                } else {
                    // Session UUID may lack dashes; insert them before parsing
                    parsed = UUID.fromString(
                            rawUuid.replaceFirst("(\\p{XDigit}{8})(\\p{XDigit}{4})(\\p{XDigit}{4})(\\p{XDigit}{4})(\\p{XDigit}+)",
                                    "$1-$2-$3-$4-$5"));
                }
                GameProfile profile = new GameProfile(parsed, username);
                mc.func_152342_ad().func_152790_a(profile,
                        new SkinManager.SkinAvailableCallback() {
                            public void func_180521_a(MinecraftProfileTexture.Type type,
                                                       ResourceLocation loc,
                                                       MinecraftProfileTexture tex) {
                                // Runs later than this call returns; because cachedSkinUser is
                                // already set, subsequent frames return the cached field and pick
                                // up this location once it is written.
                                if (type == MinecraftProfileTexture.Type.SKIN) {
                                    cachedSkinLoc = loc;
                                }
                            }
                        }, true);
            }
        } catch (Exception ignored) {
        }
        return cachedSkinLoc;
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        // The superclass handles button clicks first; the chip check below runs on every click
        // regardless.
        super.func_73864_a(mouseX, mouseY, mouseButton);

        // Only mouse button 0 inside the bounds stored by the last draw opens GuiAccountSwitcher.
        if (mouseButton == 0 && mouseX >= chipX && mouseX <= chipX + chipW
                && mouseY >= chipY && mouseY <= chipY + chipH) {
            this.field_146297_k.func_147108_a(new GuiAccountSwitcher(this));
        }
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }
}
