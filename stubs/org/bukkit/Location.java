// Stand-in for the Minecraft server's Bukkit API: a point in a world.
package org.bukkit;

import org.bukkit.block.Block;

public class Location {

    private final World world;
    private double x;
    private double y;
    private double z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public Block getBlock() {
        return world.getBlockAt((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public Location add(double x, double y, double z) {
        this.x += x;
        this.y += y;
        this.z += z;
        return this;
    }

    @Override
    public String toString() {
        // Coordinates only; Bukkit's Location text also names world, yaw and pitch.
        return x + " " + y + " " + z;
    }
}
