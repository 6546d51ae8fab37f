/*
 * Turns physical key presses into latched sprint and sneak states and adds extra movement while
 * flying. Each client tick, at the START phase, reads the keys and flips a toggle flag on each
 * fresh press. It then holds the sprint or sneak binding down for whichever toggles are latched,
 * and a sneak latch releases sprint in the same tick. A separate living-update handler reads the
 * flyboost flag set by the tick and, while flying with a boost source, adds motion scaled by the
 * boost settings. The status methods read the same flags to build a HUD label, and onDisable
 * releases held bindings and resets every flag.
 */
package com.taldavo.client.module;

import java.awt.Color;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.lwjgl.input.Keyboard;

/**
 * Toggle Sprint Module
 * Allows toggling sprint, sneak, and flyboost with configurable multipliers
 */
public class ToggleSprintModule extends Module {

    // Settings
    public final ModuleSetting.BooleanSetting toggleSprint = addSetting(new ModuleSetting.BooleanSetting("Toggle Sprint", false));
    public final ModuleSetting.BooleanSetting toggleSneakNotFlying = addSetting(new ModuleSetting.BooleanSetting("Toggle Sneak (Not While Flying)", false));
    public final ModuleSetting.BooleanSetting toggleSneakAlways = addSetting(new ModuleSetting.BooleanSetting("Toggle Sneak (Always)", false));
    public final ModuleSetting.BooleanSetting toggleFlyboost = addSetting(new ModuleSetting.BooleanSetting("Toggle Flyboost", false));
    public final ModuleSetting.BooleanSetting autoFlyboost = addSetting(new ModuleSetting.BooleanSetting("Automatic Flyboost", false));
    public final ModuleSetting.BooleanSetting alwaysSameSpeed = addSetting(new ModuleSetting.BooleanSetting("Always Same Speed (No A/D Speed)", false));
    public final ModuleSetting.DoubleSetting horizontalBoost = addSetting(new ModuleSetting.DoubleSetting("Horizontal Boost", 0.0, 2.0, 20.0));
    public final ModuleSetting.DoubleSetting verticalBoost = addSetting(new ModuleSetting.DoubleSetting("Vertical Boost", 0.0, 2.0, 20.0));
    public final ModuleSetting.ColorSetting color = addSetting(new ModuleSetting.ColorSetting("Color", Color.WHITE.getRGB()));
    public final ModuleSetting.BooleanSetting chroma = addSetting(new ModuleSetting.BooleanSetting("Chroma", false));
    public final ModuleSetting.BooleanSetting background = addSetting(new ModuleSetting.BooleanSetting("Background", false));
    public final ModuleSetting.BooleanSetting textShadow = addSetting(new ModuleSetting.BooleanSetting("Text Shadow", true));
    public final ModuleSetting.IntSetting backgroundAlpha = addSetting(new ModuleSetting.IntSetting("Background Alpha", 1, 100, 255));
    public final ModuleSetting.LabeledIntSetting contentAnchor = addSetting(new ModuleSetting.LabeledIntSetting(
            "Content Anchor", 1,
            "Left", "Center", "Right"));

    // State tracking
    private boolean sprintToggled = false;
    private boolean sneakToggled = false;
    private boolean sneakAlwaysToggled = false;
    /**
     * Previous tick's sneak key state. Each sneak mode keeps its own copy, so one press edge flips
     * each enabled mode exactly once.
     */
    private boolean lastSneakState = false;
    private boolean lastSneakAlwaysState = false;
    /**
     * Starts true, so flyboost applies from the first flight until the sprint key is first tapped
     * while flying; onDisable restores it to true.
     */
    private boolean flyboostActive = true; // Start active
    /**
     * Only tracked while flying with flyboost on. It is set back to false otherwise, so a sprint
     * key already held when flight starts counts as a fresh press on the first flying tick.
     */
    private boolean lastSprintStateForFlyboost = false;

