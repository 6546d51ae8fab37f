// Stand-in for Minecraft 1.8.9 net.minecraft.client.Minecraft (plain host behaviour for AitoClient; not the real game).
package net.minecraft.client;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.Futures;
import java.io.File;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executors;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiChat;
import net.minecraft.client.gui.GuiIngame;
import net.minecraft.client.gui.GuiMainMenu;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.multiplayer.PlayerControllerMP;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.renderer.BlockRendererDispatcher;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.resources.LanguageManager;
import net.minecraft.client.resources.SimpleReloadableResourceManager;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.shader.Framebuffer;
import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Session;
import net.minecraftforge.client.event.GuiOpenEvent;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

/**
 * Host API: {@code new Minecraft(gameDir, w, h)} sets the singleton; {@link #func_71403_a} loads a world and makes the
 * player; {@link #func_71407_l} runs one tick; {@link #drawScreen} draws the open screen (set {@link #mouseX}/{@link #mouseY}).
 */
public class Minecraft {
    private static Minecraft field_71432_P;
    private static int field_71470_ab;

    private Session field_71449_j;
    private int field_71429_W;
    private int field_71467_ac;
    private final Thread field_152352_aC = Thread.currentThread();
    private final Queue<ListenableFutureTask<?>> field_152351_aB = new ArrayDeque<>();

    public final File field_71412_D;
    public int field_71443_c;
    public int field_71440_d;
    public EntityPlayerSP field_71439_g;
    public WorldClient field_71441_e;
    public PlayerControllerMP field_71442_b;
    public GuiIngame field_71456_v;
    public EntityRenderer field_71460_t;
    public GuiScreen field_71462_r;
    public FontRenderer field_71466_p;
    public GameSettings field_71474_y;
    public MovingObjectPosition field_71476_x;
    /** Scaled GUI mouse position the host keeps up to date. */
    public int mouseX, mouseY;

    private final TextureManager field_71446_o = new TextureManager();
    private final IResourceManager field_110451_am = new SimpleReloadableResourceManager();
    private final LanguageManager field_135017_as = new LanguageManager();
    private final SkinManager field_152350_aA = new SkinManager();
    private final RenderItem field_175621_X;
    private final RenderManager field_175616_W;
    private final BlockRendererDispatcher field_175618_aM = new BlockRendererDispatcher();
    private ServerData field_71422_O;
    private Entity field_175622_Z;
    private IntegratedServer field_71437_Z;
    private boolean field_71431_Q;
    private final Framebuffer field_147124_at;

    public Minecraft(File gameDir, int displayWidth, int displayHeight) {
        field_71432_P = this;
        this.field_71412_D = gameDir;
        gameDir.mkdirs();
        this.field_71443_c = displayWidth;
        this.field_71440_d = displayHeight;
        // The session is fixed here, named Player, instead of coming from the launch options as in
        // Minecraft.
        this.field_71449_j = new Session("Player", "00000000000000000000000000000000", "0", "legacy");
        this.field_71474_y = new GameSettings();
        this.field_71466_p = new FontRenderer();
        this.field_175621_X = new RenderItem(field_71446_o);
        this.field_175616_W = new RenderManager(field_71446_o, field_175621_X);
        this.field_71460_t = new EntityRenderer(this);
        this.field_71456_v = new GuiIngame(this);
        this.field_147124_at = new Framebuffer(displayWidth, displayHeight, true);
    }

    public static Minecraft func_71410_x() { return field_71432_P; }

    public Session func_110432_I() { return field_71449_j; }
    public TextureManager func_110434_K() { return field_71446_o; }
    public IResourceManager func_110442_L() { return field_110451_am; }
    public LanguageManager func_135016_M() { return field_135017_as; }
    public ServerData func_147104_D() { return field_71422_O; }
    /** setServerData. */
    public void func_71351_a(ServerData data) { this.field_71422_O = data; }
    public Framebuffer func_147110_a() { return field_147124_at; }
    public SkinManager func_152342_ad() { return field_152350_aA; }
    public RenderManager func_175598_ae() { return field_175616_W; }
    public RenderItem func_175599_af() { return field_175621_X; }
    public BlockRendererDispatcher func_175602_ab() { return field_175618_aM; }
    public Entity func_175606_aa() { return field_175622_Z; }
    public void func_175607_a(Entity e) { this.field_175622_Z = e; }
    public static int func_175610_ah() { return field_71470_ab; }
    /**
     * field_71437_Z and field_71431_Q are never assigned in this stub, so this reports false and
     * func_71401_C returns null.
     */
    public boolean func_71356_B() { return field_71437_Z != null; }
    public boolean func_71372_G() { return field_71431_Q; }
    public IntegratedServer func_71401_C() { return field_71437_Z; }

