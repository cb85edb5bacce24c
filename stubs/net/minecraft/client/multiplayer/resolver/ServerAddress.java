// Stand-in for Minecraft 1.20.1's net.minecraft.client.multiplayer.resolver.ServerAddress.
package net.minecraft.client.multiplayer.resolver;

public record ServerAddress(String host, int port) {
    /** parseString */
    public static ServerAddress m_171864_(String address) {
        int colon = address.lastIndexOf(':');
        // A non-numeric port throws here; Minecraft returns an invalid address instead.
        return colon < 0 ? new ServerAddress(address, 25565)
                : new ServerAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
    }
}
