// Stand-in for Minecraft 1.20.1's net.minecraft.world.inventory.RecipeBookMenu: a crafting grid with a result slot.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.StackedContents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.ShapedRecipe;

public abstract class RecipeBookMenu extends AbstractContainerMenu {
    protected final Inventory inventory;
    private final int gridWidth;
    private final NonNullList<ItemStack> craftSlots;

    protected RecipeBookMenu(int containerId, Inventory inventory, int gridWidth) {
        super(containerId);
        this.inventory = inventory;
        this.gridWidth = gridWidth;
        this.craftSlots = NonNullList.m_122780_(gridWidth * gridWidth, ItemStack.f_41583_);
        slots.add(new Slot(List.of(), 0) {
            @Override
            public ItemStack m_7993_() {
                // The result is worked out from the grid on every read, where Minecraft keeps it
                // in its own container and refreshes it when the grid changes.
                return result();
            }
        });
        for (int index = 0; index < craftSlots.size(); index++) slots.add(new Slot(craftSlots, index));
    }

    public int getGridWidth() {
        return gridWidth;
    }

    public List<ItemStack> getCraftSlots() {
        return craftSlots;
    }

    private Recipe<?> recipe() {
        return inventory.player.level().m_7465_().getRecipeFor(craftSlots, gridWidth).orElse(null);
    }

    private ItemStack result() {
        Recipe<?> recipe = recipe();
        return recipe == null ? ItemStack.f_41583_ : recipe.m_8043_(inventory.player.level().m_9598_());
    }

    /** Puts the grid back into the inventory, then moves one set of the recipe's ingredients in, in its shape. */
    public void handlePlacement(Recipe<?> recipe) {
        // Only one set is placed here, where Minecraft's version also takes the player and a flag
        // to fill the grid as far as the items allow.
        clearCraftingContent();
        if (!recipe.canCraftInDimensions(gridWidth, gridWidth)) return;
        StackedContents contents = new StackedContents();
        inventory.f_35974_.forEach(contents::accountStack);
        List<Item> chosen = contents.assign(recipe);
        if (chosen == null) return;
        int width = recipe instanceof ShapedRecipe shaped ? shaped.m_44220_() : gridWidth;
        for (int index = 0; index < chosen.size(); index++) {
            if (chosen.get(index) != null)
                craftSlots.set(index % width + index / width * gridWidth, inventory.removeOne(chosen.get(index)));
        }
    }

    @Override
    protected void quickMoveStack(Player player, int slot) {
        if (slot == 0) {
            Recipe<?> first = recipe();
            for (Recipe<?> recipe = first; recipe != null && recipe == first && fits(result()); recipe = recipe()) {
                inventory.m_36054_(result());
                for (int index = 0; index < craftSlots.size(); index++) {
                    ItemStack stack = craftSlots.get(index);
                    if (stack.m_41619_()) continue;
                    ItemStack remainder = stack.getCraftingRemainingItem();
                    stack.setCount(stack.m_41613_() - 1);
                    if (stack.m_41619_()) craftSlots.set(index, remainder);
                    else if (!remainder.m_41619_()) inventory.m_36054_(remainder);
                }
            }
        } else if (slot <= craftSlots.size()) {
            ItemStack stack = craftSlots.get(slot - 1);
            inventory.m_36054_(stack);
            m_38853_(slot).set(stack);
        }
    }

    /** Whether the inventory has room for all of the stack: a result that does not fit is not crafted. */
    private boolean fits(ItemStack stack) {
        int room = 0;
        for (ItemStack present : inventory.f_35974_)
            room += present.m_41619_() ? stack.m_41741_() : ItemStack.m_150942_(present, stack) ? stack.m_41741_() - present.m_41613_() : 0;
        return room >= stack.m_41613_();
    }

    private void clearCraftingContent() {
        for (int index = 0; index < craftSlots.size(); index++) {
            inventory.m_36054_(craftSlots.get(index));
            m_38853_(index + 1).set(craftSlots.get(index));
        }
    }

    @Override
    public void removed(Player player) {
        // Whatever does not fit back into the inventory stays in the grid here, where Minecraft
        // drops it at the player.
        clearCraftingContent();
    }
}
