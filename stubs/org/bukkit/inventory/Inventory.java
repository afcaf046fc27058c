// Stand-in for the Minecraft server's Bukkit API: slots of items, with the holder that made them.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

public class Inventory {

    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final String title;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public int getSize() {
        return items.length;
    }

    public String getTitle() {
        return title;
    }

    /** Null for an empty slot, and for a stack used up to nothing. */
    public ItemStack getItem(int slot) {
        ItemStack item = items[slot];
        return item == null || item.getType() == Material.AIR || item.getAmount() <= 0 ? null : item;
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    public int firstEmpty() {
        for (int slot = 0; slot < items.length; slot++) {
            if (getItem(slot) == null) {
                return slot;
            }
        }

        return -1;
    }

    /**
     * Fills the similar stacks up to 64 first, then the empty slots; returns what did not fit, by
     * the index of the stack given.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();

        for (int i = 0; i < stacks.length; i++) {
            ItemStack stack = stacks[i].clone();

            for (int slot = 0; slot < 2 * items.length && stack.getAmount() > 0; slot++) {
                ItemStack there = getItem(slot % items.length);
                boolean empty = slot >= items.length && there == null;

                if (empty || slot < items.length && stack.isSimilar(there)) {
                    // Every type stacks to 64 here; Bukkit uses the material's own maximum, such
                    // as 1 for tools.
                    int moved = Math.min(stack.getAmount(), empty ? 64 : 64 - there.getAmount());

                    if (empty) {
                        there = stack.clone();
                        there.setAmount(0);
                        items[slot % items.length] = there;
                    }

                    there.setAmount(there.getAmount() + moved);
                    stack.setAmount(stack.getAmount() - moved);
                }
            }

            if (stack.getAmount() > 0) {
                leftover.put(i, stack);
            }
        }

        return leftover;
    }
}
