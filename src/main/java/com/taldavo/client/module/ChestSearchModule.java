/*
 * Shows chest locations sent from the server as outlined boxes, vertical beams and floating labels
 * in the world, and marks matching items inside an opened chest. onSync and onClear fill or empty
 * the shared highlight list, which onRenderWorld walks every frame. A right-click records the
 * block, onGuiOpen pairs that block with a highlight when a chest screen opens, and onDrawScreen
 * then outlines matching slots and draws the hovered slot's tooltip on top. While the chest is
 * open, a check at most every 500 ms removes the highlight locally and sends a drop packet when
 * the chest holds items but none of them match.
 */
package com.taldavo.client.module;

import com.taldavo.client.comms.AitoCommsClient;
import com.taldavo.client.render.TooltipUtil;
import com.dallero.aitocomms.api.model.ChestHighlightDTO;
import com.dallero.aitocomms.api.packet.client.SChestHighlightSyncPacket;
import com.dallero.aitocomms.api.packet.server.CChestHighlightDropPacket;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.block.Block;
import net.minecraft.block.BlockChest;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.inventory.GuiChest;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.util.BlockPos;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.EnumFacing;
import net.minecraft.world.World;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.ReflectionHelper;

import org.lwjgl.opengl.GL11;

/**
 * Settings are registered through addSetting as the fields initialise and are read again on each
 * frame or draw, so a change shows on the next frame.
 */
public class ChestSearchModule extends Module {

    public final ModuleSetting.BooleanSetting beam         = addSetting(new ModuleSetting.BooleanSetting("Beam", true));
    public final ModuleSetting.BooleanSetting inventoryGlow = addSetting(new ModuleSetting.BooleanSetting("Inventory Glow", true));
    public final ModuleSetting.ColorSetting   color        = addSetting(new ModuleSetting.ColorSetting("Color", 0xFFFFDD44));
    /**
     * Beam Width is used as the half-width of each beam quad, so a value of 0.15 gives a beam 0.3
     * blocks across.
     */
    public final ModuleSetting.DoubleSetting  beamWidth    = addSetting(new ModuleSetting.DoubleSetting("Beam Width",   0.05, 0.15, 1.0));
    public final ModuleSetting.DoubleSetting  beamAlpha    = addSetting(new ModuleSetting.DoubleSetting("Beam Alpha",   0.05, 0.25, 1.0));
    public final ModuleSetting.DoubleSetting  boxLineWidth = addSetting(new ModuleSetting.DoubleSetting("Box Line Width", 0.5,  2.0, 8.0));
    /**
     * Label Scale is the size in blocks of one font pixel once the label is scaled into the world.
     */
    public final ModuleSetting.DoubleSetting  labelScale   = addSetting(new ModuleSetting.DoubleSetting("Label Scale", 0.01, 0.025, 0.1));
    public final ModuleSetting.DoubleSetting  labelOffsetY = addSetting(new ModuleSetting.DoubleSetting("Label Offset Y", 0.0, 1.6, 10.0));
    /**
     * Beam Bottom and Beam Top are absolute world heights, not offsets from the chest, so every
     * beam spans the same vertical range whatever the chest's own Y.
     */
    public final ModuleSetting.IntSetting     beamBottom   = addSetting(new ModuleSetting.IntSetting("Beam Bottom",   0,   0,  256));
    public final ModuleSetting.IntSetting     beamTop      = addSetting(new ModuleSetting.IntSetting("Beam Top",      0, 256,  256));

    /**
     * Holds one server-sent highlight; every field is final, so a changed highlight arrives as a
     * new object through onSync.
     */
    public static final class HighlightedChest {

        /**
         * Kept only so effectiveColor can fall back to the owning module's Color setting.
         */
        private final ChestSearchModule owner;


        public final String id;
        public final int x, y, z;
        public final String label;
        public final int serverColor;
        public final int matchCount;
        /**
         * onSync passes its own copy of the server's list, or an empty list when the server sent
         * none, so this is never null when built there.
         */
        public final List<String> matchedItemNames;

