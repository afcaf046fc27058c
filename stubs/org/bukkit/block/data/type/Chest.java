// Stand-in for the Minecraft server's Bukkit API: a chest's block data, single or half of a double
// chest.
package org.bukkit.block.data.type;

import org.bukkit.block.data.BlockData;

public class Chest extends BlockData {

    public enum Type {
        SINGLE,
        LEFT,
        RIGHT
    }

    private final Type type;

    public Chest(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
