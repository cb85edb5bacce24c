// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.recipebook.RecipeCollection.
package net.minecraft.client.gui.screens.recipebook;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.stats.RecipeBook;
import net.minecraft.world.entity.player.StackedContents;
import net.minecraft.world.item.crafting.Recipe;

public class RecipeCollection {
    private final List<Recipe<?>> recipes;
    private final Set<Recipe<?>> known = new HashSet<>();
    private final Set<Recipe<?>> fitsDimensions = new HashSet<>();
    private final Set<Recipe<?>> craftable = new HashSet<>();

    public RecipeCollection(List<Recipe<?>> recipes) {
        this.recipes = List.copyOf(recipes);
    }

    /**
     * The sets only grow here; Minecraft's canCraft also removes recipes that no longer fit or can
     * no longer be crafted.
     */
    public void canCraft(StackedContents contents, int width, int height, RecipeBook book) {
        for (Recipe<?> recipe : recipes) {
            boolean fits = recipe.canCraftInDimensions(width, height) && book.m_12709_(recipe);
            // Known recipes are gathered in canCraft here; Minecraft fills them through a separate
            // update call.
            if (book.m_12709_(recipe)) known.add(recipe);
            if (fits) fitsDimensions.add(recipe);
            if (fits && contents.assign(recipe) != null) craftable.add(recipe);
        }
    }

    public boolean hasKnownRecipes() {
        return !known.isEmpty();
    }

    public boolean hasCraftable() {
        return !craftable.isEmpty();
    }

    /** isCraftable */
    public boolean m_100506_(Recipe<?> recipe) {
        return craftable.contains(recipe);
    }

    /** getRecipes */
    public List<Recipe<?>> m_100516_() {
        return recipes;
    }

    public List<Recipe<?>> getRecipes(boolean onlyCraftable) {
        List<Recipe<?>> result = new ArrayList<>();
        for (Recipe<?> recipe : recipes) {
            if ((onlyCraftable ? craftable : fitsDimensions).contains(recipe)) result.add(recipe);
        }
        return result;
    }

    /** getRecipes */
    public List<Recipe<?>> m_100510_(boolean onlyCraftable) {
        return getRecipes(onlyCraftable);
    }

    public List<Recipe<?>> getDisplayRecipes(boolean showCraftable) {
        List<Recipe<?>> result = new ArrayList<>();
        for (Recipe<?> recipe : recipes) {
            if (fitsDimensions.contains(recipe) && craftable.contains(recipe) == showCraftable) result.add(recipe);
        }
        return result;
    }

    /** getDisplayRecipes */
    public List<Recipe<?>> m_100513_(boolean showCraftable) {
        return getDisplayRecipes(showCraftable);
    }
}
