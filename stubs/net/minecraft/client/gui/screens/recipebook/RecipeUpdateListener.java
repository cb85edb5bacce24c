// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.recipebook.RecipeUpdateListener.
package net.minecraft.client.gui.screens.recipebook;

public interface RecipeUpdateListener {
    /** recipesUpdated */
    void m_6916_();

    /** getRecipeBookComponent */
    RecipeBookComponent m_5564_();
}
