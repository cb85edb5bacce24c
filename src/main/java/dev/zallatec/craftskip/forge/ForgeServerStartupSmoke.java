/*
 * Calls m_7570_(false) on the current server once 40 end-phase server ticks have passed, but only
 * when the system property craftskip.forgeServerStartupSmoke is true.
 */
package dev.zallatec.craftskip.forge;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod.EventBusSubscriber(modid = "craftskip")
public final class ForgeServerStartupSmoke {
    private static final Logger LOGGER = LoggerFactory.getLogger("CraftSkip");
    private static int ticks;

    private ForgeServerStartupSmoke() {
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (!Boolean.getBoolean("craftskip.forgeServerStartupSmoke")
                || event.phase != TickEvent.Phase.END) return;
        // Pre-increment makes the 40th counted tick the first to log and call the server.
        if (++ticks < 40) return;
        LOGGER.info("CraftSkip Forge dedicated server startup smoke passed");
        ServerLifecycleHooks.getCurrentServer().m_7570_(false);
    }
}
