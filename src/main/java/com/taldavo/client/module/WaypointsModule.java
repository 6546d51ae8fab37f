package com.taldavo.client.module;

import com.taldavo.client.ConfigManager;
import com.taldavo.client.gui.GuiWaypointPrompt;
import com.taldavo.client.gui.ModGui;
import com.taldavo.client.module.waypoint.Waypoint;
import com.taldavo.client.module.waypoint.WaypointStore;

import java.awt.Color;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiChat;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

/**
 * In-world waypoint rendering module with two rebindable hotkeys:
 *
 * <ul>
 *   <li>{@code Add Waypoint Here} -&gt; opens {@link GuiWaypointPrompt}
 *       so the player can name the new waypoint before commit.</li>
 *   <li>{@code Open Waypoints Tab} -&gt; opens {@link ModGui} on the
 *       waypoints tab.</li>
 * </ul>
 *
 * <p>Waypoints are looked up per world id and dimension through
 * {@link WaypointStore}.
 *
 * <p><strong>Auto-Nether Convert</strong>: when on, Nether waypoints are
 * shown in the Overworld with coordinates multiplied by 8, and Overworld
 * waypoints are shown in the Nether with coordinates divided by 8.
 * Converted waypoints are drawn with a reduced alpha so they're visually
 * distinguishable from real ones.
 */
public class WaypointsModule extends Module {

    /**
     * These strings are the keybind map keys and the names executeAction compares against;
     * renaming one changes both.
     */
    public static final String ACTION_ADD = "Add Waypoint Here";
    public static final String ACTION_OPEN_TAB = "Open Waypoints Tab";

    // Vanilla beacon beam texture.
    private static final ResourceLocation BEAM_TEXTURE =
            new ResourceLocation("textures/entity/beacon_beam.png");

    public final ModuleSetting.IntSetting     maxRenderDistance = addSetting(new ModuleSetting.IntSetting("Max Render Distance", 16, 1024, 8192));
    public final ModuleSetting.BooleanSetting showMarker        = addSetting(new ModuleSetting.BooleanSetting("Show Marker", true));
    public final ModuleSetting.BooleanSetting showName         = addSetting(new ModuleSetting.BooleanSetting("Show Name",           true));
    public final ModuleSetting.BooleanSetting showDistance     = addSetting(new ModuleSetting.BooleanSetting("Show Distance",       true));
    public final ModuleSetting.BooleanSetting showInitial      = addSetting(new ModuleSetting.BooleanSetting("Show Initial Letter", true));
    public final ModuleSetting.BooleanSetting throughWalls     = addSetting(new ModuleSetting.BooleanSetting("Through Walls",       true));
    public final ModuleSetting.BooleanSetting offScreenArrows  = addSetting(new ModuleSetting.BooleanSetting("Off-Screen Arrows",  true));
    public final ModuleSetting.BooleanSetting showBeam         = addSetting(new ModuleSetting.BooleanSetting("Show Beam",        false));
    public final ModuleSetting.DoubleSetting  beamOpacity      = addSetting(new ModuleSetting.DoubleSetting ("Beam Opacity",        0.0, 0.40, 1.0));
    public final ModuleSetting.DoubleSetting  markerScale      = addSetting(new ModuleSetting.DoubleSetting ("Marker Scale",        0.10, 0.22, 2.0));
    public final ModuleSetting.DoubleSetting  markerMaxScale   = addSetting(new ModuleSetting.DoubleSetting ("Marker Max Scale",    0.30, 0.65, 4.0));
    public final ModuleSetting.DoubleSetting  markerOpacity    = addSetting(new ModuleSetting.DoubleSetting ("Marker Opacity",      0.20, 0.85, 1.0));
    public final ModuleSetting.BooleanSetting deathWaypoint    = addSetting(new ModuleSetting.BooleanSetting("Death Waypoint", true));
    public final ModuleSetting.BooleanSetting autoNetherConvert = addSetting(new ModuleSetting.BooleanSetting("Auto Nether Convert", true));

    // Action name -> key code, plus the last seen pressed state per action.
    private final LinkedHashMap<String, Integer> keybinds = new LinkedHashMap<>();
    private final Map<String, Boolean> wasDown = new LinkedHashMap<>();

    // Reused per-frame buffers; both are cleared at the start of every use.
    private final List<Waypoint> visibleCache = new ArrayList<>(64);
    private final StringBuilder sb = new StringBuilder(32);

    public WaypointsModule() {
        super("Waypoints", "Persistent in-world waypoint markers", ModuleCategory.FACTIONS, "waypoint.png");
        keybinds.put(ACTION_ADD, Keyboard.KEY_B);
        keybinds.put(ACTION_OPEN_TAB, Keyboard.KEY_M);
        // Each default action starts as not pressed.
        for (String k : keybinds.keySet()) {
            wasDown.put(k, false);
        }
    }

    @Override
    public void registerEvents() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    public LinkedHashMap<String, Integer> getKeybinds() {
        return keybinds;
    }

    /**
     * A new action name adds an entry; its pressed state is created on first scan. executeAction
     * ignores names other than the two constants.
     */
    public void setKeybind(String action, int keyCode) {
        keybinds.put(action, keyCode);
    }

