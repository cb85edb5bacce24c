// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.ItemStack (no NBT).
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack(Items.AIR, 0);
    private final Item item;
    private int count;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? Items.AIR : item.m_5456_();
        this.count = count;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return this == f_41583_ || item == Items.AIR || count <= 0;
    }

    /** getCount */
    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    /** getItem */
    public Item m_41720_() {
        return m_41619_() ? Items.AIR : item;
    }

    /** getHoverName */
    public Component m_41786_() {
        // Stacks have no custom names here, where Minecraft shows a stack's custom name before the
        // item's own name.
        return item.m_7626_(this);
    }

    /** getMaxStackSize */
    public int m_41741_() {
        return item.getMaxStackSize();
    }

    public ItemStack getCraftingRemainingItem() {
        Item remainder = item.getCraftingRemainingItem();
        return remainder == null ? f_41583_ : new ItemStack(remainder);
    }

    /** isSameItemSameTags: the stand-in's stacks carry no tags. */
    public static boolean m_150942_(ItemStack left, ItemStack right) {
        return left.m_41720_() == right.m_41720_();
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ItemStack copy() {
        return m_41619_() ? f_41583_ : new ItemStack(item, count);
    }
}
