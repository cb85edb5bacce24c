// Stand-in for Minecraft 1.20.1's net.minecraft.world.Container (the bound of Recipe's type).
package net.minecraft.world;

public interface Container {
}
