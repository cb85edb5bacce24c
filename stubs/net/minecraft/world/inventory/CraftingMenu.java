// Stand-in for Minecraft 1.20.1's net.minecraft.world.inventory.CraftingMenu: slot 0 result, 1-9 grid, 10-45 inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class CraftingMenu extends RecipeBookMenu {
    public CraftingMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        // The access goes unused here, where Minecraft uses it to check that the table is still in
        // reach.
        super(containerId, inventory, 3);
        for (int index = 9; index < 36; index++) slots.add(new Slot(inventory.f_35974_, index));
        for (int index = 0; index < 9; index++) slots.add(new Slot(inventory.f_35974_, index));
    }
}
