// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.levelgen.WorldDimensions.
package net.minecraft.world.level.levelgen;

public record WorldDimensions() {
}
