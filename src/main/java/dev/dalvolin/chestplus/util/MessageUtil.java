package dev.dalvolin.chestplus.util;

import dev.dalvolin.chestplus.ChestPlus;

import org.bukkit.ChatColor;

/**
 * Reads the player messages from config.yml and turns their & colour codes into the server's.
 */
public class MessageUtil {

    private final ChestPlus plugin;

    public MessageUtil(ChestPlus plugin) {
        this.plugin = plugin;
    }

    public String color(String text) {
        // Only & before a colour or format code converts; any other & stays as typed.
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    /**
     * Read from the config at each call, so /chestplus reload takes effect at once.
     */
    public String get(String path, String def) {
        return color(plugin.getConfig().getString(path, def));
    }

    /**
     * The pairs are placeholders and their values in turn, for example "%tier%", "Iron Chest".
     */
    public String format(String text, String... pairs) {
        // A trailing placeholder without a value is ignored. Pairs apply in order, so a value
        // holding a later placeholder gets replaced too.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            text = text.replace(pairs[i], pairs[i + 1]);
        }

        return text;
    }
}
