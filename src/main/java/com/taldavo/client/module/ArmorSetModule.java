/*
 * Shows an armor set name taken from ArmorSetOverlay as one line of text in a box, fading in after
 * each name change. onRenderOverlay reads the current name and its last-change time, and
 * substitutes a preview name while the HUD editor is open and no name is set. It then sizes the
 * HUD element to the text and draws the background and text with an alpha derived from the time
 * since the change. Shadow and background are used when either the module setting or the global
 * HUD setting turns them on.
 */
package com.taldavo.client.module;

import com.taldavo.client.comms.armorset.ArmorSetOverlay;
import com.taldavo.client.hud.HudEditorContext;
import com.taldavo.client.hud.HudElement;
import com.taldavo.client.hud.HudElementManager;
import com.taldavo.client.util.ChromaUtil;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public class ArmorSetModule extends Module {

    /**
     * Key used to look up this module's HudElement in HudElementManager.
     */
    public static final String HUD_ID = "armor_set";

    /**
     * Clamped to at least 50 ms in onRenderOverlay, so a setting of 0 still fades over 50 ms.
     */
    public final ModuleSetting.IntSetting fadeMs = addSetting(new ModuleSetting.IntSetting("Fade Duration (ms)", 0, 500, 2000));
    public final ModuleSetting.BooleanSetting background = addSetting(new ModuleSetting.BooleanSetting("Background", true));
    /**
     * Range 1 to 255. This is the background alpha once the fade completes, and it scales down
     * with the text during the fade.
     */
    public final ModuleSetting.IntSetting bgAlpha = addSetting(new ModuleSetting.IntSetting("Background Alpha", 1, 100, 255));
    public final ModuleSetting.BooleanSetting textShadow = addSetting(new ModuleSetting.BooleanSetting("Text Shadow", true));
    public final ModuleSetting.ColorSetting nameColor = addSetting(new ModuleSetting.ColorSetting("Name Color", 0xFFFFDD44));
    public final ModuleSetting.BooleanSetting showBullet = addSetting(new ModuleSetting.BooleanSetting("Show Bullet", true));
    public final ModuleSetting.BooleanSetting chroma = addSetting(new ModuleSetting.BooleanSetting("Chroma", false));
    // Content: 0 = left, 1 = center, 2 = right within the box.
    public final ModuleSetting.LabeledIntSetting contentAnchor = addSetting(new ModuleSetting.LabeledIntSetting("Content Anchor", 1,
            "Left", "Center", "Right"));

    public ArmorSetModule() {
        super("Armor Set", "Active AitoArmors set name pushed by the server", ModuleCategory.FACTIONS, "armor_set.png");
    }

    @Override
    public void registerEvents() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onRenderOverlay(RenderGameOverlayEvent.Post event) {
        if (event.type != RenderGameOverlayEvent.ElementType.ALL) return;
        if (!isEnabled()) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71474_y.field_74330_P) return;

        ArmorSetOverlay overlay = ArmorSetOverlay.get();
        boolean editor = HudEditorContext.isActive();
        String displayName = overlay.getDisplayName();
        long lastChange = overlay.getLastChangeMs();

        // Outside the editor, an empty or null name hides the HUD entirely.
        if ((displayName == null || displayName.isEmpty()) && !editor) return;

        if (displayName == null || displayName.isEmpty()) {
            displayName = "Preview Set";
            // Backdating the preview by 1000 ms makes it fully opaque for fade settings up to
            // 1000; at 2000 it sits at half alpha, 127.
            lastChange = System.currentTimeMillis() - 1000L;
        }

        HudElement el = HudElementManager.getInstance().getElement(HUD_ID);
        if (el == null) return;

        ScaledResolution sr = new ScaledResolution(mc);
        FontRenderer fr = mc.field_71466_p;
        // Element scale is multiplied by the global font scale, e.g. 1.5 × 0.8 draws at 1.2.
        float scale = (float) (el.getScale() * HudSettingsModule.getInstance().getFontScale());
        int x = el.getX(sr);
        int y = el.getY(sr);

        // Fade in over fadeMs after the name changes; nothing is drawn while fully transparent.
        long fade = Math.max(50, fadeMs.getValue());
        long elapsed = System.currentTimeMillis() - lastChange;
        // Example: fade 500 and elapsed 250 give t 0.5 and alpha 127; elapsed of 500 or more gives
        // 255, and a negative elapsed clamps to 0.
        float t = Math.min(1f, Math.max(0f, elapsed / (float) fade));
        int alpha = (int) (t * 255);
        // Alpha is 0 for any elapsed time under fade/255 ms, so the first frames after a change
        // draw nothing.
        if (alpha <= 0) return;

        String text = (showBullet.getValue() ? "◆ " : "") + displayName;
        int textW = fr.func_78256_a(text);
        int textH = fr.field_78288_b;

        // The box adds 3 px of padding on each side of the text and 2 px above and below, which
        // matches the text drawn at y 2.
        int innerW = 3 + textW + 3;
        int innerH = textH + 4;
        el.setWidth(Math.max(1, innerW));
        el.setHeight(Math.max(1, innerH));

        // Position is read again after the size is set, so it is computed with this frame's width
        // and height.
        x = el.getX(sr);
        y = el.getY(sr);

        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(x, y, 0);
        GlStateManager.func_179152_a(scale, scale, 1f);

        if (HudSettingsModule.getInstance().isGlobalBackground() || background.getValue()) {
            int maxBg = clampAlpha(bgAlpha.getValue());
            // Background alpha follows the fade proportionally, e.g. fade alpha 127 and Background
            // Alpha 100 give 49.
            int bgA = (int) ((alpha / 255f) * maxBg);
            int bgArgb = (bgA & 0xFF) << 24;
            Gui.func_73734_a(0, 0, innerW, innerH, bgArgb);
        }

        // Color: chroma > global color > default. Alpha modulated by fade.
        HudSettingsModule gs = HudSettingsModule.getInstance();
        int nameRgb;
        if (chroma.getValue() || gs.isGlobalChroma()) nameRgb = ChromaUtil.getColor() & 0x00FFFFFF;
        else if (gs.isGlobalColor()) nameRgb = gs.getGlobalColorRgb();
        else nameRgb = nameColor.getValue() & 0x00FFFFFF;
        // The fade alpha goes in the top byte over a 24-bit color; chroma and the name color are
        // masked to 24 bits first.
        int nameArgb = (alpha & 0xFF) << 24 | nameRgb;

        int contentLeft = 3;
        int contentInnerW = innerW - 6;
        int textX;
        switch (contentAnchor.getValue()) {
            case 1: textX = contentLeft + (contentInnerW - textW) / 2; break;
            case 2: textX = contentLeft + (contentInnerW - textW); break;
            default: textX = contentLeft; break;
        }

        if ((HudSettingsModule.getInstance().isGlobalTextShadow()) || textShadow.getValue()) {
            fr.func_175063_a(text, textX, 2f, nameArgb);
        } else {
            fr.func_78276_b(text, textX, 2, nameArgb);
        }

        GlStateManager.func_179121_F();
    }

    /**
     * Keeps the background alpha within 1 to 255 whatever value the setting holds.
     */
    private static int clampAlpha(int a) { return a < 1 ? 1 : (a > 255 ? 255 : a); }
}
