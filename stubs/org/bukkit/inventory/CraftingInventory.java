// Stand-in for the Minecraft server's Bukkit API: a 3x3 crafting grid, row by row, and its result.
package org.bukkit.inventory;

public class CraftingInventory {

    private final ItemStack[] matrix;
    private ItemStack result;

    public CraftingInventory(ItemStack[] matrix, ItemStack result) {
        this.matrix = matrix;
        this.result = result;
    }

    public ItemStack[] getMatrix() {
        return matrix;
    }

    public ItemStack getResult() {
        return result;
    }

    public void setResult(ItemStack result) {
        this.result = result;
    }
}
