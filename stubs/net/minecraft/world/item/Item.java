// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.Item: stack size, crafting remainder, English name.
package net.minecraft.world.item;

import java.util.Arrays;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final int maxStackSize;
    private final Item craftingRemainingItem;

    public Item(int maxStackSize, Item craftingRemainingItem) {
        this.maxStackSize = maxStackSize;
        this.craftingRemainingItem = craftingRemainingItem;
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    /** getName: the English name made from the id, birch_log -> "Birch Log". */
    public Component m_7626_(ItemStack stack) {
        // This builds plain English from the id, where Minecraft returns a translatable component
        // keyed by the item's description id.
        String path = BuiltInRegistries.f_257033_.m_7981_(this).getPath();
        return Component.m_237113_(Arrays.stream(path.split("_"))
                .map(word -> Character.toUpperCase(word.charAt(0)) + word.substring(1)).collect(Collectors.joining(" ")));
    }

    /** getDefaultInstance */
    public ItemStack m_7968_() {
        return new ItemStack(this);
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public Item getCraftingRemainingItem() {
        return craftingRemainingItem;
    }
}
