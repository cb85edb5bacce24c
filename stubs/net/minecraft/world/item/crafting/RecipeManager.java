// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.RecipeManager: the six vanilla recipes the stand-in knows.
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class RecipeManager {
    private final Map<ResourceLocation, Recipe<?>> recipes = new LinkedHashMap<>();

    /**
     * There are six fixed recipes here, where Minecraft loads its recipes from data packs on each
     * resource reload.
     */
    public RecipeManager() {
        Ingredient planks = Ingredient.of("minecraft:planks");
        Ingredient stick = Ingredient.of(Items.STICK);
        Ingredient none = Ingredient.EMPTY;
        add(new ShapelessRecipe(id("oak_planks"), new ItemStack(Items.OAK_PLANKS, 4), List.of(Ingredient.of("minecraft:oak_logs"))));
        add(new ShapelessRecipe(id("birch_planks"), new ItemStack(Items.BIRCH_PLANKS, 4), List.of(Ingredient.of("minecraft:birch_logs"))));
        add(new ShapedRecipe(id("stick"), 1, 2, List.of(planks, planks), new ItemStack(Items.STICK, 4)));
        add(new ShapedRecipe(id("wooden_pickaxe"), 3, 3,
                List.of(planks, planks, planks, none, stick, none, none, stick, none), new ItemStack(Items.WOODEN_PICKAXE)));
        add(new ShapedRecipe(id("crafting_table"), 2, 2, List.of(planks, planks, planks, planks), new ItemStack(Items.CRAFTING_TABLE)));
        Ingredient milk = Ingredient.of(Items.f_42455_);
        Ingredient sugar = Ingredient.of(Items.f_42501_);
        Ingredient wheat = Ingredient.of(Items.f_42405_);
        add(new ShapedRecipe(id("cake"), 3, 3, List.of(milk, milk, milk, sugar, Ingredient.of(Items.f_42521_), sugar, wheat, wheat, wheat),
                new ItemStack(Items.CAKE)));
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.withDefaultNamespace(path);
    }

    private void add(Recipe<?> recipe) {
        recipes.put(recipe.m_6423_(), recipe);
    }

    /** byKey */
    public Optional<? extends Recipe<?>> m_44043_(ResourceLocation id) {
        return Optional.ofNullable(recipes.get(id));
    }

    /** getRecipes */
    public Collection<Recipe<?>> m_44051_() {
        return recipes.values();
    }

    public Optional<Recipe<?>> getRecipeFor(List<ItemStack> grid, int gridWidth) {
        // The grid is passed in directly and recipes are tried in insertion order, where
        // Minecraft's lookup takes a recipe type, a container and the level.
        return recipes.values().stream().filter(recipe -> recipe.matches(grid, gridWidth)).findFirst();
    }
}