    public NetHandlerPlayClient func_147114_u() {
        return field_71439_g != null ? field_71439_g.field_71174_a : null;
    }

    /** displayGuiScreen, with Forge's GuiOpenEvent. */
    public void func_147108_a(GuiScreen screen) {
        // Unlike Minecraft, a null screen while the player is dead does not become the game-over
        // screen, and opening or closing a screen changes no mouse grab or sound.
        if (screen == null && field_71441_e == null) screen = new GuiMainMenu();
        GuiScreen old = this.field_71462_r;
        GuiOpenEvent event = new GuiOpenEvent(screen);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        screen = event.gui;
        if (old != null && screen != old) old.func_146281_b();
        if (screen instanceof GuiMainMenu) {
            field_71474_y.field_74330_P = false;
            field_71456_v.func_146158_b().func_146231_a();
        }
        this.field_71462_r = screen;
        if (screen != null) {
            ScaledResolution sr = new ScaledResolution(this);
            screen.func_146280_a(this, sr.func_78326_a(), sr.func_78328_b());
        }
    }

    public void displayGuiScreen(GuiScreen screen) { func_147108_a(screen); }

    /** addScheduledTask: runs now on the client thread, else queued for the next tick. */
    public ListenableFuture<Object> func_152344_a(Runnable task) {
        if (Thread.currentThread() == field_152352_aC) {
            // Here the task runs directly, so its exception reaches the caller; Minecraft returns
            // a failed future instead.
            task.run();
            return Futures.immediateFuture(null);
        }
        ListenableFutureTask<Object> f = ListenableFutureTask.create(Executors.callable(task));
        synchronized (field_152351_aB) { field_152351_aB.add(f); }
        return f;
    }

    /** loadWorld: sets the world; a new world gets a controller and a player. */
    public void func_71403_a(WorldClient world) {
        this.field_71441_e = world;
        if (world == null) {
            field_71439_g = null;
            field_71442_b = null;
            field_175622_Z = null;
            field_71476_x = null;
            return;
        }
        // In Minecraft joining a server creates the controller; here the first world load makes it
        // with a new net handler, and each non-null world gets a new player.
        if (field_71442_b == null) field_71442_b = new PlayerControllerMP(this, new NetHandlerPlayClient(this));
        field_71439_g = field_71442_b.func_178892_a(world);
        field_175622_Z = field_71439_g;
    }

    /** runTick: scheduled tasks, timers, mouse-over, screen update, the key bindings (drop, chat, attack, use), renderer and entity updates. */
    public void func_71407_l() {
        if (field_71467_ac > 0) field_71467_ac--;
        // Queued tasks run inside the tick here; Minecraft drains them in its game loop before
        // ticking.
        while (true) {
            ListenableFutureTask<?> t;
            synchronized (field_152351_aB) { t = field_152351_aB.poll(); }
            if (t == null) break;
            t.run();
        }
        field_71456_v.func_73831_a();
        field_71460_t.func_78473_a(1.0F);
        if (field_71462_r != null) field_71462_r.func_73876_c();
        if (field_71462_r == null && field_71439_g != null) {
            if (field_71429_W > 0) field_71429_W--;
            GameSettings gs = field_71474_y;
            while (gs.field_74316_C.func_151468_f()) field_71439_g.func_71040_bB(GuiScreen.func_146272_n());
            while (gs.field_74310_D.func_151468_f()) func_147108_a(new GuiChat());
            boolean using = field_71439_g.func_71039_bw();
            if (using && !gs.field_74313_G.func_151470_d()) field_71442_b.func_78766_c(field_71439_g);
            while (gs.field_74312_F.func_151468_f()) if (!using) func_147116_af();
            while (gs.field_74313_G.func_151468_f()) if (!using) func_147121_ag();
            if (gs.field_74313_G.func_151470_d() && field_71467_ac == 0 && !field_71439_g.func_71039_bw()) func_147121_ag();
            func_147115_a(gs.field_74312_F.func_151470_d());
        }
        field_71460_t.func_78464_a();
        if (field_71441_e != null) field_71441_e.func_72939_s();
    }

