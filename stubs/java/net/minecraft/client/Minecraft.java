// Stand-in (stubs/) of the game client. It runs no game and draws nothing; it keeps the state the mod
// reads (user, screens, chat, toasts, textures, world) and can be driven step by step: boot, tick,
// frame, key press, mouse click, typing, file drop, server chat, opening and leaving a world.
package net.minecraft.client;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.authlib.minecraft.MinecraftSessionService;
import com.mojang.authlib.properties.Property;
import com.mojang.authlib.properties.PropertyMap;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;

public class Minecraft implements Executor {
    public static final int KEY_ESCAPE = 256;
    private static Minecraft instance;

    public final File f_91069_;
    public final Font f_91062_ = new Font();
    public final Options f_91066_ = new Options();
    public final Gui f_91065_ = new Gui();
    public Screen f_91080_;
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;

    /** HUD layers drawn in a world (hotbar, health, chat, ...), each followed by an overlay event. */
    private static final int HUD_LAYERS = 4;
    private final User user;
    private final PropertyMap profileProperties = new PropertyMap();
    /**
     * The GUI-scaled size is fixed, while the game derives it from the window size and GUI scale.
     */
    private final Window window = new Window(427, 240);
    private final TextureManager textureManager = new TextureManager();
    private final ToastComponent toasts = new ToastComponent(this);
    private final SkinManager skinManager = new SkinManager();
    private final MinecraftSessionService sessionService = new MinecraftSessionService();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private IntegratedServer singleplayerServer;
    private ClientPacketListener connection;
    private int mouseX, mouseY;
    private List<String> frameText = List.of();

    private Minecraft(String username, File gameDir, String userProperties) {
        this.user = new User(username);
        this.f_91069_ = gameDir.getAbsoluteFile();
        // --userProperties: {"name": ["value", ...]} or {"name": "value"}
        if (userProperties != null && !userProperties.isBlank()) {
            JsonParser.parseString(userProperties).getAsJsonObject().entrySet().forEach(e -> {
                Iterable<JsonElement> values = e.getValue().isJsonArray() ? e.getValue().getAsJsonArray() : List.of(e.getValue());
                for (JsonElement v : values) profileProperties.put(e.getKey(), new Property(e.getKey(), v.getAsString()));
            });
        }
    }

    /** Starts the client on this thread: loads the mods, the languages, and opens the title screen. */
    public static Minecraft boot(String username, File gameDir, String userProperties) throws Exception {
        gameDir.mkdirs();
        instance = new Minecraft(username, gameDir, userProperties);
        RenderSystem.initRenderThread();
        FMLPaths.loadAbsolutePaths(gameDir.toPath());
        System.out.println("[Client] Starting as " + username + " in " + instance.f_91069_);
        ModLoader.loadMods();
        List<String> namespaces = new ArrayList<>(List.of("minecraft"));
        namespaces.addAll(ModList.get().ids());
        I18n.loadLanguage(namespaces);
        instance.m_91152_(null);
        return instance;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public User m_91094_() { return user; }

    public PropertyMap m_91095_() { return profileProperties; }

    public MinecraftSessionService m_91108_() { return sessionService; }

    public SkinManager m_91109_() { return skinManager; }

    public TextureManager m_91097_() { return textureManager; }

    public ToastComponent m_91300_() { return toasts; }

    public Window m_91268_() { return window; }

    public IntegratedServer m_91092_() { return singleplayerServer; }

    public boolean m_91091_() { return singleplayerServer != null; }

    public ClientPacketListener m_91403_() { return connection; }

    /** Queues work for the client thread; it runs at the start of the next tick. */
    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /**
     * No ScreenEvent.Opening or Closing is posted, unlike Forge's client, where a mod can replace
     * or cancel the new screen.
     */
    public void m_91152_(Screen screen) {
        if (f_91080_ != null) f_91080_.m_7861_();
        if (screen == null && f_91073_ == null) screen = new TitleScreen();
        f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
            System.out.println("[Client] Screen " + screen.getClass().getSimpleName() + ": " + describe(screen));
        }
    }

