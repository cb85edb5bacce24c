// Stand-in for Minecraft 1.20.1's net.minecraft.server.dedicated.DedicatedServer.
package net.minecraft.server.dedicated;

import net.minecraft.server.MinecraftServer;

public class DedicatedServer extends MinecraftServer {
    public DedicatedServer(boolean modded) {
        super(modded);
    }
}
