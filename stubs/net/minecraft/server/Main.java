// Stand-in for Minecraft 1.20.1's net.minecraft.server.Main: loads the mods and runs a dedicated server.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class Main {
    private Main() {}

    public static void main(String[] args) throws Exception {
        List<String> options = List.of(args);
        ModLoader.loadMods(Dist.DEDICATED_SERVER, Path.of(options.get(options.indexOf("--gameDir") + 1)));
        DedicatedServer server = new DedicatedServer(true);
        ServerLifecycleHooks.setCurrentServer(server);
        server.runServer();
    }
}