        HighlightedChest(ChestSearchModule owner, String id, int x, int y, int z,
                         String label, int serverColor, int matchCount, List<String> matchedItemNames) {
            this.owner = owner;
            this.id = id;
            this.x = x; this.y = y; this.z = z;
            this.label = label;
            this.serverColor = serverColor;
            this.matchCount = matchCount;
            this.matchedItemNames = matchedItemNames;
        }

        public int effectiveColor() {
            // A server colour of exactly 0 means "none", so the module's Color setting is read at
            // call time and setting changes show at once. The server's 0xRRGGBBAA turns into ARGB.
            return serverColor != 0 ? Integer.rotateRight(serverColor, 8) : owner.color.getValue().intValue();
        }
    }



    /**
     * Copy-on-write iteration works over a snapshot, so a clear or remove from onSync or
     * dropActiveHighlight during a render loop does not throw ConcurrentModificationException.
     */
    private final java.util.List<HighlightedChest> chests = new CopyOnWriteArrayList<HighlightedChest>();


    /**
     * Written by onInteract on each right-click of a block and read by onGuiOpen to decide which
     * highlight the newly opened chest belongs to.
     */
    private BlockPos lastInteractedBlock = null;


    /**
     * The highlight tied to the chest screen now open; null when none matched, and reset whenever
     * the list is rebuilt, cleared or the module is disabled.
     */
    private HighlightedChest activeHighlight = null;


    /**
     * Wall-clock time in milliseconds before which the contents check is skipped; 0 makes the next
     * draw run it at once.
     */
    private long nextDropCheckMs = 0L;

    public ChestSearchModule() {
        super("Chest Search", "Highlights /chestsearch results in-world and inside the chest inventory",
                ModuleCategory.FACTIONS, "chest_search.png");
    }

    /** Replaces the current highlight list with the synced one. */
    public void onSync(SChestHighlightSyncPacket pkt) {
        // Clearing comes before the null checks, so a null packet or null chest list leaves no
        // highlights at all.
        chests.clear();
        if (pkt == null || pkt.chests == null) return;
        for (ChestHighlightDTO dto : pkt.chests) {
            // Null entries in the packet are skipped rather than stored.
            if (dto == null) continue;
            chests.add(new HighlightedChest(this,
                    dto.id, dto.x, dto.y, dto.z, dto.label, dto.colorRgba,
                    dto.matchCount, dto.matchedItemNames != null ? new ArrayList<String>(dto.matchedItemNames) : Collections.<String>emptyList()));
        }
        // The old active highlight is dropped because that object is no longer in the rebuilt
        // list.
        activeHighlight = null;
    }

    /** Clears all highlights. */
    public void onClear() {
        chests.clear();
        activeHighlight = null;
    }

    /** Currently known highlighted chests. */
    public java.util.List<HighlightedChest> getChests() {
        // Returns the live list, not a copy, so callers see later syncs and drops.
        return chests;
    }

    @Override
    protected void onDisable() {
        chests.clear();
        activeHighlight = null;
        lastInteractedBlock = null;
    }

    @Override
    public void registerEvents() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    // ── 3D world rendering ────────────────────────────────────────────────

