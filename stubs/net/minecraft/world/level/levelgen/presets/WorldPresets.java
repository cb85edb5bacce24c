// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.levelgen.presets.WorldPresets.
package net.minecraft.world.level.levelgen.presets;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.levelgen.WorldDimensions;

public final class WorldPresets {
    private WorldPresets() {}

    /** createNormalWorldDimensions */
    public static WorldDimensions m_246552_(RegistryAccess registries) {
        // Ignores registries, unlike Minecraft, which builds the normal preset from them.
        return new WorldDimensions();
    }
}
