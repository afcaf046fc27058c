// Stand-in for the Minecraft server's Bukkit API: who runs a command. Its permissions come from op
// status, and each message it is sent is kept and printed with its name, colour codes stripped.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;

public class CommandSender {

    private final String name;
    private boolean op;
    private final List<String> messages = new ArrayList<>();

    public CommandSender(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    public String getName() {
        return name;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public boolean hasPermission(String permission) {
        // Only op status counts; Bukkit grants some permissions to everyone by default.
        return op;
    }

    public void sendMessage(String message) {
        messages.add(ChatColor.stripColor(message));
        System.out.println("[" + name + "] " + ChatColor.stripColor(message));
    }

    public List<String> getMessages() {
        return messages;
    }
}
