// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.inventory.AbstractContainerScreen, with the recipe book its two crafting screens carry.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    /**
     * Every container screen here carries a recipe book; in Minecraft only screens such as the
     * inventory and crafting table own one.
     */
    private final RecipeBookComponent recipeBookComponent = new RecipeBookComponent();
    private int leftPos;
    private int topPos;

    protected AbstractContainerScreen(T menu, Component title) {
        super(title);
        this.menu = menu;
    }

    @Override
    protected void init() {
        leftPos = (f_96543_ - getXSize()) / 2;
        topPos = (f_96544_ - getYSize()) / 2;
        recipeBookComponent.init(f_96543_, f_96544_, f_96541_);
    }

    public int getGuiLeft() {
        return leftPos;
    }

    public int getGuiTop() {
        return topPos;
    }

    public int getXSize() {
        return 176;
    }

    public int getYSize() {
        return 166;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draws only the background and the recipe book, with no slots or items.
        m_280273_(graphics);
        recipeBookComponent.render(graphics, mouseX, mouseY, partialTick);
    }

    /** getRecipeBookComponent */
    public RecipeBookComponent m_5564_() {
        return recipeBookComponent;
    }

    /** recipesUpdated */
    public void m_6916_() {
        recipeBookComponent.recipesUpdated();
    }

    @Override
    public void m_7379_() {
        f_96541_.f_91074_.closeContainer();
        super.m_7379_();
    }
}
