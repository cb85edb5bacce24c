// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.inventory.CraftingScreen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.recipebook.RecipeUpdateListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.CraftingMenu;

public class CraftingScreen extends AbstractContainerScreen<CraftingMenu> implements RecipeUpdateListener {
    public CraftingScreen(CraftingMenu menu, Inventory inventory, Component title) {
        // The inventory argument is ignored here.
        super(menu, title);
    }
}
