// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.ShapedRecipe.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class ShapedRecipe implements Recipe<Container> {
    private final ResourceLocation id;
    private final int width;
    private final int height;
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;

    public ShapedRecipe(ResourceLocation id, int width, int height, List<Ingredient> ingredients, ItemStack result) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.ingredients = NonNullList.m_122780_(ingredients.size(), Ingredient.EMPTY);
        for (int index = 0; index < ingredients.size(); index++) this.ingredients.set(index, ingredients.get(index));
        this.result = result;
    }

    /** getWidth */
    public int m_44220_() {
        return width;
    }

    /** getHeight */
    public int m_44221_() {
        return height;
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
    public boolean canCraftInDimensions(int gridWidth, int gridHeight) {
        return width <= gridWidth && height <= gridHeight;
    }

    @Override
    public boolean matches(List<ItemStack> grid, int gridWidth) {
        for (int dx = 0; dx <= gridWidth - width; dx++)
            for (int dy = 0; dy <= gridWidth - height; dy++)
                if (matches(grid, gridWidth, dx, dy, false) || matches(grid, gridWidth, dx, dy, true)) return true;
        return false;
    }

    private boolean matches(List<ItemStack> grid, int gridWidth, int dx, int dy, boolean mirrored) {
        for (int x = 0; x < gridWidth; x++) {
            for (int y = 0; y < gridWidth; y++) {
                int rx = x - dx;
                int ry = y - dy;
                Ingredient expected = rx < 0 || ry < 0 || rx >= width || ry >= height ? Ingredient.EMPTY
                        : ingredients.get((mirrored ? width - 1 - rx : rx) + ry * width);
                if (!expected.test(grid.get(x + y * gridWidth))) return false;
            }
        }
        return true;
    }
}
