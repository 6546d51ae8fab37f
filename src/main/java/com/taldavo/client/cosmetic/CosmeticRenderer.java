package com.taldavo.client.cosmetic;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.RenderPlayer;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Injects {@link CosmeticHeadLayer} into every {@link RenderPlayer} the
 * first time it is seen in {@code RenderPlayerEvent.Pre}.
 */
public final class CosmeticRenderer {

    // Track which RenderPlayer / RenderPlayerSlim instances have already
    // been patched so we never double-add.
    private final Map<RenderPlayer, Boolean> patched =
            new WeakHashMap<RenderPlayer, Boolean>();

    /**
     * Runs on every player render; the patched map lets each renderer instance be handled at most
     * once, and its weak keys let discarded renderers drop out.
     */
    @SubscribeEvent
    public void onRenderPlayer(RenderPlayerEvent.Pre event) {
        Minecraft mc = Minecraft.func_71410_x();
        // Returns before recording the renderer, so a renderer seen while mc.field_71439_g is null
        // is retried on a later event.
        if (mc.field_71439_g == null) return;

        RenderPlayer renderer = event.renderer;
        if (renderer == null) return;
        // Once recorded, a renderer skips the reflective scan on every later frame.
        if (patched.containsKey(renderer)) return;

        // The patched map is per instance, so the layer list itself is checked to avoid a second
        // CosmeticHeadLayer from another path.
        if (!alreadyHasLayer(renderer)) {
            renderer.func_177094_a(new CosmeticHeadLayer(renderer));
        }
        // Recorded even when a layer was already present, so the scan runs once per renderer.
        patched.put(renderer, Boolean.TRUE);
    }

    /** Reflectively scan the renderer's internal layer list and check whether
     *  our layer is already attached (so we don't add ourselves twice). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static boolean alreadyHasLayer(RenderPlayer renderer) {
        try {
            Field f = findLayerListField(renderer.getClass());
            if (f == null) return false;
            f.setAccessible(true);
            Object raw = f.get(renderer);
            if (!(raw instanceof List)) return false;

            for (Object layer : (List) raw) {
                if (layer instanceof CosmeticHeadLayer) return true;
            }
        } catch (Throwable ignored) {
            // Best-effort detection — if we can't introspect the field
            // we report the layer as absent.
        }
        return false;
    }

    /**
     * Walks from the runtime class up through its superclasses and returns the first declared List
     * field whose generic type text contains "LayerRenderer". A raw List has no type argument in
     * that text and is skipped. Returns null when nothing matches.
     */
    private static Field findLayerListField(Class<?> cls) {
        Class<?> c = cls;
        while (c != null && c != Object.class) {
            for (Field f : c.getDeclaredFields()) {
                if (List.class.isAssignableFrom(f.getType())) {
                    Type gt = f.getGenericType();
                    if (gt != null) {
                        String s = gt.toString();
                        if (s.contains(LayerRenderer.class.getSimpleName())) {
                            return f;
                        }
                    }
                }
            }
            c = c.getSuperclass();
        }
        return null;
    }

    /**
     * Force-attach the head layer to every player renderer in the skin map
     * so cosmetics work even before the first player render event fires.
     */
    public void patchKnownRenderers() {
        @SuppressWarnings("unchecked")
        Map<String, RenderPlayer> skins = Minecraft.func_71410_x()
                .func_175598_ae()
                .getSkinMap();
        if (skins == null) return;

        // Same once-per-renderer rule as onRenderPlayer, sharing the patched map so render events
        // skip renderers handled here.
        for (RenderPlayer rp : skins.values()) {
            if (rp == null) continue;
            if (patched.containsKey(rp)) continue;
            if (!alreadyHasLayer(rp)) {
                rp.func_177094_a(new CosmeticHeadLayer(rp));
            }
            patched.put(rp, Boolean.TRUE);
        }
    }

}
