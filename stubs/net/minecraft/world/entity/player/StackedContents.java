// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.player.StackedContents: can these stacks make a recipe?
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;

public final class StackedContents {
    private final Map<Item, Integer> contents = new HashMap<>();
    private final List<Item> order = new ArrayList<>();

    public void accountStack(ItemStack stack) {
        if (stack.m_41619_()) return;
        if (!contents.containsKey(stack.m_41720_())) order.add(stack.m_41720_());
        contents.merge(stack.m_41720_(), stack.m_41613_(), Integer::sum);
    }

    /** The item each ingredient of one craft takes (null for an empty one), or null when the stacks fall short. */
    public List<Item> assign(Recipe<?> recipe) {
        List<Item> chosen = new ArrayList<>();
        return assign(recipe.m_7527_(), 0, new HashMap<>(contents), chosen) ? chosen : null;
    }

    private boolean assign(List<Ingredient> ingredients, int index, Map<Item, Integer> left, List<Item> chosen) {
        if (index == ingredients.size()) return true;
        Ingredient ingredient = ingredients.get(index);
        if (ingredient.m_43947_()) {
            chosen.add(null);
            if (assign(ingredients, index + 1, left, chosen)) return true;
            chosen.remove(chosen.size() - 1);
            return false;
        }
        for (Item item : order) {
            if (left.get(item) < 1 || !ingredient.test(new ItemStack(item))) continue;
            left.merge(item, -1, Integer::sum);
            chosen.add(item);
            if (assign(ingredients, index + 1, left, chosen)) return true;
            chosen.remove(chosen.size() - 1);
            left.merge(item, 1, Integer::sum);
        }
        return false;
    }
}
