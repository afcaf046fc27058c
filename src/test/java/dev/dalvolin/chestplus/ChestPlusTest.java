package dev.dalvolin.chestplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Console;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.TileState;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each job of ChestPlus, enabled by the stand-in server as plugin.yml names it and driven by lines
 * of the stand-in's console.
 */
class ChestPlusTest {

    @TempDir
    File folder;

    private Server server;
    private Player alex;

    @BeforeEach
    void start() {
        server = new Server(folder);
        server.enable();
        alex = server.join("Alex");
    }

    /** Each line as typed on the console, with one tick after it. */
    private void console(String... lines) {
        for (String line : lines) {
            Console.run(server, line);
            server.tick();
        }
    }

    /** A chest of the tier, given to Alex's empty first slot, placed at x 64 0. */
    private void place(String tier, int x) {
        console("chestplus give Alex " + tier, "hold Alex 0", "place Alex " + x + " 64 0");
    }

    private Block block(int x) {
        return server.getWorld("world").getBlockAt(x, 64, 0);
    }

    private String tag(PersistentDataContainer container, String key) {
        return container.get(new NamespacedKey("chestplus", key), PersistentDataType.STRING);
    }

    private String tier(ItemStack item) {
        return tag(item.getItemMeta().getPersistentDataContainer(), "item_tier");
    }

    private String tag(Block block, String key) {
        return tag(((TileState) block.getState()).getPersistentDataContainer(), key);
    }

    private FileConfiguration data() {
        return YamlConfiguration.loadConfiguration(new File(folder, "plugins/ChestPlus/data.yml"));
    }

    private String last(CommandSender sender) {
        return sender.getMessages().get(sender.getMessages().size() - 1);
    }

    private Inventory menu() {
        return alex.getOpenInventory().getTopInventory();
    }

    private String title() {
        return ChatColor.stripColor(alex.getOpenInventory().getTitle());
    }

    private List<ItemStack> drops() {
        return server.getWorld("world").getItems().stream().map(Item::getItemStack).toList();
    }

    @Test
    void enablesAndKeepsChestsThroughServerReload() {
        assertNotNull(server.getPluginCommand("chestplus").getExecutor());
        assertEquals(6, server.getRecipes().size());

        place("copper", 0);
        console("chestplus give Alex iron");
        ItemStack given = alex.getInventory().getItem(0).clone();
        console("use Alex 0 64 0", "click Alex 54", "click Alex 0", "close Alex", "reload", "use Alex 0 64 0");
        assertEquals(given, menu().getItem(0));

        File data = new File(folder, "plugins/ChestPlus/data.yml");
        data.delete();
        server.disable();
        assertTrue(data.exists());
    }

    @Test
    void giveHandsOutStacksDroppingWhatDoesNotFitAndRefusesBadInput() {
        console("give Alex DIAMOND 2240", "chestplus give Alex iron 130");
        assertEquals(64, alex.getInventory().getItem(35).getAmount());
        assertEquals("iron", tier(alex.getInventory().getItem(35)));
        assertEquals(List.of(64, 2), drops().stream().map(ItemStack::getAmount).toList());
        assertEquals(alex.getLocation().getBlock(), server.getWorld("world").getItems().get(1).getLocation().getBlock());
        CommandSender console = server.getConsoleSender();
        assertEquals("ChestPlus » Enviado 130x Iron Chest para Alex.", last(console));

        console("as Alex chestplus give Alex iron");
        assertTrue(last(alex).endsWith("Você não tem permissão para isso."));
        String[][] refusals = {
                {"chestplus", "/chestplus reload"},
                {"chestplus give Alex", "/chestplus give <player> <tier> [quantidade]"},
                {"chestplus give Bob iron", "Jogador não encontrado."},
                {"chestplus give Alex wood", "Tier inválido."},
                {"chestplus give Alex iron 0", "Quantidade inválida."},
                {"chestplus give Alex iron x", "Quantidade inválida."},
                {"chestplus fly", "Subcomando desconhecido."}};
        for (String[] refusal : refusals) {
            console(refusal[0]);
            assertTrue(last(console).endsWith(refusal[1]), refusal[0]);
        }
    }
}
