// Stand-in for Minecraft 1.20.1's net.minecraft.world.inventory.InventoryMenu: result, 2x2 grid, armour, inventory, offhand.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class InventoryMenu extends RecipeBookMenu {
    public InventoryMenu(Inventory inventory) {
        super(0, inventory, 2);
        for (int index = 3; index >= 0; index--) slots.add(new Slot(inventory.armor, index));
        for (int index = 9; index < 36; index++) slots.add(new Slot(inventory.f_35974_, index));
        for (int index = 0; index < 9; index++) slots.add(new Slot(inventory.f_35974_, index));
        slots.add(new Slot(inventory.offhand, 0));
    }
}
