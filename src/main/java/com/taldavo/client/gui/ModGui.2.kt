package com.taldavo.client.gui

import com.taldavo.client.cosmetic.CosmeticSlot
import com.taldavo.client.deps.elementa.ElementaVersion
import com.taldavo.client.deps.elementa.WindowScreen
import com.taldavo.client.deps.elementa.components.UIBlock
import com.taldavo.client.deps.elementa.components.UIContainer
import com.taldavo.client.deps.elementa.constraints.CenterConstraint
import com.taldavo.client.deps.elementa.constraints.ChildBasedSizeConstraint
import com.taldavo.client.deps.elementa.constraints.SiblingConstraint
import com.taldavo.client.deps.elementa.dsl.childOf
import com.taldavo.client.deps.elementa.dsl.coerceAtLeast
import com.taldavo.client.deps.elementa.dsl.coerceAtMost
import com.taldavo.client.deps.elementa.dsl.constrain
import com.taldavo.client.deps.elementa.dsl.minus
import com.taldavo.client.deps.elementa.dsl.percent
import com.taldavo.client.deps.elementa.dsl.pixels
import com.taldavo.client.module.ModuleCategory
import com.taldavo.client.module.ModuleManager
import com.taldavo.client.module.SchematicaModule
import java.awt.Color
import net.minecraft.client.Minecraft
import net.minecraft.util.ResourceLocation

class ModGui : WindowScreen(version = ElementaVersion.V2) {

    // ── Tab y categorías de módulos ───────────────────────────────────────────
    private val categoryBar = UIContainer().constrain {
        x = 12.pixels()
        // x = 12 together with width minus 24 keeps a 12 px margin on both sides.
        width = 100.percent() - 24.pixels()
        height = 20.pixels()
    }

    private var selectedCategory: ModuleCategory = ModuleCategory.ALL
    private var searchQuery: String = ""

    private val moduleGrid = UIContainer().constrain {
        width = 100.percent()
        height = ChildBasedSizeConstraint(6f)
    }

    // ── Área de contenido principal ───────────────────────────────────────────
    private val contentArea: UIContainer

    // ── Panel principal ──────────────────────────────────────────────────────────
    private val panel: UIBlock

    // ── Tab activo del nav superior ───────────────────────────────────────────
    private var activeTopTab: String = "MODS"
    // ── Fila superior de nav ─────────────────────────────────────────────────
    private lateinit var topNavContent: UIContainer
    // Contenedor que mantiene los botones de tabs superiores (para rebuild)
    private lateinit var topTabContainer: UIContainer
    // ── Sub-tab de SCHEMATICA ────────────────────────────────────────────────
    private var schemSubTab: String = "SCHEMS"
    private var schemSearchQuery: String = ""

    // ── Cosmética seleccionada (preview) ──────────────────────────────────────
    private var selectedCosmeticSlot: CosmeticSlot = CosmeticSlot.HAT

    // ── Animation editor layout state ──────────────────────────────────────
    val animEditorCollapsed: MutableSet<String> = mutableSetOf()
    private var animEditorLocalSpace: Boolean = true

    // ── Preview de calibración ───────────────────────────────────────────────
    private var calibPreviewView: PlayerCalibrationPreview.View = PlayerCalibrationPreview.View.FRONT
    private var calibPreviewZoom: Float = 1.0f

    // ── Sub-tab de waypoints ─────────────────────────────────────────────────
    private var waypointSubTab: String = "LIST"
    private var waypointSearchQuery: String = ""

    // ── Estado del sub-tab Materials ─────────────────────────────────────────
    private var materialsSortMode: String

    // ── Colores compartidos ───────────────────────────────────────────────────

    companion object {
        val COL_PANEL_BG     = Color(0, 0, 0, 178)   // 70%
        val COL_PANEL_BORDER = Color(255, 255, 255, 38)  // 15%
        val COL_TEXT_90      = Color(255, 255, 255, 229) // 90%
        val COL_TEXT_60      = Color(255, 255, 255, 153) // 60%
        val COL_DIVIDER      = Color(255, 255, 255, 25)  // 10%
        val COL_TOPBAR_BG    = Color(0, 0, 0, 50)   // ~20%, nav superior casi transparente
    }

