// Stand-in for Minecraft 1.20.1's net.minecraft.client.player.LocalPlayer: shares its server player's state.
package net.minecraft.client.player;

import net.minecraft.client.ClientRecipeBook;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    /** connection */
    public final ClientPacketListener f_108617_;
    private final ServerPlayer serverPlayer;
    private final ClientRecipeBook recipeBook;

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer, ClientPacketListener connection) {
        super(level, serverPlayer.m_20148_(), serverPlayer);
        this.f_108617_ = connection;
        this.serverPlayer = serverPlayer;
        this.recipeBook = new ClientRecipeBook(serverPlayer.getRecipeBook().known());
    }

    /** getRecipeBook */
    public ClientRecipeBook m_108631_() {
        return recipeBook;
    }

    @Override
    public void closeContainer() {
        // Closes the server player's menu directly rather than sending a packet as Minecraft does.
        serverPlayer.closeContainer();
        f_36096_ = inventoryMenu;
    }
}
