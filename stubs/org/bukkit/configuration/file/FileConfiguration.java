// Stand-in for the Minecraft server's Bukkit API: a configuration of dotted paths, saved as YAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Unlike Bukkit, nested paths here are plain maps rather than configuration sections, and save
 * needs the folder to exist where Bukkit creates missing folders. Only ItemStacks, of all
 * serializable objects, are converted to and from YAML maps.
 */
public class FileConfiguration {

    Map<?, ?> root = new LinkedHashMap<>();

    /** A null value removes the path. */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<Object, Object> section = (Map<Object, Object>) root;

        for (int i = 0; i < keys.length - 1; i++) {
            if (!(section.get(keys[i]) instanceof Map)) {
                section.put(keys[i], new LinkedHashMap<>());
            }

            section = (Map<Object, Object>) section.get(keys[i]);
        }

        if (value == null) {
            section.remove(keys[keys.length - 1]);
        } else {
            section.put(keys[keys.length - 1], value);
        }
    }

    public Object get(String path, Object def) {
        Object value = root;

        for (String key : path.split("\\.")) {
            value = value instanceof Map<?, ?> section ? section.get(key) : null;
        }

        return value == null ? def : value;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object value = get(path, def);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        return getInt(path, 0);
    }

    public int getInt(String path, int def) {
        return get(path, def) instanceof Number number ? number.intValue() : def;
    }

    public List<?> getList(String path) {
        return get(path, null) instanceof List<?> list ? list : null;
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.writeString(file.toPath(), new Yaml(options).dump(convert(root, true)));
    }

    /**
     * Saving writes each ItemStack as a map marked "=="; loading reads such maps back as ItemStacks.
     */
    @SuppressWarnings("unchecked")
    static Object convert(Object value, boolean saving) {
        if (saving && value instanceof ItemStack item) {
            return item.serialize();
        }

        if (!saving && value instanceof Map<?, ?> map && map.containsKey("==")) {
            return ItemStack.deserialize((Map<String, Object>) map);
        }

        if (value instanceof Map<?, ?> map) {
            Map<Object, Object> converted = new LinkedHashMap<>();
            map.forEach((key, child) -> converted.put(key, convert(child, saving)));
            return converted;
        }

        if (value instanceof List<?> list) {
            List<Object> converted = new ArrayList<>();
            list.forEach(child -> converted.add(convert(child, saving)));
            return converted;
        }

        return value;
    }
}
