/*
 * Handles right-clicks on placed custom chests. It refuses connected (double) chests, upgrades the
 * chest in place when the player holds the next tier's material, and otherwise opens the chest's
 * menu at page 0. Every path past the custom-chest check cancels the event, so the vanilla chest
 * inventory never opens for these blocks.
 */
package dev.dalvolin.chestplus.listener;

import dev.dalvolin.chestplus.ChestPlus;
import dev.dalvolin.chestplus.chest.ChestManager;
import dev.dalvolin.chestplus.chest.ChestTier;
import dev.dalvolin.chestplus.util.MessageUtil;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.type.Chest;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class ChestInteractListener implements Listener {

    private final ChestManager chestManager;
    private final MessageUtil messages;

    public ChestInteractListener(ChestPlus plugin, ChestManager chestManager) {
        this.chestManager = chestManager;
        this.messages = plugin.getMessages();
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onInteract(PlayerInteractEvent event) {
        // A right-click can fire once for each hand; handling only the main hand keeps one click
        // from acting twice.
        if (event.getHand() != EquipmentSlot.HAND) {
            return;
        }

        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }

        Block block = event.getClickedBlock();
        if (block == null || block.getType() != Material.CHEST) {
            return;
        }

        if (!chestManager.isCustomChest(block)) {
            return;
        }

        // A chest joined to a neighbour is never opened or upgraded; the player only gets the
        // single-only message.
        if (block.getBlockData() instanceof Chest chest && chest.getType() != Chest.Type.SINGLE) {
            event.setCancelled(true);
            event.getPlayer().sendMessage(messages.get("messages.prefix", "&6ChestPlus &8» ")
                    + messages.get("messages.single-only", "&cOs baús do ChestPlus devem permanecer individuais."));
            return;
        }

        Player player = event.getPlayer();
        ItemStack item = event.getItem();
        String currentTierId = chestManager.getChestTier(block);
        ChestTier currentTier = ChestTier.fromId(currentTierId);

        // A chest with no known tier still opens, but the upgrade logic is skipped.
        if (currentTier == null) {
            event.setCancelled(true);
            chestManager.openChest(player, block, 0);
            return;
        }

        // An empty hand skips the upgrade branch and falls through to opening the menu.
        if (item != null && item.getType() != Material.AIR) {
            ChestTier nextTier = currentTier.next();

            if (nextTier == null) {
                event.setCancelled(true);
                player.sendMessage(messages.get("messages.prefix", "&6ChestPlus &8» ")
                        + messages.get("messages.already-max-tier", "&eEsse baú já está no tier máximo."));
                return;
            }

            Material required = getUpgradeMaterial(nextTier);

            // A held item that is not the next tier's material also falls through and opens the
            // menu. For example, an iron chest clicked with a gold ingot becomes gold, and one
            // ingot is used up.
            if (required != null && item.getType() == required) {
                event.setCancelled(true);

                // Creative players keep the item. With one item left, setting the amount to 0
                // empties the hand.
                if (player.getGameMode() != GameMode.CREATIVE) {
                    item.setAmount(item.getAmount() - 1);
                }

                chestManager.setChestTier(block, nextTier.getId());

                String msg = messages.format(messages.get("messages.prefix", "&6ChestPlus &8» ")
                                + messages.get("messages.upgraded", "&aBaú upado para %tier%&a."),
                        "%tier%", chestManager.strip(chestManager.getTierDisplay(nextTier.getId())));

                player.sendMessage(msg);
                return;
            }
        }

        event.setCancelled(true);
        chestManager.openChest(player, block, 0);
    }

    /**
     * Maps the target tier to the item that upgrades to it; any other tier gives null, so nothing
     * held can upgrade into it.
     */
    private Material getUpgradeMaterial(ChestTier nextTier) {
        return switch (nextTier) {
            case IRON -> Material.IRON_INGOT;
            case GOLD -> Material.GOLD_INGOT;
            case DIAMOND -> Material.DIAMOND;
            case OBSIDIAN -> Material.OBSIDIAN;
            case NETHERITE -> Material.NETHERITE_INGOT;
            default -> null;
        };
    }
}
