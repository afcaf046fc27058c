/*
 * Records which chest id, tier and page a menu inventory shows, and the page count when it was
 * opened. The manager recognises its own menus by this holder type. The inventory is linked after
 * creation, because the inventory is built with this holder. Until then getInventory returns null.
 */
package dev.dalvolin.chestplus.chest;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class ChestMenuHolder implements InventoryHolder {

    private final String chestId;
    private final String tier;
    private final int page;
    private final int maxPages;

    private Inventory inventory;

    public ChestMenuHolder(String chestId, String tier, int page, int maxPages) {
        this.chestId = chestId;
        this.tier = tier;
        this.page = page;
        this.maxPages = maxPages;
    }

    public String getChestId() {
        return chestId;
    }

    public String getTier() {
        return tier;
    }

    public int getPage() {
        return page;
    }

    public int getMaxPages() {
        return maxPages;
    }

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
