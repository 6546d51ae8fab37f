/*
 * Shows ender pearl cooldown timers on the HUD, started from the player's own right-clicks and
 * from server chat lines that state a wait time. A right-click on a pearl marks a pending use and,
 * when the fallback setting is positive, starts a timer at once. A chat line that looks like a
 * cooldown notice is parsed for a duration and tied to a type by name, by the latest pending
 * click, or by the type started in the last 3000 ms. Timers live in the shared CooldownRegistry,
 * and localStartedAt keeps each start time so that a later start doesn't restart the clock. Each
 * overlay frame reads every live registry entry, not only this module's, draws them as bars, text
 * rows or rings, and stores the unscaled size in the HUD element.
 */
package com.taldavo.client.module;

import com.taldavo.client.comms.cooldown.CooldownEntry;
import com.taldavo.client.comms.cooldown.CooldownRegistry;
import com.taldavo.client.hud.HudEditorContext;
import com.taldavo.client.hud.HudElement;
import com.taldavo.client.hud.HudElementManager;
import com.dallero.aitocomms.api.model.CooldownCategory;
import com.dallero.aitocomms.api.model.IconRef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.item.EntityEnderPearl;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.lwjgl.opengl.GL11;

public class CooldownV2Module extends Module {

    // Cuanto tiempo esperamos que salte el mensaje del server despues de click
    private static final long PENDING_USE_WINDOW_MS = 2500L;

    // Parseo de duraciones en chat ("30s", "5 seconds", "2m").
    private static final Pattern DURATION_PATTERN =
            Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*(ms|milliseconds?|s|sec|secs|seconds?|m|mins?|minutes?)\\b", Pattern.CASE_INSENSITIVE);

    // Parseo de reloj estilo "2:10".
    private static final Pattern CLOCK_PATTERN = Pattern.compile("(\\d+):(\\d{1,2})");

    /**
     * Id under which HudElementManager keeps this overlay's position, scale and size.
     */
    public static final String HUD_ID = "cooldown_v2";

    /**
     * Registry key for the pearl timer. onDisable removes it, and collectRenderItems maps it back
     * to the ENDERPEARL label and icon.
     */
    public static final String LOCAL_PEARL_KEY = "client:enderpearl";
    /**
     * Only cleared in onDisable. The editor sample itself is built locally in collectRenderItems
     * and is never pushed.
     */
    private static final String EDITOR_PREVIEW_KEY = "preview:enderpearl";
    /**
     * Colour pushed with every timer this module starts, as 0xRRGGBBAA like the registry holds.
     */
    private static final int DEFAULT_PEARL_COLOR = 0xB4B4B4FF;

    /**
     * Each constant ties an item to its registry key, HUD label, icon material and chat aliases.
     * Only ENDER_PEARL exists, and shouldDisplay accepts only it.
     */
    private enum CooldownType {
        ENDER_PEARL(
                "Ender Pearl",
                "ENDERPEARL",
                LOCAL_PEARL_KEY,
                "ENDER_PEARL",
                Items.field_151079_bi,
                0,
                new String[]{"ender pearl", "enderpearl", "pearl"}
        );

        /**
         * displayName is sent to the registry, while displayLabel is what the HUD prints for a
         * known key. iconMaterial is passed to IconRef.item and later lowercased for the item
         * lookup in resolveIcon.
         */
        final String displayName;
        final String displayLabel;
        final String registryKey;
        final String iconMaterial;
        final Item item;
        final int metadata;
        /**
         * Lowercase substrings that findTypeInMessage searches for in lowercased chat; the first
         * constant with any hit wins.
         */
        final String[] aliases;

        CooldownType(String displayName, String displayLabel, String registryKey,
                     String iconMaterial, Item item, int metadata, String[] aliases) {
            this.displayName = displayName;
            this.displayLabel = displayLabel;
            this.registryKey = registryKey;
            this.iconMaterial = iconMaterial;
            this.item = item;
            this.metadata = metadata;
            this.aliases = aliases;
        }

        /**
         * A null stack or a different item fails. Only for one specific item constant must the
         * damage value also equal metadata; any other item matches at any damage.
         */
        boolean matches(ItemStack stack) {
            if (stack == null || stack.func_77973_b() != item) return false;
            if (item == Items.field_151153_ao) return stack.func_77960_j() == metadata;
            return true;
        }

        /**
         * Single-item stack with this type's metadata, used as the icon when a registry entry has
         * no item icon of its own.
         */
        ItemStack createIconStack() {
            return new ItemStack(item, 1, metadata);
        }
    }

    /**
     * One row or ring to draw, built fresh each frame from a registry entry. All times are
     * wall-clock milliseconds.
     */
    private static final class RenderItem {
        final String label;
        final ItemStack iconStack;
        final long startedAt;
        final long endsAt;
        final boolean infinite;
        final int color;
        final int sortPriority;

