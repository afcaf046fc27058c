/*
 * Lists six tiers in upgrade order. Each has a lowercase id used in persistent data and YAML, a
 * colour-coded display name, an icon material, and a page count that rises from 2 to 7. fromId
 * matches ids without regard to case and returns null for null or unknown input. next() follows
 * declaration order, so reordering the constants changes the upgrade path.
 */
package dev.dalvolin.chestplus.chest;

import java.util.Locale;

import org.bukkit.Material;

public enum ChestTier {

    COPPER("copper", "&6Copper Chest", Material.COPPER_INGOT, 2),
    IRON("iron", "&fIron Chest", Material.IRON_INGOT, 3),
    GOLD("gold", "&eGold Chest", Material.GOLD_INGOT, 4),
    DIAMOND("diamond", "&bDiamond Chest", Material.DIAMOND, 5),
    OBSIDIAN("obsidian", "&5Obsidian Chest", Material.OBSIDIAN, 6),

    NETHERITE("netherite", "&8Netherite Chest", Material.NETHERITE_INGOT, 7);

    private final String id;
    private final String displayName;
    private final Material icon;
    private final int maxPages;

    ChestTier(String id, String displayName, Material icon, int maxPages) {
        this.id = id;
        this.displayName = displayName;
        this.icon = icon;
        this.maxPages = maxPages;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Material getIcon() {
        return icon;
    }

    public int getMaxPages() {
        return maxPages;
    }

    /**
     * For example, GOLD.next() is DIAMOND, and NETHERITE.next() is null because no ordinal follows
     * it.
     */
    public ChestTier next() {
        int nextOrdinal = ordinal() + 1;

        if (nextOrdinal >= values().length) {
            return null;
        }

        return values()[nextOrdinal];
    }

    public static ChestTier fromId(String id) {
        if (id == null) {
            return null;
        }

        // Lowercasing with Locale.ROOT keeps the result independent of the server's default
        // locale. For example, "Iron" becomes "iron".
        String normalizedId = id.toLowerCase(Locale.ROOT);

        for (ChestTier tier : values()) {
            if (tier.id.equals(normalizedId)) {
                return tier;
            }
        }

        return null;
    }
}
