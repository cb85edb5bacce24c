// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.player.Inventory.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    /** items: the 36 main slots, hotbar first */
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> armor = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> offhand = NonNullList.m_122780_(1, ItemStack.f_41583_);
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    /** clearContent */
    public void m_6211_() {
        f_35974_.replaceAll(stack -> ItemStack.f_41583_);
        armor.replaceAll(stack -> ItemStack.f_41583_);
        offhand.replaceAll(stack -> ItemStack.f_41583_);
    }

    /** add: fills stacks of the same item, then empty slots; the stack keeps what did not fit. */
    public boolean m_36054_(ItemStack stack) {
        // Only the 36 main slots are searched here. Minecraft first tries the selected hotbar slot
        // and the offhand, and returns false for an empty stack, where this returns true.
        for (boolean merge : new boolean[] {true, false}) {
            for (int slot = 0; slot < f_35974_.size() && !stack.m_41619_(); slot++) {
                ItemStack present = f_35974_.get(slot);
                if (merge ? present.m_41619_() || !ItemStack.m_150942_(present, stack) : !present.m_41619_()) continue;
                int moved = Math.min(stack.m_41613_(), stack.m_41741_() - present.m_41613_());
                if (moved <= 0) continue;
                f_35974_.set(slot, new ItemStack(stack.m_41720_(), present.m_41613_() + moved));
                stack.setCount(stack.m_41613_() - moved);
            }
        }
        return stack.m_41619_();
    }

    public ItemStack removeOne(Item item) {
        for (int slot = 0; slot < f_35974_.size(); slot++) {
            ItemStack present = f_35974_.get(slot);
            if (present.m_41619_() || present.m_41720_() != item) continue;
            f_35974_.set(slot, present.m_41613_() == 1 ? ItemStack.f_41583_ : new ItemStack(item, present.m_41613_() - 1));
            return new ItemStack(item);
        }
        return ItemStack.f_41583_;
    }
}
