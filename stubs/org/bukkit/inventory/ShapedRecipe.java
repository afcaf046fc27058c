// Stand-in for the Minecraft server's Bukkit API: a crafting recipe of up to three rows, read from
// the grid's top left corner, with a material for each ingredient letter.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapedRecipe {

    private final NamespacedKey key;
    private final ItemStack result;
    private String[] rows = {};
    private final Map<Character, Material> ingredients = new HashMap<>();

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        this.key = key;
        this.result = result.clone();
    }

    public NamespacedKey getKey() {
        return key;
    }

    public ItemStack getResult() {
        return result.clone();
    }

    /**
     * Row count and row lengths go unchecked here, while Bukkit rejects shapes outside one to
     * three.
     */
    public ShapedRecipe shape(String... rows) {
        this.rows = rows;
        return this;
    }

    public ShapedRecipe setIngredient(char letter, Material material) {
        ingredients.put(letter, material);
        return this;
    }

    /** Every cell must hold the material of its letter, and the cells outside the shape nothing. */
    public boolean matches(ItemStack[] matrix) {
        for (int cell = 0; cell < 9; cell++) {
            String row = cell / 3 < rows.length ? rows[cell / 3] : "";
            Material wanted = cell % 3 < row.length() ? ingredients.get(row.charAt(cell % 3)) : null;

            if (wanted != (matrix[cell] == null ? null : matrix[cell].getType())) {
                return false;
            }
        }

        return true;
    }
}
