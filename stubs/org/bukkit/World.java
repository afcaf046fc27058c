// Stand-in for the Minecraft server's Bukkit API: a world of blocks by coordinates, and the items
// lying in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {

    private final String name;
    private final Map<List<Integer>, Block> blocks = new HashMap<>();
    private final List<Item> items = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), position -> new Block(this, x, y, z));
    }

    public Item dropItemNaturally(Location location, ItemStack item) {
        // The item lies exactly at the location given, unlike Bukkit, which scatters it.
        Item dropped = new Item(location, item.clone());
        items.add(dropped);
        return dropped;
    }

    /** The dropped items lying in the world. */
    public List<Item> getItems() {
        return items;
    }
}
