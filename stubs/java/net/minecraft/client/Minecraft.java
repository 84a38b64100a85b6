// Stand-in for the host (Minecraft 1.20.1): the client singleton. Fields the mod reads under two names are set together.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.gui.overlay.ForgeGui;

public class Minecraft {
    private static Minecraft instance;

    /** player: the integrated server's player, whom this client plays */
    public Player player, f_91074_;
    public ClientLevel level;
    /** screen */
    public Screen screen, f_91080_;
    public HitResult hitResult;
    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final ForgeGui gui = new ForgeGui();
    private final Window window = new Window();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private MinecraftServer singleplayerServer;
    private ClientPacketListener connection;

    public Minecraft() {
        instance = this;
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        return instance;
    }

    public static Minecraft getInstance() {
        return m_91087_();
    }

    /** Joins the integrated server's world as its player. */
    public void joinWorld(MinecraftServer server, Player player) {
        this.singleplayerServer = server;
        this.connection = new ClientPacketListener();
        this.level = new ClientLevel(server.overworld());
        this.player = this.f_91074_ = player;
    }

    /** Leaves the world for the title screen. */
    public void leaveWorld() {
        this.singleplayerServer = null;
        this.connection = null;
        this.level = null;
        this.player = this.f_91074_ = null;
    }

    /** getWindow */
    public Window m_91268_() {
        return window;
    }

    public Window getWindow() {
        return m_91268_();
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    /** getConnection */
    public ClientPacketListener m_91403_() {
        return connection;
    }

    /** isLocalServer / hasSingleplayerServer */
    public boolean m_91090_() {
        return singleplayerServer != null;
    }

    public boolean m_91091_() {
        return singleplayerServer != null;
    }

    /** getSingleplayerServer */
    public MinecraftServer m_91092_() {
        return singleplayerServer;
    }

    /** setScreen: the new screen is sized to the window and built. */
    public void m_91152_(Screen screen) {
        // Stores null as given and never calls the old screen's removed, where Minecraft calls
        // removed first and shows the title screen for null when no world is loaded.
        this.screen = this.f_91080_ = screen;
        if (screen != null) screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }
}
