// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.Level.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level {
    /** registryAccess */
    public RegistryAccess m_9598_() {
        // Every level returns one fixed value here, where each Minecraft level returns its own
        // registries.
        return RegistryAccess.BUILTIN;
    }

    /** getRecipeManager */
    public abstract RecipeManager m_7465_();

    /** getBlockState */
    public abstract BlockState m_8055_(BlockPos pos);
}
