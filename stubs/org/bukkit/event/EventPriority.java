// Stand-in for the Minecraft server's Bukkit API: handlers run in this order.
package org.bukkit.event;

/**
 * Lacks Bukkit's LOWEST and LOW, which run before NORMAL.
 */
public enum EventPriority {
    NORMAL,
    HIGH,
    HIGHEST,
    MONITOR
}
