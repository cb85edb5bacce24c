// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.recipebook.RecipeBookComponent.
package net.minecraft.client.gui.screens.recipebook;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class RecipeBookComponent {
    private final RecipeBookPage recipeBookPage = new RecipeBookPage();
    private Minecraft minecraft;
    private boolean visible;

    /**
     * Minecraft's init also takes a narrow-width flag and the menu.
     */
    public void init(int width, int height, Minecraft minecraft) {
        this.minecraft = minecraft;
        recipeBookPage.init((width - 147) / 2 - 86, (height - 166) / 2);
        recipesUpdated();
    }

    /** isVisible */
    public boolean m_100385_() {
        return visible;
    }

    /** toggleVisibility */
    public void m_100384_() {
        visible = !visible;
        recipesUpdated();
    }

    public void recipesUpdated() {
        if (!visible) return;
        // Uses every collection, with no tab, search or craftable-only filter.
        List<RecipeCollection> collections = minecraft.f_91074_.m_108631_().m_90639_();
        collections.removeIf(collection -> !collection.hasKnownRecipes());
        recipeBookPage.m_100436_(collections, false);
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (visible) recipeBookPage.render(graphics, mouseX, mouseY, partialTick);
    }
}