    /**
     * KEY_NONE is checked first so unbound actions read "NONE"; a null from Keyboard reads
     * "UNKNOWN".
     */
    public static String getKeyName(int keyCode) {
        if (keyCode == Keyboard.KEY_NONE) {
            return "NONE";
        }
        String name = Keyboard.getKeyName(keyCode);
        return name != null ? name : "UNKNOWN";
    }

    @SubscribeEvent
    public void onKeyInput(InputEvent.KeyInputEvent event) {
        if (!isEnabled()) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) {
            return;
        }
        // Hotkeys are checked with no screen or chat open; any other
        // screen blocks them.
        if (mc.field_71462_r != null && !(mc.field_71462_r instanceof GuiChat)) {
            return;
        }

        for (Map.Entry<String, Integer> entry : keybinds.entrySet()) {
            String action = entry.getKey();
            int keyCode = entry.getValue();
            // An unbound action is skipped without touching its wasDown entry.
            if (keyCode == Keyboard.KEY_NONE) {
                continue;
            }
            boolean down = Keyboard.isKeyDown(keyCode);
            // Actions added later through setKeybind have no wasDown entry yet and count as not
            // pressed. Together with the check below, an action fires once per press, not on every
            // event while the key is held.
            boolean was = wasDown.get(action) != null ? wasDown.get(action) : false;
            // The new state is stored before the action runs. Once the action opens a screen, the
            // screen check above skips later events, so the key stays recorded as down until a scan
            // sees it released.
            wasDown.put(action, down);
            if (down && !was) {
                executeAction(action);
            }
        }
    }

    private void executeAction(String action) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) {
            return;
        }
        // Hotkeys are also scanned while chat is open. Neither action replaces an open screen,
        // including chat.
        if (mc.field_71462_r != null) {
            return;
        }
        if (ACTION_ADD.equals(action)) {
            mc.func_147108_a(new GuiWaypointPrompt());
        } else if (ACTION_OPEN_TAB.equals(action)) {
            try {
                ModGui gui = new ModGui();
                gui.setOpenToWaypoints();
                mc.func_147108_a(gui);
            } catch (Throwable t) {
                // Fall back to a plain ModGui if opening on the waypoints
                // tab fails.
                mc.func_147108_a(new ModGui());
            }
        }
    }

    /**
     * Commit a waypoint at the player's current position to the
     * persistent store. An empty name gets an automatic one.
     */
    public Waypoint addAtCurrentPosition(String name, Integer color) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) {
            return null;
        }
        // Both null and empty names get an automatic name; whitespace-only names are kept as
        // given.
        if (name == null || name.isEmpty()) {
            name = WaypointStore.getInstance().nextAutoName();
        }
        // A null color means cyan. A given color is stored unchanged, including its alpha byte.
        int c = color != null ? color : Color.CYAN.getRGB();
        Waypoint w = new Waypoint(name,
                mc.field_71439_g.field_70165_t, mc.field_71439_g.field_70163_u, mc.field_71439_g.field_70161_v,
                c,
                mc.field_71439_g.field_71093_bK,
                WaypointStore.getCurrentWorldId(),
                "Default");
        WaypointStore.getInstance().add(w);
        // Each new waypoint saves the whole config at once.
        ConfigManager.getInstance().save();
        return w;
    }

    @SubscribeEvent
    public void onDeath(LivingDeathEvent event) {
        if (!isEnabled() || !deathWaypoint.getValue()) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) return;
        // LivingDeathEvent fires for every living entity; only the local player's death creates a
        // waypoint.
        if (event.entity != mc.field_71439_g) return;
        // The stamp has minute resolution, so two deaths in the same minute get the same name.
        String stamp = new SimpleDateFormat("MM-dd HH:mm").format(new Date());
        Waypoint w = new Waypoint("Death " + stamp,
                mc.field_71439_g.field_70165_t, mc.field_71439_g.field_70163_u, mc.field_71439_g.field_70161_v,
                Color.RED.getRGB(),
                mc.field_71439_g.field_71093_bK,
                WaypointStore.getCurrentWorldId(),
                "Death");
        WaypointStore.getInstance().add(w);
        ConfigManager.getInstance().save();
    }

    /**
     * Build the list of waypoints to render this frame: the enabled
     * waypoints of the current dimension, plus converted ghosts of the
     * other dimension when Auto Nether Convert is on.
     */
    private List<Waypoint> collectVisible() {
        Minecraft mc = Minecraft.func_71410_x();
        // The list returned is the shared visibleCache and is cleared on every call. The world
        // render and the overlay each call this once per frame, so neither may hold the list
        // across the other's call.
        visibleCache.clear();
        String worldId = WaypointStore.getCurrentWorldId();
        int dim = mc.field_71439_g.field_71093_bK;
        List<Waypoint> real = WaypointStore.getInstance().getForWorldDim(worldId, dim);
        for (int i = 0, n = real.size(); i < n; i++) {
            Waypoint w = real.get(i);
            if (w.enabled) {
                // Disabled waypoints are never collected, neither directly nor as ghosts.
                visibleCache.add(w);
            }
        }

        if (autoNetherConvert.getValue()) {
            // In the Overworld, pull nether waypoints into the current view
            // (and vice versa), converted to the current dimension's
            // coordinates.
            int otherDim;
            double scale;
            // Only the Overworld (0) and the Nether (-1) are paired. In any other dimension
            // otherDim stays at the MIN_VALUE sentinel and no ghosts are added.
            if (dim == 0) {
                otherDim = -1;
                // Example: a Nether waypoint at x = 100, z = -40 shows in the Overworld at 800,
                // -320. An Overworld point at 800 shows in the Nether at 100. Y is never scaled.
                scale = 8.0;
            } else if (dim == -1) {
                otherDim = 0;
                scale = 1.0 / 8.0;
            } else {
                otherDim = Integer.MIN_VALUE;
                scale = 1.0;
            }
            if (otherDim != Integer.MIN_VALUE) {
                List<Waypoint> ghosts = WaypointStore.getInstance().getForWorldDim(worldId, otherDim);
                for (int i = 0, n = ghosts.size(); i < n; i++) {
                    Waypoint g = ghosts.get(i);
                    if (!g.enabled) continue;
                    Waypoint converted = new Waypoint();
                    // Ghosts are new objects built every frame and never added to the store; the
                    // suffixes keep their id and name apart from the source.
                    converted.id = g.id + "-ghost";
                    converted.name = g.name + " (auto)";
                    converted.x = g.x * scale;
                    converted.y = g.y;
                    converted.z = g.z * scale;
                    // Replace alpha to soft ghost tint.
                    converted.color = (g.color & 0x00FFFFFF) | 0x66000000;
                    converted.dimensionId = dim;
                    converted.worldId = worldId;
                    converted.category = g.category;
                    converted.enabled = true;
                    visibleCache.add(converted);
                }
            }
        }
        return visibleCache;
    }

    @SubscribeEvent
    public void onRenderWorld(RenderWorldLastEvent event) {
        if (!isEnabled()) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71441_e == null) return;

        List<Waypoint> visible = collectVisible();
        if (visible.isEmpty()) return;

        // Interpolated camera position.
        double px = mc.field_71439_g.field_70142_S + (mc.field_71439_g.field_70165_t - mc.field_71439_g.field_70142_S) * event.partialTicks;
        double py = mc.field_71439_g.field_70137_T + (mc.field_71439_g.field_70163_u - mc.field_71439_g.field_70137_T) * event.partialTicks;
        double pz = mc.field_71439_g.field_70136_U + (mc.field_71439_g.field_70161_v - mc.field_71439_g.field_70136_U) * event.partialTicks;

        int maxDist = maxRenderDistance.getValue();
        // The largest allowed distance, 8192, squares to 67,108,864, which still fits in an int.
        int maxDistSq = maxDist * maxDist;

        // --- Precompute camera-relative look direction (reused per-waypoint) ---
        float yaw   = mc.func_175598_ae().field_78735_i;
        float pitch = mc.func_175598_ae().field_78732_j;
        double yawR   = Math.toRadians(yaw);
        double pitchR = Math.toRadians(pitch);
        double cosP   = Math.cos(pitchR);
        // Yaw 0 looks toward +Z: yaw 0, pitch 0 gives (0, 0, 1), and pitch 90 gives (0, -1, 0).
        double dirX   = -Math.sin(yawR) * cosP;
        double dirY   = -Math.sin(pitchR);
        double dirZ   =  Math.cos(yawR) * cosP;

        boolean drawBeam   = showBeam.getValue() && beamOpacity.getValue() > 0.0;
        boolean drawMarker = showMarker.getValue() || showName.getValue() || showDistance.getValue();

        if (drawBeam) {
            for (int i = 0, n = visible.size(); i < n; i++) {
                Waypoint w = visible.get(i);
                // Beams test distance from the waypoint's exact position, as markers do; markers
                // only add one on y, so near the limit one can show without the other.
                double dx = w.x - px, dy = w.y - py, dz = w.z - pz;
                double distSq = dx * dx + dy * dy + dz * dz;
                if (distSq > maxDistSq) continue;
                // Beams are not culled by view direction.
                renderBeam(w, px, py, pz);
            }
        }

        if (drawMarker) {
            FontRenderer fr = mc.field_71466_p;
            boolean tw = throughWalls.getValue();
            float baseScale = markerScale.getValue().floatValue();
            float maxScale  = markerMaxScale.getValue().floatValue();
            float opacity   = markerOpacity.getValue().floatValue();

            // GL state is set up once for the whole marker loop.
            GlStateManager.func_179094_E();
            GlStateManager.func_179140_f();
            GlStateManager.func_179147_l();
            GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
            if (tw) {
                GlStateManager.func_179097_i();
            }
            // Every state change in this block is undone after the loop in reverse order. The
            // Through Walls pair is guarded by the same flag both times, so it is restored only
            // when it was changed.
            GlStateManager.func_179132_a(false);

            for (int i = 0, n = visible.size(); i < n; i++) {
                Waypoint w = visible.get(i);
                // Waypoints hold exact positions; +1.0 lifts the marker one block above the stored y.
                double dx = w.x - px;
                double dy = w.y + 1.0 - py;
                double dz = w.z - pz;
                double distSq = dx * dx + dy * dy + dz * dz;
                if (distSq > maxDistSq) continue;

                // Skip if behind camera using the precomputed view direction.
                double dot = dirX * dx + dirY * dy + dirZ * dz;
                if (dot < 0) continue;

                double dist = Math.sqrt(distSq);
                renderMarker(fr, w, dx, dy, dz, dist, baseScale, maxScale, opacity, yaw, pitch);
            }

            GlStateManager.func_179132_a(true);
            if (tw) {
                GlStateManager.func_179126_j();
            }
            GlStateManager.func_179084_k();
            GlStateManager.func_179145_e();
            GlStateManager.func_179121_F();
        }
    }

    /**
     * Render a camera-facing marker at the player-relative offset
     * {@code dx/dy/dz}: a box in the waypoint's color with a dark outline
     * and the initial letter, the optional name above it and the optional
     * distance below it.
     *
     * <p>The marker scale grows with {@code dist} and is capped at
     * {@code maxScale}.
     */
    private void renderMarker(FontRenderer fr, Waypoint w,
                              double dx, double dy, double dz, double dist,
                              float baseScale, float maxScale, float opacity,
                              float yaw, float pitch) {
        // Distance ramp: baseScale per 200m (at least 0.04x), clamped to
        // maxScale.
        float raw = (float) (Math.max(0.04, dist / 200.0) * baseScale);
        float scale = Math.min(raw, maxScale);

        int rgba = w.color;
        int a = (rgba >>> 24) & 0xFF;
        // An alpha byte of 0 is read as opaque, so colors stored as plain RGB such as 0xFF0000
        // still show.
        if (a == 0) a = 0xFF;
        float r = ((rgba >> 16) & 0xFF) / 255.0f;
        float g = ((rgba >>  8) & 0xFF) / 255.0f;
        float b = ((rgba      ) & 0xFF) / 255.0f;
        // Example: a ghost (alpha 0x66, about 0.4) at opacity 0.85 draws at about 0.34.
        float alpha = (a / 255.0f) * opacity;

        GlStateManager.func_179094_E();
        GlStateManager.func_179137_b(dx, dy, dz);
        GlStateManager.func_179114_b(-yaw,   0.0f, 1.0f, 0.0f);
        GlStateManager.func_179114_b( pitch, 1.0f, 0.0f, 0.0f);
        // Negate X and Y so text reads normally after the billboard
        // rotations.
        GlStateManager.func_179152_a(-scale, -scale, scale);

        boolean drawBox  = showMarker.getValue() && showInitial.getValue();
        boolean drawName = showName.getValue() && w.name != null && !w.name.isEmpty();
        boolean drawDist = showDistance.getValue();

        // Build the distance string once.
        sb.setLength(0);
        if (drawDist) {
            // Example: 1534.6 m gives "1.5km" and 999.9 m gives "999m", since the cast truncates.
            // String.format uses the default locale, so the decimal separator may be a comma.
            if (dist >= 1000.0) {
                sb.append(String.format("%.1fkm", dist / 1000.0));
            } else {
                sb.append((int) dist).append('m');
            }
        }
        String distStr = sb.toString();

        // 16-unit box centered at the origin; labels are placed around it.
        int boxSize = 16;
        int half = boxSize / 2;

        // Filled rect with a darker outline.
        if (drawBox) {
            String initial = (w.name == null || w.name.isEmpty()) ? "*"
                            : w.name.substring(0, 1).toUpperCase();
            int letterW = fr.func_78256_a(initial);
            int letterH = fr.field_78288_b;

            fillRect(-half, -half, half, half, r, g, b, alpha);
            float outlineA = Math.min(1.0f, alpha + 0.15f);
            outlineRect(-half, -half, half, half, 0.0f, 0.0f, 0.0f, outlineA);

            // Pick a text color that contrasts with the filled interior
            // (black on bright marker colors, white on dark ones).
            int textColor = textColorForBackground(r, g, b);
            // Text alpha is lifted by 0.30 and capped at 1. Example: alpha 0.34 gives 0.64, that
            // is 163.
            int textA = (int) (Math.min(1.0f, alpha + 0.30f) * 255.0f) & 0xFF;
            int finalColor = (textA << 24) | (textColor & 0xFFFFFF);
            fr.func_175065_a(initial,
                    (-letterW / 2.0f), (-letterH / 2.0f) + 1,
                    finalColor, false);
        }

        // Name above the box, or centered when no box is drawn.
        if (drawName) {
            int nameWidth = fr.func_78256_a(w.name);
            // With a box, the name sits one font height plus 2 units above the box's top edge.
            int nameY = drawBox ? (-half - fr.field_78288_b - 2) : -fr.field_78288_b / 2;
            int nameColor = ((int) (alpha * 255) & 0xFF) << 24 | 0xFFFFFF;
            // The name backing is black at 55% of the marker alpha.
            fillRect(-nameWidth / 2 - 2, nameY - 1, nameWidth / 2 + 2, nameY + fr.field_78288_b - 1, 0, 0, 0, alpha * 0.55f);
            fr.func_175065_a(w.name, -nameWidth / 2.0f, nameY, nameColor, true);
        }

        // Distance below the box, or below the centered name when no box
        // is drawn.
        if (drawDist && distStr.length() > 0) {
            int distWidth = fr.func_78256_a(distStr);
            // Without a box, the distance sits just under the centre line, beneath the centred
            // name.
            int distY = drawBox ? (half + 2) : (fr.field_78288_b / 2 + 1);
            int distColor = ((int) (alpha * 255) & 0xFF) << 24 | 0xCCCCCC;
            fillRect(-distWidth / 2 - 2, distY - 1, distWidth / 2 + 2, distY + fr.field_78288_b - 1, 0, 0, 0, alpha * 0.55f);
            fr.func_175065_a(distStr, -distWidth / 2.0f, distY, distColor, true);
        }

        GlStateManager.func_179121_F();
    }

    /** Pick black or white text to contrast a marker's fill color. */
    private static int textColorForBackground(float r, float g, float b) {
        // Relative-luminance approximation (BT.709 weights).
        float lum = 0.2126f * r + 0.7152f * g + 0.0722f * b;
        // Example: pure green (luminance 0.7152) gets black text and pure red (0.2126) gets white.
        return lum > 0.55f ? 0x000000 : 0xFFFFFF;
    }

    private static void fillRect(float x1, float y1, float x2, float y2,
                                 float r, float g, float b, float a) {
        GlStateManager.func_179090_x();
        Tessellator t = Tessellator.func_178181_a();
        WorldRenderer wr = t.func_178180_c();
        // The four corners are listed in a fixed winding starting at (x1, y2).
        wr.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181706_f);
        wr.func_181662_b(x1, y2, 0).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x2, y2, 0).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x2, y1, 0).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x1, y1, 0).func_181666_a(r, g, b, a).func_181675_d();
        t.func_78381_a();
        GlStateManager.func_179098_w();
    }

    private static void outlineRect(float x1, float y1, float x2, float y2,
                                    float r, float g, float b, float a) {
        GlStateManager.func_179090_x();
        GL11.glLineWidth(1.5f);
        Tessellator t = Tessellator.func_178181_a();
        WorldRenderer wr = t.func_178180_c();
        wr.func_181668_a(GL11.GL_LINE_LOOP, DefaultVertexFormats.field_181706_f);
        wr.func_181662_b(x1, y1, 0).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x2, y1, 0).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x2, y2, 0).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(x1, y2, 0).func_181666_a(r, g, b, a).func_181675_d();
        t.func_78381_a();
        GlStateManager.func_179098_w();
    }

    /**
     * Vanilla-style vertical beam, drawn additively so it stacks over the
     * world without occluding it. The texture V coordinate scrolls with
     * the total world time.
     */
    private void renderBeam(Waypoint w, double px, double py, double pz) {
        Minecraft mc = Minecraft.func_71410_x();
        mc.func_110434_K().func_110577_a(BEAM_TEXTURE);
        GlStateManager.func_179094_E();
        // Center the beam on the waypoint's exact X and Z. The beam starts
        // at world y = 0 and extends upward.
        GlStateManager.func_179137_b(w.x - px, -py, w.z - pz);
        GlStateManager.func_179140_f();
        GlStateManager.func_179129_p();
        GlStateManager.func_179147_l();
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ZERO);

        // Color: waypoint color at beamOpacity alpha.
        float r = ((w.color >> 16) & 0xFF) / 255.0f;
        float g = ((w.color >> 8)  & 0xFF) / 255.0f;
        float b = (w.color & 0xFF)       / 255.0f;
        float alpha = beamOpacity.getValue().floatValue();
        // An alpha byte of 0 or 255 leaves beamOpacity as set; only partial alpha scales it.
        // Example: a ghost (0x66) at the default 0.40 gives about 0.16.
        if (((w.color >> 24) & 0xFF) > 0 && ((w.color >> 24) & 0xFF) < 255) {
            alpha *= ((w.color >> 24) & 0xFF) / 255.0f;
        }

        long time = mc.field_71441_e.func_82737_E();
        // The V offset moves 0.2 per unit of world time. With uvV = v + 256, the texture spans 256
        // V units over 256 blocks, one repeat per block.
        double v = -((double) time) * 0.2;

        Tessellator tess = Tessellator.func_178181_a();
        WorldRenderer wr = tess.func_178180_c();
        double height = 256.0;
        double uvV = height + v;
        // The half-width is 0.2, so the beam is 0.4 blocks across.
        double thickness = 0.2;

        wr.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181709_i);
        // Four faces around the center axis -- visible from every angle.
        wr.func_181662_b(-thickness, height, -thickness).func_181673_a(1.0, uvV).func_181666_a(r, g, b, alpha).func_181675_d();
        wr.func_181662_b(-thickness, 0,      -thickness).func_181673_a(1.0, v  ).func_181666_a(r, g, b, alpha).func_181675_d();
        wr.func_181662_b( thickness, 0,      -thickness).func_181673_a(0.0, v  ).func_181666_a(r, g, b, alpha).func_181675_d();
        wr.func_181662_b( thickness, height, -thickness).func_181673_a(0.0, uvV).func_181666_a(r, g, b, alpha).func_181675_d();

        wr.func_181662_b( thickness, height,  thickness).func_181673_a(1.0, uvV).func_181666_a(r, g, b, alpha).func_181675_d();
        wr.func_181662_b( thickness, 0,       thickness).func_181673_a(1.0, v  ).func_181666_a(r, g, b, alpha).func_181675_d();
        wr.func_181662_b(-thickness, 0,       thickness).func_181673_a(0.0, v  ).func_181666_a(r, g, b, alpha).func_181675_d();
        wr.func_181662_b(-thickness, height,  thickness).func_181673_a(0.0, uvV).func_181666_a(r, g, b, alpha).func_181675_d();

        wr.func_181662_b( thickness, height, -thickness).func_181673_a(1.0, uvV).func_181666_a(r, g, b, alpha).func_181675_d();
        wr.func_181662_b( thickness, 0,      -thickness).func_181673_a(1.0, v  ).func_181666_a(r, g, b, alpha).func_181675_d();
        wr.func_181662_b( thickness, 0,       thickness).func_181673_a(0.0, v  ).func_181666_a(r, g, b, alpha).func_181675_d();
        wr.func_181662_b( thickness, height,  thickness).func_181673_a(0.0, uvV).func_181666_a(r, g, b, alpha).func_181675_d();

        wr.func_181662_b(-thickness, height,  thickness).func_181673_a(1.0, uvV).func_181666_a(r, g, b, alpha).func_181675_d();
        wr.func_181662_b(-thickness, 0,       thickness).func_181673_a(1.0, v  ).func_181666_a(r, g, b, alpha).func_181675_d();
        wr.func_181662_b(-thickness, 0,      -thickness).func_181673_a(0.0, v  ).func_181666_a(r, g, b, alpha).func_181675_d();
        wr.func_181662_b(-thickness, height, -thickness).func_181673_a(0.0, uvV).func_181666_a(r, g, b, alpha).func_181675_d();
        tess.func_78381_a();

        GlStateManager.func_179084_k();
        GlStateManager.func_179089_o();
        GlStateManager.func_179145_e();
        GlStateManager.func_179121_F();
    }

    @SubscribeEvent
    public void onRenderOverlay(RenderGameOverlayEvent.Post event) {
        // Post fires once per HUD element; only ALL is used, so the arrows draw once per frame.
        if (event.type != RenderGameOverlayEvent.ElementType.ALL) {
            return;
        }
        if (!isEnabled() || !offScreenArrows.getValue()) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71441_e == null) {
            return;
        }
        // Don't render arrows while a GUI is open.
        if (mc.field_71462_r != null) {
            return;
        }
        List<Waypoint> visible = collectVisible();
        if (visible.isEmpty()) {
            return;
        }

        ScaledResolution sr = new ScaledResolution(mc);
        int w = sr.func_78326_a();
        int h = sr.func_78328_b();
        float cx = w / 2.0f;
        float cy = h / 2.0f;

        double px = mc.field_71439_g.field_70165_t;
        // Arrows measure from the eye position at the current tick. Markers measure from the
        // interpolated feet position, so their distances can differ by up to the eye height.
        double py = mc.field_71439_g.field_70163_u + mc.field_71439_g.func_70047_e();
        double pz = mc.field_71439_g.field_70161_v;

        // View basis vectors in world space. Forward is the camera look
        // direction; right/up are the image-plane axes.
        float yaw   = mc.func_175598_ae().field_78735_i;
        float pitch = mc.func_175598_ae().field_78732_j;
        double yawR   = Math.toRadians(yaw);
        double pitchR = Math.toRadians(pitch);
        double cosP   = Math.cos(pitchR);
        double fwdX   = -Math.sin(yawR) * cosP;
        double fwdY   = -Math.sin(pitchR);
        double fwdZ   =  Math.cos(yawR) * cosP;
        // Horizontal right vector from the yaw alone.
        double rightX = -Math.cos(yawR);
        double rightZ = -Math.sin(yawR);
        double upX = 0.0 * fwdZ    - rightZ * fwdY;
        double upY = fwdX * rightZ - fwdZ * rightX;
        double upZ = fwdY * rightX - fwdX * 0.0;

        // Vertical FOV from the renderer's FOV method, or fovSetting * 1.18
        // as a fallback.
        float fovDeg = resolveRenderFov(mc, 1.0f);
        double vFov = Math.toRadians(fovDeg);
        // Max(1, h) avoids a division by zero on a zero-height resolution.
        double aspect = (double) w / Math.max(1, h);
        // The horizontal half-angle tangent is the vertical one times the aspect ratio. Example:
        // 70 degrees vertical at 16:9 gives tan(35) = 0.700 vertically and 1.245 horizontally.
        double tanH = Math.tan(vFov * 0.5) * aspect;
        double tanV = Math.tan(vFov * 0.5);

        int maxDist = maxRenderDistance.getValue();
        int maxDistSq = maxDist * maxDist;
        float radius = Math.min(cx, cy) - 18.0f;

        GlStateManager.func_179094_E();
        GlStateManager.func_179090_x();
        GlStateManager.func_179147_l();
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);

        for (int wptIndex = 0, n = visible.size(); wptIndex < n; wptIndex++) {
            Waypoint wp = visible.get(wptIndex);
            double dx = wp.x - px;
            double dy = wp.y - py;
            double dz = wp.z - pz;
            double distSq = dx * dx + dy * dy + dz * dz;
            if (distSq > maxDistSq) continue;

            // Project the waypoint-relative direction onto the camera
            // basis.
            double fwd   = fwdX * dx + fwdY * dy + fwdZ * dz;
            double right = rightX * dx             + rightZ * dz;
            double upDot = upX * dx                + upY * dy + upZ * dz;

            // Written as !(fwd > 0.001) rather than fwd <= 0.001 so a NaN also counts as behind;
            // the threshold also keeps the perspective divide below away from values near zero.
            boolean behind = !(fwd > 0.001);

            if (!behind) {
                // Perspective projection to screen pixels.
                double ndcX = (right / fwd) / tanH;
                double ndcY = (upDot / fwd) / tanV;
                double sx = (ndcX + 1.0) * 0.5 * w;
                double sy = (1.0 - ndcY) * 0.5 * h;
                // Front-facing point inside the view rect (8 px margin): skip.
                if (sx > 8.0 && sx < w - 8 && sy > 8.0 && sy < h - 8) {
                    continue;
                }
            }
            // Either the point is behind the camera, or it's in front
            // but off-screen. In both cases only the screen direction is
            // needed; behind the camera it is (right, -upDot) without the
            // perspective divide.
            double scrX, scrY;
            if (!behind) {
                scrX = right / fwd;
                scrY = -upDot / fwd;
            } else {
                // Screen-space y grows downward, so up is negated.
                scrX = right;
                scrY = -upDot;
                // Degenerate case: waypoint straight behind the camera.
                // Point to the right so the arrow still has a direction.
                if (scrX == 0 && scrY == 0) scrX = 0.0001;
            }
            double scrLen = Math.sqrt(scrX * scrX + scrY * scrY);
            if (scrLen < 1.0e-6) continue;
            double dirNX = scrX / scrLen;
            double dirNY = scrY / scrLen;

            // Inward direction, from the rim toward the screen center.
            double inX = -dirNX;
            double inY = -dirNY;
            // Place the arrow on an ellipse around the screen center in
            // the waypoint's direction; vertical is squished by 0.55.
            float ax = cx + (float) (dirNX * radius);
            // Example: a 480x270 scaled screen gives radius = min(240, 135) - 18 = 117, so arrows
            // sit up to 117 px from centre horizontally and 64 px vertically.
            float ay = cy + (float) (dirNY * radius * 0.55);
            // Clamp to keep the arrow on-screen, clear of the top and
            // bottom edges.
            ax = Math.max(8, Math.min(w - 8, ax));
            // The top margin is 20 px and the bottom margin is 28 px.
            ay = Math.max(20, Math.min(h - 28, ay));

            // This angle makes the arrow tip face the rim, toward the waypoint. Example: for a
            // waypoint to the right, dir = (1, 0), and atan2(1, 0) = 90 degrees,
            // so the tip points right.
            float angleDeg = (float) Math.toDegrees(Math.atan2(dirNX, -dirNY));

            // The arrow takes the waypoint's color.
            int rgba = wp.color;
            float r = ((rgba >> 16) & 0xFF) / 255.0f;
            float g = ((rgba >>  8) & 0xFF) / 255.0f;
            float b = (rgba & 0xFF)       / 255.0f;

            // Arrow triangle pointing in `angleDeg` (0 = up).
            drawArrowDeg(ax, ay, angleDeg, r, g, b, 0.9f);

            // Small label next to the arrow (offset inward from the arrow
            // and clamped on both axes so it can't fall off-screen).
            sb.setLength(0);
            sb.append(wp.name == null ? "" : wp.name);
            double dist = Math.sqrt(distSq);
            if (sb.length() > 0) sb.append(' ');
            if (dist >= 1000.0) {
                sb.append(String.format("%.1fkm", dist / 1000.0));
            } else {
                sb.append((int) dist).append('m');
            }
            String label = sb.toString();
            int labelColor = 0xFFFFFFFF;

            // Dark backing rect + 1 px colored border, then the white
            // label on top, all in screen space.
            GlStateManager.func_179098_w();
            int lw = mc.field_71466_p.func_78256_a(label);
            int lh = mc.field_71466_p.field_78288_b;
            // Push the label inward along the arrow direction, with an
            // extra 14 px cushion.
            float pad = 14.0f + (lh * 0.5f) + (lw * 0.5f);
            float labelCx = ax + (float) (inX * pad);
            float labelCy = ay + (float) (inY * pad) - lh * 0.5f;
            // Hard-clamp by half-width/height so the box always fits.
            labelCx = Math.max(lw / 2.0f + 4.0f, Math.min(w - lw / 2.0f - 4.0f, labelCx));
            labelCy = Math.max(4.0f, Math.min(h - lh - 4.0f, labelCy));

            int padX = 3, padY = 2;
            int bgL = (int) (labelCx - lw / 2.0f) - padX;
            int bgT = (int) labelCy - padY;
            int bgR = (int) (labelCx + lw / 2.0f) + padX;
            int bgB = (int) labelCy + lh + padY - 1;

            // Dark translucent background so text stays readable on any
            // world texture. Alpha 0xC8 = ~78% dark.
            Gui.func_73734_a(bgL, bgT, bgR, bgB, 0xC8000000);
            // Waypoint-color 1 px border at half alpha.
            int border = (rgba & 0x00FFFFFF) | 0x80000000;
            Gui.func_73734_a(bgL,     bgT,     bgR,     bgT + 1, border);
            Gui.func_73734_a(bgL,     bgB - 1, bgR,     bgB,     border);
            Gui.func_73734_a(bgL,     bgT,     bgL + 1, bgB,     border);
            Gui.func_73734_a(bgR - 1, bgT,     bgR,     bgB,     border);

            mc.field_71466_p.func_175063_a(label, labelCx - lw / 2.0f, labelCy, labelColor);

            GlStateManager.func_179090_x();
        }

        GlStateManager.func_179098_w();
        GlStateManager.func_179084_k();
        GlStateManager.func_179121_F();
    }

    private static void drawArrow(float x, float y, float angle, float r, float g, float b, float a) {
        drawArrowDeg(x, y, (float) Math.toDegrees(angle), r, g, b, a);
    }

    /**
     * Draw a small filled arrow triangle at screen pixel (x, y),
     * pointing in {@code angleDeg} degrees (0 = straight up), with a
     * dark outline.
     */
    private static void drawArrowDeg(float x, float y, float angleDeg, float r, float g, float b, float a) {
        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b(x, y, 0);
        GlStateManager.func_179114_b(angleDeg, 0f, 0f, 1f);
        Tessellator t = Tessellator.func_178181_a();
        WorldRenderer wr = t.func_178180_c();
        // Filled triangle: top tip + bottom-left + bottom-right.
        wr.func_181668_a(GL11.GL_TRIANGLES, DefaultVertexFormats.field_181706_f);
        wr.func_181662_b(0.0, -8.0, 0).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(-7.0, 5.0, 0).func_181666_a(r, g, b, a).func_181675_d();
        wr.func_181662_b(7.0, 5.0, 0).func_181666_a(r, g, b, a).func_181675_d();
        t.func_78381_a();
        // Dark outline to lift the arrow off busy backgrounds.
        GL11.glLineWidth(1.5f);
        wr.func_181668_a(GL11.GL_LINE_LOOP, DefaultVertexFormats.field_181706_f);
        wr.func_181662_b(0.0, -8.0, 0).func_181666_a(0, 0, 0, a).func_181675_d();
        wr.func_181662_b(-7.0, 5.0, 0).func_181666_a(0, 0, 0, a).func_181675_d();
        wr.func_181662_b(7.0, 5.0, 0).func_181666_a(0, 0, 0, a).func_181675_d();
        t.func_78381_a();
        GL11.glLineWidth(1.0f);
        GlStateManager.func_179121_F();
    }

    // Reflective hook into EntityRenderer's FOV method, found by its
    // (float, boolean) -> float signature instead of by name. Looked up
    // once.
    private static Method FOV_METHOD;
    private static boolean FOV_METHOD_LOOKED_UP;

    private static float resolveRenderFov(Minecraft mc, float partialTicks) {
        try {
            if (!FOV_METHOD_LOOKED_UP) {
                // The flag is set before the search, so a search that finds nothing or throws is
                // never retried; FOV_METHOD then stays null and every call uses the fallback.
                FOV_METHOD_LOOKED_UP = true;
                // The first method matching the (float, boolean) -> float shape wins.
                // getDeclaredMethods returns methods in no fixed order, so if EntityRenderer
                // declares more than one such method, which one is picked is not fixed.
                for (Method m : EntityRenderer.class.getDeclaredMethods()) {
                    if (m.getReturnType() == float.class
                            && m.getParameterTypes().length == 2
                            && m.getParameterTypes()[0] == float.class
                            && m.getParameterTypes()[1] == boolean.class) {
                        m.setAccessible(true);
                        FOV_METHOD = m;
                        break;
                    }
                }
            }
            if (FOV_METHOD != null && mc.field_71460_t != null) {
                Object v = FOV_METHOD.invoke(mc.field_71460_t, partialTicks, true);
                // A result that is not a Float also falls through to the fallback.
                if (v instanceof Float) return (Float) v;
            }
        } catch (Throwable ignored) {
            // Fall through; default below.
        }
        // Fallback example: a FOV setting of 70 gives 70 * 1.18 = 82.6 degrees.
        return mc.field_71474_y.field_74334_X * 1.18f;
    }
}
