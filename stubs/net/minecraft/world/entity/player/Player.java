// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.player.Player.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Player extends Entity {
    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
    /** containerMenu */
    public AbstractContainerMenu f_36096_;
    public final InventoryMenu inventoryMenu;
    private final Inventory inventory;

    /** A client player shares the server player's inventory and inventory menu. */
    protected Player(Level level, UUID uuid, Player shared) {
        super(level, uuid);
        // The client and server players share one inventory and menu here, where in Minecraft each
        // player holds its own and they are synced over the network.
        this.inventory = shared == null ? new Inventory(this) : shared.inventory;
        this.inventoryMenu = shared == null ? new InventoryMenu(inventory) : shared.inventoryMenu;
        this.f_36096_ = shared == null ? inventoryMenu : shared.f_36096_;
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    /** displayClientMessage */
    public void m_5661_(Component message, boolean actionBar) {
        LOGGER.info("[{}] {}", actionBar ? "Action bar" : "Chat", message.getString());
    }

    public void closeContainer() {
        f_36096_.removed(this);
        f_36096_ = inventoryMenu;
    }
}
