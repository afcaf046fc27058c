// Stand-in for the Minecraft server's Bukkit API: the data of a block's type.
package org.bukkit.block.data;

public class BlockData {
}
