/*
 * Runs the plug-in end to end through text lines. Each test builds a new Server in a JUnit
 * temporary folder, enables the plug-in from plugin.yml and joins the player Alex. It then feeds
 * lines such as give, place, use, click and break, ticking once after each. Assertions read block
 * and item tags, Alex's inventory and open menu, dropped items, a sender's last message, and
 * data.yml reloaded from disk. The helpers share the server and player fields that start() sets up
 * again before every test.
 */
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

    /**
     * JUnit injects a fresh empty directory for each test, and the server keeps plugins/ChestPlus
     * with config.yml and data.yml under it, so these files never carry over from one test to
     * another.
     */
    @TempDir
    File folder;

    private Server server;
    private Player alex;

    @BeforeEach
    void start() {
        // Constructing the server also points the static Bukkit calls at it, so the plug-in's
        // Bukkit.getPlayerExact, addRecipe and similar calls reach this test's world.
        server = new Server(folder);
        server.enable();
        alex = server.join("Alex");
    }

    /** Each line as typed on the console, with one tick after it. */
    private void console(String... lines) {
        for (String line : lines) {
            Console.run(server, line);
            // The tick runs the tasks queued by runTask during the line, so anything the plug-in
            // defers by one tick is done before the next line runs or an assertion reads state.
            server.tick();
        }
    }

    /** A chest of the tier, given to Alex's empty first slot, placed at x 64 0. */
    private void place(String tier, int x) {
        // The give relies on slot 0 being empty, so the new chest lands there and hold 0 puts it
        // in hand; for example, place("gold", 0) sets a gold chest at 0 64 0.
        console("chestplus give Alex " + tier, "hold Alex 0", "place Alex " + x + " 64 0");
    }

    private Block block(int x) {
        return server.getWorld("world").getBlockAt(x, 64, 0);
    }

    private String tag(PersistentDataContainer container, String key) {
        // Tags are read as strings under the chestplus namespace, with the same form used for
        // items and placed blocks.
        return container.get(new NamespacedKey("chestplus", key), PersistentDataType.STRING);
    }

    private String tier(ItemStack item) {
        return tag(item.getItemMeta().getPersistentDataContainer(), "item_tier");
    }

    private String tag(Block block, String key) {
        return tag(((TileState) block.getState()).getPersistentDataContainer(), key);
    }

    private FileConfiguration data() {
        // Loads data.yml from disk at each call, so assertions see what the plug-in last saved; a
        // missing key reads as 0 from getInt and null from getString.
        return YamlConfiguration.loadConfiguration(new File(folder, "plugins/ChestPlus/data.yml"));
    }

    private String last(CommandSender sender) {
        // Throws when the sender has no messages yet, since the index becomes -1.
        return sender.getMessages().get(sender.getMessages().size() - 1);
    }

    private Inventory menu() {
        // Null when Alex has no menu open, which the refusal tests assert.
        return alex.getOpenInventory().getTopInventory();
    }

    private String title() {
        // Colour codes are stripped so titles compare as plain text, such as Copper Chest [1/2].
        return ChatColor.stripColor(alex.getOpenInventory().getTitle());
    }

    private List<ItemStack> drops() {
        // Keeps the world's order of dropped items, which the drop tests compare position by
        // position.
        return server.getWorld("world").getItems().stream().map(Item::getItemStack).toList();
    }

    @Test
    void enablesAndKeepsChestsThroughServerReload() {
        assertNotNull(server.getPluginCommand("chestplus").getExecutor());
        // Six shaped recipes are expected right after enabling.
        assertEquals(6, server.getRecipes().size());

        place("copper", 0);
        console("chestplus give Alex iron");
        ItemStack given = alex.getInventory().getItem(0).clone();
        // The menu has 54 slots, so raw slot 54 is Alex's slot 0. Click 54 lifts the iron chest
        // item onto the cursor, and click 0 sets it in the copper chest's slot 0. The reload
        // disables and re-enables the plug-in, and reopening the chest must show the same item.
        console("use Alex 0 64 0", "click Alex 54", "click Alex 0", "close Alex", "reload", "use Alex 0 64 0");
        assertEquals(given, menu().getItem(0));

        File data = new File(folder, "plugins/ChestPlus/data.yml");
        // With data.yml deleted, the file can only reappear if disabling the plug-in writes it
        // again.
        data.delete();
        server.disable();
        assertTrue(data.exists());
    }

    @Test
    void craftsBaseAndUpgradedChests() {
        // The gives fill slots 0, 1 and 2 with 4 copper ingots, 4 copper blocks and a chest. The
        // grid puts the ingots in the corners, the blocks on the edges and the chest in the
        // centre, which uses up all nine items, so the result lands in slot 0 and slot 1 stays
        // empty.
        console("give Alex COPPER_INGOT 4", "give Alex COPPER_BLOCK 4", "give Alex CHEST", "craft Alex 0 1 0 1 2 1 0 1 0");
        assertEquals("copper", tier(alex.getInventory().getItem(0)));
        assertNull(alex.getInventory().getItem(1));

        // The iron ingots and blocks land in slots 1 and 2. The copper chest in slot 0 now fills
        // the centre, with ingots in the corners and blocks on the edges, and one iron chest comes
        // back in slot 0.
        console("give Alex IRON_INGOT 4", "give Alex IRON_BLOCK 4", "craft Alex 1 2 1 2 0 2 1 2 1");
        assertEquals("iron", tier(alex.getInventory().getItem(0)));
        assertEquals(1, alex.getInventory().getItem(0).getAmount());
    }

    @Test
    void placingRegistersTheChestAndRefusesOneBesideAnother() {
        place("gold", 0);
        String id = tag(block(0), "chest_id");
        // The tier is kept both in the block's tags and in data.yml under the chest's id. A gold
        // chest gets 4 pages, while the other tests show 3 for iron and 2 for copper.
        assertEquals("gold", tag(block(0), "chest_tier"));
        assertEquals("gold", data().getString("chests." + id + ".tier"));
        assertEquals(4, data().getInt("chests." + id + ".maxPages"));

        place("iron", 1);
        // The iron chest at x 1 touches the gold one at x 0, so the placement is cancelled: the
        // block goes back to air and the held chest is not used up.
        assertEquals(Material.AIR, block(1).getType());
        assertEquals(1, alex.getItemInHand().getAmount());
        assertTrue(last(alex).endsWith("Coloque separado."));
    }

    @Test
    void rightClickOpensTheFirstPageUnlessJoinedToAnotherChest() {
        place("copper", 0);
        console("use Alex 0 64 0");
        assertEquals("Copper Chest [1/2]", title());
        // Slots 45 to 53 of the 54-slot menu hold the controls. On page one a grey pane stands
        // where a back arrow would be, slot 49 shows the tier's material, and slot 53 is the
        // next-page arrow.
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, menu().getItem(45).getType());
        assertEquals(Material.COPPER_INGOT, menu().getItem(49).getType());
        assertEquals(Material.ARROW, menu().getItem(53).getType());

        // Placing a plain chest beside the custom one is allowed, but after that, right-clicking
        // the custom chest opens no menu.
        console("close Alex", "give Alex CHEST", "place Alex 1 64 0", "use Alex 0 64 0");
        assertNull(menu());
        assertTrue(last(alex).endsWith("devem permanecer individuais."));
    }

    @Test
    void theNextTiersMaterialUpgradesAPlacedChest() {
        place("copper", 0);
        // The 2 iron ingots go to the held slot 0, which the placement left empty. Iron is the
        // next material after copper, so one ingot is spent and the chest becomes iron with 3
        // pages.
        console("give Alex IRON_INGOT 2", "use Alex 0 64 0");
        assertEquals("iron", tag(block(0), "chest_tier"));
        assertEquals(3, data().getInt("chests." + tag(block(0), "chest_id") + ".maxPages"));
        assertEquals(1, alex.getItemInHand().getAmount());
        assertTrue(last(alex).endsWith("Baú upado para Iron Chest."));

        // The one ingot left is now the current tier's material rather than the next one, so this
        // click opens the chest.
        console("use Alex 0 64 0");
        assertEquals("Iron Chest [1/3]", title());

        // In creative mode the gold ingot upgrades the chest to gold but is not used up.
        console("close Alex", "gamemode creative Alex", "give Alex GOLD_INGOT", "hold Alex 1", "use Alex 0 64 0");
        assertEquals("gold", tag(block(0), "chest_tier"));
        assertEquals(1, alex.getItemInHand().getAmount());

        // The netherite chest goes to x 2, which leaves x 1 empty, so it is not refused for
        // touching the gold chest. With it still in hand, a click reports the maximum tier and
        // opens nothing.
        console("chestplus give Alex netherite", "hold Alex 2", "place Alex 2 64 0", "use Alex 2 64 0");
        assertTrue(last(alex).endsWith("já está no tier máximo."));
        assertNull(menu());
    }

    @Test
    void storesItemsAcrossPages() {
        place("copper", 0);
        // Each page is saved as a list under chests.<id>.pages.<index>, counting from 0.
        String pages = "chests." + tag(block(0), "chest_id") + ".pages.";
        // The diamonds lifted from Alex's slot 0 into menu slot 0 are in data.yml one tick later.
        console("give Alex DIAMOND 5", "give Alex GOLD_INGOT 2", "use Alex 0 64 0", "click Alex 54", "click Alex 0");
        assertEquals(new ItemStack(Material.DIAMOND, 5), data().getList(pages + 0).get(0));

        // The new diamond goes to Alex's empty slot 0 and is lifted. The double-click then gathers
        // the 5 from menu slot 0, giving 1 + 5 = 6 on the cursor and leaving the saved slot empty.
        // Click 0 puts all 6 back.
        console("give Alex DIAMOND", "click Alex 54", "click Alex 54 double");
        assertEquals(6, alex.getOpenInventory().getCursor().getAmount());
        assertNull(data().getList(pages + 0).get(0));
        console("click Alex 0");

        // Slot 53 turns to page 2. A shift-click on raw slot 55, which is Alex's slot 1, moves the
        // 2 gold ingots to the first free menu slot, slot 0.
        console("click Alex 53", "click Alex 55 shift");
        assertEquals("Copper Chest [2/2]", title());
        // On the last page the controls swap: slot 45 goes back and slot 53 is a pane.
        assertEquals(Material.ARROW, menu().getItem(45).getType());
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, menu().getItem(53).getType());
        assertEquals(new ItemStack(Material.GOLD_INGOT, 2), data().getList(pages + 1).get(0));

        console("click Alex 45", "click Alex 49");
        assertEquals("Copper Chest [1/2]", title());
        // Clicking the material in slot 49 takes nothing: the cursor stays empty and the item
        // stays in place.
        assertNull(alex.getOpenInventory().getCursor());
        assertEquals(Material.COPPER_INGOT, menu().getItem(49).getType());

        // No tick runs between the pickup from slot 0 and the close, so the saved page must show
        // the slot empty even when both happen within one tick.
        Console.run(server, "click Alex 0");
        Console.run(server, "close Alex");
        server.tick();
        assertNull(data().getList(pages + 0).get(0));
    }

    @Test
    void breakingDropsEveryPageAndTheTieredChest() {
        place("gold", 0);
        String id = tag(block(0), "chest_id");
        // The arrows go to page 1, slot 0. After slot 53 turns the page, the gold ingots from
        // Alex's slot 1 (raw slot 55) go to page 2, slot 0.
        console("give Alex ARROW 3", "give Alex GOLD_INGOT 2", "use Alex 0 64 0",
                "click Alex 54", "click Alex 0", "click Alex 53", "click Alex 55", "click Alex 0", "close Alex",
                "break Alex 0 64 0");

        List<ItemStack> drops = drops();
        // The contents drop page by page, ahead of the tiered chest item. A size of 3 means no
        // plain chest drops for the broken block, and the data entry must be gone too.
        assertEquals(List.of(new ItemStack(Material.ARROW, 3), new ItemStack(Material.GOLD_INGOT, 2)), drops.subList(0, 2));
        assertEquals("gold", tier(drops.get(2)));
        assertEquals(3, drops.size());
        assertNull(data().get("chests." + id, null));
    }

    @Test
    void anExplosionSparesCustomChestsOnly() {
        place("copper", 0);
        // The blast at x 1 reaches both neighbours: the custom chest at x 0 stays and keeps its
        // tag, while the plain chest at x 2 becomes air and drops one chest.
        console("give Alex CHEST", "place Alex 2 64 0", "explode 1 64 0");
        assertEquals("copper", tag(block(0), "chest_tier"));
        assertEquals(Material.AIR, block(2).getType());
        assertEquals(List.of(new ItemStack(Material.CHEST)), drops());
    }

    @Test
    void giveHandsOutStacksDroppingWhatDoesNotFitAndRefusesBadInput() {
        // 2240 diamonds make 35 stacks of 64, filling slots 0 to 34. The 130 iron chests make 64 +
        // 64 + 2, so slot 35 takes 64 and the other two stacks drop at Alex's block.
        console("give Alex DIAMOND 2240", "chestplus give Alex iron 130");
        assertEquals(64, alex.getInventory().getItem(35).getAmount());
        assertEquals("iron", tier(alex.getInventory().getItem(35)));
        assertEquals(List.of(64, 2), drops().stream().map(ItemStack::getAmount).toList());
        assertEquals(alex.getLocation().getBlock(), server.getWorld("world").getItems().get(1).getLocation().getBlock());
        CommandSender console = server.getConsoleSender();
        // The reply counts all 130, the dropped stacks included.
        assertEquals("ChestPlus » Enviado 130x Iron Chest para Alex.", last(console));

        // Alex is not an operator, so the command is refused.
        console("as Alex chestplus give Alex iron");
        assertTrue(last(alex).endsWith("Você não tem permissão para isso."));
        // Each pair is a console line and the end of the reply the console must get.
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
            // The line itself serves as the failure message, naming which refusal broke.
            assertTrue(last(console).endsWith(refusal[1]), refusal[0]);
        }
    }

    @Test
    void reloadReadsEditedMessagesAndKeepsChests() throws Exception {
        place("copper", 0);
        console("give Alex DIAMOND", "use Alex 0 64 0", "click Alex 54", "click Alex 0", "close Alex");
        Path config = folder.toPath().resolve("plugins/ChestPlus/config.yml");
        // Edits the reload message in config.yml on disk between commands.
        Files.writeString(config, Files.readString(config).replace("Config recarregada.", "Tudo certo."));

        console("chestplus reload", "use Alex 0 64 0");
        assertTrue(last(server.getConsoleSender()).endsWith("Tudo certo."));
        // The diamond saved before the reload is still in slot 0.
        assertEquals(new ItemStack(Material.DIAMOND), menu().getItem(0));
    }

    @Test
    void tabCompletesSubcommandsPlayersAndTiers() {
        CommandSender console = server.getConsoleSender();
        server.join("Bob");
        // Completion ignores case (RE gives reload), filters players by prefix (b gives Bob but
        // not Alex) and filters tiers by prefix; nothing is suggested after reload.
        assertEquals(List.of("give", "reload"), server.tabComplete(console, "chestplus "));
        assertEquals(List.of("reload"), server.tabComplete(console, "chestplus RE"));
        assertEquals(List.of("Bob"), server.tabComplete(console, "chestplus give b"));
        assertEquals(List.of("diamond"), server.tabComplete(console, "chestplus give Alex d"));
        assertEquals(List.of(), server.tabComplete(console, "chestplus reload "));
    }
}