        RenderItem(String label, ItemStack iconStack, long startedAt, long endsAt, boolean infinite, int color, int sortPriority) {
            this.label = label;
            this.iconStack = iconStack;
            this.startedAt = startedAt;
            this.endsAt = endsAt;
            this.infinite = infinite;
            this.color = color;
            this.sortPriority = sortPriority;
        }

        /**
         * Never negative, so an entry that ends between the snapshot and drawing shows 0.0s.
         */
        long remaining(long now) {
            return Math.max(0L, endsAt - now);
        }

        /**
         * Fraction still left, from 1 at the start down to 0 at the end; infinite items stay full.
         * total is at least 1, so equal start and end can't divide by zero. Example: started 6000
         * ms ago and ending in 9000 ms gives total 15000 and progress 0.6.
         */
        float progress(long now) {
            if (infinite) return 1.0f;
            long total = Math.max(1L, endsAt - startedAt);
            return Math.max(0f, Math.min(1f, (float) (endsAt - now) / total));
        }
    }

    /**
     * Read through clampMode at render time, so a value outside 0..2 falls back to the nearest
     * mode.
     */
    public final ModuleSetting.IntSetting displayMode = addSetting(new ModuleSetting.IntSetting("Display (0=Bar 1=Text 2=Circle)", 0, 2, 2));
    public final ModuleSetting.BooleanSetting background = addSetting(new ModuleSetting.BooleanSetting("Background", false));
    /**
     * Alpha byte of the black background rectangle, clamped to 1..255 by clampAlpha; 100 gives
     * colour 0x64000000.
     */
    public final ModuleSetting.IntSetting backgroundAlpha = addSetting(new ModuleSetting.IntSetting("Background Alpha", 1, 100, 255));
    /**
     * Diameter in unscaled pixels. With ringWidth it sets the ring radii: 32 and 3 give an outer
     * radius of 16 and an inner radius of 13.
     */
    public final ModuleSetting.IntSetting circleSize = addSetting(new ModuleSetting.IntSetting("Circle Size", 16, 32, 56));
    public final ModuleSetting.IntSetting ringWidth = addSetting(new ModuleSetting.IntSetting("Ring Width", 1, 3, 8));
    /**
     * Used when a registry entry has colour 0, and for the editor sample. drawArc treats a zero
     * alpha byte as opaque.
     */
    public final ModuleSetting.ColorSetting ringColor = addSetting(new ModuleSetting.ColorSetting("Ring Color", 0xFF4488FF));
    /**
     * Duration of the timer started straight from the click, before any server message. A value of
     * 0 or less turns that timer off; see startFallbackCooldown.
     */
    public final ModuleSetting.IntSetting enderPearlFallbackMs = addSetting(new ModuleSetting.IntSetting("Pearl Fallback (ms)", 0, 0, 60000));
    public final ModuleSetting.BooleanSetting showLabel = addSetting(new ModuleSetting.BooleanSetting("Show Label", true));
    public final ModuleSetting.BooleanSetting textShadow = addSetting(new ModuleSetting.BooleanSetting("Text Shadow", true));

    // Uso pendiente que esperamos se confirme con mensaje del server.
    private final EnumMap<CooldownType, Long> pendingUses = new EnumMap<>(CooldownType.class);
    // Último tipo con cooldown iniciado, usado para mensajes genéricos del server.
    private CooldownType lastServerResolvedType;
    /**
     * When lastServerResolvedType was set. onChatReceived only reuses that type within 3000 ms of
     * it.
     */
    private long lastServerResolvedAt;

    /**
     * Maps a registry key to the start time of the timer this module last pushed, so a new start
     * for a running timer keeps the original start. Keys are dropped once the registry no longer
     * holds them.
     */
    private final Map<String, Long> localStartedAt = new HashMap<String, Long>();

    public CooldownV2Module() {
        super("Cooldown V2", "Server-confirmed item cooldowns (AitoCore port)",
                ModuleCategory.PVP, "cooldown_timer.png");
    }

    @Override
    public void registerEvents() {
        // Registered whether or not the module is enabled. The handlers check isEnabled
        // themselves, except the tick handler, which keeps pruning while disabled.
        MinecraftForge.EVENT_BUS.register(this);
    }

    @Override
    protected void onDisable() {
        // Removes every timer this module could have pushed, plus the preview key, so nothing
        // lingers on screen after disabling.
        pendingUses.clear();
        for (CooldownType t : CooldownType.values()) {
            CooldownRegistry.get().removeKey(t.registryKey);
        }
        CooldownRegistry.get().removeKey(EDITOR_PREVIEW_KEY);
        localStartedAt.clear();
    }

