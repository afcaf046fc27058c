// Stand-in for the Minecraft server's Bukkit API: a block of the world, its type, its tile data and,
// for a chest, the chest beside it that it joined into a double chest, as in the game.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.Chest;
import org.bukkit.persistence.PersistentDataContainer;

public class Block {

    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private Material type = Material.AIR;
    private Block partner;
    PersistentDataContainer container = new PersistentDataContainer();

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Material getType() {
        return type;
    }

    /** A new type drops the old tile data and splits a double chest; a chest joins a single one beside it. */
    public void setType(Material type) {
        if (partner != null) {
            partner.partner = null;
            partner = null;
        }

        this.type = type;
        container = new PersistentDataContainer();

        for (BlockFace face : BlockFace.values()) {
            Block other = getRelative(face);

            if (type == Material.CHEST && face.getModY() == 0 && partner == null
                    && other.type == Material.CHEST && other.partner == null) {
                partner = other;
                other.partner = this;
            }
        }
    }

    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.getModX(), y + face.getModY(), z + face.getModZ());
    }

    public BlockState getState() {
        return type == Material.CHEST ? new TileState(this) : new BlockState();
    }

    public BlockData getBlockData() {
        if (type != Material.CHEST) {
            return new BlockData();
        }

        if (partner == null) {
            return new Chest(Chest.Type.SINGLE);
        }

        // Left or right comes from the coordinates alone here; in Bukkit it depends on which way
        // the chest faces.
        return new Chest(x + z < partner.x + partner.z ? Chest.Type.LEFT : Chest.Type.RIGHT);
    }
}
