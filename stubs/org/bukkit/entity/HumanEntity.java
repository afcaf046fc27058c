// Stand-in for the Minecraft server's Bukkit API: a player's inventory, held slot, game mode and the
// view of an inventory opened to it.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class HumanEntity extends CommandSender implements InventoryHolder {

    private final Inventory inventory = new Inventory(this, 36, "Inventory");
    private InventoryView view = new InventoryView(this, null);
    private GameMode gameMode = GameMode.SURVIVAL;
    private int heldSlot;

    public HumanEntity(String name) {
        super(name, false);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand() {
        return inventory.getItem(heldSlot);
    }

    public void setHeldItemSlot(int slot) {
        heldSlot = slot;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    /** The top inventory is null while no inventory is open. */
    public InventoryView getOpenInventory() {
        // Bukkit's top is never null but the player's crafting grid.
        return view;
    }

    /** Closes the open view first, as the game does. */
    public InventoryView openInventory(Inventory top) {
        closeInventory();
        view = new InventoryView(this, top);
        return view;
    }

    /** What is left on the cursor goes back into the player's inventory. */
    public void closeInventory() {
        InventoryView closed = view;

        if (closed.getTopInventory() == null) {
            return;
        }

        view = new InventoryView(this, null);
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(closed));

        if (closed.getCursor() != null) {
            // Leftover is lost; the game drops it.
            inventory.addItem(closed.getCursor());
        }
    }
}
