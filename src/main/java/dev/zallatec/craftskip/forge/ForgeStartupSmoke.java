/*
 * Runs a client-side startup check, but only when the system property craftskip.forgeStartupSmoke
 * is true. On the end phase of the first counted client tick it loads and initializes three recipe
 * book classes by name and logs success. Once the tick counter reaches 60 it logs a pass message
 * and calls m_91395_ on the instance from Minecraft.m_91087_. One static counter carries state
 * across all calls, so the class loading happens only while it is still zero.
 */
package dev.zallatec.craftskip.forge;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod.EventBusSubscriber(modid = "craftskip", value = Dist.CLIENT)
public final class ForgeStartupSmoke {
    private static final Logger LOGGER = LoggerFactory.getLogger("CraftSkip");
    /**
     * Counts end-phase ticks seen while the property is set; zero means the class-loading step has
     * not run yet.
     */
    private static int ticks;

    private ForgeStartupSmoke() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Boolean.getBoolean reads a JVM system property, so without it the handler returns at
        // once; accepting only the END phase counts each client tick once.
        if (!Boolean.getBoolean("craftskip.forgeStartupSmoke") || event.phase != TickEvent.Phase.END) return;
        if (ticks == 0) {
            try {
                // Passing true initializes each class, so any error while loading or initializing
                // it surfaces on this first tick.
                Class.forName(
                        "net.minecraft.client.gui.screens.recipebook.RecipeButton",
                        true,
                        ForgeStartupSmoke.class.getClassLoader()
                );
                Class.forName(
                        "net.minecraft.client.gui.screens.recipebook.RecipeCollection",
                        true,
                        ForgeStartupSmoke.class.getClassLoader()
                );
                Class.forName(
                        "net.minecraft.client.gui.screens.recipebook.RecipeBookPage",
                        true,
                        ForgeStartupSmoke.class.getClassLoader()
                );
                LOGGER.info("CraftSkip Forge recipe book mixin targets loaded");
            } catch (ClassNotFoundException error) {
                // A missing class becomes an unchecked exception, so the handler fails here
                // instead of going on to log a pass.
                throw new IllegalStateException(
                        "Unable to load a CraftSkip recipe book mixin target",
                        error
                );
            }
        }
        // Let the client run for a short while before shutting it down.
        if (++ticks < 60) return;
        // The pre-increment makes the first counted tick 1, so ticks 1 to 59 return early and this
        // line is first reached on tick 60, then on every later tick.
        LOGGER.info("CraftSkip Forge client startup smoke passed");
        Minecraft.m_91087_().m_91395_();
    }
}
