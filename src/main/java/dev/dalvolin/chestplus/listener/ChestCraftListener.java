/*
 * Replaces the crafting result with an upgraded chest item when the 3x3 grid holds a custom chest
 * of one tier in the centre and that upgrade's materials around it. Every recipe checks all nine
 * slots in row order, so index 4 is the centre. Upgrades are tried from copper up to netherite,
 * and the first match wins. If nothing matches, whatever result the server already set is left as
 * it is.
 */
package dev.dalvolin.chestplus.listener;

import dev.dalvolin.chestplus.chest.ChestManager;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;

public class ChestCraftListener implements Listener {

    private final ChestManager chestManager;

    public ChestCraftListener(ChestManager chestManager) {
        this.chestManager = chestManager;
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPrepareCraft(PrepareItemCraftEvent event) {
        CraftingInventory inventory = event.getInventory();
        ItemStack[] matrix = inventory.getMatrix();

        // Grids with fewer than nine slots, such as the player's own 2x2 grid, are skipped,
        // because the matchers below read indexes up to 8.
        if (matrix == null || matrix.length < 9) {
            return;
        }

        ItemStack upgradeResult = tryMatchUpgradeRecipe(matrix);
        if (upgradeResult != null) {
            inventory.setResult(upgradeResult);
        }
    }

    /**
     * Each tier accepts only one upgrade step, so at most one matcher can succeed; null means no
     * upgrade recipe matched.
     */
    private ItemStack tryMatchUpgradeRecipe(ItemStack[] matrix) {
        if (matchesCopperToIron(matrix)) {
            return chestManager.createChestItem("iron");
        }

        if (matchesIronToGold(matrix)) {
            return chestManager.createChestItem("gold");
        }

        if (matchesGoldToDiamond(matrix)) {
            return chestManager.createChestItem("diamond");
        }

        if (matchesDiamondToObsidian(matrix)) {
            return chestManager.createChestItem("obsidian");
        }

        if (matchesObsidianToNetherite(matrix)) {
            return chestManager.createChestItem("netherite");
        }

        return null;
    }

    // Copper Chest -> Iron Chest
    private boolean matchesCopperToIron(ItemStack[] matrix) {
        return matchesIngotBlockRecipe(matrix, "copper", Material.IRON_INGOT, Material.IRON_BLOCK);
    }

    // Iron Chest -> Gold Chest
    private boolean matchesIronToGold(ItemStack[] matrix) {
        return matchesIngotBlockRecipe(matrix, "iron", Material.GOLD_INGOT, Material.GOLD_BLOCK);
    }

    // Gold Chest -> Diamond Chest
    private boolean matchesGoldToDiamond(ItemStack[] matrix) {
        return matchesFullIngotRecipe(matrix, "gold", Material.DIAMOND);
    }

    // Diamond Chest -> Obsidian Chest
    private boolean matchesDiamondToObsidian(ItemStack[] matrix) {
        return matchesObsidianRecipe(matrix, "diamond");
    }

    // Obsidian Chest -> Netherite Chest
    private boolean matchesObsidianToNetherite(ItemStack[] matrix) {
        return matchesFullIngotRecipe(matrix, "obsidian", Material.NETHERITE_INGOT);
    }

    /**
     * Ingots go in the corners (0, 2, 6, 8) and blocks on the edges (1, 3, 5, 7). For copper to
     * iron, that is iron ingots in the corners, iron blocks on the edges and a copper-tier chest
     * in the centre.
     */
    private boolean matchesIngotBlockRecipe(ItemStack[] matrix, String centerTier, Material ingot, Material block) {
        return isType(matrix[0], ingot)
                && isType(matrix[1], block)
                && isType(matrix[2], ingot)
                && isType(matrix[3], block)
                && isCustomChestTier(matrix[4], centerTier)
                && isType(matrix[5], block)
                && isType(matrix[6], ingot)
                && isType(matrix[7], block)
                && isType(matrix[8], ingot);
    }

    /**
     * All eight slots around the centre must hold the same material, for example eight diamonds
     * around a gold-tier chest.
     */
    private boolean matchesFullIngotRecipe(ItemStack[] matrix, String centerTier, Material ingot) {
        return isType(matrix[0], ingot)
                && isType(matrix[1], ingot)
                && isType(matrix[2], ingot)
                && isType(matrix[3], ingot)
                && isCustomChestTier(matrix[4], centerTier)
                && isType(matrix[5], ingot)
                && isType(matrix[6], ingot)
                && isType(matrix[7], ingot)
                && isType(matrix[8], ingot);
    }

    /**
     * Obsidian goes in the corners and crying obsidian on the edges, around the given centre tier.
     */
    private boolean matchesObsidianRecipe(ItemStack[] matrix, String centerTier) {
        return isType(matrix[0], Material.OBSIDIAN)
                && isType(matrix[1], Material.CRYING_OBSIDIAN)
                && isType(matrix[2], Material.OBSIDIAN)
                && isType(matrix[3], Material.CRYING_OBSIDIAN)
                && isCustomChestTier(matrix[4], centerTier)
                && isType(matrix[5], Material.CRYING_OBSIDIAN)
                && isType(matrix[6], Material.OBSIDIAN)
                && isType(matrix[7], Material.CRYING_OBSIDIAN)
                && isType(matrix[8], Material.OBSIDIAN);
    }

    /**
     * An empty (null) slot fails, so every outer slot must be filled; the material must match
     * exactly.
     */
    private boolean isType(ItemStack item, Material material) {
        return item != null && item.getType() == material && item.getAmount() >= 1;
    }

    /**
     * The centre must be a chest item whose stored tier equals the expected one, ignoring case; an
     * item with no tier fails.
     */
    private boolean isCustomChestTier(ItemStack item, String tier) {
        if (!chestManager.isChestItem(item)) {
            return false;
        }

        String itemTier = chestManager.getItemTier(item);
        return itemTier != null && itemTier.equalsIgnoreCase(tier);
    }
}
