// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.recipebook.RecipeButton.
package net.minecraft.client.gui.screens.recipebook;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;

public class RecipeButton extends AbstractWidget {
    private static final ResourceLocation RECIPE_BOOK_LOCATION = ResourceLocation.withDefaultNamespace("textures/gui/recipe_book.png");
    private RecipeCollection collection;
    private int currentIndex;

    public RecipeButton() {
        super(25, 25);
    }

    public void init(RecipeCollection collection) {
        this.collection = collection;
    }

    public RecipeCollection getCollection() {
        return collection;
    }

    /** getCollection */
    public RecipeCollection m_100471_() {
        return getCollection();
    }

    protected List<Recipe<?>> getOrderedRecipes() {
        List<Recipe<?>> recipes = collection.getDisplayRecipes(true);
        recipes.addAll(collection.getDisplayRecipes(false));
        return recipes;
    }

    public Recipe<?> getRecipe() {
        // currentIndex stays 0 here; Minecraft cycles it over time through the recipes.
        return getOrderedRecipes().get(currentIndex);
    }

    /** getRecipe */
    public Recipe<?> m_100488_() {
        return getRecipe();
    }

    public List<Component> getTooltipText() {
        List<Component> tooltip = new ArrayList<>();
        tooltip.add(getOrderedRecipes().get(currentIndex).m_8043_(RegistryAccess.BUILTIN).m_41786_());
        return tooltip;
    }

    /** getTooltipText */
    public List<Component> m_280187_() {
        return getTooltipText();
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draws only the frame, never the result item or the stacked frame Minecraft uses for
        // several recipes.
        graphics.blit(RECIPE_BOOK_LOCATION, m_252754_(), m_252907_(), collection.hasCraftable() ? 29 : 54, 206, m_5711_(), m_93694_());
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narration) {
    }
}
