// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.Items: the items its recipes and CraftSkip name.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;

public final class Items {
    public static final Item AIR = register("air", 64, null);
    /** OAK_LOG */
    public static final Item f_41837_ = register("oak_log", 64, null);
    /** BIRCH_LOG */
    public static final Item f_41839_ = register("birch_log", 64, null);
    public static final Item OAK_PLANKS = register("oak_planks", 64, null);
    public static final Item BIRCH_PLANKS = register("birch_planks", 64, null);
    public static final Item STICK = register("stick", 64, null);
    public static final Item WOODEN_PICKAXE = register("wooden_pickaxe", 1, null);
    public static final Item CRAFTING_TABLE = register("crafting_table", 64, null);
    public static final Item BUCKET = register("bucket", 16, null);
    /** MILK_BUCKET */
    public static final Item f_42455_ = register("milk_bucket", 1, BUCKET);
    /** SUGAR */
    public static final Item f_42501_ = register("sugar", 64, null);
    /** EGG */
    public static final Item f_42521_ = register("egg", 16, null);
    /** WHEAT */
    public static final Item f_42405_ = register("wheat", 64, null);
    public static final Item CAKE = register("cake", 1, null);

    static {
        // Each tag holds only these items here, where Minecraft's planks tag holds every wood's
        // planks and its log tags also hold the wood and stripped blocks.
        BuiltInRegistries.f_257033_.tag("minecraft:planks", OAK_PLANKS);
        BuiltInRegistries.f_257033_.tag("minecraft:planks", BIRCH_PLANKS);
        BuiltInRegistries.f_257033_.tag("minecraft:oak_logs", f_41837_);
        BuiltInRegistries.f_257033_.tag("minecraft:birch_logs", f_41839_);
    }

    private Items() {}

    public static void bootstrap() {
    }

    private static Item register(String id, int maxStackSize, Item remainder) {
        return BuiltInRegistries.f_257033_.register("minecraft:" + id, new Item(maxStackSize, remainder));
    }
}
