// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.ConnectScreen: joins an in-process server without the mods.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.server.dedicated.DedicatedServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ConnectScreen {
    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");

    private ConnectScreen() {}

    /** startConnecting */
    public static void m_278792_(Screen parent, Minecraft minecraft, ServerAddress address, ServerData data, boolean quickPlay) {
        LOGGER.info("Connecting to {}, {}", address.host(), address.port());
        // Joins at once in-process; Minecraft opens this screen and connects on a thread.
        minecraft.joinServer(new DedicatedServer(false), data);
    }
}
