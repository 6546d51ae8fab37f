/*
 * Shows a full-screen account picker that reads up to eight saved accounts from a JSON file in the
 * game directory. Each account is drawn as a rounded card with a player head and a type badge, and
 * a left click on a card installs that account as the game's session, then returns to the screen
 * that opened the picker. Initialisation parses the file, starts skin downloads and computes the
 * layout. The draw pass writes hover state into fields that the click handler reads, so a click
 * acts on what the last frame showed. When reading fails or finds no accounts, an error message
 * with a small back link replaces the panel.
 */
package com.taldavo.client.branding;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Session;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

public final class GuiAccountSwitcher extends GuiScreen {
    // Dimensions
    private static final int PANEL_WIDTH = 300;
    private static final int CARD_HEIGHT = 42;
    /**
     * Space between consecutive cards; it is counted after every card, then removed once from the
     * total content height.
     */
    private static final int CARD_GAP = 6;
    private static final int HEAD_SIZE = 24;
    private static final int PANEL_PAD = 14;
    /**
     * Caps how many array items are read, so later items in the file are ignored and the panel
     * never holds more than eight cards.
     */
    private static final int MAX_VISIBLE = 8;
    private static final int CARD_RADIUS = 5;

    // Surfaces (ARGB)
    private static final int DIM_TOP = 0xC0070910;
    private static final int DIM_BOTTOM = 0xE0040508;
    private static final int PANEL_BG_TOP = 0xF2161B28;
    private static final int PANEL_BG_BOTTOM = 0xF20E121C;
    private static final int PANEL_BORDER = 0x33FFFFFF;
    private static final int PANEL_BORDER_INNER = 0x12FFFFFF;
    private static final int CARD_BG = 0x14FFFFFF;
    private static final int CARD_BG_HOVER = 0x24FFFFFF;
    /**
     * Active-card colours share the accent's RGB at a lower alpha, so the card is tinted rather
     * than filled; the hover variant only raises alpha.
     */
    private static final int CARD_BG_ACTIVE = 0x223DDC97;
    private static final int CARD_BG_ACTIVE_HOVER = 0x333DDC97;
    private static final int CARD_BORDER_ACTIVE = 0x803DDC97;

    private static final int ACCENT_GREEN = 0xFF3DDC97;
    private static final int ACCENT_GREEN_SOFT = 0x553DDC97;

    private static final int TEXT_PRIMARY = 0xFFF4EDE1;
    private static final int TEXT_SECONDARY = 0xFFC8C5D4;
    private static final int TEXT_MUTED = 0xFF7E7A8E;

    private static final int HEAD_FRAME = 0x40000000;
    private static final int BADGE_BG = 0x33FFFFFF;
    private static final int BADGE_BG_MSA = 0x335B8DEF;
    private static final int BADGE_TEXT_MSA = 0xFFAFC9F7;

    private static final int SEPARATOR = 0x18FFFFFF;
    private static final int BACK_HOVER = 0x1EFFFFFF;

    /**
     * Bound whenever a card's UUID has no downloaded skin, and also stored in the cache as a
     * placeholder while a download runs.
     */
    private static final ResourceLocation STEVE =
            new ResourceLocation("textures/entity/steve.png");

    private final GuiScreen parentScreen;
    private final List<AccountEntry> entries = new ArrayList<AccountEntry>();
    /**
     * Keyed by the UUID string exactly as read from the file, with dashes kept; the skin manager
     * callback replaces the placeholder value once the skin is ready.
     */
    private final Map<String, ResourceLocation> skinCache =
            new HashMap<String, ResourceLocation>();

    /**
     * Non-null means error mode: drawing and clicks skip the panel and handle only the centred
     * message and back link.
     */
    private String errorMessage;
    /**
     * Panel rectangle in screen pixels, computed from the screen size at initialisation and reused
     * by drawing until the next initialisation.
     */
    private int panelX, panelY, panelW, panelH;
    /**
     * Index of the card under the cursor during the last draw, or -1; the click handler relies on
     * this instead of testing the mouse again.
     */
    private int hoveredIndex = -1;
    private boolean backHovered;
    private int backBtnY, backBtnH;

    public GuiAccountSwitcher(GuiScreen parentScreen) {
        this.parentScreen = parentScreen;
    }