    @SubscribeEvent
    public void onRenderWorld(RenderWorldLastEvent event) {
        if (!isEnabled() || chests.isEmpty()) return;

        Minecraft mc = Minecraft.func_71410_x();
        // Nothing can be drawn or measured until both the world and the player exist.
        if (mc.field_71441_e == null || mc.field_71439_g == null) return;

        RenderManager rm = mc.func_175598_ae();
        // The view position is subtracted from every world coordinate below, so all drawing
        // happens in view-relative space.
        double vpx = rm.field_78730_l;
        double vpy = rm.field_78731_m;
        double vpz = rm.field_78728_n;
        FontRenderer fr = mc.field_71466_p;

        // Settings are read once per frame so every chest in the frame uses the same values.
        boolean drawBeam      = beam.getValue();
        float   lineWidth     = (float)  boxLineWidth.getValue().doubleValue();
        float   beamHalfWidth = (float)  beamWidth.getValue().doubleValue();
        float   beamAlphaF    = (float)  beamAlpha.getValue().doubleValue();
        float   labelScaleF   = (float)  labelScale.getValue().doubleValue();
        double  labelOffsetYD = labelOffsetY.getValue().doubleValue();
        int     bottom        = beamBottom.getValue();
        int     top           = beamTop.getValue();

        for (HighlightedChest chest : chests) {
            int color = chest.effectiveColor();
            // Only the red, green and blue channels of the effective colour are used; the box and
            // beam set their own alpha.
            float cr = ((color >> 16) & 0xFF) / 255f;
            float colorG = ((color >> 8) & 0xFF) / 255f;
            float colorB = (color & 0xFF) / 255f;

            int labelColor = color;

            // Compute the bounding box — for double chests expand to cover both blocks
            double bx0 = chest.x, bz0 = chest.z;
            double bx1 = chest.x + 1, bz1 = chest.z + 1;
            // Worked example: a chest at x 10, z 20 with a chest neighbour at x 11 gives bx0 10,
            // bx1 12, bz0 20, bz1 21, so the box is two blocks wide and its centre is x 11, z
            // 20.5.
            BlockPos pairPos = findDoubleChestPair(mc.field_71441_e, new BlockPos(chest.x, chest.y, chest.z));
            if (pairPos != null) {
                bx0 = Math.min(bx0, pairPos.func_177958_n());
                bz0 = Math.min(bz0, pairPos.func_177952_p());
                bx1 = Math.max(bx1, pairPos.func_177958_n() + 1);
                bz1 = Math.max(bz1, pairPos.func_177952_p() + 1);
            }
            // Centre X/Z for beam and label
            double cx = (bx0 + bx1) / 2.0 - vpx;
            double cz = (bz0 + bz1) / 2.0 - vpz;

            // The distance is measured to the centre of the (possibly doubled) box at mid-height
            // and truncated to whole blocks for the label.
            int dist = (int) mc.field_71439_g.func_70011_f(
                    (bx0 + bx1) / 2.0, chest.y + 0.5, (bz0 + bz1) / 2.0);

            // Box outline — uses actual bounds, not 1×1
            drawBoxOutline(bx0 - vpx, chest.y - vpy, bz0 - vpz,
                    bx1 - vpx, chest.y + 1 - vpy, bz1 - vpz,
                    cr, colorG, colorB, lineWidth);

            if (drawBeam) drawBeam(cx, bottom - vpy, cz, top - vpy, cr, colorG, colorB, beamAlphaF, beamHalfWidth);

            // The label sits Label Offset Y blocks above the chest's base, centred on the same X/Z
            // as the beam.
            drawLabel(cx, chest.y + labelOffsetYD - vpy, cz, chest.label, dist, labelColor, rm, fr, labelScaleF);
        }
    }

    /**
     * Returns the position of an adjacent chest block if the block at {@code pos} is a chest
     * with a horizontal chest neighbour, or {@code null}.
     */
    private BlockPos findDoubleChestPair(World world, BlockPos pos) {
        // Returns the first horizontal neighbour that is a chest, in the iteration order of the
        // horizontal plane; null if the block itself is not a chest.
        Block block = world.func_180495_p(pos).func_177230_c();
        if (!(block instanceof BlockChest)) return null;
        for (EnumFacing face : EnumFacing.Plane.HORIZONTAL) {
            BlockPos adj = pos.func_177972_a(face);
            if (world.func_180495_p(adj).func_177230_c() instanceof BlockChest) return adj;
        }
        return null;
    }

