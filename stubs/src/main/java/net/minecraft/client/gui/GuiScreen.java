// Stand-in for Minecraft 1.8.9 net.minecraft.client.gui.GuiScreen (plain host behaviour for AitoClient; not the real game).
package net.minecraft.client.gui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import org.lwjgl.input.Keyboard;

/**
 * Input comes from the host instead of LWJGL's event queue: {@link #hostMouse} / {@link #hostKey} set the
 * event fields below and run {@link #func_146274_d} / {@link #func_146282_l} as vanilla does for one event.
 */
public class GuiScreen extends Gui {
    public static int mouseEventX, mouseEventY, mouseEventButton = -1, mouseEventDWheel;
    public static boolean mouseEventButtonState;
    public static char keyEventChar;
    public static int keyEventKey;

    public Minecraft field_146297_k;
    protected RenderItem field_146296_j;
    public int field_146294_l;
    public int field_146295_m;
    protected List<GuiButton> field_146292_n = new ArrayList<>();
    public boolean field_146291_p;
    protected FontRenderer field_146289_q;
    private GuiButton field_146290_a;
    private int field_146287_f = -1;
    private long field_146288_g;

    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        for (int i = 0; i < field_146292_n.size(); i++) field_146292_n.get(i).func_146112_a(field_146297_k, mouseX, mouseY);
    }

    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == 1) {
            // The real class also hands focus back to the game here.
            field_146297_k.func_147108_a(null);
        }
    }

    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        if (mouseButton != 0) return;
        for (int i = 0; i < field_146292_n.size(); i++) {
            GuiButton button = field_146292_n.get(i);
            if (button.func_146116_c(field_146297_k, mouseX, mouseY)) {
                GuiScreenEvent.ActionPerformedEvent.Pre event = new GuiScreenEvent.ActionPerformedEvent.Pre(this, button, field_146292_n);
                if (MinecraftForge.EVENT_BUS.post(event)) break;
                button = event.button;
                field_146290_a = button;
                // No button press sound plays before the action, unlike the real class.
                func_146284_a(button);
                if (this.equals(field_146297_k.field_71462_r)) {
                    MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.ActionPerformedEvent.Post(this, event.button, field_146292_n));
                }
            }
        }
    }

    protected void func_146286_b(int mouseX, int mouseY, int state) {
        if (field_146290_a != null && state == 0) {
            field_146290_a.func_146118_a(mouseX, mouseY);
            field_146290_a = null;
        }
    }

    protected void func_146273_a(int mouseX, int mouseY, int clickedMouseButton, long timeSinceLastClick) {}

    protected void func_146284_a(GuiButton button) throws IOException {}

    /** setWorldAndResolution, with Forge's InitGuiEvent Pre/Post around initGui. */
    public void func_146280_a(Minecraft mc, int width, int height) {
        this.field_146297_k = mc;
        this.field_146296_j = mc.func_175599_af();
        this.field_146289_q = mc.field_71466_p;
        this.field_146294_l = width;
        this.field_146295_m = height;
        if (!MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.InitGuiEvent.Pre(this, field_146292_n))) {
            field_146292_n.clear();
            func_73866_w_();
        }
        MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.InitGuiEvent.Post(this, field_146292_n));
    }

    public void func_73866_w_() {}

    /** handleMouseInput: one event from the fields above. */
    public void func_146274_d() throws IOException {
        int x = mouseEventX, y = mouseEventY, k = mouseEventButton;
        if (mouseEventButtonState) {
            field_146287_f = k;
            field_146288_g = System.currentTimeMillis();
            func_73864_a(x, y, k);
        } else if (k != -1) {
            field_146287_f = -1;
            func_146286_b(x, y, k);
        } else if (field_146287_f != -1 && field_146288_g > 0L) {
            func_146273_a(x, y, field_146287_f, System.currentTimeMillis() - field_146288_g);
        }
    }

    /** handleKeyboardInput: one key-down event from the fields above. */
    public void func_146282_l() throws IOException {
        // There is no key-state check: callers must pass only key-down events, which the real
        // method filters out itself.
        func_73869_a(keyEventChar, keyEventKey);
    }

    public void hostMouse(int x, int y, int button, boolean down, int dWheel) throws IOException {
        mouseEventX = x; mouseEventY = y; mouseEventButton = button; mouseEventButtonState = down; mouseEventDWheel = dWheel;
        func_146274_d();
        mouseEventDWheel = 0;
    }

    public void hostKey(char c, int key) throws IOException {
        keyEventChar = c; keyEventKey = key;
        func_146282_l();
    }

    public void func_73876_c() {}

    public void func_146281_b() {}

    public void func_146276_q_() { func_146270_b(0); }

    /**
     * The tint is ignored, and with no world nothing is drawn, where the real class draws the dirt
     * background.
     */
    public void func_146270_b(int tint) {
        if (field_146297_k != null && field_146297_k.field_71441_e != null) {
            func_73733_a(0, 0, field_146294_l, field_146295_m, 0xC0101010, 0xD0101010);
        }
    }

    public boolean func_73868_f() { return true; }

    /** onResize. */
    public void func_175273_b(Minecraft mc, int width, int height) { func_146280_a(mc, width, height); }

    /**
     * Only the control keys count; the real check uses the command keys on a Mac.
     */
    public static boolean func_146272_n() { return Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL); }

    public static boolean func_146271_m() { return Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT); }
}