    @Override
    public void func_73866_w_() {
        // Clearing first keeps a repeated initialisation from appending duplicate cards or keeping
        // a stale error.
        entries.clear();
        errorMessage = null;

        File accountsFile = new File(
                Minecraft.func_71410_x().field_71412_D, "launcher-accounts.json");

        // A missing file is reported as a message to the user rather than raised as an exception.
        if (!accountsFile.isFile()) {
            errorMessage = "Launch via AitoClient launcher to switch accounts";
        } else {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(accountsFile));
                try {
                    JsonElement root = new JsonParser().parse(reader);
                    if (root != null && root.isJsonArray()) {
                        JsonArray array = root.getAsJsonArray();
                        // Each array item must be a JSON object, otherwise getAsJsonObject throws
                        // and the whole read ends in the catch below.
                        for (int i = 0; i < array.size() && i < MAX_VISIBLE; i++) {
                            JsonObject obj = array.get(i).getAsJsonObject();
                            // Missing keys fall back to defaults: name "Unknown", an empty UUID
                            // and token, and type "offline".
                            String name = obj.has("name")
                                    ? obj.get("name").getAsString() : "Unknown";
                            String uuid = obj.has("uuid")
                                    ? obj.get("uuid").getAsString() : "";
                            String accessToken = obj.has("accessToken")
                                    ? obj.get("accessToken").getAsString() : "";
                            String type = obj.has("type")
                                    ? obj.get("type").getAsString() : "offline";
                            // The current session's account is the active one, not the file's
                            // "active" flag (the launcher's start account).
                            boolean active = uuid.replace("-", "").equals(
                                    Minecraft.func_71410_x().func_110432_I().func_148255_b());
                            // The entry keeps the UUID in its file form; only the comparison above
                            // strips dashes, so a dashed UUID in the file still matches the
                            // session's bare-hex id.
                            entries.add(new AccountEntry(name, uuid, accessToken, type, active));
                        }
                    }
                } finally {
                    // Closed in finally so that a parse failure still releases the file before the
                    // catch sets the error.
                    reader.close();
                }
            } catch (Exception e) {
                // Any failure becomes one generic message; entries parsed before the failure stay
                // in the list but are not shown, because error mode takes over.
                errorMessage = "Failed to read account data";
            }
        }

        // An empty array, or a root that is not an array, gets its own message, separate from a
        // read failure.
        if (errorMessage == null && entries.isEmpty()) {
            errorMessage = "No accounts found";
        }

        for (AccountEntry entry : entries) {
            // The cache check inside loadSkin stops a repeated initialisation from requesting the
            // same skin twice.
            loadSkin(entry);
        }

        // Layout
        int contentH = entries.size() * (CARD_HEIGHT + CARD_GAP)
                - (entries.isEmpty() ? 0 : CARD_GAP);
        backBtnH = 24;

        panelW = PANEL_WIDTH;
        // Stacks pad, cards, pad, a 1-pixel separator, pad, back button and pad. The card block is
        // n*(42+6)-6, so three cards give 138 and a panel height of 14+138+14+1+14+24+14 = 219.
        panelH = PANEL_PAD + contentH + PANEL_PAD + 1 + PANEL_PAD + backBtnH + PANEL_PAD;
        panelX = field_146294_l / 2 - panelW / 2;
        // Centred on the screen and raised by 6 pixels; the title is drawn 30 pixels above this
        // top edge.
        panelY = field_146295_m / 2 - panelH / 2 - 6;

        // Same sum as the panel height up to the back button, so the button ends exactly one pad
        // above the panel's bottom edge.
        backBtnY = panelY + PANEL_PAD + contentH + PANEL_PAD + 1 + PANEL_PAD;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Fading backdrop
        func_73733_a(0, 0, field_146294_l, field_146295_m, DIM_TOP, DIM_BOTTOM);

        FontRenderer font = field_146297_k.field_71466_p;

        // Error mode draws only the message and a back link; the link's hit box must match the one
        // in the click handler.
        if (errorMessage != null) {
            func_73732_a(font, errorMessage, field_146294_l / 2, field_146295_m / 2 - 10, TEXT_SECONDARY);
            String back = "\u00AB Back";
            int bx = field_146294_l / 2, by = field_146295_m / 2 + 14;
            // The hit box spans 30 pixels either side of the centre and 2 pixels beyond the text
            // height. Here it only changes the colour; the click handler repeats the test.
            boolean bh = mouseX >= bx - 30 && mouseX <= bx + 30
                    && mouseY >= by - 2 && mouseY <= by + font.field_78288_b + 2;
            func_73732_a(font, back, bx, by, bh ? TEXT_PRIMARY : TEXT_MUTED);
            return;
        }

        // Title
        String title = "Switch Account";
        float titleScale = 1.35F;
        int titleY = panelY - 30;
        // Push and pop keep the translate and scale from affecting the rest of the frame.
        GL11.glPushMatrix();
        // Scaling happens about the title's top-left corner, so the width is measured unscaled and
        // multiplied by the scale before centring.
        float titleW = font.func_78256_a(title) * titleScale;
        GL11.glTranslatef(field_146294_l / 2.0F - titleW / 2.0F, titleY, 0.0F);
        GL11.glScalef(titleScale, titleScale, 1.0F);
        font.func_175063_a(title, 0.0F, 0.0F, TEXT_PRIMARY);
        GL11.glPopMatrix();

        // Accent underline
        int underlineW = 26;
        // A 26x2 bar centred on the screen, 14 pixels below the top of the title.
        drawRoundedRect(field_146294_l / 2 - underlineW / 2, titleY + 14, underlineW, 2, 1, ACCENT_GREEN);

        // Subtitle
        String subtitle = entries.size() == 1 ? "1 account" : entries.size() + " accounts";
        func_73732_a(font, subtitle, field_146294_l / 2, titleY + 20, TEXT_MUTED);

        // ——— Panel shell (soft shadow + glass) ———
        drawRoundedRect(panelX - 3, panelY - 1, panelW + 6, panelH + 8, 11, 0x26000000);
        // These two larger translucent shapes are drawn first, so the panel body painted over them
        // leaves only their edges showing as a shadow.
        drawRoundedRect(panelX - 1, panelY, panelW + 2, panelH + 4, 9, 0x3A000000);
        drawRoundedGradient(panelX, panelY, panelW, panelH, 7, PANEL_BG_TOP, PANEL_BG_BOTTOM);
        drawRoundedOutline(panelX, panelY, panelW, panelH, 7, PANEL_BORDER);
        // The inner outline is inset by one pixel with a radius one smaller, so it follows the
        // outer curve.
        drawRoundedOutline(panelX + 1, panelY + 1, panelW - 2, panelH - 2, 6, PANEL_BORDER_INNER);

        // Reset every frame so that a cursor outside all cards leaves -1, and a later click then
        // does nothing.
        hoveredIndex = -1;
        int cardX = panelX + PANEL_PAD;
        int cardW = panelW - PANEL_PAD * 2;

        // ——— Cards ———
        for (int i = 0; i < entries.size(); i++) {
            AccountEntry entry = entries.get(i);
            // Card i starts at pad + i*48, so the third card (i = 2) begins 110 pixels below the
            // panel top.
            int cardY = panelY + PANEL_PAD + i * (CARD_HEIGHT + CARD_GAP);
            // Bounds are inclusive at both ends; the 6-pixel gap keeps neighbouring cards from
            // both matching.
            boolean hovered = mouseX >= cardX && mouseX <= cardX + cardW
                    && mouseY >= cardY && mouseY <= cardY + CARD_HEIGHT;
            if (hovered) hoveredIndex = i;

            drawAccountCard(font, entry, cardX, cardY, cardW, hovered);
        }

        // ——— Back button ———
        int sepY = backBtnY - PANEL_PAD;
        // This is the 1-pixel line counted in the panel height, one pad above the back button.
        func_73734_a(panelX + PANEL_PAD, sepY, panelX + panelW - PANEL_PAD, sepY + 1, SEPARATOR);

        int backX = panelX + PANEL_PAD;
        int backW = panelW - PANEL_PAD * 2;
        // Stored in a field because the click handler reads it instead of testing the mouse again.
        backHovered = mouseX >= backX && mouseX <= backX + backW
                && mouseY >= backBtnY && mouseY <= backBtnY + backBtnH;

        if (backHovered) {
            drawRoundedRect(backX, backBtnY, backW, backBtnH, 5, BACK_HOVER);
        }

        String backLabel = "\u00AB  Back";
        // Centres one line of text vertically inside the 24-pixel button.
        int backTextY = backBtnY + (backBtnH - font.field_78288_b) / 2;
        func_73732_a(font, backLabel, field_146294_l / 2, backTextY,
                backHovered ? TEXT_PRIMARY : TEXT_MUTED);
    }

    /**
     * Draws one card: a background chosen by active and hover state, the head from the skin cache,
     * the name with an optional status line, and a type badge at the right edge.
     */
    private void drawAccountCard(FontRenderer font, AccountEntry entry,
                                 int x, int y, int w, boolean hovered) {
        Minecraft mc = Minecraft.func_71410_x();

        // Card surface
        int bg;
        // Active cards use the accent tint and other cards a neutral tint, each with a stronger
        // hover variant.
        if (entry.active) bg = hovered ? CARD_BG_ACTIVE_HOVER : CARD_BG_ACTIVE;
        else bg = hovered ? CARD_BG_HOVER : CARD_BG;

        drawRoundedRect(x, y, w, CARD_HEIGHT, CARD_RADIUS, bg);

        // Active cards get an outline and a 3-pixel stripe inset 7 pixels top and bottom, so their
        // head is moved 4 pixels further right below.
        if (entry.active) {
            drawRoundedOutline(x, y, w, CARD_HEIGHT, CARD_RADIUS, CARD_BORDER_ACTIVE);
            // Left accent stripe
            drawRoundedRect(x + 3, y + 7, 3, CARD_HEIGHT - 14, 1, ACCENT_GREEN);
        }

        // ——— Player head with frame ———
        int headX = x + (entry.active ? 13 : 9);
        // Centres the 24-pixel head vertically: (42-24)/2 = 9 pixels from the card top.
        int headY = y + (CARD_HEIGHT - HEAD_SIZE) / 2;
        func_73734_a(headX - 1, headY - 1, headX + HEAD_SIZE + 1, headY + HEAD_SIZE + 1, HEAD_FRAME);

        ResourceLocation skin = skinCache.get(entry.uuid);
        // A missing cache entry, such as for an empty UUID, falls back to the default texture.
        if (skin == null) skin = STEVE;

        mc.func_110434_K().func_110577_a(skin);
        // The colour is reset to opaque white so the texture is not tinted by earlier drawing, and
        // blending lets the overlay layer's transparent pixels show the face.
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        GlStateManager.func_179147_l();
        // Draws the 8x8 face region at (8,8) of a 64x64 skin scaled to 24x24, then the hat region
        // at (40,8) on top of it.
        Gui.func_152125_a(headX, headY, 8.0F, 8.0F, 8, 8, HEAD_SIZE, HEAD_SIZE, 64.0F, 64.0F);
        Gui.func_152125_a(headX, headY, 40.0F, 8.0F, 8, 8, HEAD_SIZE, HEAD_SIZE, 64.0F, 64.0F);
        GlStateManager.func_179084_k();

        // ——— Name + status ———
        int textX = headX + HEAD_SIZE + 9;
        // Active names keep the accent colour whether or not they are hovered.
        int nameColor = entry.active ? ACCENT_GREEN : hovered ? TEXT_PRIMARY : TEXT_SECONDARY;

        String status = entry.active ? "Active now"
                : hovered ? "Click to switch" : "";

        // With no status, the name is centred vertically. Otherwise, with a 9-pixel font, the name
        // starts 12 pixels down and the status 22, so the two lines share the card's midline.
        if (status.isEmpty()) {
            font.func_175063_a(entry.name, textX,
                    y + (CARD_HEIGHT - font.field_78288_b) / 2, nameColor);
        } else {
            int nameY = y + (CARD_HEIGHT / 2) - font.field_78288_b;
            font.func_175063_a(entry.name, textX, nameY, nameColor);
            font.func_78276_b(status, textX, nameY + font.field_78288_b + 1,
                    entry.active ? ACCENT_GREEN : TEXT_MUTED);
        }

        // ——— Type badge (right side) ———
        boolean msa = "msa".equalsIgnoreCase(entry.type);
        // Only "msa", in any case, gets the blue styling and a fixed label; any other type is
        // shown upper-cased, so "offline" becomes "OFFLINE".
        String badge = msa ? "MSA" : entry.type.toUpperCase();
        int badgeTextW = font.func_78256_a(badge);
        int badgePadH = 5;
        int badgePadV = 3;
        // The badge is the text width plus 5 pixels on each side and 9+6 = 15 pixels tall, and it
        // ends 10 pixels from the card's right edge.
        int badgeTotalW = badgeTextW + badgePadH * 2;
        int badgeTotalH = font.field_78288_b + badgePadV * 2;
        int badgeX = x + w - badgeTotalW - 10;
        int badgeY = y + (CARD_HEIGHT - badgeTotalH) / 2;

        drawRoundedRect(badgeX, badgeY, badgeTotalW, badgeTotalH, 2,
                msa ? BADGE_BG_MSA : BADGE_BG);
        font.func_78276_b(badge, badgeX + badgePadH, badgeY + badgePadV,
                msa ? BADGE_TEXT_MSA : TEXT_SECONDARY);
    }

    // ========== Skin loading ==========

    private void loadSkin(final AccountEntry entry) {
        // Entries without a UUID never request a skin and keep the default face.
        if (entry.uuid == null || entry.uuid.isEmpty()) return;
        if (skinCache.containsKey(entry.uuid)) return;

        // The placeholder is stored before the request, so a second call for the same UUID returns
        // early even if the download never completes.
        skinCache.put(entry.uuid, STEVE);

        try {
            UUID parsed;
            String rawUuid = entry.uuid;

            // Bare hex is split 8-4-4-4-rest with a regex so that UUID.fromString accepts it; a
            // string that does not match is passed on unchanged, and its parse error is swallowed
            // below.
            if (rawUuid.contains("-")) {
                parsed = UUID.fromString(rawUuid);
            } else {
                parsed = UUID.fromString(
                        rawUuid.replaceFirst(
                                "(\\p{XDigit}{8})(\\p{XDigit}{4})(\\p{XDigit}{4})(\\p{XDigit}{4})(\\p{XDigit}+)",
                                "$1-$2-$3-$4-$5"));
            }

            GameProfile profile = new GameProfile(parsed, entry.name);
            final String uuid = entry.uuid;

            // The skin manager resolves the profile's textures and calls back once per texture
            // type, possibly later; only the SKIN result replaces the cache entry.
            Minecraft.func_71410_x().func_152342_ad().func_152790_a(profile,
                    new SkinManager.SkinAvailableCallback() {
                        @Override
                        public void func_180521_a(MinecraftProfileTexture.Type type,
                                                  ResourceLocation location,
                                                  MinecraftProfileTexture texture) {
                            if (type == MinecraftProfileTexture.Type.SKIN) {
                                skinCache.put(uuid, location);
                            }
                        }
                    }, true);
        } catch (Exception e) {
            // Default Steve skin will be used
        }
    }

    // ========== Smooth ARGB drawing (capped rounded + gradients) ==========

    private static int cornerSegments(int radius) {
        // Segments per corner are twice the radius, clamped to 4..18: radius 5 gives 10, radius 1
        // gives 4, and radius 11 gives 18.
        int s = radius * 2;
        if (s < 4) s = 4;
        if (s > 18) s = 18;
        return s;
    }

    private static void appendArc(List<float[]> pts, float cx, float cy, float r,
                                  float startDeg, float endDeg, int segments) {
        // Both endpoints are included, so consecutive arcs are joined by a straight edge from one
        // corner's end to the next corner's start.
        for (int i = 0; i <= segments; i++) {
            double a = Math.toRadians(startDeg + (endDeg - startDeg) * i / segments);
            pts.add(new float[]{cx + (float) (Math.cos(a) * r), cy + (float) (Math.sin(a) * r)});
        }
    }

    private static List<float[]> roundedPerimeter(float x, float y, float w, float h, float r, int seg) {
        List<float[]> pts = new ArrayList<float[]>();
        // Corners run top-left, top-right, bottom-right, bottom-left. With y pointing down,
        // 180..270 degrees goes from the left side up to the top edge, giving one continuous
        // outline.
        appendArc(pts, x + r, y + r, r, 180, 270, seg);
        appendArc(pts, x + w - r, y + r, r, 270, 360, seg);
        appendArc(pts, x + w - r, y + h - r, r, 0, 90, seg);
        appendArc(pts, x + r, y + h - r, r, 90, 180, seg);
        return pts;
    }

    /**
     * Turns texturing and the alpha test off and turns on alpha blending and smooth shading, so
     * per-vertex colours interpolate; endShape must follow to restore textured GUI drawing.
     */
    private static void beginShape() {
        GlStateManager.func_179090_x();
        GlStateManager.func_179147_l();
        GlStateManager.func_179118_c();
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
        GlStateManager.func_179103_j(GL11.GL_SMOOTH);
    }

    private static void endShape() {
        // Undoes each change made by beginShape and resets the colour to opaque white.
        GlStateManager.func_179103_j(GL11.GL_FLAT);
        GlStateManager.func_179084_k();
        GlStateManager.func_179141_d();
        GlStateManager.func_179098_w();
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
    }

    private static float mix(int a, int b, float t) {
        // Linear interpolation of one channel: t = 0.5 between 20 and 220 gives 120.
        return a + (b - a) * t;
    }

    private static void vertGrad(WorldRenderer wr, float px, float py,
                                 float top, float bottom, int cTop, int cBot) {
        // Colour depends only on the vertex's height: t is its fraction of the way from top to
        // bottom, clamped to 0..1, and 0 when the shape has no height.
        float t = bottom <= top ? 0.0F : (py - top) / (bottom - top);
        if (t < 0.0F) t = 0.0F; else if (t > 1.0F) t = 1.0F;
        // Each ARGB channel is unpacked with unsigned shifts, interpolated, and scaled to 0..1 for
        // the vertex.
        float a = mix(cTop >>> 24 & 255, cBot >>> 24 & 255, t) / 255.0F;
        float r = mix(cTop >>> 16 & 255, cBot >>> 16 & 255, t) / 255.0F;
        float g = mix(cTop >>> 8 & 255, cBot >>> 8 & 255, t) / 255.0F;
        float b = mix(cTop & 255, cBot & 255, t) / 255.0F;
        wr.func_181662_b(px, py, 0).func_181666_a(r, g, b, a).func_181675_d();
    }

    /** Rounded rect with optional vertical gradient (ARGB). */
    private static void fillRoundedGradient(float x, float y, float w, float h,
                                            float radius, int top, int bottom) {
        // Skips drawing when both colours are fully transparent or the size is empty.
        if ((top >>> 24) == 0 && (bottom >>> 24) == 0) return;
        if (w <= 0 || h <= 0) return;

        // The radius is clamped to half the shorter side, so a 2-pixel bar with radius 1 keeps
        // radius 1; the segment count still uses the unclamped radius.
        float r = Math.max(0.0F, Math.min(radius, Math.min(w, h) / 2.0F));
        List<float[]> p = roundedPerimeter(x, y, w, h, r, cornerSegments((int) radius));

        beginShape();
        Tessellator t = Tessellator.func_178181_a();
        WorldRenderer wr = t.func_178180_c();

        wr.func_181668_a(GL11.GL_TRIANGLE_FAN, DefaultVertexFormats.field_181706_f);
        // A triangle fan around the centre vertex, followed by every perimeter point.
        vertGrad(wr, x + w / 2.0F, y + h / 2.0F, y, y + h, top, bottom);
        for (float[] pt : p) vertGrad(wr, pt[0], pt[1], y, y + h, top, bottom);
        // Repeating the first point closes the last wedge, between the bottom-left arc and the
        // top-left arc.
        float[] first = p.get(0);
        vertGrad(wr, first[0], first[1], y, y + h, top, bottom);
        t.func_78381_a();

        endShape();
    }

    private static void strokeRounded(float x, float y, float w, float h, float radius,
                                      int color, float lineWidth) {
        // Nothing is drawn for a fully transparent colour or an empty size.
        if ((color >>> 24) == 0 || w <= 0 || h <= 0) return;

        float r = Math.max(0.0F, Math.min(radius, Math.min(w, h) / 2.0F));
        List<float[]> p = roundedPerimeter(x, y, w, h, r, cornerSegments((int) radius));

        float a = (color >>> 24 & 255) / 255.0F;
        float cr = (color >>> 16 & 255) / 255.0F;
        float cg = (color >>> 8 & 255) / 255.0F;
        float cb = (color & 255) / 255.0F;

        beginShape();
        // Line smoothing and width are changed only for this draw and reset afterwards, so later
        // GL line drawing keeps its defaults.
        GL11.glEnable(GL11.GL_LINE_SMOOTH);
        GL11.glHint(GL11.GL_LINE_SMOOTH_HINT, GL11.GL_NICEST);
        GL11.glLineWidth(lineWidth);

        Tessellator t = Tessellator.func_178181_a();
        WorldRenderer wr = t.func_178180_c();
        // A line loop closes itself, so unlike the fill the first point is not repeated.
        wr.func_181668_a(GL11.GL_LINE_LOOP, DefaultVertexFormats.field_181706_f);
        for (float[] pt : p) {
            wr.func_181662_b(pt[0], pt[1], 0).func_181666_a(cr, cg, cb, a).func_181675_d();
        }
        t.func_78381_a();

        GL11.glLineWidth(1.0F);
        GL11.glDisable(GL11.GL_LINE_SMOOTH);
        endShape();
    }

    // ========== Drawing primitives ==========

    private static void drawRoundedRect(int x, int y, int w, int h, int radius, int color) {
        // A solid fill is a gradient with equal end colours.
        fillRoundedGradient(x, y, w, h, radius, color, color);
    }

    private static void drawRoundedGradient(int x, int y, int w, int h, int radius,
                                            int top, int bottom) {
        fillRoundedGradient(x, y, w, h, radius, top, bottom);
    }

    private static void drawRoundedOutline(int x, int y, int w, int h, int radius, int color) {
        // Every outline uses a 1.5-pixel line.
        strokeRounded(x, y, w, h, radius, color, 1.5F);
    }

    // ========== Input ==========

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        // Only the left button acts.
        if (mouseButton != 0) return;

        // Error mode repeats the draw pass's back-link hit box here, because no hover state is
        // stored for that link.
        if (errorMessage != null) {
            FontRenderer font = field_146297_k.field_71466_p;
            int by = field_146295_m / 2 + 14;
            if (mouseX >= field_146294_l / 2 - 30 && mouseX <= field_146294_l / 2 + 30
                    && mouseY >= by - 2 && mouseY <= by + font.field_78288_b + 2) {
                field_146297_k.func_147108_a(parentScreen);
            }
            return;
        }

        // Uses hover fields from the last draw rather than the click position.
        if (backHovered) {
            field_146297_k.func_147108_a(parentScreen);
            return;
        }

        // Clicking the already active account does nothing and keeps the screen open; any other
        // card installs its session and returns to the parent.
        if (hoveredIndex >= 0 && hoveredIndex < entries.size()) {
            AccountEntry entry = entries.get(hoveredIndex);
            if (!entry.active) {
                switchSession(entry.name, entry.uuid, entry.accessToken, entry.type);
                field_146297_k.func_147108_a(parentScreen);
            }
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        // Escape returns to the parent screen, and other keys are ignored because the superclass
        // handler is not called.
        if (keyCode == Keyboard.KEY_ESCAPE) {
            field_146297_k.func_147108_a(parentScreen);
        }
    }

    // ========== Session management ==========

    private static boolean switchSession(String username, String uuid,
                                         String accessToken, String type) {
        // Microsoft accounts map to session type "mojang" and all others to "legacy"; an empty
        // token becomes "0", and dashes are removed from the UUID.
        String sessionType = "msa".equalsIgnoreCase(type) ? "mojang" : "legacy";
        String token = (accessToken != null && !accessToken.isEmpty()) ? accessToken : "0";
        String normalizedUuid = uuid == null ? "" : uuid.replace("-", "");

        Session newSession = new Session(username, normalizedUuid, token, sessionType);

        try {
            Field sessionField = null;
            // Finds the client's session field by its type rather than its name, taking the first
            // declared field of type Session.
            for (Field field : Minecraft.class.getDeclaredFields()) {
                if (field.getType() == Session.class) {
                    sessionField = field;
                    break;
                }
            }
            // Returns false when no such field exists or setting it fails, and the old session
            // then stays in place.
            if (sessionField == null) return false;
            sessionField.setAccessible(true);
            sessionField.set(Minecraft.func_71410_x(), newSession);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // ========== Data ==========

    private static final class AccountEntry {
        /**
         * Name, uuid and type come from the file and are never null; missing keys give defaults
         * and accessToken may be "". active comes from the current session.
         */
        final String name;
        final String uuid;
        final String accessToken;
        final String type;
        final boolean active;

        AccountEntry(String name, String uuid, String accessToken,
                     String type, boolean active) {
            this.name = name;
            this.uuid = uuid;
            this.accessToken = accessToken;
            this.type = type;
            this.active = active;
        }
    }
}
