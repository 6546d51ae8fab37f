/*
 * Keeps one loaded schematic placed in the world and exposes the commands that load, save, move,
 * rotate, flip and layer it. Four Forge event handlers registered in registerEvents drive it:
 * world rendering draws the ghost schematic and the save-point boxes, the client tick moves it
 * with numpad keys, the text overlay draws a stats HUD, and mouse input turns a middle click into
 * a pick-block. All of them read the shared schematicWorld field, which stays null until
 * loadSchematic succeeds and is cleared again by unloadSchematic and onDisable. Every command
 * method returns quietly while it is null.
 */
package com.taldavo.client.module;

import com.taldavo.client.deps.schematica.client.renderer.SchematicRenderer;
import com.taldavo.client.deps.schematica.client.world.SchematicWorld;
import com.taldavo.client.deps.schematica.stats.SchematicStats;

import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

/**
 * AitoClient Schematica Module
 *
 * Renders and guides construction of imported schematic files.
 * Supports .schematic loading and saving, ghost rendering, layer mode,
 * build completion %, wrong block detection, flip/rotate transformations
 * and middle-click pick block.
 */
public class SchematicaModule extends Module {

    // ── Settings ──────────────────────────────────────────────────────────────
    public final ModuleSetting.DoubleSetting alpha = addSetting(
        new ModuleSetting.DoubleSetting("Opacity", 0.10, 0.50, 1.00));

    /**
     * The settings from here through infoHud are read again on every render or event, so a change
     * takes effect on the next frame without a reload.
     */
    public final ModuleSetting.IntSetting renderDistance = addSetting(
        new ModuleSetting.IntSetting("Render Distance", 2, 6, 16));

    public final ModuleSetting.BooleanSetting showOutline = addSetting(
        new ModuleSetting.BooleanSetting("Show Outline", true));

    public final ModuleSetting.ColorSetting outlineColor = addSetting(
        new ModuleSetting.ColorSetting("Outline Color", 0xCCFF6666));

    public final ModuleSetting.IntSetting outlineWidth = addSetting(
        new ModuleSetting.IntSetting("Outline Width", 1, 2, 6));

    /**
     * Read only by onMouseInput; when off, middle clicks are never intercepted.
     */
    public final ModuleSetting.BooleanSetting middleClickPick = addSetting(
        new ModuleSetting.BooleanSetting("Middle-Click Pick Block", true));

    public final ModuleSetting.BooleanSetting hidePlaced = addSetting(
        new ModuleSetting.BooleanSetting("Hide Placed Blocks", true));

    public final ModuleSetting.BooleanSetting wrongBlockOverlay = addSetting(
        new ModuleSetting.BooleanSetting("Wrong Block Overlay", true));

    /**
     * Gates the whole onRenderOverlay HUD, including the periodic stats recompute.
     */
    public final ModuleSetting.BooleanSetting infoHud = addSetting(
        new ModuleSetting.BooleanSetting("Info HUD", true));

    // ── State ─────────────────────────────────────────────────────────────────
    private SchematicWorld schematicWorld = null;
    /**
     * One renderer instance is reused for every frame and every loaded schematic.
     */
    private final SchematicRenderer renderer = new SchematicRenderer();
    /**
     * Shared with callers through getStats; onRenderOverlay is the only place here that triggers
     * its recompute.
     */
    private final SchematicStats stats       = new SchematicStats();

    // Save points
    private net.minecraft.util.BlockPos savePointA = null;
    /**
     * Corners of the region to capture. They are set from outside through the setters and are only
     * drawn here; saveArea takes its corners as arguments instead of reading these fields.
     */
    private net.minecraft.util.BlockPos savePointB = null;
    /**
     * Checked in onRenderWorld before isEnabled is considered, so the corner boxes stay visible
     * while the module is off.
     */
    private boolean showSavePoints = false;

    public net.minecraft.util.BlockPos getSavePointA() { return savePointA; }
    public net.minecraft.util.BlockPos getSavePointB() { return savePointB; }
    public void setSavePointA(net.minecraft.util.BlockPos p) { this.savePointA = p; }
    public void setSavePointB(net.minecraft.util.BlockPos p) { this.savePointB = p; }
    public boolean isShowSavePoints() { return showSavePoints; }
    public void setShowSavePoints(boolean v) { this.showSavePoints = v; }
    public com.taldavo.client.deps.schematica.stats.SchematicStats getStats() { return stats; }

    /**
     * Passes the display name, description, category and icon file name up to Module.
     */
    public SchematicaModule() {
        super("Schematica", "Load and render schematics", ModuleCategory.SCHEMATIC,
              "schematica.png");
    }

    // ── Rendering ─────────────────────────────────────────────────────────────

    @SubscribeEvent
    public void onRenderWorld(RenderWorldLastEvent event) {
        // Both a loaded schematic and the enabled state are needed; the save-point drawing below
        // is outside this check on purpose.
        if (isEnabled() && schematicWorld != null) {
            // Any exception from building the config or from the renderer is swallowed, so a bad
            // schematic skips that frame's ghost rendering instead of breaking the render event.
            try {
                // A fresh Config is filled from the current settings each frame, so the renderer
                // never holds stale setting values.
                com.taldavo.client.deps.schematica.client.renderer.SchematicRenderer.Config cfg =
                    new com.taldavo.client.deps.schematica.client.renderer.SchematicRenderer.Config();
                // The setting yields a boxed Double; the double cast unboxes it before narrowing
                // to the float the renderer expects.
                cfg.alpha              = (float)(double)alpha.getValue();
                cfg.renderDistance     = renderDistance.getValue();
                cfg.showOutline        = showOutline.getValue();
                cfg.outlineColorARGB   = outlineColor.getValue();
                cfg.outlineWidth       = outlineWidth.getValue();
                cfg.hidePlaced         = hidePlaced.getValue();
                cfg.wrongBlockOverlay  = wrongBlockOverlay.getValue();
                // partialTicks is forwarded so the renderer can interpolate the camera the same
                // way renderSavePointIndicators does.
                renderer.renderSchematic(schematicWorld, cfg, event.partialTicks);
            } catch (Exception ignored) {}
        }
        // Save points always render (regardless of enabled)
        if (showSavePoints && (savePointA != null || savePointB != null))
            renderSavePointIndicators(event.partialTicks);
    }

