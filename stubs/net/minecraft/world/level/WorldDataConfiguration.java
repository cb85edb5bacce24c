// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.WorldDataConfiguration.
package net.minecraft.world.level;

/**
 * No fields here; Minecraft's holds the data pack and feature flag settings.
 */
public record WorldDataConfiguration() {
    /** DEFAULT */
    public static final WorldDataConfiguration f_244649_ = new WorldDataConfiguration();
}
