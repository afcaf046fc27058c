package dev.dalvolin.chestplus.listener;

import dev.dalvolin.chestplus.chest.ChestManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.entity.EntityExplodeEvent;

/**
 * Keeps custom chests out of every explosion, since their contents live in data.yml and only a
 * player's break drops them. Plain chests still blow up.
 */
public class ChestProtectionListener implements Listener {

    private final ChestManager chestManager;

    public ChestProtectionListener(ChestManager chestManager) {
        this.chestManager = chestManager;
    }

    /**
     * Skipped once the event is cancelled, since then no block breaks at all.
     */
    @EventHandler(ignoreCancelled = true)
    public void onEntityExplode(EntityExplodeEvent event) {
        // A block taken off the list stays standing while the blast still breaks the rest.
        event.blockList().removeIf(chestManager::isCustomChest);
    }

    @EventHandler(ignoreCancelled = true)
    public void onBlockExplode(BlockExplodeEvent event) {
        // Explosions caused by a block fire this event, not the entity one.
        event.blockList().removeIf(chestManager::isCustomChest);
    }
}
