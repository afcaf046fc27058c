// Stand-in for the Minecraft server's Bukkit API: an item's display name, lore, flags and data.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * Here ItemMeta is a class that can be created with new, whereas in Bukkit it is an interface
 * whose instances come from the item factory or ItemStack.getItemMeta.
 */
public class ItemMeta {

    private String displayName;
    private List<String> lore;
    private final Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private PersistentDataContainer container = new PersistentDataContainer();

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    public void addItemFlags(ItemFlag... itemFlags) {
        flags.addAll(List.of(itemFlags));
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return container;
    }

    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("display-name", displayName);
        map.put("lore", getLore());
        map.put("flags", flags.stream().map(Enum::name).toList());
        map.put("data", container.serialize());
        return map;
    }

    @SuppressWarnings("unchecked")
    public static ItemMeta deserialize(Map<String, Object> map) {
        ItemMeta meta = new ItemMeta();
        meta.displayName = (String) map.get("display-name");
        meta.setLore((List<String>) map.get("lore"));
        ((List<String>) map.get("flags")).forEach(flag -> meta.flags.add(ItemFlag.valueOf(flag)));
        meta.container = PersistentDataContainer.deserialize((Map<String, Object>) map.get("data"));
        return meta;
    }

    @Override
    public ItemMeta clone() {
        return deserialize(serialize());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemMeta meta && serialize().equals(meta.serialize());
    }

    @Override
    public int hashCode() {
        return serialize().hashCode();
    }
}
