// Stand-in for Minecraft 1.20.1's net.minecraft.world.inventory.Slot: one place in a list of stacks.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Slot {
    private final List<ItemStack> container;
    private final int index;

    public Slot(List<ItemStack> container, int index) {
        this.container = container;
        this.index = index;
    }

    /** hasItem */
    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    /** getItem */
    public ItemStack m_7993_() {
        return container.get(index);
    }

    public void set(ItemStack stack) {
        container.set(index, stack.m_41619_() ? ItemStack.f_41583_ : stack);
    }
}