    public ToggleSprintModule() {
        super("Toggle Sprint",
              "Toggles your sprint, sneak and flyboost",
              ModuleCategory.PVP, "toggle_sprint.png");
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (!isEnabled()) return;
        // The event fires in both phases; returning on anything but START keeps the toggle logic
        // to one pass per tick.
        if (event.phase != TickEvent.Phase.START) return;

        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayerSP player = mc.field_71439_g;
        if (player == null) return;

        // Handle sprint toggle
        if (toggleSprint.getValue()) {
            // Sprint is toggled through its binding, unlike sneak and flyboost, which read the
            // physical key.
            if (mc.field_71474_y.field_151444_V.func_151468_f()) {
                sprintToggled = !sprintToggled;
            }
        }

        // The physical key is read, as for flyboost below: the binding is held down by this
        // module while a sneak toggle is on, so it would show a new press after each release. As
        // with the binding, a key typed into an open screen does not count.
        int sneakKeyCode = mc.field_71474_y.field_74311_E.func_151463_i();
        // Key codes of zero or below count as not down, so such a binding never flips a sneak
        // latch.
        boolean sneakDown = mc.field_71462_r == null && sneakKeyCode > 0 && Keyboard.isKeyDown(sneakKeyCode);

        // Handle sneak toggle (not flying)
        if (toggleSneakNotFlying.getValue()) {
            // The latch flips only on the tick the key goes from up to down, so holding the key
            // flips it once rather than every tick.
            if (sneakDown && !lastSneakState) {
                sneakToggled = !sneakToggled;
            }
            lastSneakState = sneakDown;
            // Starting to fly clears the not-flying sneak latch and sets the sneak binding back to
            // the key's real state, so sneak is released unless the key is physically held.
            if (player.field_71075_bZ.field_75100_b && sneakToggled) {
                sneakToggled = false;
                KeyBinding.func_74510_a(sneakKeyCode, sneakDown);
            }
        }

        // Handle always sneak toggle
        if (toggleSneakAlways.getValue()) {
            if (sneakDown && !lastSneakAlwaysState) {
                sneakAlwaysToggled = !sneakAlwaysToggled;
            }
            lastSneakAlwaysState = sneakDown;
        }

        // Handle flyboost toggle - only when flying
        if (toggleFlyboost.getValue() && player.field_71075_bZ.field_75100_b) {
            int sprintKeyCode = mc.field_71474_y.field_151444_V.func_151463_i();
            // The physical key is used because auto flyboost and the sprint toggle both hold the
            // sprint binding down, which would hide real presses.
            boolean sprintPhysical = sprintKeyCode > 0 && Keyboard.isKeyDown(sprintKeyCode);

            if (sprintPhysical && !lastSprintStateForFlyboost) {
                flyboostActive = !flyboostActive;
            }
            lastSprintStateForFlyboost = sprintPhysical;
        } else {
            lastSprintStateForFlyboost = false;
        }

        // Apply virtual sprint
        if (toggleSprint.getValue() && sprintToggled && !sneakToggled && !sneakAlwaysToggled) {
            KeyBinding.func_74510_a(mc.field_71474_y.field_151444_V.func_151463_i(), true);
        }

        // Apply virtual sneak (not flying)
        if (toggleSneakNotFlying.getValue() && sneakToggled && !player.field_71075_bZ.field_75100_b) {
            KeyBinding.func_74510_a(mc.field_71474_y.field_74311_E.func_151463_i(), true);
            player.field_71158_b.field_78899_d = true;
            // A latched sprint is released while sneaking, but sprintToggled stays true, so the
            // block above presses sprint again once the sneak latch clears.
            if (toggleSprint.getValue() && sprintToggled) {
                KeyBinding.func_74510_a(mc.field_71474_y.field_151444_V.func_151463_i(), false);
            }
        }

        // Apply virtual sneak (always)
        if (toggleSneakAlways.getValue() && sneakAlwaysToggled) {
            // Unlike the not-flying block above, this one also applies while flying.
            KeyBinding.func_74510_a(mc.field_71474_y.field_74311_E.func_151463_i(), true);
            player.field_71158_b.field_78899_d = true;
            if (toggleSprint.getValue() && sprintToggled) {
                KeyBinding.func_74510_a(mc.field_71474_y.field_151444_V.func_151463_i(), false);
            }
        }
    }