    @SubscribeEvent
    public void onItemUse(PlayerInteractEvent event) {
        // Only the local player's right-clicks, on air or on a block, count.
        if (!isEnabled()) return;
        if (event.entityPlayer != Minecraft.func_71410_x().field_71439_g) return;
        if (event.action != PlayerInteractEvent.Action.RIGHT_CLICK_AIR
                && event.action != PlayerInteractEvent.Action.RIGHT_CLICK_BLOCK) return;

        // The held item at the moment of the click. An empty hand gives null, and getTypeForStack
        // then returns null.
        ItemStack heldItem = event.entityPlayer.func_70694_bm();
        CooldownType type = getTypeForStack(heldItem);
        if (type == null || !shouldDisplay(type)) return;

        // The click is marked pending before any start, so a generic server message arriving
        // shortly after can be tied to it.
        pendingUses.put(type, System.currentTimeMillis() + PENDING_USE_WINDOW_MS);
        // With a positive fallback setting this starts the timer now, and that start also clears
        // the pending mark set just above.
        if (type == CooldownType.ENDER_PEARL) {
            startFallbackCooldown(type);
        }
    }

    @SubscribeEvent
    public void onEntityJoinWorld(EntityJoinWorldEvent event) {
        if (!isEnabled()) return;
        // A pearl that spawns in the current world while a click is pending, and within the 16.0
        // threshold of the distance call below, is taken as the player's own throw.
        if (!(event.entity instanceof EntityEnderPearl)) return;

        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayer player = mc.field_71439_g;
        if (player == null || event.world != mc.field_71441_e) return;
        if (!isPending(CooldownType.ENDER_PEARL)) return;
        if (event.entity.func_70068_e(player) > 16.0D) return;

        // startCooldown keeps the start already recorded for a running timer, so this repeat start
        // doesn't restart the clock.
        startFallbackCooldown(CooldownType.ENDER_PEARL);
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so pruning runs once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        long now = System.currentTimeMillis();
        pruneExpired(now);
        // With no player there is no session to confirm old clicks in, so pending uses are
        // dropped.
        if (Minecraft.func_71410_x().field_71439_g == null) {
            pendingUses.clear();
        }
    }

    @SubscribeEvent
    public void onChatReceived(ClientChatReceivedEvent event) {
        if (!isEnabled() || event.message == null) return;

        String plainText = event.message.func_150260_c();
        if (plainText == null || plainText.isEmpty()) return;

        // Lowercased once, because every later match on keywords, aliases and units expects
        // lowercase text.
        String normalized = plainText.toLowerCase(Locale.ENGLISH);
        if (!looksLikeCooldownMessage(normalized)) return;

        Long durationMs = parseDurationMillis(normalized);
        // A message with no parseable duration, or a duration of zero, is ignored.
        if (durationMs == null || durationMs <= 0L) return;

        // Intenta identificar el item mencionado. Si el server tira mensaje
        // genérico, usamos el uso pendiente más reciente o el último tipo resuelto.
        CooldownType type = findTypeInMessage(normalized);
        // Falls back to the most recent pending click, then to the type started in the last 3000
        // ms. With neither, the message is dropped.
        if (type == null) type = getMostRecentPendingType();
        if (type == null && lastServerResolvedType != null
                && System.currentTimeMillis() - lastServerResolvedAt <= 3000L) {
            type = lastServerResolvedType;
        }
        if (type == null || !shouldDisplay(type)) return;
        // The server duration replaces the fallback duration. If the timer is already running, its
        // start is kept; see startCooldown.
        startCooldown(type, durationMs.longValue());
    }

    // === HUD render ============================================================

    @SubscribeEvent
    public void onRenderOverlay(RenderGameOverlayEvent.Post event) {
        // The Post event fires once per overlay element, and filtering to ALL draws the list once
        // per frame.
        if (event.type != RenderGameOverlayEvent.ElementType.ALL) return;
        if (!isEnabled()) return;

        Minecraft mc = Minecraft.func_71410_x();
        // Skipped when there is no player, or when the game-settings flag checked here is set.
        if (mc.field_71439_g == null || mc.field_71474_y.field_74330_P) return;

        long now = System.currentTimeMillis();
        List<RenderItem> visible = collectRenderItems(now);
        if (visible.isEmpty()) return;

        // Without the HUD element there is no position or scale, so nothing is drawn.
        HudElement el = HudElementManager.getInstance().getElement(HUD_ID);
        if (el == null) return;

        ScaledResolution sr = new ScaledResolution(mc);
        FontRenderer fr = mc.field_71466_p;
        // Element scale times the global font scale; 1.5 and 1.0 draw at 1.5.
        float scale = (float) (el.getScale() * HudSettingsModule.getInstance().getFontScale());
        int x = el.getX(sr);
        int y = el.getY(sr);

        // El contenido se dibuja en coordenadas locales escaladas; el tamaño sin
        // escalar se guarda en el HudElement.
        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(x, y, 0);
        GlStateManager.func_179152_a(scale, scale, 1);

        // Modes 0 and 1 share one row renderer, while mode 2 draws rings side by side.
        int mode = clampMode(displayMode.getValue());
        int contentW;
        int contentH;
        if (mode == 2) {
            int[] dim = renderCircle(mc, fr, now, visible);
            contentW = dim[0];
            contentH = dim[1];
        } else {
            int[] dim = renderBarOrText(mc, fr, now, visible, mode);
            contentW = dim[0];
            contentH = dim[1];
        }

        // Restores the matrix saved before the translate and scale, so later overlay drawing is
        // not shifted.
        GlStateManager.func_179121_F();

        // Stored in unscaled units and never below 1; each renderer returns the size it drew.
        el.setWidth(Math.max(1, contentW));
        el.setHeight(Math.max(1, contentH));
    }

