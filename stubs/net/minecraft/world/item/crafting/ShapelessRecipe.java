// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.ShapelessRecipe.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.StackedContents;
import net.minecraft.world.item.ItemStack;

public class ShapelessRecipe extends CraftingRecipe {
    public ShapelessRecipe(ResourceLocation id, ItemStack result, List<Ingredient> ingredients) {
        super(id, ingredients, result);
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return width * height >= m_7527_().size();
    }

    @Override
    public boolean matches(List<ItemStack> grid, int gridWidth) {
        StackedContents contents = new StackedContents();
        grid.forEach(contents::accountStack);
        return grid.stream().filter(stack -> !stack.m_41619_()).count() == m_7527_().size() && contents.assign(this) != null;
    }
}