    private void drawBoxOutline(double x0, double y0, double z0,
                                 double x1, double y1, double z1,
                                 float r, float g, float b, float lineWidth) {
        GlStateManager.func_179094_E();
        GlStateManager.func_179090_x();
        GlStateManager.func_179097_i();
        GlStateManager.func_179140_f();
        GlStateManager.func_179147_l();
        // Standard alpha blending mixes the 0.85-alpha line colour with what is already drawn.
        GlStateManager.func_179112_b(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glLineWidth(lineWidth);
        GlStateManager.func_179131_c(r, g, b, 0.85f);
        GL11.glBegin(GL11.GL_LINES);
        // The twelve edges of the box: four around the bottom face, four around the top face, and
        // four vertical corners.
        edge(x0,y0,z0, x1,y0,z0); edge(x1,y0,z0, x1,y0,z1);
        edge(x1,y0,z1, x0,y0,z1); edge(x0,y0,z1, x0,y0,z0);
        edge(x0,y1,z0, x1,y1,z0); edge(x1,y1,z0, x1,y1,z1);
        edge(x1,y1,z1, x0,y1,z1); edge(x0,y1,z1, x0,y1,z0);
        edge(x0,y0,z0, x0,y1,z0); edge(x1,y0,z0, x1,y1,z0);
        edge(x1,y0,z1, x1,y1,z1); edge(x0,y0,z1, x0,y1,z1);
        GL11.glEnd();
        GlStateManager.func_179126_j();
        GlStateManager.func_179098_w();
        GlStateManager.func_179145_e();
        GlStateManager.func_179084_k();
        GlStateManager.func_179121_F();
    }

    /**
     * Emits both ends of one line, so it only makes sense between glBegin(GL_LINES) and glEnd.
     */
    private static void edge(double x1, double y1, double z1,
                              double x2, double y2, double z2) {
        GL11.glVertex3d(x1, y1, z1);
        GL11.glVertex3d(x2, y2, z2);
    }

    /**
     * Renders a vertical beam column as two perpendicular vertical quads
     * so it is visible from every side. Coordinates are view-relative,
     * with the origin at the beam centre.
     */
    private void drawBeam(double cx, double bottom, double cz, double top,
                           float r, float g, float b, float alpha, float halfWidth) {
        GlStateManager.func_179094_E();
        GlStateManager.func_179090_x();
        GlStateManager.func_179097_i();
        GlStateManager.func_179140_f();
        GlStateManager.func_179147_l();
        GlStateManager.func_179112_b(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GlStateManager.func_179129_p();

        // Two perpendicular quads so the beam reads from any direction
        GL11.glBegin(GL11.GL_QUADS);
        // The colour is set once inside the begin block and applies to all eight vertices of both
        // quads.
        GlStateManager.func_179131_c(r, g, b, alpha);

        // X-face quad (visible from north/south)
        GL11.glVertex3d(cx - halfWidth, bottom, cz);
        GL11.glVertex3d(cx + halfWidth, bottom, cz);
        GL11.glVertex3d(cx + halfWidth, top,    cz);
        GL11.glVertex3d(cx - halfWidth, top,    cz);

        // Z-face quad (visible from east/west)
        GL11.glVertex3d(cx, bottom, cz - halfWidth);
        GL11.glVertex3d(cx, bottom, cz + halfWidth);
        GL11.glVertex3d(cx, top,    cz + halfWidth);
        GL11.glVertex3d(cx, top,    cz - halfWidth);

        GL11.glEnd();

        GlStateManager.func_179089_o();
        GlStateManager.func_179126_j();
        GlStateManager.func_179098_w();
        GlStateManager.func_179145_e();
        GlStateManager.func_179084_k();
        GlStateManager.func_179121_F();
    }

    /**
     * Draws a single always-facing 3D text label.
     */
    private void drawLabel(double dx, double dy, double dz,
                            String label, int dist, int color,
                            RenderManager rm, FontRenderer fr, float scale) {
        GL11.glPushMatrix();
        // The rotations by the render manager's two view angles turn the text plane to face the
        // camera.
        GlStateManager.func_179137_b(dx, dy, dz);
        GL11.glRotatef(-rm.field_78735_i,  0, 1, 0);
        GL11.glRotatef( rm.field_78732_j,  1, 0, 0);
        // Font coordinates grow downward, so flipping X and Y makes the text read upright and
        // unmirrored; with scale 0.025 one font pixel becomes 0.025 blocks.
        GL11.glScalef(-scale, -scale, scale);

        GlStateManager.func_179140_f();
        GlStateManager.func_179147_l();
        GlStateManager.func_179112_b(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GlStateManager.func_179097_i();

        // Main label — coloured
        int labelW = fr.func_78256_a(label);
        // Text is centred by shifting left half its width, and the alpha byte is forced to 0xFF so
        // a colour without alpha still shows.
        fr.func_175063_a(label, -labelW / 2f, 0, color | 0xFF000000);

        // Distance line — muted grey below the name
        String distText = "(" + dist + "m)";
        int distW = fr.func_78256_a(distText);
        // Drawn 10 font pixels lower, just under the main label.
        fr.func_175063_a(distText, -distW / 2f, 10, 0xFFAAAAAA);

        GlStateManager.func_179126_j();
        GlStateManager.func_179084_k();
        GlStateManager.func_179145_e();

        GL11.glPopMatrix();
    }

    // ── Inventory GUI overlay ─────────────────────────────────────────────

    @SubscribeEvent
    public void onInteract(PlayerInteractEvent event) {
        // Only right-clicks on a block are recorded; other actions keep the previous block.
        if (!isEnabled()) return;
        if (event.action != PlayerInteractEvent.Action.RIGHT_CLICK_BLOCK) return;
        if (event.pos == null) return;
        lastInteractedBlock = event.pos;
    }

    @SubscribeEvent
    public void onGuiOpen(GuiOpenEvent event) {
        if (!isEnabled()) {
            // Clearing here means a disabled module never carries a stale highlight into a later
            // chest screen.
            activeHighlight = null;
            return;
        }
        // Cache which highlight (if any) matches the block we just right-clicked.
        // We only store it when the new screen is actually a chest.
        activeHighlight = (event.gui instanceof GuiChest) ? matchHighlight(lastInteractedBlock) : null;
        // Force the next drawScreen tick to check the chest contents immediately.
        nextDropCheckMs = 0L;
    }

    @SubscribeEvent
    public void onDrawScreen(GuiScreenEvent.DrawScreenEvent.Post event) {
        if (!isEnabled()) return;
        if (activeHighlight == null) return;
        if (!(event.gui instanceof GuiChest)) return;
        // Either field stays null if the reflection lookup in the static block failed, which turns
        // the whole overlay off.
        if (guiLeftField == null || guiTopField == null) return;

        GuiChest gui = (GuiChest) event.gui;
        int left, top;
        try {
            left = guiLeftField.getInt(gui);
            top  = guiTopField.getInt(gui);
        } catch (Exception e) {
            return;
        }

        Container container = gui.field_147002_h;
        // The chest part of the container comes first, so the chest size is
        // taken from the inventory behind the first slot.
        IInventory chestInv = container.func_75139_a(0).field_75224_c;
        // Only the first chestSlots slots are scanned below, which keeps the player's own
        // inventory out of the match check.
        int chestSlots = chestInv.func_70302_i_();

        // Throttled "does anything we wanted exist in this chest?" check.
        // Chest contents can change while it is open, so we re-poll every
        // 500 ms and strip the highlight if the matched item is gone
        // (plus tell the server to drop it too).
        long now = System.currentTimeMillis();
        // Example: onGuiOpen sets this to 0, so the first draw after opening checks at once, then
        // at most once per 500 ms.
        if (now >= nextDropCheckMs) {
            nextDropCheckMs = now + 500L;
            boolean anyNonEmpty = false, anyMatch = false;
            for (int i = 0; i < chestSlots; i++) {
                Slot slot = container.func_75139_a(i);
                if (!slot.func_75216_d()) continue;
                anyNonEmpty = true;
                // One match is enough to keep the highlight, so the scan stops at the first one.
                if (isMatch(slot.func_75211_c())) { anyMatch = true; break; }
            }
            // Only drop when the chest has real contents but nothing matches —
            // an empty chest is allowed to open without instantly disabling.
            if (anyNonEmpty && !anyMatch) {
                dropActiveHighlight();
                // The return skips the glow for this frame; activeHighlight is now null, so later
                // draws stop at the early check.
                return;
            }
        }

        if (!inventoryGlow.getValue()) return;

        // Keeps the highlight's RGB and sets alpha to 0xDD; the default 0xFFFFDD44 becomes
        // 0xDDFFDD44.
        int glowColor = (activeHighlight.effectiveColor() & 0x00FFFFFF) | 0xDD000000;

        // Pass 1: glow outlines on matching slots in the chest region.
        for (int i = 0; i < chestSlots; i++) {
            Slot slot = container.func_75139_a(i);
            if (!slot.func_75216_d()) continue;
            if (!isMatch(slot.func_75211_c())) continue;
            // Slot positions are relative to the GUI's top-left corner, so guiLeft and guiTop are
            // added to get screen pixels.
            int sx = left + slot.field_75223_e;
            int sy = top  + slot.field_75221_f;
            drawGlowOutline(sx, sy, 16, 16, glowColor);
        }

        // Pass 2: tooltip for the hovered slot, drawn last so it sits on top
        // of the glow outlines.
        Slot hovered = getSlotUnderMouse(container, left, top, event.mouseX, event.mouseY);
        if (hovered != null && hovered.func_75216_d()) {
            net.minecraft.item.ItemStack stack = hovered.func_75211_c();
            GlStateManager.func_179094_E();
            GlStateManager.func_179109_b(0.0F, 0.0F, 300.0F); // sit above the slot backgrounds
            java.util.List<String> tooltip = stack.func_82840_a(
                    net.minecraft.client.Minecraft.func_71410_x().field_71439_g,
                    net.minecraft.client.Minecraft.func_71410_x().field_71474_y.field_82882_x);
            TooltipUtil.draw(tooltip, event.mouseX, event.mouseY,
                    gui.field_146294_l, gui.field_146295_m, net.minecraft.client.Minecraft.func_71410_x().field_71466_p);
            GlStateManager.func_179121_F();
        }
    }

    /** Slot under the cursor — iterates standard slots, good enough for chest GUIs. */
    private Slot getSlotUnderMouse(Container container, int guiX, int guiY, int mx, int my) {
        // Returns the first slot whose 16 × 16 square holds the cursor; bounds are half-open, so a
        // slot at x 8 in a GUI at left 100 covers screen x 108 to 123.
        for (int i = 0; i < container.field_75151_b.size(); i++) {
            Slot slot = container.field_75151_b.get(i);
            int sx = guiX + slot.field_75223_e;
            int sy = guiY + slot.field_75221_f;
            if (mx >= sx && mx < sx + 16 && my >= sy && my < sy + 16) return slot;
        }
        return null;
    }

    /**
     * Cheap client-side check against the item names the server sent
     * in the highlight DTO — either the item has a custom display name that
     * matches, or its formatted vanilla material contains one of the names.
     */
    private boolean isMatch(net.minecraft.item.ItemStack stack) {
        // A stack matches by either rule: its custom name equals a wanted name, or its readable
        // material name contains one.
        if (activeHighlight == null) return false;
        java.util.List<String> names = activeHighlight.matchedItemNames;
        if (names == null || names.isEmpty()) return false;

        // A display name is only taken when the stack reports a custom one, so plain items go
        // straight to the registry-name rule.
        String displayName = stack.func_82837_s() ? stack.func_82833_r() : null;
        if (displayName != null) {
            String stripped = EnumChatFormatting.func_110646_a(displayName);
            for (String name : names) {
                String nameStripped = EnumChatFormatting.func_110646_a(name);
                // Formatting codes are stripped from both sides and case ignored; the raw equals
                // below also catches names the stripper returns as null.
                if (stripped != null && nameStripped != null
                        && stripped.equalsIgnoreCase(nameStripped)) return true;
                if (displayName.equals(name)) return true;
            }
        }

        // Example: a wanted name "gold" matches both "Gold Ingot" and "Gold Block", since the test
        // is a case-insensitive substring.
        String materialName = formatMaterial(stack.func_77973_b().getRegistryName());
        for (String name : names) {
            String nameStripped = EnumChatFormatting.func_110646_a(name);
            if (nameStripped != null && materialName.toLowerCase().contains(nameStripped.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /** Removes the active highlight locally and tells the server to drop it too. */
    private void dropActiveHighlight() {
        // The highlight is captured before activeHighlight is nulled so its id and position can
        // still go into the packet.
        HighlightedChest chest = activeHighlight;
        if (chest == null) return;
        chests.remove(chest);
        activeHighlight = null;
        AitoCommsClient comms = AitoCommsClient.get();
        // The local removal has already happened, so the highlight disappears even when no comms
        // client is available to tell the server.
        if (comms != null) {
            comms.sendServerBound(new CChestHighlightDropPacket(
                    chest.id, chest.x, chest.y, chest.z));
        }
    }

    /**
     * Matches the exact position, or any chest at the same Y one step away along X or Z, so
     * clicking either half of a double chest finds its highlight.
     */
    private HighlightedChest matchHighlight(BlockPos pos) {
        if (pos == null) return null;
        for (HighlightedChest chest : chests) {
            if (chest.x == pos.func_177958_n() && chest.y == pos.func_177956_o() && chest.z == pos.func_177952_p()) return chest;
            // Example: a highlight at (10, 64, 20) matches a click at (11, 64, 20) since the sum
            // is 1, but not (11, 64, 21) with sum 2; the first match in list order wins.
            if (chest.y == pos.func_177956_o()
                    && Math.abs(chest.x - pos.func_177958_n()) + Math.abs(chest.z - pos.func_177952_p()) == 1) return chest;
        }
        return null;
    }

    /**
     * Draws two one-pixel rings around the slot: the inner ring one pixel outside it in the full
     * colour, the outer ring two pixels out at a third of the alpha.
     */
    private void drawGlowOutline(int x, int y, int w, int h, int color) {
        int a = (color >> 24) & 0xFF;
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = (color) & 0xFF;
        // Example: alpha 0xDD (221) gives 73 (0x49) for the outer ring, with the same RGB.
        int outerColor = ((a / 3) << 24) | (r << 16) | (g << 8) | b;
        int innerColor = color;

        // Each call fills a rectangle given by two corners; these four build the outer ring's top,
        // bottom, left and right sides.
        Gui.func_73734_a(x - 2, y - 2, x + w + 2, y - 1, outerColor);
        Gui.func_73734_a(x - 2, y + h + 1, x + w + 2, y + h + 2, outerColor);
        Gui.func_73734_a(x - 2, y - 1, x - 1, y + h + 1, outerColor);
        Gui.func_73734_a(x + w + 1, y - 1, x + w + 2, y + h + 1, outerColor);
        // These four build the inner ring, drawn after the outer one.
        Gui.func_73734_a(x - 1, y - 1, x + w + 1, y, innerColor);
        Gui.func_73734_a(x - 1, y + h, x + w + 1, y + h + 1, innerColor);
        Gui.func_73734_a(x - 1, y, x, y + h, innerColor);
        Gui.func_73734_a(x + w, y, x + w + 1, y + h, innerColor);
    }

    /** Turns a registry name like "minecraft:gold_ingot" into "Gold Ingot". */
    private static String formatMaterial(String registryName) {
        // A null registry name yields an empty string, which no non-empty wanted name can be
        // contained in.
        if (registryName == null) return "";
        String name = registryName.contains(":")
                ? registryName.substring(registryName.indexOf(':') + 1) : registryName;
        StringBuilder sb = new StringBuilder();
        // Example: "diamond_horse_armor" becomes "Diamond Horse Armor"; an empty part from "a__b"
        // still adds its space, giving "A  B".
        for (String part : name.split("_")) {
            if (sb.length() > 0) sb.append(' ');
            if (part.isEmpty()) continue;
            sb.append(Character.toUpperCase(part.charAt(0)));
            if (part.length() > 1) sb.append(part.substring(1));
        }
        return sb.toString();
    }

    // GuiContainer's guiLeft/guiTop are protected; grab them via reflection
    // once up-front.
    private static Field guiLeftField;
    /**
     * Static, so the lookup runs once per class load and both fields are shared by every instance.
     */
    private static Field guiTopField;

    static {
        try {
            // Each field is looked up under several candidate names in turn, and the first that
            // exists on GuiContainer is used.
            guiLeftField = ReflectionHelper.findField(GuiContainer.class,
                    "guiLeft", "field_147003_i", "i");
            guiTopField  = ReflectionHelper.findField(GuiContainer.class,
                    "guiTop", "field_147009_r", "r");
            // Needed because the fields are protected; getInt in onDrawScreen reads them only
            // after this succeeds.
            guiLeftField.setAccessible(true);
            guiTopField.setAccessible(true);
        } catch (Exception e) {
            // Reflection failures fall back to inventory glow being a no-op.
        }
    }
}
