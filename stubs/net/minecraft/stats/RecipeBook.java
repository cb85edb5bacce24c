// Stand-in for Minecraft 1.20.1's net.minecraft.stats.RecipeBook: the known recipe ids.
package net.minecraft.stats;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;

public class RecipeBook {
    protected final Set<ResourceLocation> known;

    public RecipeBook(Set<ResourceLocation> known) {
        this.known = known;
    }

    /** contains */
    public boolean m_12709_(Recipe<?> recipe) {
        return known.contains(recipe.m_6423_());
    }

    public boolean add(Recipe<?> recipe) {
        return known.add(recipe.m_6423_());
    }

    public Set<ResourceLocation> known() {
        return known;
    }
}
