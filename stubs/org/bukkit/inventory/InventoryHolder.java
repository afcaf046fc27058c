// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.inventory;

public interface InventoryHolder {

    Inventory getInventory();
}