    // Speed constants
    private static final float MULTI_VERT = 0.22F;

    /**
     * Fires for every living entity. Only the local player's flying updates are boosted.
     */
    @SubscribeEvent
    public void onLivingUpdate(LivingEvent.LivingUpdateEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) return;
        // The player null check comes first, so the flying check below never reads a missing
        // player.
        if (!isEnabled() || !toggleFlyboost.getValue()) return;

        // Any EntityPlayerSP passes the type check, but the flying state and every motion change
        // use the client's own player, not event.entity.
        if (event.entity instanceof EntityPlayerSP && mc.field_71439_g.field_71075_bZ.field_75100_b) {
            GameSettings gs = mc.field_71474_y;
            EntityPlayerSP player = mc.field_71439_g;

            // Auto flyboost - force sprint key pressed
            if (autoFlyboost.getValue()) {
                // This runs before the flyboostActive check, so auto flyboost keeps the sprint
                // binding pressed even while flyboost is toggled off.
                KeyBinding.func_74510_a(gs.field_151444_V.func_151463_i(), true);
            }

            // If flyboost is toggled off, don't boost
            if (!flyboostActive) return;

            // Check if we should apply boost (physical sprint, auto, or sprint toggle)
            boolean boosting = gs.field_151444_V.func_151470_d() || autoFlyboost.getValue() || sprintToggled;

            if (!boosting) return;

            double hBoost = horizontalBoost.getValue();
            double vBoost = verticalBoost.getValue();

            float baseSpeed = 0.025F;

            // Forward/backward speed
            if (gs.field_74351_w.func_151470_d()) {
                // With hBoost 2.0, the second argument is 0.025 * 2.0 = 0.05 and the third is
                // sqrt(2.0), about 1.414.
                player.func_70060_a(0.0F, (float) (baseSpeed * hBoost), (float) Math.sqrt(hBoost));
            }
            // If forward and back are both held, both calls run with opposite second arguments.
            if (gs.field_74368_y.func_151470_d()) {
                player.func_70060_a(0.0F, (float) -(baseSpeed * hBoost), (float) Math.sqrt(hBoost));
            }

            // Left/right speed
            if (gs.field_74370_x.func_151470_d()) {
                // With same speed on, strafing uses the unscaled 0.025 and a third argument of 1.0
                // whatever the boost is.
                if (alwaysSameSpeed.getValue()) {
                    player.func_70060_a(baseSpeed, 0.0F, 1.0F);
                } else {
                    player.func_70060_a((float) (baseSpeed * hBoost), 0.0F, (float) Math.sqrt(hBoost));
                }
            }
            if (gs.field_74366_z.func_151470_d()) {
                if (alwaysSameSpeed.getValue()) {
                    player.func_70060_a(-baseSpeed, 0.0F, 1.0F);
                } else {
                    player.func_70060_a((float) -(baseSpeed * hBoost), 0.0F, (float) Math.sqrt(hBoost));
                }
            }

            // Vertical speed - modify motionY directly
            if (gs.field_74314_A.func_151470_d()) {
                // The two checks move vertical motion by the same MULTI_VERT * vBoost in opposite
                // directions, so when both hold they cancel.
                player.field_70181_x += MULTI_VERT * vBoost;
            }
            if (player.func_70093_af()) {
                player.field_70181_x -= MULTI_VERT * vBoost;
            }
        }
    }

    /**
     * Measures every label getStatusText can return under the current settings and keeps the
     * widest, so a box sized from this does not change as the status does.
     */
    public int getMaxStatusWidth(FontRenderer fr) {
        int max = fr.func_78256_a("[Standing Still]");
        if (toggleSprint.getValue()) {
            max = Math.max(max, fr.func_78256_a("[Sprinting]"));
            max = Math.max(max, fr.func_78256_a("[Walking]"));
            max = Math.max(max, fr.func_78256_a("[Sprinting (Toggled)]"));
        }
        if (toggleSneakAlways.getValue() || toggleSneakNotFlying.getValue()) {
            max = Math.max(max, fr.func_78256_a("[Sneaking (Toggled)]"));
        }
        if (toggleFlyboost.getValue()) {
            // Measured with 20.0 as the value; the live label prints the double as Java formats
            // it, e.g. 2.0 for a boost of 2.0.
            max = Math.max(max, fr.func_78256_a("[Sprinting (Flyboost 20.0x)]"));
            max = Math.max(max, fr.func_78256_a("[Flyboost Disabled]"));
        }
        return max;
    }

    /**
     * Picks one label by priority: flyboost while flying, then always-sneak, then not-flying
     * sneak, then the sprint toggle, then live sprint or walk state. Returns null when the module
     * is off or there is no player.
     */
    public String getStatusText() {
        // Hide if disabled
        if (!isEnabled()) return null;

        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayerSP player = mc.field_71439_g;
        if (player == null) return null;

        // Flyboost status takes priority while flying.
        if (toggleFlyboost.getValue() && player.field_71075_bZ.field_75100_b) {
            // While flying with flyboost on and active but no boost source, neither branch
            // returns, and the checks below choose the label.
            if (flyboostActive && (sprintToggled || autoFlyboost.getValue()
                    || player.func_70051_ag())) {
                // Example: a horizontal boost of 2.0 gives "[Sprinting (Flyboost 2.0x)]".
                return "[Sprinting (Flyboost " + horizontalBoost.getValue() + "x)]";
            } else if (!flyboostActive) {
                return "[Flyboost Disabled]";
            }
        }
        // Toggle sneak always
        if (toggleSneakAlways.getValue() && sneakAlwaysToggled) {
            return "[Sneaking (Toggled)]";
        }
        // Toggle sneak (not while flying)
        if (toggleSneakNotFlying.getValue() && sneakToggled && !player.field_71075_bZ.field_75100_b) {
            return "[Sneaking (Toggled)]";
        }
        // Toggle sprint
        if (toggleSprint.getValue() && sprintToggled) {
            return "[Sprinting (Toggled)]";
        }
        // Plain sprint/walk status
        if (toggleSprint.getValue()) {
            if (player.func_70051_ag()) {
                return "[Sprinting]";
            } else if (mc.field_71474_y.field_74351_w.func_151470_d()) {
                return "[Walking]";
            } else {
                return "[Standing Still]";
            }
        }
        return "[Standing Still]";
    }

    /**
     * Bindings are released only for latches that were set. All state flags are then reset, with
     * flyboostActive back to its starting value of true.
     */
    @Override
    protected void onDisable() {
        Minecraft mc = Minecraft.func_71410_x();
        if (sprintToggled) {
            KeyBinding.func_74510_a(mc.field_71474_y.field_151444_V.func_151463_i(), false);
        }
        if (sneakToggled || sneakAlwaysToggled) {
            KeyBinding.func_74510_a(mc.field_71474_y.field_74311_E.func_151463_i(), false);
        }
        sprintToggled = false;
        sneakToggled = false;
        sneakAlwaysToggled = false;
        lastSneakState = false;
        lastSneakAlwaysState = false;
        flyboostActive = true;
        lastSprintStateForFlyboost = false;
    }

    @Override
    public void registerEvents() {
        // Both handlers stay registered while the module is disabled and return early through
        // their own isEnabled checks.
        MinecraftForge.EVENT_BUS.register(this);
    }
}