    /**
     * Builds draw items from every unexpired registry entry, including those pushed by other code,
     * then sorts them.
     */
    private List<RenderItem> collectRenderItems(long now) {
        List<RenderItem> out = new ArrayList<RenderItem>();
        for (CooldownEntry entry : CooldownRegistry.get().snapshot()) {
            if (entry.isExpired(now)) continue;
            int remaining = entry.remainingMs(now);
            // The duration is never below remaining, which keeps the start offset non-negative.
            // Example: duration 15000 and remaining 9000 give startedAt = now - 6000.
            int duration = Math.max(remaining, entry.getDurationMs());
            long startedAt = now - Math.max(0, duration - remaining);
            ItemStack stack = resolveIcon(entry);
            CooldownType known = typeForRegistryKey(entry.getKey());
            // Known keys use the type's fixed label. Other entries use their display name, then
            // the raw key when that name is null or empty.
            String label = known != null ? known.displayLabel : entry.getDisplayName();
            if (label == null || label.isEmpty()) label = entry.getKey();
            // A colour of 0 means the entry has none, so the ring colour setting is used. The
            // registry holds 0xRRGGBBAA, drawn as ARGB.
            int color = entry.getColorRgba() == 0 ? ringColor.getValue().intValue() : Integer.rotateRight(entry.getColorRgba(), 8);
            // The rotation turns the default 0xB4B4B4FF into 0xFFB4B4B4.
            out.add(new RenderItem(label, stack, startedAt, now + remaining,
                    entry.isInfinite(), color, entry.getSortPriority()));
        }

        // El editor del HUD muestra una muestra para que el usuario pueda posicionar el elemento
        // sin tener que tirarse un pearl de verdad.
        if (HudEditorContext.isActive() && out.isEmpty()) {
            // The sample runs 7000 ms in all with 4200 ms left, so it draws at progress 0.6 and
            // shows 4.2s. It appears only while the editor is open and no real timer exists.
            out.add(new RenderItem("ENDERPEARL", new ItemStack(Items.field_151079_bi),
                    now - 2800L, now + 4200L, false, ringColor.getValue().intValue(), 100));
        }

        // Higher sortPriority comes first, and equal priorities are ordered by label. Labels can't
        // be null here because of the fallbacks above.
        Collections.sort(out, new Comparator<RenderItem>() {
            @Override
            public int compare(RenderItem a, RenderItem b) {
                int c = Integer.compare(b.sortPriority, a.sortPriority);
                return c != 0 ? c : a.label.compareTo(b.label);
            }
        });
        return out;
    }

    /**
     * Linear search over the constants; a null or unknown key gives null.
     */
    private CooldownType typeForRegistryKey(String key) {
        if (key == null) return null;
        for (CooldownType t : CooldownType.values()) {
            if (t.registryKey.equals(key)) return t;
        }
        return null;
    }

    /**
     * An item icon is looked up by its lowercased material name, with durability as metadata. An
     * unknown name yields null, so the row draws without an icon. Entries without an item icon
     * fall back to the known type's stack.
     */
    private ItemStack resolveIcon(CooldownEntry entry) {
        IconRef ref = entry.getIcon();
        if (ref != null && ref.isItem() && ref.material != null) {
            Item item = Item.func_111206_d(ref.material.toLowerCase(Locale.ENGLISH));
            if (item == null) return null;
            return new ItemStack(item, 1, ref.durability);
        }
        CooldownType t = typeForRegistryKey(entry.getKey());
        return t != null ? t.createIconStack() : null;
    }

