/*
 * Changes how a recipe button draws and describes itself, so buttons with no recipe to show stay
 * harmless and recipes with a recursive plan stand out. getRecipe is guarded by wrapping the cycle
 * index into the current list size. Buttons where getRecipe still throws IndexOutOfBoundsException
 * skip drawing and get an empty tooltip. The background blit is redirected to add a gold outline
 * when getCollection().m_100506_ is false for the recipe but ForgeRecipePlanner.available returns
 * a plan. The tooltip gains a preview hint and then, for such recipes, the plan's steps, materials
 * and capacity.
 */
package dev.zallatec.craftskip.forge.mixin;

import dev.zallatec.craftskip.core.Planner;
import dev.zallatec.craftskip.forge.ForgeRecipePlanner;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.recipebook.RecipeButton;
import net.minecraft.client.gui.screens.recipebook.RecipeCollection;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(RecipeButton.class)
public abstract class RecipeButtonMixin {
    /**
     * Shadowed index that both HEAD injections wrap into the size of getOrderedRecipes.
     */
    @Shadow
    private int currentIndex;

    @Shadow
    public abstract Recipe<?> getRecipe();

    @Shadow
    public abstract RecipeCollection getCollection();

    @Shadow
    protected abstract List<Recipe<?>> getOrderedRecipes();

    // Keeps the cycle index in range when the list of shown recipes shrinks.
    @Inject(method = "getRecipe", at = @At("HEAD"))
    private void craftskip$clampRecipeCycle(CallbackInfoReturnable<Recipe<?>> callback) {
        // floorMod keeps the index in 0..size-1 even when it is negative: with 3 choices, 4
        // becomes 1 and -1 becomes 2. An empty list leaves the index alone, so getRecipe can still
        // throw, and craftskip$hasRecipe catches that.
        List<Recipe<?>> choices = this.getOrderedRecipes();
        if (!choices.isEmpty()) this.currentIndex = Math.floorMod(this.currentIndex, choices.size());
    }

    @Inject(method = "updateWidgetNarration", at = @At("HEAD"), cancellable = true)
    private void craftskip$skipEmptyNarration(NarrationElementOutput narration, CallbackInfo callback) {
        List<Recipe<?>> choices = this.getOrderedRecipes();
        // With no recipes, vanilla narration is cancelled entirely; otherwise the index is wrapped
        // the same way as in craftskip$clampRecipeCycle.
        if (choices.isEmpty()) callback.cancel();
        else this.currentIndex = Math.floorMod(this.currentIndex, choices.size());
    }

    /**
     * Probes getRecipe, which first runs the clamp injection, and treats only
     * IndexOutOfBoundsException as an empty button; other exceptions propagate.
     */
    private boolean craftskip$hasRecipe() {
        try {
            this.getRecipe();
            return true;
        } catch (IndexOutOfBoundsException emptyRecipeButton) {
            return false;
        }
    }

    @Inject(method = "renderWidget", at = @At("HEAD"), cancellable = true)
    private void craftskip$skipEmptyButton(GuiGraphics graphics, int mouseX, int mouseY, float partialTick, CallbackInfo callback) {
        // Cancelling at HEAD skips the whole vanilla draw for an empty button; the redirect below
        // still checks for itself.
        if (!this.craftskip$hasRecipe()) callback.cancel();
    }

    @Inject(method = "getTooltipText", at = @At("HEAD"), cancellable = true)
    private void craftskip$skipEmptyTooltip(CallbackInfoReturnable<List<Component>> callback) {
        // Returns an empty ArrayList in place of vanilla's tooltip for a button without a recipe.
        if (!this.craftskip$hasRecipe()) callback.setReturnValue(new ArrayList<>());
    }

