// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.Recipe (crafting recipes over a square grid).
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public interface Recipe<C extends Container> {
    /** getResultItem */
    ItemStack m_8043_(RegistryAccess registries);

    /** getId */
    ResourceLocation m_6423_();

    /** getIngredients */
    NonNullList<Ingredient> m_7527_();

    boolean matches(List<ItemStack> grid, int gridWidth);

    boolean canCraftInDimensions(int width, int height);
}
