// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.DisconnectedScreen.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class DisconnectedScreen extends Screen {
    /**
     * Minecraft's also takes a parent screen and a title.
     */
    public DisconnectedScreen(Component reason) {
        super(reason);
    }
}
