// Stand-in for the Minecraft server's Bukkit API: an inventory opened to a player above the
// player's own, and the item on the player's cursor.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public class InventoryView {

    private final HumanEntity player;
    private final Inventory top;
    private ItemStack cursor;

    public InventoryView(HumanEntity player, Inventory top) {
        this.player = player;
        this.top = top;
    }

    public HumanEntity getPlayer() {
        return player;
    }

    public Inventory getTopInventory() {
        return top;
    }

    public Inventory getBottomInventory() {
        return player.getInventory();
    }

    public String getTitle() {
        return top == null ? null : top.getTitle();
    }

    public ItemStack getCursor() {
        return cursor;
    }

    public void setCursor(ItemStack cursor) {
        this.cursor = cursor;
    }
}
