/*
 * Draws the running crafting job's item and step/total counter in the top-left corner after each
 * overlay render, and draws nothing while ForgeCraftingJob.progress() returns null.
 */
package dev.zallatec.craftskip.forge;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "craftskip", value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ForgeCraftingStatusHud {
    private ForgeCraftingStatusHud() {}

    @SubscribeEvent
    public static void render(RenderGuiOverlayEvent.Post event) {
        var progress = ForgeCraftingJob.progress();
        if (progress == null) {
            return;
        }

        // Two spaces separate the item from the counter, so step 3 of 10 reads as the item
        // followed by "  3/10".
        var text = progress.item() + "  " + progress.step() + "/" + progress.total();
        event.getGuiGraphics().m_280056_(Minecraft.m_91087_().f_91062_, text, 6, 6, 0xFFFFD45C, true);
    }
}
