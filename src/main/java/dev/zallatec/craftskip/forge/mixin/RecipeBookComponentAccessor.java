/*
 * Exposes the private recipeBookPage field of RecipeBookComponent through a generated getter,
 * reachable by casting a component to this interface.
 */
package dev.zallatec.craftskip.forge.mixin;

import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.client.gui.screens.recipebook.RecipeBookPage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(RecipeBookComponent.class)
public interface RecipeBookComponentAccessor {
    @Accessor("recipeBookPage")
    RecipeBookPage craftskip$getPage();
}
