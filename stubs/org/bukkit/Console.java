// Stand-in for the Minecraft server's console (not the real server): loads the plug-in, then hands
// each line, a command or a player's action, to the stand-in server and runs one tick after it.
// Usage: [server folder, default server/]; "stop" or the end of input disables the plug-in.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.inventory.Inventory;

public final class Console {

    private Console() {
    }

    public static void main(String[] args) throws IOException {
        Server server = new Server(new File(args.length > 0 ? args[0] : "server"));
        server.enable();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));

        for (String line = input.readLine(); line != null && !line.trim().equals("stop"); line = input.readLine()) {
            try {
                run(server, line);
            } catch (RuntimeException exception) {
                System.out.println("Error: " + exception);
            }

            server.tick();
        }

        server.disable();
    }

    public static void run(Server server, String line) {
        String[] words = line.trim().split(" +");
        Player player = words.length > 1 ? server.getPlayerExact(words[1]) : null;
        String rest = words.length > 2 ? line.stripLeading().split(" +", 3)[2] : "";

        // Lines such as join, place, use, click or explode act for a player or on the world here,
        // while a real server console would send every line as a command.
        switch (words[0]) {
            case "join" -> server.join(words[1]);
            case "as" -> server.dispatch(player, rest);
            case "tab" -> System.out.println(server.tabComplete(player, rest));
            case "hold" -> player.setHeldItemSlot(number(words, 2));
            case "inv" -> print(player.getInventory());
            case "place" -> server.place(player, number(words, 2), number(words, 3), number(words, 4));
            case "use" -> server.use(player, number(words, 2), number(words, 3), number(words, 4));
            case "break" -> server.breakBlock(player, number(words, 2), number(words, 3), number(words, 4));
            case "click" -> server.click(player, number(words, 2), words.length < 4 ? InventoryAction.SWAP_WITH_CURSOR
                    : words[3].equals("shift") ? InventoryAction.MOVE_TO_OTHER_INVENTORY : InventoryAction.COLLECT_TO_CURSOR);
            case "look" -> {
                System.out.println(ChatColor.stripColor(player.getOpenInventory().getTitle()));
                print(player.getOpenInventory().getTopInventory());
                System.out.println("cursor: " + player.getOpenInventory().getCursor());
            }
            case "close" -> player.closeInventory();
            case "drops" -> server.getWorld("world").getItems().forEach(System.out::println);
            case "craft" -> System.out.println("result: " + server.craft(player,
                    Arrays.stream(words, 2, 11).mapToInt(word -> word.equals("-") ? -1 : Integer.parseInt(word)).toArray()));
            case "explode" -> server.explode(number(words, 1), number(words, 2), number(words, 3));
            default -> server.dispatch(server.getConsoleSender(), line.trim());
        }
    }

    private static int number(String[] words, int index) {
        return Integer.parseInt(words[index]);
    }

    private static void print(Inventory inventory) {
        for (int slot = 0; inventory != null && slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) {
                System.out.println(slot + ": " + inventory.getItem(slot));
            }
        }
    }
}
