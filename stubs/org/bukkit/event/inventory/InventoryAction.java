// Stand-in for the Minecraft server's Bukkit API: what a click in an open view does.
package org.bukkit.event.inventory;

public enum InventoryAction {
    SWAP_WITH_CURSOR,
    MOVE_TO_OTHER_INVENTORY,
    COLLECT_TO_CURSOR
}
