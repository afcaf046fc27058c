/*
 * Turns a placed chest item into a registered custom chest and refuses placement next to another
 * chest. Registration waits one tick through the scheduler and is skipped if the block is no
 * longer a chest by then.
 */
package dev.dalvolin.chestplus.listener;

import dev.dalvolin.chestplus.ChestPlus;
import dev.dalvolin.chestplus.chest.ChestManager;
import dev.dalvolin.chestplus.util.MessageUtil;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;

public class ChestPlaceListener implements Listener {

    private final ChestPlus plugin;
    private final ChestManager chestManager;
    private final MessageUtil messages;

    public ChestPlaceListener(ChestPlus plugin, ChestManager chestManager) {
        this.plugin = plugin;
        this.chestManager = chestManager;
        this.messages = plugin.getMessages();
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent event) {
        ItemStack item = event.getItemInHand();

        if (!chestManager.isChestItem(item)) {
            return;
        }

        Block block = event.getBlockPlaced();

        if (block.getType() != Material.CHEST) {
            return;
        }

        // Any chest on the four horizontal sides blocks the placement, vanilla or custom, because
        // only the block type is checked.
        if (wouldConnectToAnotherChest(block)) {
            event.setCancelled(true);
            event.getPlayer().sendMessage(messages.get("messages.prefix", "&6ChestPlus &8» ")
                    + messages.get("messages.placed-double-blocked", "&cChestPlus não permite baú duplo. Coloque separado."));
            return;
        }

        String tier = chestManager.getItemTier(item);
        // An item with no tier is still placed, but it is never registered as a custom chest.
        if (tier == null) {
            return;
        }

        // A handler running after this one may still cancel the placement. The type check a tick
        // later then finds the reverted block and registers nothing.
        Bukkit.getScheduler().runTask(plugin, () -> {
            if (block.getType() != Material.CHEST) {
                return;
            }

            // Any identity already on the block is cleared before the new chest and its tier are
            // registered.
            chestManager.clearBlockIdentity(block);
            chestManager.registerPlacedChest(block, tier);
        });
    }

    private boolean wouldConnectToAnotherChest(Block block) {
        return isChest(block.getRelative(BlockFace.NORTH))
                || isChest(block.getRelative(BlockFace.SOUTH))
                || isChest(block.getRelative(BlockFace.EAST))
                || isChest(block.getRelative(BlockFace.WEST));
    }

    private boolean isChest(Block block) {
        return block.getType() == Material.CHEST;
    }
}
