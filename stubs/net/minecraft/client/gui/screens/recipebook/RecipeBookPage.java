// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.recipebook.RecipeBookPage: 20 buttons in 5x4.
package net.minecraft.client.gui.screens.recipebook;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

public class RecipeBookPage {
    private final List<RecipeButton> buttons = new ArrayList<>();
    private List<RecipeCollection> recipeCollections = List.of();
    private int currentPage;

    public RecipeBookPage() {
        for (int index = 0; index < 20; index++) buttons.add(new RecipeButton());
    }

    public void init(int left, int top) {
        for (int index = 0; index < buttons.size(); index++)
            buttons.get(index).setPosition(left + 11 + 25 * (index % 5), top + 31 + 25 * (index / 5));
    }

    /** updateCollections */
    public void m_100436_(List<RecipeCollection> collections, boolean resetPage) {
        recipeCollections = collections;
        if (resetPage) currentPage = 0;
        for (int index = 0; index < buttons.size(); index++) {
            int shown = currentPage * buttons.size() + index;
            buttons.get(index).f_93624_ = shown < recipeCollections.size();
            if (shown < recipeCollections.size()) buttons.get(index).init(recipeCollections.get(shown));
        }
    }

    /**
     * Only reports whether a visible button is under the mouse; Minecraft's also turns pages,
     * records the clicked recipe and opens alternatives.
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button, int left, int top, int width, int height) {
        for (RecipeButton recipeButton : buttons) {
            if (recipeButton.m_5953_(mouseX, mouseY)) return true;
        }
        return false;
    }

    /** mouseClicked */
    public boolean m_100409_(double mouseX, double mouseY, int button, int left, int top, int width, int height) {
        return mouseClicked(mouseX, mouseY, button, left, top, width, height);
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (RecipeButton button : buttons) button.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
