// Stand-in for Minecraft 1.20.1's net.minecraft.server.level.ServerPlayer.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.OptionalInt;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.stats.RecipeBook;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.crafting.Recipe;

public class ServerPlayer extends Player {
    private final ServerLevel level;
    private final RecipeBook recipeBook = new RecipeBook(ConcurrentHashMap.newKeySet());
    private final Minecraft client;
    private int containerCounter;

    public ServerPlayer(ServerLevel level, UUID uuid, Minecraft client) {
        super(level, uuid, null);
        this.level = level;
        this.client = client;
    }

    public RecipeBook getRecipeBook() {
        return recipeBook;
    }

    /** awardRecipes */
    public int m_7281_(Collection<Recipe<?>> recipes) {
        return (int) recipes.stream().filter(recipeBook::add).count();
    }

    /** serverLevel */
    public ServerLevel m_284548_() {
        return level;
    }

    /** openMenu: the client player gets the same menu object and its screen. */
    public OptionalInt m_5893_(MenuProvider provider) {
        if (f_36096_ != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        f_36096_ = provider.createMenu(containerCounter, m_150109_(), this);
        if (client != null && client.f_91074_ != null) {
            // The client shares this menu object instead of receiving an open-screen packet, so
            // both sides act on one menu.
            client.f_91074_.f_36096_ = f_36096_;
            if (f_36096_ instanceof CraftingMenu menu)
                client.m_91152_(new CraftingScreen(menu, m_150109_(), provider.getDisplayName()));
        }
        return OptionalInt.of(containerCounter);
    }
}
