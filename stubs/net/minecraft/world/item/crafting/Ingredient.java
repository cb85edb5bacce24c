// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.Ingredient.
package net.minecraft.world.item.crafting;

import java.util.Arrays;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class Ingredient {
    public static final Ingredient EMPTY = new Ingredient(new ItemStack[0]);
    private final ItemStack[] items;

    private Ingredient(ItemStack[] items) {
        this.items = items;
    }

    public static Ingredient of(Item item) {
        return new Ingredient(new ItemStack[] {new ItemStack(item)});
    }

    public static Ingredient of(String tag) {
        // The tag's items are read once, here, where Minecraft reads them when the ingredient is
        // first used.
        return new Ingredient(BuiltInRegistries.f_257033_.m_203431_(TagKey.m_203882_(Registries.f_256913_, ResourceLocation.parse(tag)))
                .orElseThrow().m_203614_().map(holder -> new ItemStack(holder.m_203334_())).toArray(ItemStack[]::new));
    }

    /** isEmpty */
    public boolean m_43947_() {
        return items.length == 0;
    }

    public boolean isSimple() {
        return true;
    }

    /** getItems */
    public ItemStack[] m_43908_() {
        // This copies each stack, where Minecraft hands back its own cached array.
        return Arrays.stream(items).map(ItemStack::copy).toArray(ItemStack[]::new);
    }

    public boolean test(ItemStack stack) {
        return items.length == 0 ? stack.m_41619_()
                : Arrays.stream(items).anyMatch(item -> !stack.m_41619_() && item.m_41720_() == stack.m_41720_());
    }
}
