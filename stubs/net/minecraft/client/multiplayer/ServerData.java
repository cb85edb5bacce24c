// Stand-in for Minecraft 1.20.1's net.minecraft.client.multiplayer.ServerData.
package net.minecraft.client.multiplayer;

public class ServerData {
    /** ip */
    public final String f_105363_;

    public ServerData(String name, String ip, boolean lan) {
        // Name and lan flag are dropped.
        this.f_105363_ = ip;
    }
}
