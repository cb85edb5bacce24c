// Stand-in for Minecraft 1.20.1's net.minecraft.world.inventory.AbstractContainerMenu.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    /** containerId */
    public final int f_38840_;
    protected final List<Slot> slots = new ArrayList<>();

    protected AbstractContainerMenu(int containerId) {
        this.f_38840_ = containerId;
    }

    /** getSlot */
    public Slot m_38853_(int index) {
        return slots.get(index);
    }

    /** getCarried: the stand-in's cursor never holds a stack. */
    public ItemStack m_142621_() {
        return ItemStack.f_41583_;
    }

    public void clicked(int slot, int button, ClickType type, Player player) {
        // This runs once, where Minecraft keeps calling quickMoveStack while it returns a stack
        // matching the slot's item.
        if (type == ClickType.QUICK_MOVE) quickMoveStack(player, slot);
    }

    protected abstract void quickMoveStack(Player player, int slot);

    public void removed(Player player) {
    }
}
