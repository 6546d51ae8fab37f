/*
 * Turns the camera independently of where the player faces, while left Alt (KEY_LMENU) is held or
 * after it is pressed, depending on requireHold. At the start of each client tick the key's press
 * and release edges call startFreelook or stopFreelook, which flip the shared static active flag
 * and save or restore field_74320_O. While active, each render tick feeds raw mouse deltas to
 * updateCamera, which accumulates the static cameraYaw and cameraPitch. onCameraSetup then
 * overwrites the view angles with them. The state is static so isFreelooking and updateCamera work
 * without a reference, and instance only supplies settings.
 */
package com.taldavo.client.module;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class FreelookModule extends Module {

    /**
     * When true, freelook lasts only while the key is held; when false, each press toggles it.
     */
    public final ModuleSetting.BooleanSetting requireHold = addSetting(new ModuleSetting.BooleanSetting("Require Hold", true));
    public final ModuleSetting.BooleanSetting invertedY = addSetting(new ModuleSetting.BooleanSetting("Inverted Y", false));
    public final ModuleSetting.BooleanSetting startBehind = addSetting(new ModuleSetting.BooleanSetting("Start Behind Player", true));

    /**
     * The middle value 0.15 matches the fallback updateCamera uses while instance is null.
     */
    public final ModuleSetting.DoubleSetting sensitivity = addSetting(new ModuleSetting.DoubleSetting("Sensitivity", 0.05, 0.15, 0.5));

    public final ModuleSetting.DoubleSetting startPitch = addSetting(new ModuleSetting.DoubleSetting("Start Pitch", -90.0, 30.0, 90.0));

    /**
     * Set by the constructor; updateCamera reads settings through it and uses defaults while it is
     * still null.
     */
    private static FreelookModule instance;

    private static boolean active = false;
    private static float cameraYaw = 0;
    private static float cameraPitch = 0;
    /**
     * field_74320_O from just before freelook began, put back by stopFreelook and onDisable.
     */
    private static int savedPerspective = 0;

    /**
     * Key state at the previous tick, so only the press or release edge acts, not every tick the
     * key is down.
     */
    private boolean wasKeyDown = false;

    public FreelookModule() {
        super("Freelook", "Look around in 3rd person while moving", ModuleCategory.OTHER, "freelook.png");
        instance = this;
    }

    public static FreelookModule getInstance() { return instance; }

    public static boolean isFreelooking() { return active; }

    /**
     * Scales both deltas by sensitivity and clamps pitch to [-90, 90] so the view cannot flip
     * over, while yaw stays unbounded. For example, yawDelta 20 at sensitivity 0.15 adds 3
     * degrees.
     */
    public static void updateCamera(float yawDelta, float pitchDelta) {
        float sens = instance != null ? (float) instance.sensitivity.getValue().doubleValue() : 0.15f;
        cameraYaw += yawDelta * sens;
        if (instance != null && instance.invertedY.getValue()) {
            cameraPitch += pitchDelta * sens;
        } else {
            cameraPitch -= pitchDelta * sens;
        }
        // Example: pitch 85 with pitchDelta -40 at 0.15 gives 85 + 6 = 91, which is clamped to 90.
        cameraPitch = Math.max(-90f, Math.min(90f, cameraPitch));
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.START || !isEnabled()) return;

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null) return;

        // Returns before wasKeyDown is written, so if the key is still held it does not restart
        // until it is released and pressed again.
        if (mc.field_71462_r != null && active) {
            stopFreelook(mc);
            return;
        }

        boolean keyDown = Keyboard.isKeyDown(Keyboard.KEY_LMENU);

        if (requireHold.getValue()) {
            if (keyDown && !wasKeyDown) {
                startFreelook(mc);
            } else if (!keyDown && wasKeyDown && active) {
                stopFreelook(mc);
            }
        } else {
            // Toggle mode: every press edge flips the state, and releases are ignored.
            if (keyDown && !wasKeyDown) {
                if (active) stopFreelook(mc); else startFreelook(mc);
            }
        }
        // Must come after the edge checks, which compare against the previous tick's value.
        wasKeyDown = keyDown;
    }

    private void startFreelook(Minecraft mc) {
        active = true;
        // Saved before being overwritten; reversing these two lines would save 1 and leave that
        // value in place after stopping.
        savedPerspective = mc.field_71474_y.field_74320_O;
        mc.field_71474_y.field_74320_O = 1;
        // The camera starts from the player's current field_70177_z, so turning on freelook does
        // not jump the view sideways.
        cameraYaw = mc.field_71439_g.field_70177_z;
        float configured = (float) startPitch.getValue().doubleValue();
        cameraPitch = Math.max(-90f, Math.min(90f, configured));
    }

    private void stopFreelook(Minecraft mc) {
        active = false;
        mc.field_71474_y.field_74320_O = savedPerspective;
    }

    /** Before the frame turns the player, the mouse movement is taken for the freelook camera. */
    @SubscribeEvent
    public void onRenderTick(TickEvent.RenderTickEvent event) {
        // Mouse.getDX and getDY report movement since their previous call, so reading them here
        // resets that delta. An upward DY lowers cameraPitch unless invertedY is set.
        if (event.phase == TickEvent.Phase.START && active && Minecraft.func_71410_x().field_71462_r == null) {
            updateCamera(Mouse.getDX(), Mouse.getDY());
        }
    }

    @SubscribeEvent
    public void onCameraSetup(EntityViewRenderEvent.CameraSetup event) {
        if (!active) return;
        // Adds 180 to look the opposite way, e.g. cameraYaw 90 is shown as 270.
        if (startBehind.getValue()) {
            event.yaw = cameraYaw + 180f;
        } else {
            event.yaw = cameraYaw;
        }
        event.pitch = cameraPitch;
    }

    @Override
    protected void onDisable() {
        // Restores the perspective inline instead of calling stopFreelook, and only if freelook
        // was running.
        if (active) {
            Minecraft mc = Minecraft.func_71410_x();
            mc.field_71474_y.field_74320_O = savedPerspective;
            active = false;
        }
    }

    @Override
    public void registerEvents() {
        MinecraftForge.EVENT_BUS.register(this);
    }
}
