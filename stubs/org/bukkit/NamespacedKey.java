// Stand-in for the Minecraft server's Bukkit API: a key in a plug-in's namespace.
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Bukkit rejects invalid characters; this record checks none.
 */
public record NamespacedKey(String namespace, String key) {

    public NamespacedKey(JavaPlugin plugin, String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key);
    }

    public static NamespacedKey fromString(String text) {
        String[] parts = text.split(":", 2);
        return new NamespacedKey(parts[0], parts[1]);
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
