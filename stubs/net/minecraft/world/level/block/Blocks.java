// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.Blocks.
package net.minecraft.world.level.block;

public final class Blocks {
    /**
     * Only two blocks exist here, unlike Minecraft, which registers every vanilla block.
     */
    public static final Block AIR = new Block();
    /** CRAFTING_TABLE */
    public static final Block f_50091_ = new Block();

    private Blocks() {}

    public static Block byId(String id) {
        return switch (id) {
            case "minecraft:air" -> AIR;
            case "minecraft:crafting_table" -> f_50091_;
            default -> null;
        };
    }
}
