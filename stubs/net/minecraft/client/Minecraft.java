// Stand-in for Minecraft 1.20.1's net.minecraft.client.Minecraft: the client's state and its 20-a-second loop.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.config.ConfigTracker;

public class Minecraft {
    private static Minecraft instance;
    /** player */
    public LocalPlayer f_91074_;
    /** level */
    public ClientLevel f_91073_;
    /** gameMode */
    public MultiPlayerGameMode f_91072_;
    /** screen */
    public Screen f_91080_;
    /** font */
    public final Font f_91062_ = new Font();
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    private MinecraftServer server;
    private ServerData currentServer;
    private volatile boolean running = true;

    public Minecraft() {
        instance = this;
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        return instance;
    }

    /** setScreen: a screen is sized 427x240; with no screen and no world the title screen opens. */
    public void m_91152_(Screen screen) {
        if (screen == null && f_91073_ == null) screen = new TitleScreen();
        f_91080_ = screen;
        if (screen != null) screen.init(this, 427, 240);
    }

    /** stop */
    public void m_91395_() {
        running = false;
    }

    /** getSingleplayerServer */
    public IntegratedServer m_91092_() {
        return server instanceof IntegratedServer integrated ? integrated : null;
    }

    /** getCurrentServer */
    public ServerData m_91089_() {
        return currentServer;
    }

    /** createWorldOpenFlows */
    public WorldOpenFlows m_231466_() {
        return new WorldOpenFlows(this);
    }

    /** Joins the server's level as a new player: what a real game syncs over the network is shared instead. */
    public void joinServer(MinecraftServer server, ServerData data) {
        this.server = server;
        this.currentServer = data;
        ServerPlayer player = new ServerPlayer(server.overworld(), UUID.randomUUID(), this);
        server.m_6846_().add(player);
        f_91073_ = new ClientLevel(server.overworld());
        f_91074_ = new LocalPlayer(f_91073_, player, new ClientPacketListener(server, player));
        f_91072_ = new MultiPlayerGameMode(player);
        m_91152_(null);
    }

    public void run() throws InterruptedException {
        while (running) {
            long start = System.nanoTime();
            runTick();
            // Each pass ticks and renders once; Minecraft renders frames between ticks, apart from
            // the tick rate.
            Thread.sleep(Math.max(0L, 50L - (System.nanoTime() - start) / 1_000_000L));
        }
        if (server != null) server.m_7570_(false);
    }

    private void runTick() {
        if (server != null) {
            // The server is ticked on this thread; Minecraft runs the integrated server on a
            // thread of its own.
            server.tickServer();
            if (!server.isRunning()) {
                server = null;
                currentServer = null;
                f_91074_ = null;
                f_91073_ = null;
                f_91072_ = null;
                m_91152_(new DisconnectedScreen(Component.m_237113_("Server closed")));
            }
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        // Configs are polled here each tick; Forge reloads changed config files from a watcher
        // thread.
        ConfigTracker.checkForChanges();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        GuiGraphics graphics = new GuiGraphics();
        // One overlay event a tick; Forge posts one for each overlay drawn, every frame.
        if (f_91074_ != null) MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(graphics));
        if (f_91080_ != null) f_91080_.m_88315_(graphics, 0, 0, 0.0F);
    }
}