    /**
     * Each item takes a 16-pixel row. The width is computed first, so every bar in the list shares
     * one right edge.
     */
    private int[] renderBarOrText(Minecraft mc, FontRenderer fr, long now, List<RenderItem> visible, int mode) {
        int rowHeight = 16;
        int contentWidth = computeBarOrTextWidth(fr, now, visible, mode);
        int contentHeight = visible.size() * rowHeight;

        // The background reaches 3 px beyond the content on each side and is black, with only the
        // alpha byte set.
        if (HudSettingsModule.getInstance().isGlobalBackground() || background.getValue()) {
            int bgAlpha = clampAlpha(backgroundAlpha.getValue());
            Gui.func_73734_a(-3, -3, contentWidth + 3, contentHeight + 3, (bgAlpha & 0xFF) << 24);
        }

        int yCursor = 0;
        for (RenderItem item : visible) {
            // Infinite items have no time text in this mode.
            String timeText = item.infinite ? "" : formatRemainingTime(item.remaining(now));
            int contentX = 0;

            if (item.iconStack != null) {
                RenderHelper.func_74520_c();
                // The icon is drawn one pixel above the row, and it shifts the bar or text 18
                // pixels to the right.
                mc.func_175599_af().func_180450_b(item.iconStack, 0, yCursor - 1);
                RenderHelper.func_74518_a();
                contentX = 18;
            }

            // Mode 0 with a finite timer draws a bar. Infinite items in mode 0 fall through to the
            // text branch.
            if (mode == 0 && !item.infinite) {
                int barX = contentX;
                // The bar fills what is left of the content width after the icon, a 4-pixel gap
                // and the time text, but never less than 34. Example: width 88, icon 18 and time
                // text 20 wide give a 46-pixel bar.
                int barWidth = Math.max(34, contentWidth - barX - 4 - fr.func_78256_a(timeText));
                Gui.func_73734_a(barX, yCursor + 4, barX + barWidth, yCursor + 10, 0xFF1E1E1E);
                // The filled part shrinks with progress and is drawn in the item's colour over the
                // dark track.
                Gui.func_73734_a(barX, yCursor + 4, barX + (int) (barWidth * item.progress(now)), yCursor + 10, item.color);
                drawText(fr, timeText, barX + barWidth + 4, yCursor + 4, 0xFFFFFFFF);
            } else {
                // Label and time are joined with a space only when both are present. With labels
                // off, only the time shows.
                String label = (showLabel.getValue().booleanValue() && item.label != null ? (item.label + (timeText.isEmpty() ? "" : " ")) : "") + timeText;
                // An infinite item with labels off would print nothing, so its label is shown
                // anyway.
                if (label.isEmpty()) label = item.label != null ? item.label : "";
                drawText(fr, label, contentX, yCursor + 4, item.color);
            }
            yCursor += rowHeight;
        }
        return new int[] { contentWidth, contentHeight };
    }

    /**
     * Lays items out left to right, each in a column as wide as the largest of the circle, label
     * and time text, with 4 pixels between columns.
     */
    private int[] renderCircle(Minecraft mc, FontRenderer fr, long now, List<RenderItem> visible) {
        int size = circleSize.getValue();
        int rw = ringWidth.getValue();
        int gap = 4;
        int totalWidth = circleTotalWidth(fr, now, visible, size, gap);
        int textH = fr.field_78288_b;
        // Height is the circle plus one text line and 4 px, or plus two lines and 6 px when labels
        // are shown.
        int totalHeight = size + (showLabel.getValue().booleanValue() ? (textH * 2 + 6) : (textH + 4));

        if (HudSettingsModule.getInstance().isGlobalBackground() || background.getValue()) {
            int bgAlpha = clampAlpha(backgroundAlpha.getValue());
            Gui.func_73734_a(-3, -3, totalWidth + 3, totalHeight + 3, (bgAlpha & 0xFF) << 24);
        }

        int xCursor = 0;
        for (RenderItem item : visible) {
            // Infinite items show INF here, unlike the empty text in row mode.
            String timeText = item.infinite ? "INF" : formatRemainingTime(item.remaining(now));
            int itemW = Math.max(size, Math.max(fr.func_78256_a(item.label == null ? "" : item.label),
                    fr.func_78256_a(timeText)));
            // The circle is centred in its column. Its centre y is half the size, because local
            // drawing starts at y 0.
            int circleX = xCursor + (itemW - size) / 2;
            double cx = circleX + size / 2.0D;
            double cy = size / 2.0D;
            double outerR = size / 2.0D;
            // The ring is ringWidth thick and lies inside the disc's edge.
            double innerR = outerR - rw;

            // Disco de fondo
            drawCircle(cx, cy, outerR, 0x88000000);

            // Icono en el medio
            if (item.iconStack != null) {
                int iconX = xCursor + (itemW - 16) / 2;
                int iconY = (size - 16) / 2;
                RenderHelper.func_74520_c();
                mc.func_175599_af().func_180450_b(item.iconStack, iconX, iconY);
                RenderHelper.func_74518_a();
            }

            // Progreso: arco que recorre 360° acorde al remaining / duration
            float progress = item.progress(now);
            // A near-zero arc is skipped, and infinite items get a full ring.
            if (!item.infinite && progress > 0.001f) {
                drawArc(cx, cy, innerR, outerR, 0, progress * 360.0D, item.color);
            } else if (item.infinite) {
                drawArc(cx, cy, innerR, outerR, 0, 360.0D, item.color);
            }

            // Etiqueta + tiempo debajo del círculo
            int timeY = size + 2;
            // Draws the label in the item's colour above the white time. Without a label, only the
            // time line is drawn, right below the circle.
            if (showLabel.getValue() && item.label != null && !item.label.isEmpty()) {
                int labelW = fr.func_78256_a(item.label);
                drawText(fr, item.label, xCursor + (itemW - labelW) / 2, timeY, item.color);
                int timeW = fr.func_78256_a(timeText);
                drawText(fr, timeText, xCursor + (itemW - timeW) / 2, timeY + fr.field_78288_b + 2, 0xFFFFFFFF);
            } else {
                int timeW = fr.func_78256_a(timeText);
                drawText(fr, timeText, xCursor + (itemW - timeW) / 2, timeY, 0xFFFFFFFF);
            }

            // Advances by the same column width and gap that circleTotalWidth summed.
            xCursor += itemW + gap;
        }

        return new int[] { totalWidth, totalHeight };
    }

