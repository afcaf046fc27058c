package dev.dalvolin.chestplus.listener;

import dev.dalvolin.chestplus.chest.ChestManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;

/**
 * Writes a chest menu's contents back to storage whenever it is closed.
 */
public class ChestCloseListener implements Listener {

    private final ChestManager chestManager;

    public ChestCloseListener(ChestManager chestManager) {
        this.chestManager = chestManager;
    }

    /**
     * MONITOR runs after all other handlers and only reads the event; close events cannot be
     * cancelled anyway.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onClose(InventoryCloseEvent event) {
        if (!chestManager.isMenu(event.getInventory())) {
            return;
        }

        chestManager.saveInventory(event.getInventory());
    }
}
