// Stand-in for the Minecraft server's Bukkit API: values kept by key on an item or a block.
package org.bukkit.persistence;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer {

    private final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

    public <T> void set(NamespacedKey key, PersistentDataType<T> type, T value) {
        values.put(key, value);
    }

    /**
     * A value stored under another type gives null in this stub, whereas Bukkit's container throws
     * IllegalArgumentException.
     */
    public <T> T get(NamespacedKey key, PersistentDataType<T> type) {
        Object value = values.get(key);
        return type.getType().isInstance(value) ? type.getType().cast(value) : null;
    }

    public <T> boolean has(NamespacedKey key, PersistentDataType<T> type) {
        return get(key, type) != null;
    }

    public void remove(NamespacedKey key) {
        values.remove(key);
    }

    public PersistentDataContainer copy() {
        return deserialize(serialize());
    }

    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        values.forEach((key, value) -> map.put(key.toString(), value));
        return map;
    }

    public static PersistentDataContainer deserialize(Map<String, Object> map) {
        PersistentDataContainer container = new PersistentDataContainer();
        map.forEach((key, value) -> container.values.put(NamespacedKey.fromString(key), value));
        return container;
    }
}