    /**
     * Must mirror renderBarOrText. Bar mode needs the icon, a 40-pixel minimum bar, a 4-pixel gap
     * and the time text, with 88 as the floor. Text mode needs the icon plus the label text, with
     * 64 as the floor.
     */
    private int computeBarOrTextWidth(FontRenderer fr, long now, List<RenderItem> visible, int mode) {
        int width = mode == 0 ? 88 : 64;
        for (RenderItem item : visible) {
            String timeText = item.infinite ? "" : formatRemainingTime(item.remaining(now));
            int iconReserve = item.iconStack == null ? 0 : 18;
            if (mode == 0) {
                width = Math.max(width, iconReserve + 40 + 4 + fr.func_78256_a(timeText));
            } else {
                String label = (showLabel.getValue().booleanValue() && item.label != null ? item.label + " " : "") + timeText;
                width = Math.max(width, iconReserve + fr.func_78256_a(label));
            }
        }
        return width;
    }

    /**
     * Sums the column widths plus one gap between neighbours, never narrower than one circle; an
     * empty list gives size.
     */
    private int circleTotalWidth(FontRenderer fr, long now, List<RenderItem> visible, int size, int gap) {
        int total = 0;
        boolean first = true;
        for (RenderItem item : visible) {
            if (!first) total += gap;
            String timeText = item.infinite ? "INF" : formatRemainingTime(item.remaining(now));
            int itemW = Math.max(size, Math.max(fr.func_78256_a(item.label == null ? "" : item.label),
                    fr.func_78256_a(timeText)));
            total += itemW;
            first = false;
        }
        return Math.max(size, total);
    }

    private void drawText(FontRenderer fr, String s, int x, int y, int color) {
        // The shadow is drawn when either the global HUD setting or this module's setting is on.
        if (HudSettingsModule.getInstance().isGlobalTextShadow() || textShadow.getValue()) {
            fr.func_175063_a(s, x, y, color);
        } else {
            fr.func_78276_b(s, x, y, color);
        }
    }

    // === Cooldown logic (port from AitoCore) ===================================

    private void startFallbackCooldown(CooldownType type) {
        // Only pearls have a fallback timer.
        if (type != CooldownType.ENDER_PEARL) return;
        int fallback = enderPearlFallbackMs.getValue();
        if (fallback <= 0) return;
        startCooldown(type, fallback);
    }

    /**
     * Pushes a finite timer for the type. If this module's timer for the key started earlier and
     * would still run under the new duration, that start is kept and only the rest is pushed.
     * Example: a fallback started at t=0 and a "14s" message at t=1000 push duration 14000 with
     * 13000 left.
     */
    private void startCooldown(CooldownType type, long durationMs) {
        if (!shouldDisplay(type) || durationMs <= 0L) return;
        long now = System.currentTimeMillis();
        // Durations beyond the int range are clamped to Integer.MAX_VALUE.
        int dur = (int) Math.min(Integer.MAX_VALUE, durationMs);
        Long existingStart = localStartedAt.get(type.registryKey);
        int remainingMs = dur;
        long effectiveStart = now;
        if (existingStart != null) {
            long startMs = existingStart.longValue();
            long elapsed = now - startMs;
            // A negative elapsed time, or one past the new duration, starts a fresh timer from
            // now.
            if (elapsed >= 0L && elapsed < dur) {
                remainingMs = (int) Math.max(1, dur - elapsed);
                effectiveStart = startMs;
            }
        }
        CooldownRegistry.get().pushFinite(type.registryKey, type.displayName,
                CooldownCategory.NEUTRAL, dur, remainingMs,
                DEFAULT_PEARL_COLOR, IconRef.item(type.iconMaterial), 100);
        // Recorded after the push, so the next start compares against this effective start.
        localStartedAt.put(type.registryKey, Long.valueOf(effectiveStart));
        // A confirmed use is no longer pending. The type also becomes the fallback for generic
        // chat messages over the next 3000 ms.
        pendingUses.remove(type);
        lastServerResolvedType = type;
        lastServerResolvedAt = now;
    }

