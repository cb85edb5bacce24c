// Stand-in for Minecraft 1.20.1's net.minecraft.core.Direction.
package net.minecraft.core;

public enum Direction {
    /**
     * Two of Minecraft's six directions.
     */
    UP(0, 1, 0), NORTH(0, 0, -1);

    final int stepX;
    final int stepY;
    final int stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }
}
