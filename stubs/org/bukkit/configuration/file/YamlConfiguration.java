// Stand-in for the Minecraft server's Bukkit API: loads a FileConfiguration from a YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    /** A missing, empty or unreadable file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();

        try {
            // Malformed YAML throws here; Bukkit logs it and returns an empty configuration.
            if (file.exists() && new Yaml().load(Files.readString(file.toPath())) instanceof Map<?, ?> map) {
                config.root = (Map<?, ?>) convert(map, false);
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        }

        return config;
    }
}
