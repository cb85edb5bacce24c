// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.inventory.InventoryScreen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.recipebook.RecipeUpdateListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

public class InventoryScreen extends AbstractContainerScreen<InventoryMenu> implements RecipeUpdateListener {
    public InventoryScreen(Player player) {
        // Titled with fixed text; Minecraft uses a translatable title.
        super(player.inventoryMenu, Component.m_237113_("Crafting"));
    }
}