    /** Draw filled boxes with outlines for save point A (red) and B (blue). */
    @SuppressWarnings("deprecation")
    private void renderSavePointIndicators(float pt) {
        // Interpolates the player position for this frame, sets blending and related GL state,
        // draws whichever corners exist and the joint selection box, then resets state and line
        // width.
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.func_71410_x();
        // Without a player there is no camera position to offset from, so nothing is drawn.
        if (mc.field_71439_g == null) return;
        // Linear interpolation between the previous and current position: with a previous x of 10,
        // a current x of 11 and pt 0.25, px is 10.25.
        double px = mc.field_71439_g.field_70142_S + (mc.field_71439_g.field_70165_t - mc.field_71439_g.field_70142_S) * pt;
        double py = mc.field_71439_g.field_70137_T + (mc.field_71439_g.field_70163_u - mc.field_71439_g.field_70137_T) * pt;
        double pz = mc.field_71439_g.field_70136_U + (mc.field_71439_g.field_70161_v - mc.field_71439_g.field_70136_U) * pt;

        net.minecraft.client.renderer.GlStateManager.func_179094_E();
        net.minecraft.client.renderer.GlStateManager.func_179090_x();
        net.minecraft.client.renderer.GlStateManager.func_179147_l();
        // Standard alpha blending for colour, so the 0.30 alpha faces in drawFilledCube blend over
        // the world.
        net.minecraft.client.renderer.GlStateManager.func_179120_a(
            org.lwjgl.opengl.GL11.GL_SRC_ALPHA,
            org.lwjgl.opengl.GL11.GL_ONE_MINUS_SRC_ALPHA, org.lwjgl.opengl.GL11.GL_ONE, org.lwjgl.opengl.GL11.GL_ZERO);
        net.minecraft.client.renderer.GlStateManager.func_179140_f();
        // func_179132_a(false) here is paired with func_179132_a(true) after drawing; both calls
        // must stay together or later rendering inherits the changed state.
        net.minecraft.client.renderer.GlStateManager.func_179132_a(false);

        // The negated interpolated position is passed as the offset, placing the boxes relative to
        // the viewer.
        if (savePointA != null)
            drawSavePointBox(savePointA, -px, -py, -pz, 0.86f, 0.24f, 0.24f);
        if (savePointB != null)
            drawSavePointBox(savePointB, -px, -py, -pz, 0.24f, 0.63f, 0.86f);

        // If both set — draw yellow selection box
        if (savePointA != null && savePointB != null)
            drawSelectionBounds(savePointA, savePointB, -px, -py, -pz);

        // The reset calls run in the reverse order of the setup above, so the state changes made
        // for this pass do not leak into later rendering.
        net.minecraft.client.renderer.GlStateManager.func_179132_a(true);
        net.minecraft.client.renderer.GlStateManager.func_179145_e();
        net.minecraft.client.renderer.GlStateManager.func_179084_k();
        net.minecraft.client.renderer.GlStateManager.func_179098_w();
        net.minecraft.client.renderer.GlStateManager.func_179121_F();
        // The colour is set back to opaque white and the line width to 1 because both boxes
        // changed them and other renderers may not set their own.
        net.minecraft.client.renderer.GlStateManager.func_179131_c(1, 1, 1, 1);
        // Both drawSavePointBox and drawSelectionBounds change the line width, so it is reset here
        // once after all drawing.
        org.lwjgl.opengl.GL11.glLineWidth(1f);
    }

    /**
     * Builds the unit cube of one block, applies func_72314_b with 0.002 on each axis, offsets it
     * by the view offset, then draws a 30% alpha fill and a solid 2.5 wide outline in the same
     * colour.
     */
    @SuppressWarnings("deprecation")
    private void drawSavePointBox(net.minecraft.util.BlockPos pos, double ox, double oy, double oz,
                                   float r, float g, float b) {
        // The cube spans from the block's integer corner to that corner plus 1 on each axis.
        net.minecraft.util.AxisAlignedBB bb = new net.minecraft.util.AxisAlignedBB(
            pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(),
            pos.func_177958_n()+1.0, pos.func_177956_o()+1.0, pos.func_177952_p()+1.0)
            .func_72314_b(0.002,0.002,0.002).func_72317_d(ox,oy,oz);
        // Filled semi-transparent box
        drawFilledCube(bb, r, g, b, 0.30f);
        // Wireframe border
        org.lwjgl.opengl.GL11.glLineWidth(2.5f);
        // The outline uses full alpha while the fill uses 0.30, so edges stay visible through the
        // tinted faces.
        net.minecraft.client.renderer.GlStateManager.func_179131_c(r, g, b, 1f);
        net.minecraft.client.renderer.RenderGlobal.func_181561_a(bb);
    }

