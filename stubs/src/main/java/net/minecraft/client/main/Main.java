// Stand-in for the Minecraft 1.8.9 client start net.minecraft.client.main.Main: plays Forge's part for AitoClient on the stand-in host (loads the @Mod, posts the lifecycle, tick, render and input events) and runs headless from typed lines (not the real game or Forge).
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.taldavo.client.deps.elementa.UIComponent;
import com.taldavo.client.deps.elementa.WindowScreen;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.AbstractClientPlayer;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.multiplayer.GuiConnecting;
import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.client.gui.GuiMultiplayer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.potion.PotionEffect;
import net.minecraft.scoreboard.ScoreObjective;
import net.minecraft.scoreboard.Scoreboard;
import net.minecraft.client.gui.inventory.GuiChest;
import net.minecraft.inventory.ContainerChest;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.network.NetworkPlayerInfo;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.client.renderer.ItemRenderer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.entity.RenderPlayer;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.client.util.ScreenShotHelper;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.network.play.client.C17PacketCustomPayload;
import net.minecraft.util.BlockPos;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.client.event.MouseEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent.ElementType;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.common.gameevent.InputEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.mixin.transformer.ClassInfo;

/**
 * Unlike the real start, which parses launcher options and hands over to the game's own loop, this
 * drives ticks, frames and input itself from standard-input lines, and most input words end in a
 * tick and a frame.
 */
public class Main {
    private static final String HELP = String.join("\n",
            "key NAME | key ctrl+NAME | key shift+NAME   press and release an LWJGL key (RSHIFT, B, F8, ESCAPE, RETURN ...)",
            "type TEXT                 type each character",
            "click X Y [BUTTON]        press and release a mouse button at scaled X Y (0 left, 1 right)",
            "press X Y [BUTTON] | drag X Y | release X Y   hold, move with, let go of a mouse button",
            "wheel N                   mouse wheel, N notches (+ up, - down)",
            "chat TEXT                 a chat line from the server",
            "say TEXT | /command ...   the player sends a chat line (client commands first)",
            "tick [N]                  run N game ticks, each followed by a frame",
            "frame                     print the strings the last frame drew",
            "screen                    print the open screen and its scaled size",
            "lightmap                  print the lightmap's darkest and brightest entries",
            "hand                      print the first-person item transforms the last frame called",
            "ui                        print the open Elementa screen's visible components (class, x,y wxh, text)",
            "join [HOST] | leave       connect to a server / disconnect",
            "packet NAME|ID JSON       an aitocomms packet from the server",
            "health N | pos X Y Z [YAW PITCH] | hold ITEM [COUNT]   set the player's health, position, held item",
            "effect ID SECONDS [AMP]   give the player a potion effect (1 speed, 5 strength ...)",
            "score OBJECTIVE NAME N    set a sidebar score",
            "size W H                  resize the window",
            "chest ITEM [COUNT] ...     the server opens the chest window with these items",
            "block X Y Z NAME          place a block (air removes)",
            "entity TYPE X Y Z [NAME]  spawn an entity (player, wolf, armor_stand ... or a class name)",
            "screenshot                F2",
            "mixins                    print the applied mixins",
            "quit");

    private static Minecraft mc;
    private static final List<String> mixinConfigs = new ArrayList<>();
    private static int sentSeen;
    private static int heldButton;
    private static final RenderGlobal renderGlobal = new RenderGlobal();

