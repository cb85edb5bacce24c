// Stand-in for Minecraft 1.20.1's net.minecraft.core.BlockPos.
package net.minecraft.core;

public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    /** relative */
    public BlockPos m_5484_(Direction direction, int distance) {
        return new BlockPos(m_123341_() + direction.stepX * distance, m_123342_() + direction.stepY * distance,
                m_123343_() + direction.stepZ * distance);
    }
}
