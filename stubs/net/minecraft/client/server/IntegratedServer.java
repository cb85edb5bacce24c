// Stand-in for Minecraft 1.20.1's net.minecraft.client.server.IntegratedServer: the singleplayer server, with the mods.
package net.minecraft.client.server;

import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
    public IntegratedServer() {
        super(true);
    }
}