    public static void main(String[] args) throws Exception {
        File gameDir = new File("run");
        // Only --gameDir and --mixin are read, and other launcher options are skipped; a flag in
        // the last position has no value and is ignored.
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) gameDir = new File(args[++i]);
            else if (args[i].equals("--mixin")) mixinConfigs.add(args[++i]);
        }
        boot(gameDir);
        printMixins();
        System.out.println("Ready (type help).");

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        boolean echo = System.console() == null;
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (echo) System.out.println("> " + line);
            if (line.equals("quit")) break;
            try {
                run(line);
            } catch (Throwable t) {
                System.out.println("[HOST] " + line + " failed: " + t);
                t.printStackTrace(System.out);
            }
        }
        System.exit(0);
    }

    /** Everything the start does before the input loop: the game, the @Mod and its init, the main menu, a first frame. */
    public static Minecraft boot(File gameDir) throws Exception {
        mc = new Minecraft(gameDir.getAbsoluteFile(), Display.getWidth(), Display.getHeight());
        Class<?> modClass = findMod();
        System.out.println("[FML] Constructing mod " + modClass.getAnnotation(Mod.class).modid() + " (" + modClass.getName() + ")");
        Loader.instance().loadMod(modClass);
        Loader.instance().post(new FMLInitializationEvent());
        mc.func_147108_a(new GuiMainMenu());
        System.out.println("Window title: " + Display.getTitle());
        frame(1.0F);
        return mc;
    }

    /** One input line as the loop runs it, then the frames it sent. */
    public static void run(String line) throws Exception {
        try {
            word(line);
        } finally {
            pollSent();
            System.out.flush();
        }
    }

    private static void word(String line) throws Exception {
        if (line.startsWith("/")) { say(line); return; }
        String[] w = line.split("\\s+");
        String rest = line.contains(" ") ? line.substring(line.indexOf(' ') + 1).trim() : "";
        EntityPlayerSP p = mc.field_71439_g;
        switch (w[0]) {
            case "help": System.out.println(HELP); break;
            case "key": key(w[1]); break;
            case "type": Keyboard.hostType(rest); tick(); break;
            case "click":
                // Press and release fall in separate ticks, so the screen gets a down event and
                // then an up event.
                moveTo(num(w[1]), num(w[2]));
                int button = w.length > 3 ? num(w[3]) : 0;
                Mouse.hostButton(button, true);
                tick();
                Mouse.hostButton(button, false);
                tick();
                break;
            case "press": moveTo(num(w[1]), num(w[2])); Mouse.hostButton(heldButton = w.length > 3 ? num(w[3]) : 0, true); tick(); break;
            case "drag": moveTo(num(w[1]), num(w[2])); tick(); break;
            case "release": moveTo(num(w[1]), num(w[2])); Mouse.hostButton(heldButton, false); tick(); break;
            // GuiSlot uses only the sign, so wheel 3 scrolls the same half row as wheel 1.
            case "wheel": Mouse.hostWheel(num(w[1]) * 120); tick(); break;
            case "chat":
                if (inWorld()) mc.func_147114_u().handleChat(new ChatComponentText(rest), (byte) 0);
                break;
            case "say": say(rest); break;
            case "tick": for (int i = w.length > 1 ? num(w[1]) : 1; i > 0; i--) tick(); break;
            case "frame":
                List<FontRenderer.Drawn> drawn = FontRenderer.frame();
                System.out.println("[FRAME] " + drawn.size() + " strings");
                for (FontRenderer.Drawn d : drawn) System.out.println("  " + d);
                break;
            case "ui": ui(); break;
            case "screen":
                GuiScreen open = mc.field_71462_r;
                System.out.println("[SCREEN] " + (open == null ? "none" : open.getClass().getName() + " " + open.field_146294_l + "x" + open.field_146295_m));
                break;
            case "lightmap":
                Field lm = EntityRenderer.class.getDeclaredField("field_78504_Q");
                lm.setAccessible(true);
                int[] map = (int[]) lm.get(mc.field_71460_t);
                System.out.println(String.format("[LIGHTMAP] darkest %08X brightest %08X", map[0], map[255]));
                break;
            case "hand": System.out.println("[HAND] " + (ItemRenderer.HAND.isEmpty() ? "nothing drawn" : String.join(", ", ItemRenderer.HAND))); break;
            case "join": join(w.length > 1 ? w[1] : "localhost"); break;
            case "leave": leave(); break;
            case "packet": packet(w[1], rest.substring(w[1].length()).trim()); break;
            case "effect": // what the server's entity-effect packet does
                if (!inWorld()) break;
                // Seconds become ticks at 20 a second: effect 1 30 gives 600 ticks.
                p.func_70690_d(new PotionEffect(num(w[1]), num(w[2]) * 20, w.length > 3 ? num(w[3]) : 0));
                break;
            case "score": { // what the server's scoreboard packets do: OBJECTIVE NAME VALUE in the sidebar
                if (!inWorld()) break;
                Scoreboard sb = mc.field_71441_e.func_96441_U();
                ScoreObjective o = sb.addObjective(w[1]);
                sb.func_96530_a(1, o);
                sb.func_96529_a(w[2], o).func_96647_c(num(w[3]));
                break;
            }
            case "size":
                mc.resize(num(w[1]), num(w[2]));
                break;
            case "health":
                if (!inWorld()) break;
                float h = Float.parseFloat(w[1]);
                // Only a drop sets the hurt timers to 10, so the damage tilt shows; a raise leaves
                // them alone.
                if (h < p.func_110143_aJ()) p.field_70737_aN = p.field_70738_aO = 10;
                p.func_70606_j(h);
                break;
            case "pos":
                if (!inWorld()) break;
                // Yaw and pitch are used only when both are given; with a yaw alone, the old
                // angles stay.
                p.func_70080_a(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]),
                        w.length > 5 ? Float.parseFloat(w[4]) : p.field_70177_z, w.length > 5 ? Float.parseFloat(w[5]) : p.field_70125_A);
                break;
            case "hold":
                if (!inWorld()) break;
                p.field_71071_by.field_70462_a[p.field_71071_by.field_70461_c] = stack(w[1], w.length > 2 ? num(w[2]) : 1);
                System.out.println("[HOST] holding " + p.field_71071_by.func_70448_g());
                break;
            case "chest": {
                // The server opening the chest window the player right-clicked, with the given contents.
                if (!inWorld()) break;
                InventoryBasic inv = new InventoryBasic("Chest", false, 27);
                int slot = -1;
                // A name fills the next slot with one item, and a number after it sets that slot's
                // count. For example, chest stone 5 dirt puts 5 stone in slot 0 and 1 dirt in slot
                // 1; once slot 26 is filled, the loop stops.
                for (int i = 1; i < w.length && slot < 26; i++) {
                    if (w[i].matches("\\d+") && slot >= 0) inv.func_70299_a(slot, stack(w[i - 1], num(w[i])));
                    else inv.func_70299_a(++slot, stack(w[i], 1));
                }
                mc.func_147108_a(new GuiChest(p.field_71071_by, inv, new ContainerChest(p.field_71071_by, inv, p)));
                break;
            }
            case "block":
                if (!inWorld()) break;
                Block b = Block.func_149684_b(w[4]);
                if (b == null) throw new IllegalArgumentException("no block " + w[4]);
                mc.field_71441_e.func_175656_a(new BlockPos(num(w[1]), num(w[2]), num(w[3])), b.func_176223_P());
                break;
            case "entity": if (inWorld()) entity(w); break;
            case "screenshot": key("F2"); break;
            case "mixins": printMixins(); break;
            default: System.out.println("[HOST] unknown word " + w[0] + " (type help)");
        }
    }

    private static void ui() throws NoSuchMethodException {
        if (!(mc.field_71462_r instanceof WindowScreen)) { System.out.println("[UI] no Elementa screen open"); return; }
        System.out.println("[UI] " + mc.field_71462_r.getClass().getName());
        ui(((WindowScreen) mc.field_71462_r).getWindow(), "  ");
    }

    /** Each visible child depth-first: simple class name, left,top widthxheight, and its text where the class has a toString. */
    private static void ui(UIComponent parent, String indent) throws NoSuchMethodException {
        for (UIComponent c : parent.getChildren()) {
            if (c.getHidden()) continue;
            boolean text = c.getClass().getMethod("toString").getDeclaringClass() != Object.class;
            System.out.println(String.format("%s%s %.0f,%.0f %.0fx%.0f%s", indent, c.getClass().getSimpleName(), c.getLeft(), c.getTop(),
                    c.getWidth(), c.getHeight(), text ? " \"" + c + "\"" : ""));
            ui(c, indent + "  ");
        }
    }

    private static int num(String s) { return Integer.parseInt(s); }

    private static boolean inWorld() {
        if (mc.field_71439_g != null) return true;
        System.out.println("[HOST] not in a world (join first)");
        return false;
    }

    private static boolean post(Event e) { return MinecraftForge.EVENT_BUS.post(e); }

    // ---- the game loop: ticks and frames ----

    private static void tick() throws Exception {
        post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        input();
        mc.func_71407_l();
        // An open GuiConnecting is finished by joining its host; join closes the screen before its
        // own tick, so this does not repeat.
        if (mc.field_71462_r instanceof GuiConnecting) join(((GuiConnecting) mc.field_71462_r).serverData.field_78845_b);
        post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        pollSent();
        // One frame at partial tick 1.0 follows each tick, where the real loop draws frames on
        // their own schedule and interpolates between ticks.
        frame(1.0F);
    }

    private static void frame(float pt) {
        // Per-frame records are cleared first, so frame and hand report only the latest frame.
        FontRenderer.clearFrame();
        GlStateManager.resetMatrix();
        ItemRenderer.HAND.clear();
        post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, pt));
        if (mc.field_71441_e != null) {
            world(pt);
            overlay(pt);
        }
        mc.field_71460_t.func_181560_a(pt, System.nanoTime());
        post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, pt));
        pollSent();
    }

    private static double lerp(double prev, double now, float pt) { return prev + (now - prev) * pt; }

    /** The world pass: every entity (the player only in third person), players inside RenderPlayerEvent, then RenderWorldLastEvent and the hand. */
    private static void world(float pt) {
        // The render view entity is used if set, otherwise the player.
        Entity view = mc.func_175606_aa() != null ? mc.func_175606_aa() : mc.field_71439_g;
        boolean firstPerson = mc.field_71474_y.field_74320_O == 0;
        RenderManager rm = mc.func_175598_ae();
        rm.field_78730_l = lerp(view.field_70142_S, view.field_70165_t, pt);
        rm.field_78731_m = lerp(view.field_70137_T, view.field_70163_u, pt);
        rm.field_78728_n = lerp(view.field_70136_U, view.field_70161_v, pt);
        rm.field_78735_i = view.field_70177_z;
        rm.field_78732_j = view.field_70125_A;
        for (Entity e : new ArrayList<>(mc.field_71441_e.field_72996_f)) {
            if (e == view && firstPerson) continue;
            double x = lerp(e.field_70142_S, e.field_70165_t, pt) - rm.field_78730_l;
            double y = lerp(e.field_70137_T, e.field_70163_u, pt) - rm.field_78731_m;
            double z = lerp(e.field_70136_U, e.field_70161_v, pt) - rm.field_78728_n;
            float yaw = (float) lerp(e.field_70126_B, e.field_70177_z, pt);
            if (e instanceof EntityPlayer) {
                Object r = rm.func_78713_a(e);
                RenderPlayer rp = r instanceof RenderPlayer ? (RenderPlayer) r : null;
                if (post(new RenderPlayerEvent.Pre((EntityPlayer) e, rp, pt, x, y, z))) continue;
                rm.func_147940_a(e, x, y, z, yaw, pt);
                post(new RenderPlayerEvent.Post((EntityPlayer) e, rp, pt, x, y, z));
            } else {
                rm.func_147940_a(e, x, y, z, yaw, pt);
            }
        }
        post(new RenderWorldLastEvent(renderGlobal, pt));
        if (firstPerson) mc.field_71460_t.field_78516_c.func_78440_a(pt);
    }

    /** The in-game overlay as Forge's GuiIngameForge posts it: Pre/Post for ALL around the parts the mod listens to. */
    private static void overlay(float pt) {
        RenderGameOverlayEvent parent = new RenderGameOverlayEvent(pt, new ScaledResolution(mc));
        if (post(new RenderGameOverlayEvent.Pre(parent, ElementType.ALL))) return;
        // Only three elements get their own Pre and Post, where Forge posts many more, and Text
        // carries empty left and right lists; a cancelled Pre skips that element's Post.
        for (ElementType type : new ElementType[]{ElementType.HELMET, ElementType.HOTBAR, ElementType.CROSSHAIRS}) {
            if (!post(new RenderGameOverlayEvent.Pre(parent, type))) post(new RenderGameOverlayEvent.Post(parent, type));
        }
        post(new RenderGameOverlayEvent.Text(parent, new ArrayList<>(), new ArrayList<>()));
        post(new RenderGameOverlayEvent.Post(parent, ElementType.ALL));
    }

    // ---- input: the LWJGL queues, drained as the game loop does ----

    private static void input() throws Exception {
        while (Mouse.next()) {
            GuiScreen s = mc.field_71462_r;
            if (s != null) {
                // Window pixels become screen units, with Y flipped from LWJGL's bottom-left
                // origin: on an 854x480 window with a 427x240 screen, pixel (100, 478) becomes
                // (50, 0).
                int x = Mouse.getEventX() * s.field_146294_l / mc.field_71443_c;
                int y = s.field_146295_m - Mouse.getEventY() * s.field_146295_m / mc.field_71440_d - 1;
                mc.mouseX = x;
                mc.mouseY = y;
                s.hostMouse(x, y, Mouse.getEventButton(), Mouse.getEventButtonState(), Mouse.getEventDWheel());
                continue;
            }
            if (post(new MouseEvent())) continue;
            int button = Mouse.getEventButton();
            // With no screen open, mouse buttons reach the key bindings as code button - 100, as
            // in the game.
            KeyBinding.func_74510_a(button - 100, Mouse.getEventButtonState());
            if (Mouse.getEventButtonState()) KeyBinding.func_74507_a(button - 100);
            int wheel = Mouse.getEventDWheel();
            if (wheel != 0 && mc.field_71439_g != null) mc.field_71439_g.field_71071_by.func_70453_c(wheel);
        }
        while (Keyboard.next()) {
            // Character-only events (key 0) become character + 256, as in the game's own loop.
            int k = Keyboard.getEventKey() == 0 ? Keyboard.getEventCharacter() + 256 : Keyboard.getEventKey();
            boolean down = Keyboard.getEventKeyState();
            // F2 is handled before any screen sees the key, so a screenshot works with a screen
            // open.
            if (down && k == Keyboard.KEY_F2) {
                IChatComponent shot = ScreenShotHelper.func_148260_a(mc.field_71412_D, mc.field_71443_c, mc.field_71440_d, mc.func_147110_a());
                mc.field_71456_v.func_146158_b().func_146227_a(shot);
            }
            GuiScreen s = mc.field_71462_r;
            if (s != null) {
                if (down) s.hostKey(Keyboard.getEventCharacter(), k);
                continue;
            }
            KeyBinding.func_74510_a(k, down);
            if (down) {
                KeyBinding.func_74507_a(k);
                if (k == Keyboard.KEY_F3) mc.field_71474_y.field_74330_P = !mc.field_71474_y.field_74330_P;
                if (k == Keyboard.KEY_F5) mc.field_71474_y.field_74320_O = (mc.field_71474_y.field_74320_O + 1) % 3;
            }
            post(new InputEvent.KeyInputEvent());
        }
    }

    /** One key held for a tick, with ctrl/shift/alt pressed a tick before and held around it, then let go for a tick. */
    private static void key(String spec) throws Exception {
        String[] parts = spec.split("\\+");
        List<Integer> mods = new ArrayList<>();
        for (int i = 0; i < parts.length - 1; i++) mods.add(keyCode(parts[i]));
        int key = keyCode(parts[parts.length - 1]);
        boolean shift = mods.contains(Keyboard.KEY_LSHIFT), ctrl = mods.contains(Keyboard.KEY_LCONTROL);
        for (int m : mods) Keyboard.hostPress(m, (char) 0);
        if (!mods.isEmpty()) tick(); // a hand presses the modifiers a moment before the key
        Keyboard.hostPress(key, keyChar(key, shift, ctrl));
        tick();
        Keyboard.hostRelease(key);
        for (int i = mods.size() - 1; i >= 0; i--) Keyboard.hostRelease(mods.get(i));
        tick();
    }

    private static int keyCode(String name) {
        String n = name.toUpperCase(Locale.ROOT);
        switch (n) {
            case "CTRL": n = "LCONTROL"; break;
            case "SHIFT": n = "LSHIFT"; break;
            case "ALT": n = "LMENU"; break;
            case "ENTER": n = "RETURN"; break;
            case "ESC": n = "ESCAPE"; break;
            case "BACKSPACE": n = "BACK"; break;
        }
        int code = Keyboard.getKeyIndex(n);
        if (code == Keyboard.KEY_NONE && !n.equals("NONE")) throw new IllegalArgumentException("unknown key " + name);
        return code;
    }

    /** The character LWJGL reports with a key: letters (ctrl gives the control character), digits, space, enter, backspace, tab, punctuation. */
    private static char keyChar(int key, boolean shift, boolean ctrl) {
        String name = Keyboard.getKeyName(key);
        if (name != null && name.length() == 1 && Character.isLetter(name.charAt(0))) {
            char c = name.charAt(0);
            // With ctrl, a letter becomes its control character: ctrl+C gives 3 (C - A + 1); shift
            // only picks the case.
            return ctrl ? (char) (c - 'A' + 1) : shift ? c : Character.toLowerCase(c);
        }
        if (name != null && name.length() == 1) return name.charAt(0);
        int i = Arrays.asList("SPACE", "RETURN", "BACK", "TAB", "MINUS", "EQUALS", "PERIOD", "COMMA", "SLASH", "SEMICOLON", "APOSTROPHE", "LBRACKET", "RBRACKET", "BACKSLASH", "GRAVE").indexOf(name);
        return i < 0 ? (char) 0 : " \r\b\t-=.,/;'[]\\`".charAt(i);
    }

    /** Puts the pointer at scaled X Y of the open screen (or of the scaled window), in LWJGL window pixels from the bottom left. */
    private static void moveTo(int x, int y) {
        GuiScreen s = mc.field_71462_r;
        ScaledResolution sr = new ScaledResolution(mc);
        int sw = s != null ? s.field_146294_l : sr.func_78326_a(), sh = s != null ? s.field_146295_m : sr.func_78328_b();
        // This rounds up so that input() maps the pixel back to the same point: on an 854x480
        // window with a 427x240 screen, (50, 0) becomes pixel (100, 478).
        Mouse.hostMove((int) Math.ceil(x * (double) mc.field_71443_c / sw), (int) Math.ceil((sh - y - 1) * (double) mc.field_71440_d / sh));
    }

    // ---- chat, server, world ----

    /** What Forge's GuiScreen.sendChatMessage does with a line the player typed. */
    private static void say(String text) {
        if (!inWorld()) return;
        mc.field_71456_v.func_146158_b().func_146239_a(text);
        if (ClientCommandHandler.instance.runTyped(text)) return;
        mc.field_71439_g.func_71165_d(text);
    }

    private static void join(String host) throws Exception {
        if (mc.field_71441_e != null) leave();
        mc.func_71351_a(new ServerData("Server", host, false));
        post(new FMLNetworkEvent.ClientConnectedToServerEvent(false));
        WorldClient world = new WorldClient();
        post(new WorldEvent.Load(world));
        mc.func_71403_a(world);
        EntityPlayerSP p = mc.field_71439_g;
        p.func_70080_a(0.5D, 64.0D, 0.5D, 0.0F, 0.0F);
        world.func_72838_d(p);
        mc.func_147114_u().addPlayerInfo(new NetworkPlayerInfo(p.func_146103_bH()));
        mc.func_147108_a(null);
        System.out.println("[HOST] joined " + host + " as " + p.func_70005_c_() + " (" + p.func_110124_au() + ")");
        tick();
    }

    private static void leave() throws Exception {
        if (mc.field_71441_e == null) { System.out.println("[HOST] not connected"); return; }
        post(new FMLNetworkEvent.ClientDisconnectionFromServerEvent());
        mc.func_71403_a(null);
        IChatComponent reason = new ChatComponentText("Connection closed");
        try {
            Class<?> c = Class.forName("net.minecraft.client.gui.GuiDisconnected", true, Main.class.getClassLoader());
            mc.func_147108_a((GuiScreen) c.getConstructor(GuiScreen.class, String.class, IChatComponent.class)
                    .newInstance(new GuiMultiplayer(new GuiMainMenu()), "disconnect.lost", reason));
        } catch (ClassNotFoundException e) {
            System.out.println("[HOST] no GuiDisconnected stand-in: showing the multiplayer screen");
            mc.func_147108_a(new GuiMultiplayer(new GuiMainMenu()));
        }
        tick();
    }

    private static ItemStack stack(String name, int count) {
        if (name.equals("air") || name.equals("none")) return null;
        Item item = Item.func_111206_d(name);
        if (item != null) return new ItemStack(item, count);
        Block block = Block.func_149684_b(name);
        if (block == null) throw new IllegalArgumentException("no item or block " + name);
        return new ItemStack(block, count);
    }

    /** Another player as the server shows one (the stand-in for EntityOtherPlayerMP). */
    static class OtherPlayer extends AbstractClientPlayer {
        OtherPlayer(World world, GameProfile profile) { super(world, profile); }
    }

    private static void entity(String[] w) throws ReflectiveOperationException {
        World world = mc.field_71441_e;
        String type = w[1];
        Entity e;
        if (type.equalsIgnoreCase("player")) {
            // An unnamed player is numbered from the players already loaded, for example Player2
            // after one.
            String name = w.length > 5 ? w[5] : "Player" + (world.field_73010_i.size() + 1);
            // The UUID comes from the name as in offline mode, so a given name always gets the
            // same UUID.
            e = new OtherPlayer(world, new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
            mc.func_147114_u().addPlayerInfo(new NetworkPlayerInfo(((EntityPlayer) e).func_146103_bH()));
        } else {
            e = (Entity) entityClass(type).getConstructor(World.class).newInstance(world);
            if (w.length > 5) e.func_96094_a(w[5]);
        }
        e.func_70080_a(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), 0.0F, 0.0F);
        world.func_72838_d(e);
        System.out.println("[HOST] spawned " + e + " uuid " + e.func_110124_au());
    }

    /** "wolf" / "armor_stand" name Entity{Wolf,ArmorStand} in the entity packages; a class's own name works too. */
    private static Class<?> entityClass(String type) throws ClassNotFoundException {
        StringBuilder camel = new StringBuilder();
        for (String part : type.split("_")) if (!part.isEmpty()) camel.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        // For example, armor_stand becomes EntityArmorStand, and the first package that holds that
        // class wins.
        String simple = type.startsWith("Entity") ? type : "Entity" + camel;
        for (String pkg : new String[]{"entity", "entity.passive", "entity.monster", "entity.item", "entity.projectile", "entity.boss"}) {
            try {
                return Class.forName("net.minecraft." + pkg + "." + simple, true, Main.class.getClassLoader());
            } catch (ClassNotFoundException ignored) {
            }
        }
        throw new ClassNotFoundException("no entity type " + type);
    }

    // ---- aitocomms: the server's side of the channel ----

    private static Class<?> api(String name) throws ClassNotFoundException {
        return Class.forName("com.dallero.aitocomms.api." + name, true, Thread.currentThread().getContextClassLoader());
    }

    /** Frames the JSON with the project's PacketCodec (split when large) and delivers each frame as a ClientCustomPacketEvent. */
    private static void packet(String nameOrId, String json) throws Exception {
        Class<?> packets = api("Packets");
        Object p;
        // Digits, or 0x followed by hex digits, select by id, but letters a-f alone, as in add,
        // are taken as a name; without 0x the id is parsed as decimal, so 1f throws.
        if (nameOrId.matches("(0x)?[0-9a-fA-F]+") && !nameOrId.matches("[a-fA-F]+")) {
            p = packets.getMethod("byId", int.class).invoke(null, nameOrId.startsWith("0x") ? Integer.parseInt(nameOrId.substring(2), 16) : Integer.parseInt(nameOrId));
        } else {
            p = packets.getMethod("valueOf", String.class).invoke(null, nameOrId.toUpperCase(Locale.ROOT));
        }
        if (p == null) throw new IllegalArgumentException("no packet " + nameOrId);
        int id = (Integer) packets.getMethod("getId").invoke(p);
        Class<?> codec = api("PacketCodec");
        List<?> envelopes = (List<?>) codec.getMethod("chunk", int.class, byte[].class).invoke(null, id, json.getBytes(StandardCharsets.UTF_8));
        System.out.println(String.format("[S->C] aitocomms 0x%02X %s %s (%d frame%s)", id, p, json, envelopes.size(), envelopes.size() == 1 ? "" : "s"));
        for (Object env : envelopes) {
            byte[] frame = (byte[]) codec.getMethod("encodeEnvelope", api("PacketEnvelope")).invoke(null, env);
            if (!NetworkRegistry.INSTANCE.deliverFromServer("aitocomms", frame)) System.out.println("[HOST] no aitocomms channel");
        }
    }

    /** Prints the client's aitocomms frames sent since the last look. */
    private static void pollSent() {
        List<Object> sent = NetHandlerPlayClient.SENT;
        synchronized (sent) {
            // sentSeen keeps how far earlier calls got, so each sent frame is printed once.
            for (; sentSeen < sent.size(); sentSeen++) {
                if (!(sent.get(sentSeen) instanceof C17PacketCustomPayload)) continue;
                C17PacketCustomPayload c = (C17PacketCustomPayload) sent.get(sentSeen);
                byte[] bytes = new byte[c.func_180760_b().readableBytes()];
                c.func_180760_b().getBytes(c.func_180760_b().readerIndex(), bytes);
                printFrame("C->S", c.func_149559_c(), bytes);
            }
        }
    }

    private static void printFrame(String dir, String channel, byte[] frame) {
        if (!"aitocomms".equals(channel)) return;
        try {
            Object env = api("PacketCodec").getMethod("decodeEnvelope", byte[].class).invoke(null, (Object) frame);
            int id = (Integer) env.getClass().getMethod("getId").invoke(env);
            boolean more = (Boolean) env.getClass().getMethod("isSplitNext").invoke(env);
            Object p = api("Packets").getMethod("byId", int.class).invoke(null, id);
            String json = new String((byte[]) env.getClass().getMethod("getPayload").invoke(env), StandardCharsets.UTF_8);
            System.out.println(String.format("[%s] aitocomms 0x%02X %s%s %s", dir, id, p == null ? "?" : ((Enum<?>) p).name(), more ? " (more follows)" : "", json));
        } catch (Exception e) {
            System.out.println("[" + dir + "] aitocomms " + frame.length + " bytes, not a frame: " + e);
        }
    }

    // ---- start: the @Mod class and the mixin report ----

    /** The class annotated @Mod in a class path entry that holds an mcmod.info (a directory or a jar). */
    private static Class<?> findMod() throws IOException, ClassNotFoundException {
        byte[] marker = "Lnet/minecraftforge/fml/common/Mod;".getBytes(StandardCharsets.ISO_8859_1);
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File f = new File(entry);
            List<String> names = new ArrayList<>();
            List<byte[]> bodies = new ArrayList<>();
            if (f.isDirectory() && new File(f, "mcmod.info").isFile()) {
                try (Stream<Path> files = Files.walk(f.toPath())) {
                    for (Path c : (Iterable<Path>) files.filter(x -> x.toString().endsWith(".class"))::iterator) {
                        names.add(f.toPath().relativize(c).toString().replace(File.separatorChar, '/'));
                        bodies.add(Files.readAllBytes(c));
                    }
                }
            } else if (f.isFile() && entry.endsWith(".jar")) {
                try (JarFile jar = new JarFile(f)) {
                    if (jar.getEntry("mcmod.info") == null) continue;
                    for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements(); ) {
                        JarEntry je = en.nextElement();
                        if (!je.getName().endsWith(".class")) continue;
                        try (InputStream is = jar.getInputStream(je)) {
                            names.add(je.getName());
                            bodies.add(is.readAllBytes());
                        }
                    }
                }
            }
            for (int i = 0; i < names.size(); i++) {
                // A class qualifies when the annotation's descriptor appears in its raw bytes and,
                // loaded without initialising, it carries @Mod; the first such class in class path
                // order wins.
                if (!new String(bodies.get(i), StandardCharsets.ISO_8859_1).contains(new String(marker, StandardCharsets.ISO_8859_1))) continue;
                String name = names.get(i).substring(0, names.get(i).length() - 6).replace('/', '.');
                Class<?> c = Class.forName(name, false, Main.class.getClassLoader());
                if (c.isAnnotationPresent(Mod.class)) return c;
            }
        }
        throw new ClassNotFoundException("no @Mod class in a class path entry with an mcmod.info");
    }

    /** For each mixin of each --mixin config: applied (Mixin records it on the mixin's class info) with its targets, or not (yet: its target has not loaded). */
    private static void printMixins() throws Exception {
        for (String name : mixinConfigs) {
            JsonObject config;
            try (InputStream in = Main.class.getClassLoader().getResourceAsStream(name)) {
                if (in == null) { System.out.println("[Mixin] config " + name + " not found"); continue; }
                config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            List<String> applied = new ArrayList<>(), waiting = new ArrayList<>();
            for (String side : new String[]{"mixins", "client"}) {
                if (!config.has(side)) continue;
                for (JsonElement m : config.getAsJsonArray(side)) {
                    ClassInfo info = ClassInfo.fromCache((config.get("package").getAsString() + "." + m.getAsString()).replace('.', '/'));
                    // A mixin missing from the cache, or with no applied mixins, counts as
                    // waiting.
                    if (info == null || info.getAppliedMixins().isEmpty()) { waiting.add(m.getAsString()); continue; }
                    for (IMixinInfo mixin : info.getAppliedMixins()) {
                        for (String t : mixin.getTargetClasses()) applied.add(m.getAsString() + " -> " + t.substring(t.lastIndexOf('/') + 1));
                    }
                }
            }
            System.out.println("[Mixin] config " + name + " applied " + applied.size() + ": " + applied
                    + (waiting.isEmpty() ? "" : "; not applied (yet) " + waiting.size() + ": " + waiting));
        }
    }
}
