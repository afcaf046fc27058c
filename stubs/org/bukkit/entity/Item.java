// Stand-in for the Minecraft server's Bukkit API: an item lying in the world.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

/**
 * The pickup delay is only stored: unlike Bukkit, nothing reads it.
 */
public class Item {

    private final Location location;
    private final ItemStack itemStack;
    private int pickupDelay;

    public Item(Location location, ItemStack itemStack) {
        this.location = location;
        this.itemStack = itemStack;
    }

    public Location getLocation() {
        return location;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public void setPickupDelay(int ticks) {
        pickupDelay = ticks;
    }

    @Override
    public String toString() {
        return location + ": " + itemStack;
    }
}