    public void tick() {
        // Queued tasks run only here, once a tick, while the game drains its queue every frame.
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) f_91080_.m_86600_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * Renders one frame: the HUD (in a world: an overlay event after each of its layers, then one
     * for the whole HUD), the screen, then the toasts.
     */
    public void frame() {
        GuiGraphics g = new GuiGraphics();
        // The hide-GUI option is ignored; the game skips the HUD while it is set.
        if (f_91073_ != null) {
            // Only Post events go out, none given an overlay, while Forge posts Pre and Post for
            // each registered overlay and the whole HUD.
            for (int layer = 0; layer < HUD_LAYERS; layer++) MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(g));
            MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(g));
        }
        Screen screen = f_91080_;
        if (screen != null) {
            // No ScreenEvent.Render.Pre comes first, unlike Forge, where cancelling it keeps the
            // screen from drawing.
            screen.m_88315_(g, mouseX, mouseY, 0.0F);
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, g, mouseX, mouseY));
        }
        toasts.render(g);
        frameText = g.texts();
    }

    /** The text the last frame put on screen. */
    public List<String> frameText() {
        return frameText;
    }

    public void pressKey(int key) {
        if (key == KEY_ESCAPE) {
            if (f_91080_ != null) f_91080_.m_7379_();
            else if (f_91073_ != null) m_91152_(new PauseScreen(true));
        }
        // Mappings count the press even with a screen open, which the game does not do for most
        // screens.
        for (KeyMapping k : f_91066_.keyMappings) if (k.key == key) k.click();
    }

    public void moveMouse(int x, int y) {
        mouseX = x;
        mouseY = y;
    }

    public void click(int x, int y) {
        moveMouse(x, y);
        Screen screen = f_91080_;
        if (screen == null) return;
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, x, y, 0));
        screen.m_6375_(x, y, 0);
    }

    public void type(String text) {
        if (f_91080_ != null) for (char c : text.toCharArray()) f_91080_.m_5534_(c, 0);
    }

    public void dropFiles(List<Path> paths) {
        if (f_91080_ != null) f_91080_.m_7400_(paths);
    }

    /** A chat message from the server: posted to the mods, then shown in chat. */
    public void receiveChat(Component message) {
        ClientChatReceivedEvent event = new ClientChatReceivedEvent(message);
        MinecraftForge.EVENT_BUS.post(event);
        // The message is shown even when a mod cancels the event, while Forge's client drops
        // cancelled chat.
        f_91065_.m_93076_().m_93785_(event.getMessage());
    }

    /** Opens (or creates) a singleplayer world under saves/: integrated server, level and player. */
    public void openWorld(String name) {
        File dir = new File(f_91069_, "saves/" + name);
        dir.mkdirs();
        singleplayerServer = new IntegratedServer(dir.toPath());
        f_91073_ = new ClientLevel();
        f_91074_ = new LocalPlayer(this, user.m_92548_());
        // No ClientPlayerNetworkEvent.LoggingIn is posted, though leaving posts LoggingOut;
        // Forge's client posts both.
        connection = new ClientPacketListener(List.of(new PlayerInfo(user.m_92548_())));
        m_91152_(null);
        System.out.println("[Client] Opened world " + dir);
    }

    public void leaveWorld() {
        if (f_91073_ == null) return;
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        singleplayerServer.halt();
        singleplayerServer = null;
        connection = null;
        f_91074_ = null;
        f_91073_ = null;
        m_91152_(null);
    }

    public static String describe(Screen screen) {
        List<String> parts = new ArrayList<>();
        for (GuiEventListener l : screen.children()) {
            String name = l.getClass().getSimpleName().isEmpty() ? l.getClass().getSuperclass().getSimpleName() : l.getClass().getSimpleName();
            if (l instanceof AbstractWidget w)
                name += " '" + w.m_6035_().getString() + "' (" + w.m_252754_() + "," + w.m_252907_() + " " + w.m_5711_() + "x" + w.m_93694_() + ")";
            parts.add(name);
        }
        return String.join(", ", parts);
    }
}
