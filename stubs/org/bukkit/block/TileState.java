// Stand-in for the Minecraft server's Bukkit API: a snapshot of a block's tile data, written back
// to the block by update.
package org.bukkit.block;

import org.bukkit.persistence.PersistentDataContainer;

public class TileState extends BlockState {

    private final Block block;
    private final PersistentDataContainer container;

    TileState(Block block) {
        this.block = block;
        this.container = block.container.copy();
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return container;
    }

    public boolean update(boolean force, boolean applyPhysics) {
        // Ignores force; Bukkit returns false if the type changed.
        block.container = container.copy();
        return true;
    }
}
