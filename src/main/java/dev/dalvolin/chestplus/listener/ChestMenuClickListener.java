/*
 * Handles clicks while a chest menu is the top inventory. Navigation slots change the page, and
 * other clicks that can change the menu's contents trigger a save. Saves run one tick later
 * through the scheduler, because the click has not yet been applied when the event fires. The task
 * reads the player's currently open top inventory again and saves it only if it is still a menu.
 */
package dev.dalvolin.chestplus.listener;

import dev.dalvolin.chestplus.ChestPlus;
import dev.dalvolin.chestplus.chest.ChestManager;
import dev.dalvolin.chestplus.chest.ChestMenuHolder;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

public class ChestMenuClickListener implements Listener {

    private final ChestPlus plugin;
    private final ChestManager chestManager;

    public ChestMenuClickListener(ChestPlus plugin, ChestManager chestManager) {
        this.plugin = plugin;
        this.chestManager = chestManager;
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onClick(InventoryClickEvent event) {
        Inventory top = event.getView().getTopInventory();
        if (!chestManager.isMenu(top)) {
            return;
        }

        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }

        int rawSlot = event.getRawSlot();
        ChestMenuHolder holder = chestManager.getHolder(top);

        if (holder == null) {
            return;
        }

        // Raw slots below the top inventory's size belong to the menu; clicks outside the window
        // have a negative raw slot and skip this branch.
        if (rawSlot >= 0 && rawSlot < top.getSize()) {
            // Every slot from SLOT_PREV through SLOT_NEXT is cancelled, so items can't be placed
            // there. A page only changes within range: prev on page 0 or next on the last page
            // does nothing.
            if (rawSlot >= ChestManager.SLOT_PREV && rawSlot <= ChestManager.SLOT_NEXT) {
                event.setCancelled(true);

                if (rawSlot == ChestManager.SLOT_PREV && holder.getPage() > 0) {
                    chestManager.switchPage(player, top, holder.getPage() - 1);
                } else if (rawSlot == ChestManager.SLOT_NEXT && holder.getPage() < holder.getMaxPages() - 1) {
                    chestManager.switchPage(player, top, holder.getPage() + 1);
                }
                return;
            }

            // Any other click inside the menu is allowed, and the result is saved one tick later.
            Bukkit.getScheduler().runTask(plugin, () -> {
                Inventory currentTop = player.getOpenInventory().getTopInventory();
                if (chestManager.isMenu(currentTop)) {
                    chestManager.saveInventory(currentTop);
                }
            });

            return;
        }

        // From the player's own inventory, only a shift-click moves items into the menu and only a
        // double-click collects items out of it, so only those need a save.
        if (event.isShiftClick() || event.getAction() == InventoryAction.COLLECT_TO_CURSOR) {
            Bukkit.getScheduler().runTask(plugin, () -> {
                Inventory currentTop = player.getOpenInventory().getTopInventory();
                if (chestManager.isMenu(currentTop)) {
                    chestManager.saveInventory(currentTop);
                }
            });
        }
    }
}
