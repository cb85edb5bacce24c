// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.worldselection.WorldOpenFlows.
package net.minecraft.client.gui.screens.worldselection;

import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraftforge.server.ServerLifecycleHooks;

public class WorldOpenFlows {
    private final Minecraft minecraft;

    public WorldOpenFlows(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** createFreshLevel: starts an integrated server and joins its player. */
    public void m_233157_(String saveName, LevelSettings settings, WorldOptions options,
                          Function<RegistryAccess, WorldDimensions> dimensions) {
        // The dimensions function's result is dropped and the save name, settings and options are
        // ignored; Minecraft builds the world from them.
        dimensions.apply(RegistryAccess.BUILTIN);
        IntegratedServer server = new IntegratedServer();
        ServerLifecycleHooks.setCurrentServer(server);
        minecraft.joinServer(server, null);
    }
}