    /**
     * Expired pending types are collected first and removed after the loop, so the map isn't
     * changed while its entry set is iterated. Start times are dropped once the registry lacks
     * their key.
     */
    private void pruneExpired(long now) {
        List<CooldownType> stalePending = new ArrayList<CooldownType>();
        for (Map.Entry<CooldownType, Long> entry : pendingUses.entrySet()) {
            if (entry.getValue().longValue() < now) stalePending.add(entry.getKey());
        }
        for (CooldownType type : stalePending) {
            pendingUses.remove(type);
        }
        Iterator<String> it = localStartedAt.keySet().iterator();
        while (it.hasNext()) {
            if (CooldownRegistry.get().get(it.next()) == null) it.remove();
        }
    }

    /**
     * At 10 s and above this prints whole seconds, and below that one decimal: 12345 ms gives
     * "12s" and 9500 gives "9.5s". Locale.ENGLISH keeps the decimal point a dot.
     */
    private static String formatRemainingTime(long remainingMs) {
        float seconds = Math.max(0L, remainingMs) / 1000.0f;
        return seconds >= 10.0f ? String.format(Locale.ENGLISH, "%.0fs", seconds)
                : String.format(Locale.ENGLISH, "%.1fs", seconds);
    }

    /**
     * Only ENDER_PEARL is accepted; this gates clicks, chat messages and every start.
     */
    private boolean shouldDisplay(CooldownType type) {
        return type == CooldownType.ENDER_PEARL;
    }

    /**
     * Returns the first constant whose matches accepts the stack, or null.
     */
    private CooldownType getTypeForStack(ItemStack stack) {
        if (stack == null) return null;
        for (CooldownType type : CooldownType.values()) {
            if (type.matches(stack)) return type;
        }
        return null;
    }

    /**
     * Re-checks the expiry time here, because pruneExpired may not have run since the window
     * closed.
     */
    private boolean isPending(CooldownType type) {
        Long expiresAt = pendingUses.get(type);
        return expiresAt != null && expiresAt.longValue() >= System.currentTimeMillis();
    }

    /**
     * The latest expiry wins, which is the latest click, since every expiry adds the same window.
     * An empty map gives null.
     */
    private CooldownType getMostRecentPendingType() {
        CooldownType bestType = null;
        long bestTime = Long.MIN_VALUE;
        for (Map.Entry<CooldownType, Long> entry : pendingUses.entrySet()) {
            if (entry.getValue().longValue() > bestTime) {
                bestType = entry.getKey();
                bestTime = entry.getValue().longValue();
            }
        }
        return bestType;
    }

    /**
     * Keyword test on lowercased text, where any single hit is enough; "wait " needs its trailing
     * space.
     */
    private static boolean looksLikeCooldownMessage(String text) {
        return text.contains("cooldown") || text.contains("wait ") || text.contains("recharge")
                || text.contains("can use") || text.contains("ready in") || text.contains("available in")
                || text.contains("use again in") || text.contains("usable in");
    }

    /**
     * A plain substring search, so "pearl" also matches inside longer words.
     */
    private CooldownType findTypeInMessage(String text) {
        for (CooldownType type : CooldownType.values()) {
            for (String alias : type.aliases) {
                if (text.contains(alias)) return type;
            }
        }
        return null;
    }

