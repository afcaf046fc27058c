// Stand-in for the Minecraft server's Bukkit API: the materials that ChestPlus names.
package org.bukkit;

public enum Material {
    AIR,
    CHEST,
    ARROW,
    GRAY_STAINED_GLASS_PANE,
    COPPER_INGOT,
    COPPER_BLOCK,
    IRON_INGOT,
    IRON_BLOCK,
    GOLD_INGOT,
    GOLD_BLOCK,
    DIAMOND,
    OBSIDIAN,
    CRYING_OBSIDIAN,
    NETHERITE_INGOT
}
