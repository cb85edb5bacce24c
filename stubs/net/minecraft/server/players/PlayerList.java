// Stand-in for Minecraft 1.20.1's net.minecraft.server.players.PlayerList.
package net.minecraft.server.players;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final Map<UUID, ServerPlayer> players = new ConcurrentHashMap<>();

    public void add(ServerPlayer player) {
        players.put(player.m_20148_(), player);
    }

    /** getPlayer */
    public ServerPlayer m_11259_(UUID id) {
        return players.get(id);
    }
}
