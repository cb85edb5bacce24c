// Stand-in for Minecraft 1.20.1's net.minecraft.client.multiplayer.ClientPacketListener.
package net.minecraft.client.multiplayer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    private final MinecraftServer server;
    private final ServerPlayer player;

    public ClientPacketListener(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    /** sendCommand */
    public void m_246623_(String command) {
        // Runs the command on the server at once, unlike Minecraft, which sends a packet.
        server.performCommand(player, command);
    }
}
