// Stand-in for Minecraft 1.20.1's net.minecraft.client.multiplayer.ClientLevel: reads the server level it mirrors.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final ServerLevel server;

    public ClientLevel(ServerLevel server) {
        this.server = server;
    }

    @Override
    public RecipeManager m_7465_() {
        return server.m_7465_();
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        // Reads the server's block directly; Minecraft's client level keeps its own copy fed by
        // packets.
        return server.m_8055_(pos);
    }
}