    /**
     * Tries m:ss first, then a number with a unit: "2:10" gives 130000, "1.5m" gives 90000,
     * "500ms" gives 500 and "30s" gives 30000. Returns null when neither pattern matches.
     */
    private static Long parseDurationMillis(String text) {
        Matcher clockMatcher = CLOCK_PATTERN.matcher(text);
        if (clockMatcher.find()) {
            // Digit groups too long for a long throw here, and the code falls through to the unit
            // pattern.
            try {
                long minutes = Long.parseLong(clockMatcher.group(1));
                long seconds = Long.parseLong(clockMatcher.group(2));
                return (minutes * 60L + seconds) * 1000L;
            } catch (NumberFormatException ignored) { }
        }

        Matcher matcher = DURATION_PATTERN.matcher(text);
        if (!matcher.find()) return null;
        try {
            double value = Double.parseDouble(matcher.group(1));
            String unit = matcher.group(2).toLowerCase(Locale.ENGLISH);
            // A unit starting with "m" but not "ms" means minutes, "ms" means milliseconds, and
            // anything else means seconds.
            if (unit.startsWith("m") && !unit.startsWith("ms")) return Math.round(value * 60000d);
            if (unit.startsWith("ms")) return Math.round(value);
            return Math.round(value * 1000d);
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    private static int clampMode(int mode) {
        return mode < 0 ? 0 : (mode > 2 ? 2 : mode);
    }

    private static int clampAlpha(int a) {
        return a < 1 ? 1 : (a > 255 ? 255 : a);
    }

    /**
     * Dibuja un disco sólido (triangle fan) en (cx, cy) con radio `radius`.
     * Usado para el fondo interior del círculo del CooldownV2.
     */
    private static void drawCircle(double cx, double cy, double radius, int color) {
        // A disc with a radius under 2 px is drawn as a plain square.
        if (radius < 2.0D) {
            Gui.func_73734_a((int) (cx - radius), (int) (cy - radius),
                    (int) (cx + radius), (int) (cy + radius), color);
            return;
        }

        // The colour is ARGB, so 0x88000000 gives black at an alpha of about 0.53.
        float a = (color >> 24 & 0xFF) / 255.0F;
        float r = (color >> 16 & 0xFF) / 255.0F;
        float g = (color >> 8 & 0xFF) / 255.0F;
        float b = (color & 0xFF) / 255.0F;

        // About three segments per pixel of radius, kept within 8..72; a radius of 16 gives 48.
        int segments = Math.min(72, Math.max(8, (int) (radius * 3.0D)));

        GlStateManager.func_179147_l();
        GlStateManager.func_179090_x();
        GlStateManager.func_179118_c();
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
        // Culling is off, so the fan shows whichever way its triangles wind.
        GL11.glDisable(GL11.GL_CULL_FACE);
        GlStateManager.func_179131_c(r, g, b, a);

        Tessellator tes = Tessellator.func_178181_a();
        WorldRenderer wr = tes.func_178180_c();
        // The fan starts at the centre. The rim loop runs up to i == segments, so the last point
        // equals the first and closes the disc.
        wr.func_181668_a(GL11.GL_TRIANGLE_FAN, DefaultVertexFormats.field_181705_e);
        wr.func_181662_b(cx, cy, 0.0D).func_181675_d();
        for (int i = 0; i <= segments; i++) {
            double angle = 6.283185307179586D * i / segments;
            wr.func_181662_b(cx + Math.cos(angle) * radius, cy + Math.sin(angle) * radius, 0.0D).func_181675_d();
        }
        tes.func_78381_a();

        // Reverses the state changes made before drawing.
        GL11.glEnable(GL11.GL_CULL_FACE);
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        GlStateManager.func_179141_d();
        GlStateManager.func_179098_w();
        GlStateManager.func_179084_k();
    }

    /**
     * Dibuja un anel (donut arc) entre innerR y outerR desde startAngle barriendo
     * sweepDeg grados. Los angulos en grados, 0 = top, sentido horario.
     */
    private static void drawArc(double cx, double cy, double innerR, double outerR,
                                double startAngleDeg, double sweepDeg, int color) {
        // Nothing is drawn for a zero or negative sweep.
        if (sweepDeg <= 0.0D) return;

        float a = (color >> 24 & 0xFF) / 255.0F;
        float r = (color >> 16 & 0xFF) / 255.0F;
        float g = (color >> 8 & 0xFF) / 255.0F;
        float b = (color & 0xFF) / 255.0F;
        // A zero alpha byte counts as opaque, so colours written as 0xRRGGBB still show.
        if (a == 0.0F) a = 1.0F;

        // Two degrees per segment, kept within 8..180: a full ring uses 180, and a 10-degree arc
        // is raised to 8.
        int segments = (int) Math.ceil(sweepDeg * 0.5D);
        if (segments < 8) segments = 8;
        if (segments > 180) segments = 180;

        // The -90 degree shift puts 0 at the top. Because y grows downward on screen, larger
        // angles run clockwise.
        double startRad = Math.toRadians(startAngleDeg - 90.0D);
        double endRad = Math.toRadians(startAngleDeg - 90.0D + sweepDeg);

        GlStateManager.func_179094_E();
        GlStateManager.func_179147_l();
        GlStateManager.func_179090_x();
        GlStateManager.func_179118_c();
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
        GL11.glDisable(GL11.GL_CULL_FACE);

        Tessellator tes = Tessellator.func_178181_a();
        WorldRenderer wr = tes.func_178180_c();
        wr.func_181668_a(GL11.GL_TRIANGLE_STRIP, DefaultVertexFormats.field_181706_f);
        // The strip alternates outer and inner points, so each step adds two triangles of the
        // band, and each vertex carries the r, g, b, a values.
        for (int i = 0; i <= segments; i++) {
            double angle = startRad + (endRad - startRad) * i / segments;
            double cos = Math.cos(angle);
            double sin = Math.sin(angle);
            wr.func_181662_b(cx + cos * outerR, cy + sin * outerR, 0.0D).func_181666_a(r, g, b, a).func_181675_d();
            wr.func_181662_b(cx + cos * innerR, cy + sin * innerR, 0.0D).func_181666_a(r, g, b, a).func_181675_d();
        }
        tes.func_78381_a();

        // Reverses the state changes and restores the matrix saved at the start.
        GL11.glEnable(GL11.GL_CULL_FACE);
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
        GlStateManager.func_179141_d();
        GlStateManager.func_179098_w();
        GlStateManager.func_179084_k();
        GlStateManager.func_179121_F();
    }
}