    /** clickMouse: swing, then attack the entity or start breaking the block looked at; a miss waits 10 ticks. */
    private void func_147116_af() {
        if (field_71429_W > 0) return;
        field_71439_g.func_71038_i();
        MovingObjectPosition mop = field_71476_x;
        if (mop != null && mop.field_72313_a == MovingObjectPosition.MovingObjectType.ENTITY) {
            field_71442_b.func_78764_a(field_71439_g, mop.field_72308_g);
        } else if (mop != null && mop.field_72313_a == MovingObjectPosition.MovingObjectType.BLOCK && !field_71441_e.func_175623_d(mop.func_178782_a())) {
            field_71442_b.func_180511_b(mop.func_178782_a(), mop.field_178784_b);
        } else if (!field_71442_b.func_78758_h()) {
            field_71429_W = 10;
        }
    }

    /** sendClickBlockToController: with the attack key let go (or off a block) the block breaking stops. */
    private void func_147115_a(boolean leftClick) {
        if (!leftClick) field_71429_W = 0;
        if (field_71429_W > 0 || field_71439_g.func_71039_bw()) return;
        // Holding attack on a block makes no further progress here: Minecraft's per-tick block
        // damage and hit effects are not called, only the reset.
        if (!leftClick || field_71476_x == null || field_71476_x.field_72313_a != MovingObjectPosition.MovingObjectType.BLOCK) field_71442_b.func_78767_c();
    }

    /** rightClickMouse. */
    private void func_147121_ag() {
        if (field_71442_b.func_181040_m()) return;
        field_71467_ac = 4;
        boolean used = true;
        ItemStack held = field_71439_g.field_71071_by.func_70448_g();
        // Unlike Minecraft, the use is tried even when the block hit is air, and a stack used up
        // to zero is not cleared from the hand.
        if (field_71476_x != null && field_71476_x.field_72313_a == MovingObjectPosition.MovingObjectType.BLOCK) {
            if (field_71442_b.func_178890_a(field_71439_g, field_71441_e, held, field_71476_x.func_178782_a(),
                    field_71476_x.field_178784_b, field_71476_x.field_72307_f)) {
                used = false;
                field_71439_g.func_71038_i();
            }
        } else if (field_71476_x != null && field_71476_x.field_72313_a == MovingObjectPosition.MovingObjectType.ENTITY) {
            if (field_71442_b.func_178894_a(field_71439_g, field_71476_x.field_72308_g, field_71476_x)
                    || field_71442_b.func_78768_b(field_71439_g, field_71476_x.field_72308_g)) used = false;
        }
        if (used && !MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent(field_71439_g, PlayerInteractEvent.Action.RIGHT_CLICK_AIR, null))
                && held != null && field_71442_b.func_78769_a(field_71439_g, field_71441_e, held)) {
            field_71460_t.field_78516_c.func_78444_b();
        }
    }

    /** One frame of the open screen, between Forge's DrawScreenEvent Pre and Post. */
    public void drawScreen(float partialTicks) {
        GuiScreen s = field_71462_r;
        if (s == null) return;
        if (!MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.DrawScreenEvent.Pre(s, mouseX, mouseY, partialTicks))) {
            s.func_73863_a(mouseX, mouseY, partialTicks);
        }
        MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.DrawScreenEvent.Post(s, mouseX, mouseY, partialTicks));
    }

    /** Changes the window size and re-lays out the open screen (vanilla resize). */
    public void resize(int width, int height) {
        field_71443_c = Math.max(1, width);
        field_71440_d = Math.max(1, height);
        // Only the size fields change; Minecraft also recreates the framebuffer at the new size.
        field_147124_at.field_147621_c = field_71443_c;
        field_147124_at.field_147618_d = field_71440_d;
        if (field_71462_r != null) {
            ScaledResolution sr = new ScaledResolution(this);
            field_71462_r.func_175273_b(this, sr.func_78326_a(), sr.func_78328_b());
        }
    }

    private int field_71420_M;
    private long field_71419_L = System.currentTimeMillis();

    /** runGameLoop's frame counter: each whole second debugFPS becomes the frames drawn in it. */
    public void countFrame() {
        field_71420_M++;
        for (; System.currentTimeMillis() >= field_71419_L + 1000L; field_71419_L += 1000L, field_71420_M = 0) field_71470_ab = field_71420_M;
    }
}