    /**
     * Draws one outline around every block between the two corners, in either order, using a
     * slightly larger func_72314_b value than the single-corner boxes.
     */
    @SuppressWarnings("deprecation")
    private void drawSelectionBounds(net.minecraft.util.BlockPos a, net.minecraft.util.BlockPos b,
                                      double ox, double oy, double oz) {
        // Each min and max is taken per axis, so the corners may be given in any order.
        double minX = Math.min(a.func_177958_n(), b.func_177958_n());
        double minY = Math.min(a.func_177956_o(), b.func_177956_o());
        double minZ = Math.min(a.func_177952_p(), b.func_177952_p());
        // The +1 makes the box cover the far block fully: A at (5,64,2) and B at (3,70,2) give a
        // box from (3,64,2) to (6,71,3), spanning 3x7x1 blocks.
        double maxX = Math.max(a.func_177958_n(), b.func_177958_n()) + 1;
        double maxY = Math.max(a.func_177956_o(), b.func_177956_o()) + 1;
        double maxZ = Math.max(a.func_177952_p(), b.func_177952_p()) + 1;
        net.minecraft.util.AxisAlignedBB bb = new net.minecraft.util.AxisAlignedBB(
            minX, minY, minZ, maxX, maxY, maxZ).func_72314_b(0.003,0.003,0.003).func_72317_d(ox,oy,oz);
        // Line width and colour are set right before drawing because drawSavePointBox may have
        // left them at its own values.
        org.lwjgl.opengl.GL11.glLineWidth(1.5f);
        net.minecraft.client.renderer.GlStateManager.func_179131_c(0.9f, 0.85f, 0.4f, 0.85f);
        net.minecraft.client.renderer.RenderGlobal.func_181561_a(bb);
    }

    /**
     * Emits the quads through the shared Tessellator buffer, all in one colour and alpha; the box
     * must already include the view offset.
     */
    private void drawFilledCube(net.minecraft.util.AxisAlignedBB b, float r, float g, float bl, float a) {
        net.minecraft.client.renderer.Tessellator tess = net.minecraft.client.renderer.Tessellator.func_178181_a();
        net.minecraft.client.renderer.WorldRenderer wr = tess.func_178180_c();
        // Every four vertices below form one face. 24 vertices give
        // the 6 faces.
        wr.func_181668_a(org.lwjgl.opengl.GL11.GL_QUADS, net.minecraft.client.renderer.vertex.DefaultVertexFormats.field_181706_f);
        // 6 faces as quads
        wr.func_181662_b(b.field_72340_a,b.field_72338_b,b.field_72339_c).func_181666_a(r,g,bl,a).func_181675_d();
        wr.func_181662_b(b.field_72340_a,b.field_72337_e,b.field_72339_c).func_181666_a(r,g,bl,a).func_181675_d();
        wr.func_181662_b(b.field_72336_d,b.field_72337_e,b.field_72339_c).func_181666_a(r,g,bl,a).func_181675_d();
        wr.func_181662_b(b.field_72336_d,b.field_72338_b,b.field_72339_c).func_181666_a(r,g,bl,a).func_181675_d();
        // Same face shape at the field_72334_f z value.
        wr.func_181662_b(b.field_72340_a,b.field_72338_b,b.field_72334_f).func_181666_a(r,g,bl,a).func_181675_d();
        wr.func_181662_b(b.field_72336_d,b.field_72338_b,b.field_72334_f).func_181666_a(r,g,bl,a).func_181675_d();
        wr.func_181662_b(b.field_72336_d,b.field_72337_e,b.field_72334_f).func_181666_a(r,g,bl,a).func_181675_d();
        wr.func_181662_b(b.field_72340_a,b.field_72337_e,b.field_72334_f).func_181666_a(r,g,bl,a).func_181675_d();
        // This group keeps field_72338_b as y on all four vertices.
        wr.func_181662_b(b.field_72340_a,b.field_72338_b,b.field_72339_c).func_181666_a(r,g,bl,a).func_181675_d();
        wr.func_181662_b(b.field_72336_d,b.field_72338_b,b.field_72339_c).func_181666_a(r,g,bl,a).func_181675_d();
        wr.func_181662_b(b.field_72336_d,b.field_72338_b,b.field_72334_f).func_181666_a(r,g,bl,a).func_181675_d();
        wr.func_181662_b(b.field_72340_a,b.field_72338_b,b.field_72334_f).func_181666_a(r,g,bl,a).func_181675_d();
        // This group keeps field_72337_e as y on all four vertices.
        wr.func_181662_b(b.field_72340_a,b.field_72337_e,b.field_72339_c).func_181666_a(r,g,bl,a).func_181675_d();
        wr.func_181662_b(b.field_72340_a,b.field_72337_e,b.field_72334_f).func_181666_a(r,g,bl,a).func_181675_d();
        wr.func_181662_b(b.field_72336_d,b.field_72337_e,b.field_72334_f).func_181666_a(r,g,bl,a).func_181675_d();
        wr.func_181662_b(b.field_72336_d,b.field_72337_e,b.field_72339_c).func_181666_a(r,g,bl,a).func_181675_d();
        // This group keeps field_72340_a as x on all four vertices.
        wr.func_181662_b(b.field_72340_a,b.field_72338_b,b.field_72339_c).func_181666_a(r,g,bl,a).func_181675_d();
        wr.func_181662_b(b.field_72340_a,b.field_72338_b,b.field_72334_f).func_181666_a(r,g,bl,a).func_181675_d();
        wr.func_181662_b(b.field_72340_a,b.field_72337_e,b.field_72334_f).func_181666_a(r,g,bl,a).func_181675_d();
        wr.func_181662_b(b.field_72340_a,b.field_72337_e,b.field_72339_c).func_181666_a(r,g,bl,a).func_181675_d();
        // This group keeps field_72336_d as x on all four vertices.
        wr.func_181662_b(b.field_72336_d,b.field_72338_b,b.field_72339_c).func_181666_a(r,g,bl,a).func_181675_d();
        wr.func_181662_b(b.field_72336_d,b.field_72337_e,b.field_72339_c).func_181666_a(r,g,bl,a).func_181675_d();
        wr.func_181662_b(b.field_72336_d,b.field_72337_e,b.field_72334_f).func_181666_a(r,g,bl,a).func_181675_d();
        wr.func_181662_b(b.field_72336_d,b.field_72338_b,b.field_72334_f).func_181666_a(r,g,bl,a).func_181675_d();
        // Called once after all 24 vertices, so the six faces go out in a single batch.
        tess.func_78381_a();
    }

