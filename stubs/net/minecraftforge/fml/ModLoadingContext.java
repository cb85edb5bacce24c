// Stand-in for Forge 47's net.minecraftforge.fml.ModLoadingContext.
package net.minecraftforge.fml;

import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public final class ModLoadingContext {
    private static final ModLoadingContext CONTEXT = new ModLoadingContext();

    private ModLoadingContext() {}

    public static ModLoadingContext get() {
        return CONTEXT;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec, String fileName) {
        // Loads the file at once; Forge only records it and loads later.
        ConfigTracker.trackConfig(new ModConfig(type, spec, fileName));
    }
}
