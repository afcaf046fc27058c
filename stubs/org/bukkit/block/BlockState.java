// Stand-in for the Minecraft server's Bukkit API: a snapshot of a block without tile data.
package org.bukkit.block;

public class BlockState {
}