    // ── Bordes del panel (1 px) ─────────────────────────────────────────────────
    init {
        // Panel borde (UIBlock sirve de borde usando el color y el bloque como overlay)
        // Usamos un bloque de borde y el panel encima con 1px de inset
        val panelBorder = UIBlock(COL_PANEL_BORDER).constrain {
            x      = CenterConstraint()
            y      = CenterConstraint()
            // ── Proporcional al monitor con tamaño mínimo cómodo ──────────────
            // mínimo 480px ancho / 290px alto
            // máximo: cabe en pantalla con 6px de margen lateral cada lado
            width  = (44.percent()).coerceAtLeast(480.pixels())
                                  .coerceAtMost(100.percent() - 12.pixels())
            height = (68.percent()).coerceAtLeast(290.pixels())
                                  .coerceAtMost(100.percent() - 12.pixels())
        }.childOf(window)

        // The 1 px inset on every side lets the border block show through as a 1 px frame. Width
        // and height subtract 2 px for the two sides.
        panel = UIBlock(COL_PANEL_BG).constrain {
            x      = 1.pixels()
            y      = 1.pixels()
            width  = 100.percent() - 2.pixels()
            height = 100.percent() - 2.pixels()
        }.childOf(panelBorder)

        // ── Fila superior: logo (izq) | tabs (centro) | EDIT HUD + X (der) ───
        val topNavBar = UIBlock(COL_TOPBAR_BG).constrain {
            width  = 100.percent()
            height = 22.pixels()
        }.childOf(panel)
        topNavContent = UIContainer().constrain {
            x      = 8.pixels()
            // Leaves 8 px of margin on both sides of the nav row.
            width  = 100.percent() - 16.pixels()
            height = 100.percent()
        }.childOf(topNavBar)

        // Logo A (bold), fijo a la izquierda
        val logoStr = "A"
        val logoW   = CustomFont.bold().getScaledWidth(logoStr)
        UICustomText(logoStr, CustomFont.bold(), Color.WHITE).constrain {
            // Centres the glyph on x = 7, inside the 22 px left reserve, whatever its width.
            x      = (7f - logoW / 2f).pixels(); y = CenterConstraint()
        }.childOf(topNavContent)

        // ── Botón EDITOR DE HUD — anclado a la derecha ──────────────────────
        val editLabel = "EDIT HUD"
        val editTextW = CustomFont.small().getScaledWidth(editLabel)
        // The chip is the text width plus 6 px of padding on each side.
        val editChipW = editTextW + 12f

        // ── Contenedor de tabs — ocupa el espacio central libre ───────────────
        val leftReserve = 22f   // espacio del logo
        // 22 px clears the 14 px close button plus a gap, then comes the EDIT HUD chip, then 8 px
        // more. For example, text 40 px wide gives a 52 px chip and 82 px reserved.
        val rightReserve = 22f + editChipW + 8f

        topTabContainer = UIContainer().constrain {
            x      = leftReserve.pixels()
            y      = 0.pixels()
            width  = 100.percent() - (leftReserve + rightReserve).pixels()
            height = 100.percent()
        }.childOf(topNavContent)
        buildTopTabs()

        // Botón X de cierre
        val closeBtn = UIBlock(Color(0,0,0,0)).constrain {
            x = 0.pixels(alignOpposite = true); y = CenterConstraint()
            width = 14.pixels(); height = 14.pixels()
        }.childOf(topNavContent)
        closeBtn.onMouseClick { Minecraft.func_71410_x().func_147108_a(null) }
        // ─── Editor de HUD (anclado a la derecha) ─────────────────────────────
        val hudEditorBtn = UIBlock(Color(0,0,0,0)).constrain {
            // Offset 22 from the right edge leaves room for the 14 px close button and keeps this
            // chip inside rightReserve.
            x      = 22f.pixels(alignOpposite = true)
            y      = CenterConstraint()
            width  = editChipW.pixels()
            height = 14.pixels()
        }.childOf(topNavContent)

        UICustomText(editLabel, CustomFont.small(), COL_TEXT_90).constrain {
            x      = CenterConstraint()
            y      = CenterConstraint()
        }.childOf(hudEditorBtn)

        hudEditorBtn.onMouseEnter { com.taldavo.client.gui.overlay.HudEditorOverlay.show() }
        hudEditorBtn.onMouseLeave { com.taldavo.client.gui.overlay.HudEditorOverlay.hide() }
        hudEditorBtn.onMouseClick { com.taldavo.client.gui.overlay.HudEditorOverlay.toggle() }

        UICustomText("X", CustomFont.small(), COL_TEXT_60).constrain {
            x = CenterConstraint(); y = CenterConstraint()
        }.childOf(closeBtn)

        // Línea divisoria del top nav
        UIBlock(COL_DIVIDER).constrain {
            // SiblingConstraint(0f) places the divider directly under the top bar, with no gap.
            y = SiblingConstraint(0f); width = 100.percent(); height = 1.pixels()
        }.childOf(panel)

        // Área de contenido
        contentArea = UIContainer().constrain {
            // Sits directly under the divider.
            y      = SiblingConstraint(0f)
            width  = 100.percent()
            // Subtracts the 22 px top bar and the 1 px divider, so the content area ends at the
            // panel's bottom edge.
            height = 100.percent() - 23.pixels()
        }.childOf(panel)

        // Mostrar submenú correspondiente al tab MODS por defecto
        showModuleGrid()

        // Cerrar con Escape
        window.onKeyType { _, keyCode ->
            if (keyCode == 1) Minecraft.func_71410_x().func_147108_a(null) // 1 = Keyboard.KEY_ESCAPE
        }

        // Aplicar shader de blur al abrir el GUI
        try {
            // Any exception from loading the blur shader is swallowed, so the GUI still opens
            // without blur.
            Minecraft.func_71410_x().field_71460_t
                .func_175069_a(ResourceLocation("aitoclient", "shaders/post/menu_blur.json"))
        } catch (_: Exception) {}
        // The property is declared without an initializer, so this assignment inside init is what
        // satisfies Kotlin's definite-assignment rule. It must stay in init.
        materialsSortMode = "MISSING"
    }

    /**
     * Returns the first registered SchematicaModule, or null when none is registered.
     */
    private fun getSchemMod(): SchematicaModule? {
        return ModuleManager.getInstance().getModules()
            .filterIsInstance<SchematicaModule>().firstOrNull()
    }

}
