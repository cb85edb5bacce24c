/*
 * Intercepts mouse clicks on a recipe book page before the vanilla handler runs. A left click on a
 * visible, hovered button starts ForgeRecipeBookAction when the recipe is not directly craftable
 * but has a plan, and shows a message if the action does not start. A right click while
 * ForgeKeys.PREVIEW.m_90857_() is true opens ForgeCraftingPreviewScreen and requests its plan.
 * Every handled case sets the return value to true, which cancels vanilla; all other cases fall
 * through to vanilla.
 */
package dev.zallatec.craftskip.forge.mixin;

import dev.zallatec.craftskip.core.Planner;
import dev.zallatec.craftskip.forge.ForgeCraftingPreviewScreen;
import dev.zallatec.craftskip.forge.ForgeKeys;
import dev.zallatec.craftskip.forge.ForgeRecipeBookAction;
import dev.zallatec.craftskip.forge.ForgeRecipePlanner;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.recipebook.RecipeBookPage;
import net.minecraft.client.gui.screens.recipebook.RecipeButton;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.crafting.Recipe;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(RecipeBookPage.class)
public abstract class RecipeBookPageClickMixin {
    /**
     * Shadows the page's own button list, so the loop reads the same buttons vanilla holds.
     */
    @Shadow
    @Final
    private List<RecipeButton> buttons;

    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void craftskip$recursiveClick(
            double mouseX,
            double mouseY,
            int button,
            int left,
            int top,
            int width,
            int height,
            CallbackInfoReturnable<Boolean> callback
    ) {
        // Only button 0, or button 1 with the preview condition, goes further; any other click,
        // including button 1 without it, is left to vanilla.
        boolean preview = button == 1 && ForgeKeys.PREVIEW.m_90857_();
        if (button != 0 && !preview) return;

        for (RecipeButton recipeButton : this.buttons) {
            // Only the first button passing both f_93624_ and m_5953_ is handled; if none passes,
            // the method ends without setting a return value.
            if (!recipeButton.f_93624_ || !recipeButton.m_5953_(mouseX, mouseY)) continue;

            Recipe<?> recipe;
            try {
                recipe = recipeButton.m_100488_();
            } catch (IndexOutOfBoundsException emptySlot) {
                callback.setReturnValue(true);
                return;
            }

            if (preview) {
                Minecraft minecraft = Minecraft.m_91087_();
                // With f_91080_ null no preview screen opens, but the click is still consumed
                // below.
                if (minecraft.f_91080_ != null) {
                    ForgeCraftingPreviewScreen previewScreen =
                            new ForgeCraftingPreviewScreen(
                                    minecraft.f_91080_,
                                    recipe,
                                    ForgeRecipePlanner.available(recipe)
                            );
                    // requestPreview receives the same screen instance that was just passed to
                    // m_91152_.
                    minecraft.m_91152_(previewScreen);
                    ForgeRecipePlanner.requestPreview(recipe, previewScreen);
                }
                callback.setReturnValue(true);
                return;
            }

            // Directly craftable recipes keep the vanilla click behaviour.
            if (recipeButton.m_100471_().m_100506_(recipe)) break;
            // Using break rather than return leaves the click to vanilla whenever the recipe is
            // directly craftable or available returns null.
            Planner.Plan plan = ForgeRecipePlanner.available(recipe);
            if (plan == null) break;

            ForgeRecipeBookAction.Result result =
                    ForgeRecipeBookAction.start(recipe, Screen.m_96638_());
            // Any result other than STARTED shows a message: BUSY and NO_SPACE have their own
            // keys, and every other result uses craftskip.start_failed.
            if (result != ForgeRecipeBookAction.Result.STARTED) {
                Minecraft minecraft = Minecraft.m_91087_();
                // No message is shown when f_91074_ is null, but the click is still consumed.
                if (minecraft.f_91074_ != null) {
                    minecraft.f_91074_.m_5661_(
                            Component.m_237115_(switch (result) {
                                case BUSY -> "craftskip.busy";
                                case NO_SPACE -> "craftskip.no_space";
                                default -> "craftskip.start_failed";
                            }),
                            true
                    );
                }
            }
            // The click is consumed whether or not the action started, so a failed start never
            // falls back to vanilla.
            callback.setReturnValue(true);
            return;
        }
    }
}
