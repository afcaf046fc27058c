/*
 * When a placed custom chest is broken, drops its stored items and a chest item of the same tier
 * at the block's centre, then deletes the chest's data and block identity. It runs at HIGHEST and
 * ignores cancelled events, so a break cancelled by an earlier handler leaves the chest and its
 * data alone.
 */
package dev.dalvolin.chestplus.listener;

import dev.dalvolin.chestplus.chest.ChestManager;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

public class ChestBreakListener implements Listener {

    private final ChestManager chestManager;

    public ChestBreakListener(ChestManager chestManager) {
        this.chestManager = chestManager;
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBreak(BlockBreakEvent event) {
        Block block = event.getBlock();

        if (!chestManager.isCustomChest(block)) {
            return;
        }

        String tier = chestManager.getChestTier(block);
        String chestId = chestManager.getChestId(block);

        // Without both a tier and an id, nothing is dropped or removed, and the break goes ahead
        // as a plain block.
        if (tier == null || chestId == null) {
            return;
        }

        // Viewers are closed before the contents are collected, so an open menu cannot change them
        // after they have been gathered.
        chestManager.closeAllViewers(chestId);

        List<ItemStack> storedItems = chestManager.collectAllItems(chestId, tier);
        // Adding 0.5 on each axis moves the drop point from the block's corner to its centre.
        Location dropLocation = block.getLocation().add(0.5D, 0.5D, 0.5D);

        // This stops the block's own drop; without it a plain chest would drop along with the
        // tiered chest item below.
        event.setDropItems(false);

        for (ItemStack item : storedItems) {
            if (item == null || item.getType() == Material.AIR) {
                continue;
            }

            Item dropped = block.getWorld().dropItemNaturally(dropLocation, item);
            dropped.setPickupDelay(10);
        }

        ItemStack chestDrop = chestManager.createChestItem(tier);
        Item droppedChest = block.getWorld().dropItemNaturally(dropLocation, chestDrop);
        droppedChest.setPickupDelay(10);

        // Data and identity are removed only after everything has been dropped.
        chestManager.removeChestData(chestId);
        chestManager.clearBlockIdentity(block);
    }
}
