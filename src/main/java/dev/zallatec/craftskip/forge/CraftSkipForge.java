/*
 * Mod entry point that registers the client configuration spec under the file name
 * craftskip-client.toml while the mod is constructed, then logs that loading finished.
 */
package dev.zallatec.craftskip.forge;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(CraftSkipForge.MOD_ID)
public final class CraftSkipForge {
    /**
     * Also used as the modid of the smoke test's client event subscription.
     */
    public static final String MOD_ID = "craftskip";
    private static final Logger LOGGER =
            LoggerFactory.getLogger("CraftSkip");

    public CraftSkipForge() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT,
                ForgeCraftingConfig.SPEC, "craftskip-client.toml");
        LOGGER.info("CraftSkip Forge 1.20.1 initialized; shared planner is available");
    }
}
