// Stand-in for Minecraft 1.20.1's net.minecraft.world.inventory.ContainerLevelAccess.
package net.minecraft.world.inventory;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public interface ContainerLevelAccess {
    /** create */
    static ContainerLevelAccess m_39289_(Level level, BlockPos pos) {
        // The level and position are ignored here, where Minecraft keeps both.
        return new ContainerLevelAccess() {};
    }
}
