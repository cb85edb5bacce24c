/*
 * Widens what a recipe collection reports as craftable to include recipes ForgeRecipePlanner can
 * plan recursively, but only once recursiveContextReady is true. A candidate fits the dimensions
 * and is not in vanilla's craftable set; it counts if available returns a plan or decisionReady is
 * still false. hasCraftable, getRecipes and getDisplayRecipes are each adjusted at their return.
 * The two list methods also require the recipe to be known, and they work on a copy of vanilla's
 * list.
 */
package dev.zallatec.craftskip.forge.mixin;

import dev.zallatec.craftskip.forge.ForgeRecipePlanner;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.screens.recipebook.RecipeCollection;
import net.minecraft.world.item.crafting.Recipe;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(RecipeCollection.class)
public abstract class RecipeCollectionMixin {
    @Shadow
    @Final
    private List<Recipe<?>> recipes;

    @Shadow
    @Final
    private Set<Recipe<?>> known;

    @Shadow
    @Final
    private Set<Recipe<?>> fitsDimensions;

    @Shadow
    @Final
    private Set<Recipe<?>> craftable;

    @Inject(method = "hasCraftable", at = @At("RETURN"), cancellable = true)
    private void craftskip$hasRecursiveCraftable(CallbackInfoReturnable<Boolean> callback) {
        // Only a false vanilla answer is reconsidered; the first candidate that has a plan or is
        // still pending turns it true, and if none does it stays false.
        if (callback.getReturnValue() || !ForgeRecipePlanner.recursiveContextReady()) return;
        // Unlike the two list methods, this loop does not check known.
        for (Recipe<?> recipe : this.fitsDimensions) {
            if (this.craftable.contains(recipe)) continue;
            // Recipes whose planning is still pending count as craftable for now.
            boolean available = ForgeRecipePlanner.available(recipe) != null;
            if (available || !ForgeRecipePlanner.decisionReady(recipe)) {
                callback.setReturnValue(true);
                return;
            }
        }
    }

    @Inject(method = "getRecipes(Z)Ljava/util/List;", at = @At("RETURN"), cancellable = true)
    private void craftskip$includeRecursive(boolean onlyCraftable, CallbackInfoReturnable<List<Recipe<?>>> callback) {
        // getRecipes(false) is left as vanilla returned it.
        if (!onlyCraftable || !ForgeRecipePlanner.recursiveContextReady()) return;
        // Vanilla's list is copied, so additions never touch the list vanilla returned.
        List<Recipe<?>> result = new ArrayList<>(callback.getReturnValue());
        for (Recipe<?> recipe : this.recipes) {
            if (!this.known.contains(recipe)
                    || !this.fitsDimensions.contains(recipe)
                    || this.craftable.contains(recipe)) continue;
            boolean available = ForgeRecipePlanner.available(recipe) != null;
            // The contains check keeps a recipe vanilla already listed from appearing twice; added
            // recipes follow vanilla's in the order of recipes.
            if ((available || !ForgeRecipePlanner.decisionReady(recipe))
                    && !result.contains(recipe)) result.add(recipe);
        }
        callback.setReturnValue(result);
    }

    @Inject(method = "getDisplayRecipes(Z)Ljava/util/List;", at = @At("RETURN"), cancellable = true)
    private void craftskip$displayRecursive(boolean showCraftable, CallbackInfoReturnable<List<Recipe<?>>> callback) {
        // Unlike getRecipes, this adjusts the result for both flag values.
        if (!ForgeRecipePlanner.recursiveContextReady()) return;
        List<Recipe<?>> result = new ArrayList<>(callback.getReturnValue());
        for (Recipe<?> recipe : this.recipes) {
            boolean candidate = this.known.contains(recipe)
                    && this.fitsDimensions.contains(recipe)
                    && !this.craftable.contains(recipe);
            boolean available = candidate && ForgeRecipePlanner.available(recipe) != null;
            boolean pending = candidate
                    && !available
                    && !ForgeRecipePlanner.decisionReady(recipe);
            boolean recursive = available || pending;
            // A known, fitting, not-craftable recipe with a plan is appended to
            // getDisplayRecipes(true) and removed from getDisplayRecipes(false), so it is grouped
            // with the craftable recipes.
            if (showCraftable && recursive && !result.contains(recipe)) result.add(recipe);
            if (!showCraftable && recursive) result.remove(recipe);
        }
        callback.setReturnValue(result);
    }
}
