// Stand-in for the Minecraft server's Bukkit API: a stack of items with its meta.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Unlike Bukkit, getItemMeta gives meta even for air, where Bukkit gives null. setItemMeta always
 * returns true without checking the type. serialize itself adds the "==" marker. deserialize needs
 * an amount, which Bukkit defaults to one.
 */
public class ItemStack {

    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    /** A copy: changes count once given back to setItemMeta. */
    public ItemMeta getItemMeta() {
        return meta == null ? new ItemMeta() : meta.clone();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
        return true;
    }

    /** Equal but for the amount. */
    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && Objects.equals(meta, other.meta);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemStack item && isSimilar(item) && amount == item.amount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, meta);
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.setItemMeta(meta);
        return copy;
    }

    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("==", "org.bukkit.inventory.ItemStack");
        map.put("type", type.name());
        map.put("amount", amount);

        if (meta != null) {
            map.put("meta", meta.serialize());
        }

        return map;
    }

    @SuppressWarnings("unchecked")
    public static ItemStack deserialize(Map<String, Object> map) {
        ItemStack item = new ItemStack(Material.valueOf((String) map.get("type")), (Integer) map.get("amount"));

        if (map.get("meta") != null) {
            item.meta = ItemMeta.deserialize((Map<String, Object>) map.get("meta"));
        }

        return item;
    }

    @Override
    public String toString() {
        String name = meta == null ? null : meta.getDisplayName();
        return type + " x" + amount + (name == null ? "" : " " + ChatColor.stripColor(name));
    }
}
