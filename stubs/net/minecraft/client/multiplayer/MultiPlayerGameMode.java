// Stand-in for Minecraft 1.20.1's net.minecraft.client.multiplayer.MultiPlayerGameMode: acts on the server player at once.
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;

public class MultiPlayerGameMode {
    private final ServerPlayer player;

    public MultiPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /** handlePlaceRecipe */
    public void m_105217_(int containerId, Recipe<?> recipe, boolean shiftDown) {
        // Places the recipe directly in the server menu and ignores shiftDown; Minecraft sends a
        // packet instead.
        if (player.f_36096_.f_38840_ == containerId && player.getRecipeBook().m_12709_(recipe)
                && player.f_36096_ instanceof RecipeBookMenu menu) menu.handlePlacement(recipe);
    }

    /** handleInventoryMouseClick */
    public void m_171799_(int containerId, int slot, int button, ClickType type, Player clicker) {
        if (player.f_36096_.f_38840_ == containerId) player.f_36096_.clicked(slot, button, type, player);
    }

    /** useItemOn: a crafting table opens its menu. */
    public InteractionResult m_233732_(LocalPlayer clicker, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.m_82425_();
        // Only a crafting table reacts here; Minecraft sends the click to the server, where each
        // block decides.
        if (!player.m_284548_().m_8055_(pos).m_60713_(Blocks.f_50091_)) return InteractionResult.PASS;
        player.m_5893_(new SimpleMenuProvider((id, inventory, ignored) -> new CraftingMenu(id, inventory,
                ContainerLevelAccess.m_39289_(player.m_284548_(), pos)), Component.m_237113_("Crafting")));
        return InteractionResult.SUCCESS;
    }
}
