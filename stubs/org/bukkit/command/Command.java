// Stand-in for the Minecraft server's Bukkit API: a command of plugin.yml and its handlers.
package org.bukkit.command;

import java.util.List;

/**
 * Unlike Bukkit, execute skips the permission and usage checks, and no completer completes nothing
 * rather than player names.
 */
public class Command {

    private final String name;
    private CommandExecutor executor;
    private TabCompleter tabCompleter;

    public Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter tabCompleter) {
        this.tabCompleter = tabCompleter;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor.onCommand(sender, this, label, args);
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return tabCompleter == null ? List.of() : tabCompleter.onTabComplete(sender, this, alias, args);
    }
}
