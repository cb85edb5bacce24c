// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.ShapedRecipe.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class ShapedRecipe extends CraftingRecipe {
    private final int width;
    private final int height;

    public ShapedRecipe(ResourceLocation id, int width, int height, List<Ingredient> ingredients, ItemStack result) {
        super(id, ingredients, result);
        this.width = width;
        this.height = height;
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
    public boolean canCraftInDimensions(int gridWidth, int gridHeight) {
        return width <= gridWidth && height <= gridHeight;
    }

    @Override
    public boolean matches(List<ItemStack> grid, int gridWidth) {
        // This assumes a square grid, where Minecraft reads the width and height from the crafting
        // container.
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
                        : m_7527_().get((mirrored ? width - 1 - rx : rx) + ry * width);
                if (!expected.test(grid.get(x + y * gridWidth))) return false;
            }
        }
        return true;
    }
}