    /**
     * Replaces each matching blit call in renderWidget; every path below still makes that blit
     * with the same arguments, so the vanilla background is kept.
     */
    @Redirect(
            method = "renderWidget",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/GuiGraphics;blit(Lnet/minecraft/resources/ResourceLocation;IIIIII)V"
            )
    )
    private void craftskip$background(
            GuiGraphics graphics,
            ResourceLocation texture,
            int x,
            int y,
            int u,
            int v,
            int width,
            int height
    ) {
        if (!this.craftskip$hasRecipe()) {
            graphics.m_280218_(texture, x, y, u, v, width, height);
            return;
        }

        Recipe<?> recipe = this.getRecipe();
        // Recipes for which the collection's m_100506_ is true, or available returns null, get
        // only the plain background.
        if (this.getCollection().m_100506_(recipe)
                || ForgeRecipePlanner.available(recipe) == null) {
            graphics.m_280218_(texture, x, y, u, v, width, height);
            return;
        }

        // Recursively craftable recipes get a gold outline.
        graphics.m_280218_(texture, x, y, u, v, width, height);
        // The four m_280509_ calls take corner pairs for a one-pixel top row, bottom row, left
        // column and right column. The columns run from y+1 to y+height-1 so they do not overlap
        // the rows. For x=10, y=20 and a 25×25 size: top (10,20)-(35,21), bottom (10,44)-(35,45),
        // left (10,21)-(11,44), right (34,21)-(35,44).
        int gold = 0xFFFFD34D;
        graphics.m_280509_(x, y, x + width, y + 1, gold);
        graphics.m_280509_(x, y + height - 1, x + width, y + height, gold);
        graphics.m_280509_(x, y + 1, x + 1, y + height - 1, gold);
        graphics.m_280509_(x + width - 1, y + 1, x + width, y + height - 1, gold);
    }

    @Inject(method = "getTooltipText", at = @At("RETURN"))
    private void craftskip$tooltip(CallbackInfoReturnable<List<Component>> callback) {
        // Runs on vanilla's returned list and adds to it in place; an empty button is checked
        // again here.
        if (!this.craftskip$hasRecipe()) return;
        Recipe<?> recipe = this.getRecipe();
        var tooltip = callback.getReturnValue();
        // The preview hint goes on every button with a recipe, before the check that stops
        // directly craftable ones from getting plan details.
        tooltip.add(Component.m_237115_("craftskip.preview.key").m_130940_(ChatFormatting.GRAY));
        if (this.getCollection().m_100506_(recipe)) return;
        Planner.Plan plan = ForgeRecipePlanner.available(recipe);
        if (plan == null) return;

        tooltip.add(Component.m_237115_("craftskip.available").m_130940_(ChatFormatting.GOLD));
        // The step count shown is the size of plan.steps().
        tooltip.add(Component.m_237110_("craftskip.steps", plan.steps().size()).m_130940_(ChatFormatting.GRAY));

        // Copying netConsumed into a TreeMap sorts entries by key, so the order is stable. Each
        // key is parsed as a ResourceLocation and looked up in BuiltInRegistries.f_257033_.
        // Entries join as "count× name" with commas, for example "2× A, 4× B", and an empty map
        // gives "—".
        String required = new TreeMap<>(plan.netConsumed()).entrySet().stream()
                .map(entry -> {
                    Item item = BuiltInRegistries.f_257033_.m_7745_(ResourceLocation.parse(entry.getKey()));
                    return entry.getValue() + "× " + item.m_7626_(ItemStack.f_41583_).getString();
                })
                .reduce((left, right) -> left + ", " + right)
                .orElse("—");
        tooltip.add(Component.m_237110_("craftskip.required", required).m_130940_(ChatFormatting.GRAY));
        // hasCapacity chooses both the key and the colour: craftskip.click in yellow, or
        // craftskip.no_space in red.
        tooltip.add(Component.m_237115_(
                        ForgeRecipePlanner.hasCapacity(plan) ? "craftskip.click" : "craftskip.no_space"
                )
                .m_130940_(ForgeRecipePlanner.hasCapacity(plan) ? ChatFormatting.YELLOW : ChatFormatting.RED));
    }
}
