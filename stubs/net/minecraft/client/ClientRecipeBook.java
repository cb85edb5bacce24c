// Stand-in for Minecraft 1.20.1's net.minecraft.client.ClientRecipeBook.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.screens.recipebook.RecipeCollection;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.stats.RecipeBook;
import net.minecraft.world.entity.player.StackedContents;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.item.crafting.Recipe;

public class ClientRecipeBook extends RecipeBook {
    public ClientRecipeBook(Set<ResourceLocation> known) {
        super(known);
    }

    /** getCollections: one a recipe, worked out from the inventory and the open grid. */
    public List<RecipeCollection> m_90639_() {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        StackedContents contents = new StackedContents();
        player.m_150109_().f_35974_.forEach(contents::accountStack);
        int size = 2;
        if (player.f_36096_ instanceof RecipeBookMenu menu) {
            menu.getCraftSlots().forEach(contents::accountStack);
            size = menu.getGridWidth();
        }
        List<RecipeCollection> collections = new ArrayList<>();
        for (Recipe<?> recipe : minecraft.f_91073_.m_7465_().m_44051_()) {
            // One collection a recipe, built afresh on each call; Minecraft groups recipes that
            // share a recipe group into one stored collection.
            RecipeCollection collection = new RecipeCollection(List.of(recipe));
            collection.canCraft(contents, size, size, this);
            collections.add(collection);
        }
        return collections;
    }
}
