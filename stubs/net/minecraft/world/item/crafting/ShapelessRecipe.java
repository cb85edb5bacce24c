// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.ShapelessRecipe.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.StackedContents;
import net.minecraft.world.item.ItemStack;

public class ShapelessRecipe implements Recipe<Container> {
    private final ResourceLocation id;
    private final ItemStack result;
    private final NonNullList<Ingredient> ingredients;

    public ShapelessRecipe(ResourceLocation id, ItemStack result, List<Ingredient> ingredients) {
        this.id = id;
        this.result = result;
        this.ingredients = NonNullList.m_122780_(ingredients.size(), Ingredient.EMPTY);
        for (int index = 0; index < ingredients.size(); index++) this.ingredients.set(index, ingredients.get(index));
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registries) {
        return result.copy();
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        return ingredients;
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return width * height >= ingredients.size();
    }

    @Override
    public boolean matches(List<ItemStack> grid, int gridWidth) {
        StackedContents contents = new StackedContents();
        grid.forEach(contents::accountStack);
        return grid.stream().filter(stack -> !stack.m_41619_()).count() == ingredients.size() && contents.assign(this) != null;
    }
}