    // ── Keybind: numpad schematic movement ───────────────────────────────────

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the START phase is handled, so each key moves the schematic at most once per tick.
        if (event.phase != TickEvent.Phase.START || !isEnabled()) return;
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.func_71410_x();
        if (mc.field_71439_g == null) return;
        // Movement is allowed in-game or with GuiChat open; any other non-null field_71462_r
        // blocks it.
        if (mc.field_71462_r != null && !(mc.field_71462_r instanceof net.minecraft.client.gui.GuiChat))
            return;
        // With Schem Keybinds on, its own bindings move the schematic (once per press).
        for (Module m : ModuleManager.getInstance().getModules()) if (m instanceof SchemKeybindsModule && m.isEnabled()) return;

        // Numpad keys to move schematic origin
        if (org.lwjgl.input.Keyboard.isKeyDown(org.lwjgl.input.Keyboard.KEY_NUMPAD4))
            moveSchematic(-1, 0, 0);
        else if (org.lwjgl.input.Keyboard.isKeyDown(org.lwjgl.input.Keyboard.KEY_NUMPAD6))
            moveSchematic(1, 0, 0);
        else if (org.lwjgl.input.Keyboard.isKeyDown(org.lwjgl.input.Keyboard.KEY_NUMPAD8))
            moveSchematic(0, 0, -1);
        else if (org.lwjgl.input.Keyboard.isKeyDown(org.lwjgl.input.Keyboard.KEY_NUMPAD2))
            moveSchematic(0, 0, 1);
        else if (org.lwjgl.input.Keyboard.isKeyDown(org.lwjgl.input.Keyboard.KEY_NUMPAD7))
            moveSchematic(0, 1, 0);
        else if (org.lwjgl.input.Keyboard.isKeyDown(org.lwjgl.input.Keyboard.KEY_NUMPAD1))
            moveSchematic(0, -1, 0);
    }

    // ── Public API ────────────────────────────────────────────────────────────

    /** Load a schematic from file and set it up for rendering. */
    public void loadSchematic(java.io.File file) {
        // Reads the file and, when that succeeds, replaces any currently loaded schematic and
        // places its origin at the player's block.
        com.taldavo.client.deps.schematica.api.ISchematic schematic =
            com.taldavo.client.deps.schematica.world.schematic.SchematicFormat.readFromFile(file);
        // A null result is the only failure this method handles; the old schematicWorld stays
        // untouched in that case.
        if (schematic == null) {
            sendMessage(net.minecraft.util.EnumChatFormatting.RED + "Failed to load schematic: " + file.getName());
            return;
        }
        schematicWorld = new com.taldavo.client.deps.schematica.client.world.SchematicWorld(schematic);
        // Position at player
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.func_71410_x();
        // Without a player the new schematic keeps whatever origin SchematicWorld starts with.
        if (mc.field_71439_g != null) {
            // Math.floor before the int cast keeps negative positions on the right block: x = -3.4
            // floors to -4, while a plain cast would give -3.
            schematicWorld.position.set(
                (int)Math.floor(mc.field_71439_g.field_70165_t),
                (int)Math.floor(mc.field_71439_g.field_70163_u),
                (int)Math.floor(mc.field_71439_g.field_70161_v)
            );
        }
        sendMessage(net.minecraft.util.EnumChatFormatting.GREEN + "Loaded: " + file.getName()
            + " (" + schematic.getWidth() + "x" + schematic.getHeight() + "x" + schematic.getLength() + ")");
    }

    /**
     * Clears the only reference, so every handler and command treats the module as empty until the
     * next load.
     */
    public void unloadSchematic() {
        schematicWorld = null;
        sendMessage("Schematic unloaded.");
    }

    /**
     * Capture the world region between the two given corners into a .schematic file
     * in the schematics folder. Both corners and a non-blank name are required.
     */
    public boolean saveArea(net.minecraft.util.BlockPos aPos, net.minecraft.util.BlockPos bPos, String fileName) {
        // Copies every block state, plus every tile entity that can be copied, from the given box
        // into a new Schematic and writes it to the schematics folder. It returns true only when
        // writeToFile reports success.
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.func_71410_x();
        if (mc.field_71441_e == null) {
            sendMessage(net.minecraft.util.EnumChatFormatting.RED + "Not in a world.");
            return false;
        }
        // A blank or whitespace-only name is rejected here because it would otherwise give a bare
        // ".schematic" file name below.
        if (aPos == null || bPos == null || fileName == null || fileName.trim().isEmpty()) {
            sendMessage(net.minecraft.util.EnumChatFormatting.RED + "Invalid save parameters.");
            return false;
        }

        int xMin = Math.min(aPos.func_177958_n(), bPos.func_177958_n());
        // y is clamped to 0..255 on both ends, so corners below 0 or above 255 are pulled into
        // that band.
        int yMin = Math.max(0, Math.min(aPos.func_177956_o(), bPos.func_177956_o()));
        int zMin = Math.min(aPos.func_177952_p(), bPos.func_177952_p());

        int xMax = Math.max(aPos.func_177958_n(), bPos.func_177958_n());
        int yMax = Math.min(255, Math.max(aPos.func_177956_o(), bPos.func_177956_o()));
        int zMax = Math.max(aPos.func_177952_p(), bPos.func_177952_p());

        // Sizes are inclusive: corners at x = 3 and x = 5 give w = 3.
        int w = xMax - xMin + 1;
        int h = yMax - yMin + 1;
        int l = zMax - zMin + 1;
        // h can be negative after clamping. With both corners at y = 300, yMin becomes 300 and
        // yMax 255, so h = -44 and the save is refused. Any dimension above the limits is refused
        // too.
        if (w <= 0 || h <= 0 || l <= 0 || w > 4096 || h > 256 || l > 4096) {
            sendMessage(net.minecraft.util.EnumChatFormatting.RED + "Selection size invalid (" + w + "x" + h + "x" + l + ").");
            return false;
        }

        // The icon is passed to the Schematic constructor; the captured blocks do not affect it.
        net.minecraft.item.ItemStack icon = new net.minecraft.item.ItemStack(net.minecraft.init.Blocks.field_150349_c);
        com.taldavo.client.deps.schematica.world.storage.Schematic schem =
            new com.taldavo.client.deps.schematica.world.storage.Schematic(icon, w, h, l);

        net.minecraft.util.BlockPos.MutableBlockPos wp = new net.minecraft.util.BlockPos.MutableBlockPos();
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                for (int z = 0; z < l; z++) {
                    // wp is reused for every world lookup to avoid allocating a position per
                    // block. The schematic side gets its own 0-based BlockPos.
                    wp.func_181079_c(xMin + x, yMin + y, zMin + z);
                    // A failure on one position is swallowed so the rest of the region is still
                    // captured.
                    try {
                        net.minecraft.block.state.IBlockState s = mc.field_71441_e.func_180495_p(wp);
                        schem.setBlockState(new net.minecraft.util.BlockPos(x, y, z), s);
                        net.minecraft.tileentity.TileEntity te = mc.field_71441_e.func_175625_s(wp);
                        if (te != null) {
                            try {
                                net.minecraft.nbt.NBTTagCompound tag = new net.minecraft.nbt.NBTTagCompound();
                                // The tile entity writes its data into the tag, and a new tile
                                // entity is then built from that tag, so the schematic never holds
                                // the live world object.
                                te.func_145841_b(tag);
                                // Schematic files store TE coordinates relative to schematic space.
                                tag.func_74768_a("x", x);
                                tag.func_74768_a("y", y);
                                tag.func_74768_a("z", z);
                                net.minecraft.tileentity.TileEntity copy = net.minecraft.tileentity.TileEntity.func_145827_c(tag);
                                // If the tag does not yield a tile entity, the block state is kept
                                // and only its tile data is dropped.
                                if (copy != null) {
                                    schem.setTileEntity(new net.minecraft.util.BlockPos(x, y, z), copy);
                                }
                            } catch (Exception ignored) {}
                        }
                    } catch (Exception ignored) {}
                }
            }
        }

        // The folder sits under mc.field_71412_D and is created on first save.
        java.io.File dir = new java.io.File(mc.field_71412_D, "schematics");
        if (!dir.exists()) dir.mkdirs();
        // Each of \ / : * ? " < > | becomes an underscore, so "my/house" is saved as
        // "my_house.schematic".
        String safe = fileName.trim().replaceAll("[\\\\/:*?\"<>|]", "_");
        // The suffix test ignores case, so "Tower.SCHEMATIC" is kept unchanged rather than getting
        // a second suffix.
        if (!safe.toLowerCase().endsWith(".schematic")) safe = safe + ".schematic";
        java.io.File out = new java.io.File(dir, safe);
        boolean ok = com.taldavo.client.deps.schematica.world.schematic.SchematicFormat.writeToFile(out, schem);
        if (ok) {
            sendMessage(net.minecraft.util.EnumChatFormatting.GREEN
                + "Saved " + w + "x" + h + "x" + l + " region to " + safe);
        } else {
            sendMessage(net.minecraft.util.EnumChatFormatting.RED + "Failed to save schematic.");
        }
        return ok;
    }

    /**
     * Shifts the origin by the given offsets with no bounds check; callers pass single steps, but
     * any ints are accepted.
     */
    public void moveSchematic(int dx, int dy, int dz) {
        if (schematicWorld == null) return;
        schematicWorld.position.x += dx;
        schematicWorld.position.y += dy;
        schematicWorld.position.z += dz;
    }

    /**
     * Floors each coordinate in the same way as loadSchematic, so the origin lands on the block
     * the player occupies.
     */
    public void moveToPlayer() {
        if (schematicWorld == null) return;
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.func_71410_x();
        if (mc.field_71439_g == null) return;
        schematicWorld.position.set(
            (int)Math.floor(mc.field_71439_g.field_70165_t),
            (int)Math.floor(mc.field_71439_g.field_70163_u),
            (int)Math.floor(mc.field_71439_g.field_70161_v)
        );
        sendMessage("Moved schematic to player position.");
    }

    /** Rotate 90° around the Y axis. */
    public void rotateSchematic() { rotateSchematic(net.minecraft.util.EnumFacing.UP); }

    /**
     * The helper returns a rotated schematic, which replaces the old one in the same
     * SchematicWorld, so the origin and layer settings are kept.
     */
    public void rotateSchematic(net.minecraft.util.EnumFacing axisFacing) {
        if (schematicWorld == null) return;
        com.taldavo.client.deps.schematica.api.ISchematic rotated =
            com.taldavo.client.deps.schematica.client.util.RotationHelper.rotate(schematicWorld.getSchematic(), axisFacing);
        schematicWorld.setSchematic(rotated);
        sendMessage("Rotated schematic 90° around " + axisFacing.func_176740_k().name() + " axis.");
    }

    /**
     * Maps the axis to a facing for FlipHelper: X to EAST, Z to SOUTH, and Y, through the default
     * branch, to UP.
     */
    public void flipSchematic(net.minecraft.util.EnumFacing.Axis axis) {
        if (schematicWorld == null) return;
        net.minecraft.util.EnumFacing facing;
        switch (axis) {
            case X: facing = net.minecraft.util.EnumFacing.EAST; break;
            case Z: facing = net.minecraft.util.EnumFacing.SOUTH; break;
            default: facing = net.minecraft.util.EnumFacing.UP; break;
        }
        com.taldavo.client.deps.schematica.api.ISchematic flipped =
            com.taldavo.client.deps.schematica.client.util.FlipHelper.flip(schematicWorld.getSchematic(), facing);
        schematicWorld.setSchematic(flipped);
        sendMessage("Flipped schematic on " + axis.name() + " axis.");
    }

    /**
     * Cycles to whatever LayerMode.next returns after the current mode and reports the new mode's
     * display name.
     */
    public void toggleLayerMode() {
        if (schematicWorld == null) return;
        schematicWorld.layerMode = com.taldavo.client.deps.schematica.client.world.SchematicWorld.LayerMode.next(
            schematicWorld.layerMode);
        sendMessage("Layer mode: " + schematicWorld.layerMode.name);
    }

    /**
     * Matches either the enum constant name or its name field, ignoring case. An unknown name
     * leaves the mode unchanged and sends no message.
     */
    public void setLayerMode(String name) {
        if (schematicWorld == null) return;
        for (com.taldavo.client.deps.schematica.client.world.SchematicWorld.LayerMode m :
                com.taldavo.client.deps.schematica.client.world.SchematicWorld.LayerMode.values()) {
            if (m.name().equalsIgnoreCase(name) || m.name.equalsIgnoreCase(name)) {
                schematicWorld.layerMode = m;
                return;
            }
        }
    }

    /**
     * Capped at height - 1: with a height of 10, layer 9 stays at 9.
     */
    public void layerUp() {
        if (schematicWorld == null) return;
        schematicWorld.renderingLayer = Math.min(schematicWorld.getHeight() - 1,
            schematicWorld.renderingLayer + 1);
        sendMessage("Layer: " + schematicWorld.renderingLayer);
    }

    /**
     * Floors at 0, so pressing it on layer 0 changes nothing but still reports the layer.
     */
    public void layerDown() {
        if (schematicWorld == null) return;
        schematicWorld.renderingLayer = Math.max(0, schematicWorld.renderingLayer - 1);
        sendMessage("Layer: " + schematicWorld.renderingLayer);
    }

    public SchematicWorld getSchematicWorld() { return schematicWorld; }

    // ── HUD overlay ───────────────────────────────────────────────────────────

    @SubscribeEvent
    public void onRenderOverlay(net.minecraftforge.client.event.RenderGameOverlayEvent.Text event) {
        // Every text overlay event is skipped unless the module is enabled, the HUD setting is on
        // and a schematic is loaded.
        if (!isEnabled() || !infoHud.getValue() || schematicWorld == null) return;
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.func_71410_x();
        // The HUD is also skipped while mc.field_71474_y.field_74330_P is set.
        if (mc.field_71439_g == null || mc.field_71474_y.field_74330_P) return;

        // Recompute stats periodically
        stats.maybeRecompute(schematicWorld, 500);

        net.minecraft.client.gui.ScaledResolution sr =
            new net.minecraft.client.gui.ScaledResolution(mc);
        net.minecraft.client.gui.FontRenderer fr = mc.field_71466_p;
        // The block starts 40 scaled pixels above the vertical centre, and each drawn line moves y
        // down by 10.
        int x = 4, y = sr.func_78328_b() / 2 - 40;

        // Header with schematic dimensions
        String header = net.minecraft.util.EnumChatFormatting.GOLD + "Schematica"
            + net.minecraft.util.EnumChatFormatting.GRAY + " "
            + schematicWorld.getWidth() + "x" + schematicWorld.getHeight() + "x" + schematicWorld.getLength();
        // func_175063_a is given white as the base colour; the chat formatting codes inside the
        // string set the visible colours.
        fr.func_175063_a(header, x, y, 0xFFFFFF); y += 10;

        // Progress
        float pct = stats.completionPercent();
        // %.1f%% rounds to one decimal and prints a literal percent sign, so 42.37 shows as "42.4%
        // placed (…)".
        String progress = String.format("%s%.1f%%%s placed (%s/%s)",
            net.minecraft.util.EnumChatFormatting.GREEN, pct,
            net.minecraft.util.EnumChatFormatting.GRAY,
            stats.placedBlocks, stats.totalBlocks);
        fr.func_175063_a(progress, x, y, 0xFFFFFF); y += 10;

        // Missing/wrong
        if (stats.missingBlocks > 0) {
            // The Missing and Wrong lines appear only when their counts are above zero, so the
            // lines after them move up when they are absent.
            fr.func_175063_a(
                net.minecraft.util.EnumChatFormatting.YELLOW + "Missing: "
                + net.minecraft.util.EnumChatFormatting.WHITE + stats.missingBlocks, x, y, 0xFFFFFF);
            y += 10;
        }
        if (stats.wrongBlocks > 0) {
            fr.func_175063_a(
                net.minecraft.util.EnumChatFormatting.RED + "Wrong: "
                + net.minecraft.util.EnumChatFormatting.WHITE + stats.wrongBlocks, x, y, 0xFFFFFF);
            y += 10;
        }

        // Position info
        String posLine = net.minecraft.util.EnumChatFormatting.GRAY + "Pos: "
            + net.minecraft.util.EnumChatFormatting.WHITE
            + schematicWorld.position.x + " " + schematicWorld.position.y + " " + schematicWorld.position.z;
        fr.func_175063_a(posLine, x, y, 0xFFFFFF); y += 10;

        // Look target block
        try {
            // The ray uses the range from mc.field_71442_b.func_78757_d() and tests schematic
            // blocks only, so the Look line follows the ghost blocks, not the real world.
            net.minecraft.util.MovingObjectPosition hit = raytraceSchematic(mc.field_71439_g, mc.field_71442_b.func_78757_d());
            if (hit != null) {
                net.minecraft.util.BlockPos wp = hit.func_178782_a();
                // The world hit is turned back into schematic coordinates by subtracting the
                // origin.
                net.minecraft.util.BlockPos sp = new net.minecraft.util.BlockPos(
                    wp.func_177958_n() - schematicWorld.position.x,
                    wp.func_177956_o() - schematicWorld.position.y,
                    wp.func_177952_p() - schematicWorld.position.z);
                net.minecraft.block.state.IBlockState s = schematicWorld.getBlockState(sp);
                // Cells whose block is Blocks.field_150350_a get no Look line.
                if (s.func_177230_c() != net.minecraft.init.Blocks.field_150350_a) {
                    String name = s.func_177230_c().func_149732_F();
                    fr.func_175063_a(
                        net.minecraft.util.EnumChatFormatting.AQUA + "Look: "
                        + net.minecraft.util.EnumChatFormatting.WHITE + name, x, y, 0xFFFFFF);
                }
            }
        } catch (Exception ignored) {}
    }

    // ── Middle-click pick block ───────────────────────────────────────────────

    @SubscribeEvent
    public void onMouseInput(net.minecraftforge.client.event.MouseEvent event) {
        // Nothing is intercepted unless the schematic is currently rendering, so hidden ghost
        // blocks cannot be picked.
        if (!isEnabled() || !middleClickPick.getValue() || schematicWorld == null || !schematicWorld.isRendering) return;
        // Only the press of button 2 counts; the release and other buttons pass through.
        if (event.button != 2 || !event.buttonstate) return;
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.field_71441_e == null) return;
        // Clicks made while any screen is open are left alone.
        if (mc.field_71462_r != null) return;

        net.minecraft.util.MovingObjectPosition hit = raytraceSchematic(mc.field_71439_g, mc.field_71442_b.func_78757_d());
        if (hit == null) return;

        // The event is cancelled only after a ghost block is hit, so other middle clicks keep
        // their normal handling.
        event.setCanceled(true);
        pickBlock(mc.field_71439_g, hit);
    }

    // ── Raytrace helper ───────────────────────────────────────────────────────

    private net.minecraft.util.MovingObjectPosition raytraceSchematic(
            net.minecraft.client.entity.EntityPlayerSP player, double range) {
        // Tests every cell of the schematic against the eye-to-end segment and keeps the nearest
        // hit. The work grows with width times height times length, and the HUD calls this on
        // every overlay event.
        if (schematicWorld == null) return null;
        net.minecraft.util.Vec3 eye   = player.func_174824_e(1f);
        net.minecraft.util.Vec3 look  = player.func_70676_i(1f);
        net.minecraft.util.Vec3 end   = eye.func_72441_c(look.field_72450_a * range, look.field_72448_b * range, look.field_72449_c * range);
        net.minecraft.util.MovingObjectPosition closest = null;
        // A hit is kept only when its func_72436_e value is below range * range, and that bound
        // drops to each accepted hit's value.
        double closestDist = range * range;
        int px = schematicWorld.position.x;
        int py = schematicWorld.position.y;
        int pz = schematicWorld.position.z;
        int w  = schematicWorld.getWidth();
        int h  = schematicWorld.getHeight();
        int l  = schematicWorld.getLength();
        net.minecraft.util.BlockPos.MutableBlockPos mp = new net.minecraft.util.BlockPos.MutableBlockPos();
        for (int x = 0; x < w; x++)
        for (int y = 0; y < h; y++)
        for (int z = 0; z < l; z++) {
            // mp is reused for every cell lookup to avoid an allocation per cell.
            mp.func_181079_c(x, y, z);
            net.minecraft.block.state.IBlockState s = schematicWorld.getBlockState(mp);
            if (s.func_177230_c() == net.minecraft.init.Blocks.field_150350_a) continue;
            // World coordinates are the origin plus the cell: origin (100,64,200) and cell (2,0,3)
            // give (102,64,203).
            double wx = px + x, wy = py + y, wz = pz + z;
            double cx = wx + 0.5 - eye.field_72450_a, cy = wy + 0.5 - eye.field_72448_b, cz = wz + 0.5 - eye.field_72449_c;
            // A cheap squared-distance test on the cell centre skips cells more than range + 1
            // from the eye before building a box.
            if (cx*cx+cy*cy+cz*cz > (range+1)*(range+1)) continue;
            net.minecraft.util.AxisAlignedBB bb = new net.minecraft.util.AxisAlignedBB(wx, wy, wz, wx+1, wy+1, wz+1);
            // A non-null result from func_72327_a counts as the segment crossing this block's unit
            // box.
            net.minecraft.util.MovingObjectPosition mop = bb.func_72327_a(eye, end);
            if (mop != null) {
                double d = eye.func_72436_e(mop.field_72307_f);
                if (d < closestDist) {
                    closestDist = d;
                    // The returned hit carries the world block position, so callers must subtract
                    // the origin to read the schematic.
                    closest     = new net.minecraft.util.MovingObjectPosition(mop.field_72307_f, mop.field_178784_b,
                        new net.minecraft.util.BlockPos(wx, wy, wz));
                }
            }
        }
        return closest;
    }

    /**
     * Finds the schematic block under the hit, builds a one-item stack of its item (with the
     * block's meta only when the item uses subtypes), then selects or supplies it in the hotbar.
     */
    private void pickBlock(net.minecraft.client.entity.EntityPlayerSP player,
                           net.minecraft.util.MovingObjectPosition hit) {
        net.minecraft.util.BlockPos wp = hit.func_178782_a();
        net.minecraft.util.BlockPos sp = new net.minecraft.util.BlockPos(
            wp.func_177958_n() - schematicWorld.position.x,
            wp.func_177956_o() - schematicWorld.position.y,
            wp.func_177952_p() - schematicWorld.position.z);
        net.minecraft.block.state.IBlockState state = schematicWorld.getBlockState(sp);
        net.minecraft.block.Block block = state.func_177230_c();
        if (block == net.minecraft.init.Blocks.field_150350_a) return;

        net.minecraft.item.Item item = net.minecraft.item.Item.func_150898_a(block);
        // Blocks with no item form stop here with a chat message.
        if (item == null) { sendMessage(net.minecraft.util.EnumChatFormatting.RED + "No item form for " + block.func_149732_F()); return; }
        int meta = block.func_176201_c(state);
        net.minecraft.item.ItemStack stack = new net.minecraft.item.ItemStack(item, 1,
            item.func_77614_k() ? meta : 0);

        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.func_71410_x();
        // The branch chosen depends on player.field_71075_bZ.field_75098_d.
        if (player.field_71075_bZ.field_75098_d) {
            // Quick-swap into hotbar
            int best = -1;
            // Only the nine hotbar slots are searched, and the first slot holding the same item
            // and, for subtype items, the same damage wins.
            for (int i = 0; i < 9; i++) {
                net.minecraft.item.ItemStack s2 = player.field_71071_by.field_70462_a[i];
                if (s2 != null && s2.func_77973_b() == item
                    && (!item.func_77614_k() || s2.func_77960_j() == stack.func_77960_j())) {
                    best = i; break;
                }
            }
            if (best >= 0) { player.field_71071_by.field_70461_c = best; }
            else {
                // The modulo keeps the index in 0..8 before it is used to index the array and to
                // build a slot number.
                player.field_71071_by.field_70461_c = player.field_71071_by.field_70461_c % 9;
                player.field_71071_by.field_70462_a[player.field_71071_by.field_70461_c] = stack.func_77946_l();
                // The slot number sent is 36 plus the hotbar index, so hotbar slot 3 becomes slot
                // 39.
                mc.field_71442_b.func_78761_a(stack.func_77946_l(), 36 + player.field_71071_by.field_70461_c);
            }
        } else {
            // Survival — search inventory, pick to hotbar
            for (int i = 0; i < player.field_71071_by.field_70462_a.length; i++) {
                // All inventory slots are searched, and the first matching stack wins.
                net.minecraft.item.ItemStack s2 = player.field_71071_by.field_70462_a[i];
                if (s2 != null && s2.func_77973_b() == item
                    && (!item.func_77614_k() || s2.func_77960_j() == stack.func_77960_j())) {
                    // A match already in the hotbar is just selected. Any other match is handed to
                    // func_78753_a with the current hotbar index and the value 2.
                    if (i < 9) player.field_71071_by.field_70461_c = i;
                    else mc.field_71442_b.func_78753_a(player.field_71069_bz.field_75152_c, i < 9 ? 36+i : i,
                        player.field_71071_by.field_70461_c, 2, player);
                    return;
                }
            }
            // Reached only when no slot matched; the player is told which item is missing.
            sendMessage(net.minecraft.util.EnumChatFormatting.YELLOW + "Need: "
                + net.minecraft.util.EnumChatFormatting.WHITE + stack.func_82833_r());
        }
    }

    /** Toggle whole rendering on/off. */
    public void toggleRendering() {
        // Flips the schematic's isRendering flag, which also decides whether onMouseInput reacts.
        if (schematicWorld == null) return;
        schematicWorld.toggleRendering();
        sendMessage("Rendering: " + (schematicWorld.isRendering ? "ON" : "OFF"));
    }

    /**
     * Messages are dropped when there is no player, so commands run without a player stay silent.
     */
    private void sendMessage(String msg) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.func_71410_x();
        if (mc.field_71439_g != null)
            mc.field_71439_g.func_145747_a(new net.minecraft.util.ChatComponentText(
                net.minecraft.util.EnumChatFormatting.GRAY + "[Schematica] "
                + net.minecraft.util.EnumChatFormatting.RESET + msg));
    }

    /**
     * Disabling discards the loaded schematic, so re-enabling shows nothing until another load.
     */
    @Override protected void onDisable() { schematicWorld = null; }

    @Override
    public void registerEvents() {
        // One registration covers all four @SubscribeEvent handlers on this instance.
        MinecraftForge.EVENT_BUS.register(this);
    }
}
