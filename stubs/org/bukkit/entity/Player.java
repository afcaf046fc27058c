// Stand-in for the Minecraft server's Bukkit API: an online player, standing at the world's spawn.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class Player extends HumanEntity {

    private final World world;

    public Player(String name, World world) {
        super(name);
        this.world = world;
    }

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        // Always 0, 64, 0; Bukkit gives where the player stands.
        return new Location(world, 0, 64, 0);
    }
}
