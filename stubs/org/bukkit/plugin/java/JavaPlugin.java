// Stand-in for the Minecraft server's Bukkit API: the base of a plug-in's main class, which the
// stand-in server creates and enables as plugin.yml names it.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class JavaPlugin {

    private String name;
    private File dataFolder;
    private FileConfiguration config;

    /** Called by the stand-in server before onEnable. */
    public final void init(String name, File dataFolder) {
        this.name = name;
        this.dataFolder = dataFolder;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public String getName() {
        return name;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return Logger.getLogger(name);
    }

    public Command getCommand(String name) {
        return Bukkit.getServer().getPluginCommand(name);
    }

    /** Copies the jar's config.yml into the data folder when none is there. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");

        if (file.exists()) {
            return;
        }

        try (InputStream bundled = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            dataFolder.mkdirs();
            Files.copy(bundled, file.toPath());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }

        return config;
    }

    public void reloadConfig() {
        // Unlike Bukkit, the jar's config.yml is not set as defaults, so missing keys get no
        // bundled value.
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }
}
