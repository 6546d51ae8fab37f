/*
 * Applies server-sent render overrides (a size scale and a texture key) that it looks up in
 * BossRenderHints, by network id first and by UUID second. At the end phase of each client tick it
 * visits each EntityLivingBase in the world's field_72996_f list and resizes those whose desired
 * scale differs from the one last applied. Every five seconds it also prints a summary. Resizing
 * uses reflection: each entity's original width and height are snapshotted once and multiplied by
 * the scale. The static resolve methods let rendering code get the same scale and texture without
 * an instance.
 */
package com.taldavo.client.module;

import com.taldavo.client.comms.BossRenderHints;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.passive.EntityWolf;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public final class BossCosmeticModule extends Module {

    /**
     * The texture keys wolf/cinder and wolf/cinder_pup map to these fixed resources; the pup
     * variants use the wolf_*_custom files.
     */
    private static final ResourceLocation CINDER_TEXTURE  = new ResourceLocation("aitoclient", "textures/entity/wolf/cinder.png");
    private static final ResourceLocation CINDER_TAME_TEXTURE  = new ResourceLocation("aitoclient", "textures/entity/wolf/cinder_tame.png");
    private static final ResourceLocation CINDER_ANGRY_TEXTURE = new ResourceLocation("aitoclient", "textures/entity/wolf/cinder_angry.png");
    private static final ResourceLocation CINDER_PUP_TEXTURE  = new ResourceLocation("aitoclient", "textures/entity/wolf/wolf_custom.png");
    private static final ResourceLocation CINDER_PUP_TAME_TEXTURE  = new ResourceLocation("aitoclient", "textures/entity/wolf/wolf_tame_custom.png");
    private static final ResourceLocation CINDER_PUP_ANGRY_TEXTURE = new ResourceLocation("aitoclient", "textures/entity/wolf/wolf_angry_custom.png");
    /**
     * Used when a hinted texture resource cannot be opened for a wolf.
     */
    private static final ResourceLocation VANILLA_WOLF = new ResourceLocation("textures/entity/wolf/wolf.png");
    private static final ResourceLocation VANILLA_TAME_WOLF = new ResourceLocation("textures/entity/wolf/wolf_tame.png");
    private static final ResourceLocation VANILLA_ANGRY_WOLF = new ResourceLocation("textures/entity/wolf/wolf_angry.png");

    private static final class BaseSize {
        final float width;
        final float height;
        BaseSize(float w, float h) { this.width = w; this.height = h; }
    }

    /**
     * Holds each entity's original size, taken before its first resize and kept after it returns
     * to scale 1. A later scale therefore multiplies the original size, not a scaled one: a base
     * width of 0.6 at scale 2 gives 1.2, and a later scale of 3 gives 1.8, not 3.6.
     */
    private final WeakHashMap<EntityLivingBase, BaseSize> baseSizes = new WeakHashMap<>();
    /**
     * An entity with no entry counts as scale 1.0, so a scale equal to 1.0 is removed rather than
     * stored.
     */
    private final WeakHashMap<EntityLivingBase, Float> appliedScales = new WeakHashMap<>();

    /**
     * Starting at 0 makes the very first tick print diagnostics.
     */
    private long lastDiagLogMs = 0L;

    public BossCosmeticModule() {
        super("Boss Cosmetic",
                "Server-pushed boss render overrides",
                ModuleCategory.OTHER, "wolf.png");
    }

    /**
     * Hidden and reported enabled unconditionally, so no user setting switches the overrides off.
     */
    @Override public boolean isHidden() { return true; }
    @Override public boolean isEnabled() { return true; }
    @Override public boolean isEnabledLocal() { return true; }

    @Override
    public void registerEvents() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so the scan runs once per tick; with no world loaded
        // there is nothing to scan.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null) return;

        long now = System.currentTimeMillis();
        // Limits diagnostics to one burst per 5000 ms: with the last print at 10,000 ms, a tick at
        // 14,999 stays quiet and one at 15,001 prints and resets the timer.
        boolean diag = now - lastDiagLogMs > 5000L;
        if (diag) lastDiagLogMs = now;

        int livingCount = 0, hintedCount = 0;
        for (Entity e : mc.field_71441_e.field_72996_f) {
            if (!(e instanceof EntityLivingBase)) continue;
            EntityLivingBase living = (EntityLivingBase) e;
            livingCount++;
            if (applyHint(living, diag)) hintedCount++;
        }

        if (diag) {
            System.out.println("[AitoClient/BossCosmeticModule] tick: "
                    + livingCount + " living, "
                    + hintedCount + " with hints, "
                    + BossRenderHints.get().getActiveCount() + " active uuid-hints, "
                    + BossRenderHints.get().getActiveCountByNetId() + " active netId-hints, "
                    + appliedScales.size() + " applied scales, "
                    + baseSizes.size() + " baseline snapshots");
        }

        // Prunes entries whose entity is null or has field_70128_L set, and drops the baseline
        // too; the entity's size is not reset here. Removing through the iterator avoids a
        // ConcurrentModificationException.
        Iterator<Map.Entry<EntityLivingBase, Float>> it = appliedScales.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<EntityLivingBase, Float> entry = it.next();
            EntityLivingBase ent = entry.getKey();
            if (ent != null && !ent.field_70128_L) continue;
            it.remove();
            baseSizes.remove(ent);
        }
    }

    private boolean applyHint(EntityLivingBase entity, boolean diag) {
        BossRenderHints.Hint hint = BossRenderHints.get().getByNetId(entity.func_145782_y());
        if (hint == null) {
            hint = BossRenderHints.get().get(entity.func_110124_au());
        }
        boolean haveHint = hint != null;
        // With no hint, or a hint without a scale, the target is 1.0, which undoes any earlier
        // resize.
        float desired = (hint != null && hint.hasScale()) ? hint.scale : 1.0F;

        if (diag && haveHint) {
            System.out.println("[AitoClient/BossCosmeticModule] " + entity.getClass().getSimpleName()
                    + " uuid=" + entity.func_110124_au()
                    + " entityId=" + entity.func_145782_y()
                    + " hint=scale=" + hint.scale + " tex=" + hint.textureKey
                    + " applied=" + appliedScales.get(entity));
        }

        Float current = appliedScales.get(entity);
        float currentVal = (current != null) ? current : 1.0F;
        // Differences under 0.001 count as equal, so an unchanged scale costs no reflection call
        // each tick. The return value reports whether a hint exists, not whether a resize
        // happened.
        if (Math.abs(desired - currentVal) < 0.001F) return haveHint;

        // appliedScales is updated below whether or not applySize managed to resize, so a failed
        // attempt is not retried until the desired scale changes.
        applySize(entity, desired);

        if (Math.abs(desired - 1.0F) < 0.001F) {
            appliedScales.remove(entity);
        } else {
            appliedScales.put(entity, desired);
        }
        return haveHint;
    }

    /**
     * Resolve scale for any EntityLivingBase from the boss-render hint. Looks up
     * by netId first, falls back to UUID.
     */
    public static float resolveScale(EntityLivingBase entity) {
        // Uses the same lookup order as applyHint but touches no map; a null entity, or a hint
        // without a scale, gives 1.0.
        if (entity == null) return 1.0F;
        BossRenderHints.Hint hint = BossRenderHints.get().getByNetId(entity.func_145782_y());
        if (hint == null) {
            hint = BossRenderHints.get().get(entity.func_110124_au());
        }
        if (hint != null && hint.hasScale()) return hint.scale;
        return 1.0F;
    }

    /**
     * Returns null when there is no texture hint, so the caller keeps its own texture. Any key
     * other than the cinder keys on a wolf is tried as textures/entity/<key>.png in the aitoclient
     * namespace; for example, the key boss/golem gives textures/entity/boss/golem.png.
     */
    public static ResourceLocation resolveTexture(EntityLivingBase entity, ResourceLocation vanillaFallback) {
        if (entity == null) return null;
        BossRenderHints.Hint hint = BossRenderHints.get().getByNetId(entity.func_145782_y());
        if (hint == null) {
            hint = BossRenderHints.get().get(entity.func_110124_au());
        }
        if (hint == null || !hint.hasTexture()) return null;

        if ("wolf/cinder".equals(hint.textureKey) && entity instanceof EntityWolf) {
            EntityWolf wolf = (EntityWolf) entity;
            // The func_70919_bu check runs first, so a wolf for which both calls return true gets
            // the angry texture.
            if (wolf.func_70919_bu()) return CINDER_ANGRY_TEXTURE;
            if (wolf.func_70909_n()) return CINDER_TAME_TEXTURE;
            return CINDER_TEXTURE;
        }

        if ("wolf/cinder_pup".equals(hint.textureKey) && entity instanceof EntityWolf) {
            EntityWolf wolf = (EntityWolf) entity;
            if (wolf.func_70919_bu()) return CINDER_PUP_ANGRY_TEXTURE;
            if (wolf.func_70909_n()) return CINDER_PUP_TAME_TEXTURE;
            return CINDER_PUP_TEXTURE;
        }

        ResourceLocation override = new ResourceLocation("aitoclient",
                "textures/entity/" + hint.textureKey + ".png");
        try {
            // Probes the resource manager by opening the stream and closing it at once; an
            // IOException means the resource is absent. Nothing caches the result, so the probe
            // runs on every call.
            Minecraft.func_71410_x().func_110442_L().func_110536_a(override).func_110527_b().close();
            return override;
        } catch (IOException missing) {
            // Wolves get the matching vanilla wolf texture whatever vanillaFallback is.
            if (entity instanceof EntityWolf) {
                EntityWolf wolf = (EntityWolf) entity;
                if (wolf.func_70919_bu()) return VANILLA_ANGRY_WOLF;
                if (wolf.func_70909_n()) return VANILLA_TAME_WOLF;
                return VANILLA_WOLF;
            }
            return vanillaFallback;
        }
    }

    public static float resolveWolfScale(EntityWolf wolf) { return resolveScale(wolf); }
    public static ResourceLocation resolveWolfTexture(EntityWolf wolf) { return resolveTexture(wolf, VANILLA_WOLF); }

    /**
     * Stays null while neither method name is found.
     */
    private static Method setSizeMethod;

    /**
     * Tries setSize first, then func_70105_a, each taking two floats, and caches the first one
     * found. A failure is not cached, so each later call looks again.
     */
    private static Method getSetSizeMethod() {
        if (setSizeMethod == null) {
            try {
                Method m = Entity.class.getDeclaredMethod("setSize", float.class, float.class);
                m.setAccessible(true);
                setSizeMethod = m;
            } catch (NoSuchMethodException e) {
                try {
                    Method m = Entity.class.getDeclaredMethod("func_70105_a", float.class, float.class);
                    m.setAccessible(true);
                    setSizeMethod = m;
                } catch (NoSuchMethodException ignored) {
                    return null;
                }
            }
        }
        return setSizeMethod;
    }

    /**
     * Reads width and height by reflection on the first call for an entity and reuses that
     * snapshot afterwards. It returns null, and the resize is skipped, when either field is
     * missing or unreadable.
     */
    private BaseSize baselineFor(EntityLivingBase entity) {
        BaseSize cached = baseSizes.get(entity);
        if (cached != null) return cached;
        try {
            Field widthF  = findField(entity.getClass(), "width",  "field_70130_N");
            Field heightF = findField(entity.getClass(), "height", "field_70131_O");
            if (widthF == null || heightF == null) return null;
            float w = widthF.getFloat(entity);
            float h = heightF.getFloat(entity);
            cached = new BaseSize(w, h);
            baseSizes.put(entity, cached);
            return cached;
        } catch (IllegalAccessException ignored) {
            return null;
        }
    }

    /**
     * Walks from the given class up through its superclasses and tries both names at each level
     * before moving up. It returns null once the chain ends without a match.
     */
    private static Field findField(Class<?> from, String mojangName, String srgName) {
        Class<?> cls = from;
        while (cls != null) {
            try {
                Field f = cls.getDeclaredField(mojangName);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e1) {
                try {
                    Field f = cls.getDeclaredField(srgName);
                    f.setAccessible(true);
                    return f;
                } catch (NoSuchFieldException e2) {
                    cls = cls.getSuperclass();
                }
            }
        }
        return null;
    }

    /**
     * Sets the size to the baseline times the scale; for example, a 0.6 by 0.85 baseline at scale
     * 2 becomes 1.2 by 1.7. It does nothing if the method or baseline is missing, and exceptions
     * from invoke are swallowed.
     */
    private void applySize(EntityLivingBase entity, float scale) {
        Method m = getSetSizeMethod();
        if (m == null) return;
        BaseSize base = baselineFor(entity);
        if (base == null) return;
        try {
            m.invoke(entity, base.width * scale, base.height * scale);
        } catch (Exception ignored) {
        }
    }
}
