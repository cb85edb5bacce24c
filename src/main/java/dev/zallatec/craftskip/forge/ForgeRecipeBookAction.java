/*
 * Starts a crafting job from a recipe-book request and reports why it did not start. An active job
 * gives BUSY, a recipe the planner cannot plan gives UNAVAILABLE, and a single craft with no room
 * gives NO_SPACE. Maximum requests skip the space check and go to ForgeRecipePlanner.startMaximum.
 */
package dev.zallatec.craftskip.forge;

import dev.zallatec.craftskip.core.Planner;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.crafting.Recipe;

public final class ForgeRecipeBookAction {
    public enum Result {
        STARTED, BUSY, NO_SPACE, UNAVAILABLE
    }

    private ForgeRecipeBookAction() {}

    public static Result start(Recipe<?> recipe, boolean maximum) {
        if (ForgeCraftingJob.busy()) {
            return Result.BUSY;
        }
        Planner.Plan plan = ForgeRecipePlanner.available(recipe);
        if (plan == null) {
            return Result.UNAVAILABLE;
        }
        if (!maximum && !ForgeRecipePlanner.hasCapacity(plan)) {
            return Result.NO_SPACE;
        }
        boolean started = maximum ? ForgeRecipePlanner.startMaximum(recipe)
                : ForgeCraftingJob.start(recipe, plan);
        // Either start path returning false is also reported as UNAVAILABLE.
        if (!started) {
            return Result.UNAVAILABLE;
        }
        if (maximum) {
            Minecraft minecraft = Minecraft.m_91087_();
            // The planning notice is shown only for maximum requests, and only when f_91074_ is
            // set.
            if (minecraft.f_91074_ != null) {
                minecraft.f_91074_.m_5661_(
                        Component.m_237115_("craftskip.batch.planning"), true);
            }
        }
        return Result.STARTED;
    }
}
