/*
 * Holds the logic and storage for tiered custom chests. A chest item keeps its tier in the item's
 * persistent data. When the item is placed, the block's tile state gets the tier plus a fresh
 * random id. Under chests.<id>, data.yml stores the tier, the page count, the location and each
 * page's 45 slots. Opening a chest builds a 54-slot inventory with a ChestMenuHolder that records
 * the id, tier and page. The top five rows are storage and the bottom row is a navigation bar.
 * Saving or switching pages copies storage back into the YAML and writes the whole file.
 */
package dev.dalvolin.chestplus.chest;

import dev.dalvolin.chestplus.ChestPlus;
import dev.dalvolin.chestplus.util.MessageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.TileState;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class ChestManager {

    /**
     * Six rows of nine slots. Slots 0–44 (the first five rows) hold stored items and are the only
     * slots persisted. The bottom row, 45–53, is the menu bar: the previous arrow is at its left
     * end, the info icon in the middle and the next arrow at its right end.
     */
    public static final int MENU_SIZE = 54;
    public static final int STORAGE_SIZE = 45;
    public static final int SLOT_PREV = 45;
    public static final int SLOT_INFO = 49;
    public static final int SLOT_NEXT = 53;

    private final ChestPlus plugin;
    private final MessageUtil messages;

    /**
     * The two block keys live on the placed chest's tile state. The item key lives on the chest
     * item, so item and block are checked separately.
     */
    private final NamespacedKey chestTierKey;
    private final NamespacedKey chestIdKey;
    private final NamespacedKey itemTierKey;

    /**
     * Both stay null until load() runs. save() treats that as a no-op, but the other data readers
     * and writers would fail.
     */
    private File dataFile;
    private FileConfiguration data;

    public ChestManager(ChestPlus plugin, MessageUtil messages) {
        this.plugin = plugin;
        this.messages = messages;
        this.chestTierKey = new NamespacedKey(plugin, "chest_tier");
        this.chestIdKey = new NamespacedKey(plugin, "chest_id");
        this.itemTierKey = new NamespacedKey(plugin, "item_tier");
    }

    /**
     * Creates the data folder and an empty data.yml when they are missing. A creation failure is
     * logged and not thrown, and loading still goes on.
     */
    public void load() {
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdirs();
        }

        dataFile = new File(plugin.getDataFolder(), "data.yml");

        if (!dataFile.exists()) {
            try {
                dataFile.createNewFile();
            } catch (IOException exception) {
                plugin.getLogger().severe("Não foi possível criar data.yml");
                exception.printStackTrace();
            }
        }

        data = YamlConfiguration.loadConfiguration(dataFile);
    }

    /**
     * Every method that changes data calls this, so each change rewrites the whole file at once.
     */
    public void save() {
        if (data == null || dataFile == null) {
            return;
        }

        try {
            data.save(dataFile);
        } catch (IOException exception) {
            plugin.getLogger().severe("Não foi possível salvar data.yml");
            exception.printStackTrace();
        }
    }

    public String color(String message) {
        return messages.color(message);
    }

    public String strip(String message) {
        return ChatColor.stripColor(message);
    }

    /*
     * ITENS CUSTOMIZADOS
     */

    public ItemStack createChestItem(String tierId) {
        // fromId lowercases its input, so "IRON" resolves to IRON. A null or unknown id such as
        // "wood" falls back to COPPER and does not fail.
        ChestTier tier = ChestTier.fromId(tierId);

        if (tier == null) {
            tier = ChestTier.COPPER;
        }

        ItemStack item = new ItemStack(Material.CHEST);
        ItemMeta meta = item.getItemMeta();

        meta.setDisplayName(color("&6ChestPlus &8» " + tier.getDisplayName()));
        meta.setLore(Arrays.asList(
                color("&7Baú customizado"),
                color("&7Tier: " + tier.getDisplayName()),
                color("&7Páginas: &f" + tier.getMaxPages()),
                color("&8Pode ser melhorado")
        ));

        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        // Only this tag identifies the item as a custom chest. The name and lore are for display
        // only and are never read back.
        meta.getPersistentDataContainer().set(itemTierKey, PersistentDataType.STRING, tier.getId());
        item.setItemMeta(meta);

        return item;
    }

    public boolean isChestItem(ItemStack item) {
        // The item needs type CHEST, item meta, and the item tier key. The tier string itself is
        // not checked here.
        if (item == null || item.getType() != Material.CHEST || !item.hasItemMeta()) {
            return false;
        }

        ItemMeta meta = item.getItemMeta();
        return meta.getPersistentDataContainer().has(itemTierKey, PersistentDataType.STRING);
    }

    public String getItemTier(ItemStack item) {
        if (!isChestItem(item)) {
            return null;
        }

        ItemMeta meta = item.getItemMeta();
        return meta.getPersistentDataContainer().get(itemTierKey, PersistentDataType.STRING);
    }

    /*
     * IDENTIFICAÇÃO DO BLOCO
     */

    public boolean isCustomChest(Block block) {
        if (block == null || block.getType() != Material.CHEST) {
            return false;
        }

        // Only the tile state carries a persistent data container. The pattern variable binds the
        // state for the check below.
        if (!(block.getState() instanceof TileState state)) {
            return false;
        }

        // The block needs both the tier and the id. A chest that holds only one of them counts as
        // a plain chest.
        return state.getPersistentDataContainer().has(chestTierKey, PersistentDataType.STRING)
                && state.getPersistentDataContainer().has(chestIdKey, PersistentDataType.STRING);
    }

    public String getChestTier(Block block) {
        if (!isCustomChest(block)) {
            return null;
        }

        // The cast holds because isCustomChest already confirmed a TileState. Each getState call
        // returns a new snapshot.
        TileState state = (TileState) block.getState();
        return state.getPersistentDataContainer().get(chestTierKey, PersistentDataType.STRING);
    }

    public String getChestId(Block block) {
        if (!isCustomChest(block)) {
            return null;
        }

        TileState state = (TileState) block.getState();
        return state.getPersistentDataContainer().get(chestIdKey, PersistentDataType.STRING);
    }

    public void setChestTier(Block block, String tierId) {
        // Does not require the block to be a custom chest already. An unknown tier id leaves the
        // block unchanged.
        if (!(block.getState() instanceof TileState state)) {
            return;
        }

        ChestTier tier = ChestTier.fromId(tierId);

        if (tier == null) {
            return;
        }

        state.getPersistentDataContainer().set(chestTierKey, PersistentDataType.STRING, tier.getId());
        // Forces the snapshot back onto the block without applying physics. Without update, the
        // new tier would stay only on the snapshot.
        state.update(true, false);

        String chestId = getChestId(block);

        // The YAML tier and page count change only when the block already has an id. Stored pages
        // are kept, so raising maxPages just adds empty pages at the end.
        if (chestId != null) {
            data.set("chests." + chestId + ".tier", tier.getId());
            data.set("chests." + chestId + ".maxPages", tier.getMaxPages());
            save();
        }
    }

    /**
     * Strips both keys so the block reads as a plain chest again. The YAML entry is left
     * untouched, and removeChestData is a separate step.
     */
    public void clearBlockIdentity(Block block) {
        if (block == null || block.getType() != Material.CHEST) {
            return;
        }

        if (!(block.getState() instanceof TileState state)) {
            return;
        }

        state.getPersistentDataContainer().remove(chestTierKey);
        state.getPersistentDataContainer().remove(chestIdKey);
        state.update(true, false);
    }

    public void registerPlacedChest(Block block, String tierId) {
        if (block == null || block.getType() != Material.CHEST) {
            return;
        }

        if (!(block.getState() instanceof TileState state)) {
            return;
        }

        // As with items, a missing or unknown tier becomes COPPER.
        ChestTier tier = ChestTier.fromId(tierId);

        if (tier == null) {
            tier = ChestTier.COPPER;
        }

        // Each call makes a new id, so registering the same block twice gives it a second,
        // different entry.
        String chestId = UUID.randomUUID().toString();

        state.getPersistentDataContainer().set(chestTierKey, PersistentDataType.STRING, tier.getId());
        state.getPersistentDataContainer().set(chestIdKey, PersistentDataType.STRING, chestId);
        state.update(true, false);

        data.set("chests." + chestId + ".tier", tier.getId());
        data.set("chests." + chestId + ".maxPages", tier.getMaxPages());
        // The location is stored so getBlockFromChestId can find the block again from only an id.
        data.set("chests." + chestId + ".location.world", block.getWorld().getName());
        data.set("chests." + chestId + ".location.x", block.getX());
        data.set("chests." + chestId + ".location.y", block.getY());
        data.set("chests." + chestId + ".location.z", block.getZ());

        save();
    }

    /*
     * MENU
     */

    public void openChest(Player player, Block block, int page) {
        if (!isCustomChest(block)) {
            return;
        }

        String chestId = getChestId(block);
        String tier = getChestTier(block);

        if (chestId == null || tier == null) {
            return;
        }

        int maxPages = getStoredMaxPages(chestId, tier);

        // Clamps the page into 0..maxPages-1. For example, with 3 pages a request for 5 opens page
        // 2, and -1 opens page 0.
        if (page < 0) {
            page = 0;
        }

        if (page >= maxPages) {
            page = maxPages - 1;
        }

        // The holder must exist before createInventory, and setInventory links it back afterwards.
        // Until then, holder.getInventory() returns null.
        ChestMenuHolder holder = new ChestMenuHolder(chestId, tier, page, maxPages);

        Inventory inventory = Bukkit.createInventory(
                holder,
                MENU_SIZE,
                color("&8" + strip(getTierDisplay(tier)) + " &7[" + (page + 1) + "/" + maxPages + "]")
        );

        holder.setInventory(inventory);

        ItemStack[] pageItems = getPageItems(chestId, page);

        // Storage slots are filled first. The bar built next takes slots 45–53.
        for (int i = 0; i < STORAGE_SIZE; i++) {
            inventory.setItem(i, pageItems[i]);
        }

        buildMenuBar(inventory, tier, page, maxPages);

        player.openInventory(inventory);
    }

    /**
     * Menus are recognised by their holder type, not by their title.
     */
    public boolean isMenu(Inventory inventory) {
        return inventory != null && inventory.getHolder() instanceof ChestMenuHolder;
    }

    public ChestMenuHolder getHolder(Inventory inventory) {
        if (!isMenu(inventory)) {
            return null;
        }

        return (ChestMenuHolder) inventory.getHolder();
    }

    public void saveInventory(Inventory inventory) {
        ChestMenuHolder holder = getHolder(inventory);

        if (holder == null) {
            return;
        }

        // Empty slots are kept as nulls, so slot positions survive the round trip. The bar slots
        // are never copied.
        ItemStack[] storage = new ItemStack[STORAGE_SIZE];

        for (int i = 0; i < STORAGE_SIZE; i++) {
            storage[i] = inventory.getItem(i);
        }

        // Stored as a list so getPageItems can read it back before a reload
        data.set("chests." + holder.getChestId() + ".pages." + holder.getPage(), Arrays.asList(storage));
        save();
    }

    public ItemStack[] getPageItems(String chestId, int page) {
        // Always returns 45 entries. A page that was never saved comes back all null, entries that
        // are not ItemStacks stay null, and entries past 45 are ignored.
        ItemStack[] items = new ItemStack[STORAGE_SIZE];
        List<?> list = data.getList("chests." + chestId + ".pages." + page);

        if (list == null) {
            return items;
        }

        for (int i = 0; i < Math.min(STORAGE_SIZE, list.size()); i++) {
            Object object = list.get(i);

            if (object instanceof ItemStack item) {
                items[i] = item;
            }
        }

        return items;
    }

    public void switchPage(Player player, Inventory inventory, int page) {
        ChestMenuHolder holder = getHolder(inventory);

        if (holder == null) {
            return;
        }

        // The current page is saved before any check. If the block turns out to be gone, the items
        // still stay in data.yml.
        saveInventory(inventory);

        Block block = getBlockFromChestId(holder.getChestId());

        if (block == null || !isCustomChest(block)) {
            player.closeInventory();
            player.sendMessage(messages.get("messages.prefix", "&6ChestPlus &8» ")
                    + messages.get("messages.chest-missing", "&cEsse baú não existe mais."));
            return;
        }

        String currentId = getChestId(block);

        // A block at the stored location with a different or missing id means another chest now
        // stands there, so the menu is closed and not reopened.
        if (currentId == null || !currentId.equals(holder.getChestId())) {
            player.closeInventory();
            player.sendMessage(messages.get("messages.prefix", "&6ChestPlus &8» ")
                    + messages.get("messages.chest-replaced", "&cEsse baú foi substituído."));
            return;
        }

        openChest(player, block, page);
    }

    /*
     * DADOS
     */

    public void removeChestData(String chestId) {
        // Setting the section to null deletes the whole entry: tier, location and every page.
        data.set("chests." + chestId, null);
        save();
    }

    /**
     * Reads every stored page, from 0 up to the stored page count, and drops nulls and air. It
     * returns copies, so changes to the list leave the loaded pages unchanged.
     */
    public List<ItemStack> collectAllItems(String chestId, String tierId) {
        List<ItemStack> items = new ArrayList<>();

        int maxPages = getStoredMaxPages(chestId, tierId);

        for (int page = 0; page < maxPages; page++) {
            ItemStack[] pageItems = getPageItems(chestId, page);

            for (ItemStack item : pageItems) {
                if (item != null && item.getType() != Material.AIR) {
                    items.add(item.clone());
                }
            }
        }

        return items;
    }

    public void closeAllViewers(String chestId) {
        // Checks only each online player's top inventory, and closes it when its holder names this
        // chest id.
        for (Player player : Bukkit.getOnlinePlayers()) {
            Inventory top = player.getOpenInventory().getTopInventory();
            ChestMenuHolder holder = getHolder(top);

            if (holder != null && holder.getChestId().equals(chestId)) {
                player.closeInventory();
            }
        }
    }

    /*
     * INFO
     */

    public Block getBlockFromChestId(String chestId) {
        String worldName = data.getString("chests." + chestId + ".location.world");

        // Returns null when there is no stored location or the world is not loaded. A missing
        // coordinate reads as 0.
        if (worldName == null || Bukkit.getWorld(worldName) == null) {
            return null;
        }

        int x = data.getInt("chests." + chestId + ".location.x");
        int y = data.getInt("chests." + chestId + ".location.y");
        int z = data.getInt("chests." + chestId + ".location.z");

        return new Location(Bukkit.getWorld(worldName), x, y, z).getBlock();
    }

    public int getStoredMaxPages(String chestId, String tierId) {
        ChestTier tier = ChestTier.fromId(tierId);
        // A stored maxPages value wins. Otherwise the tier's count is used, and an unknown tier
        // gets 2. For example, "gold" with no stored value gives 4.
        int defaultPages = tier != null ? tier.getMaxPages() : 2;

        return data.getInt("chests." + chestId + ".maxPages", defaultPages);
    }

    public String getTierDisplay(String tierId) {
        ChestTier tier = ChestTier.fromId(tierId);

        // An unknown tier shows a plain grey name and not null.
        if (tier == null) {
            return color("&7Chest");
        }

        return color(tier.getDisplayName());
    }

    public Material getTierIcon(String tierId) {
        ChestTier tier = ChestTier.fromId(tierId);

        if (tier == null) {
            return Material.CHEST;
        }

        return tier.getIcon();
    }

    private void buildMenuBar(Inventory inventory, String tier, int page, int maxPages) {
        // Fills all nine bar slots with grey panes first. The arrows then replace panes only where
        // a move is possible. For example, page 0 of 3 shows a pane at 45, info "(1/3)" at 49 and
        // an arrow at 53.
        ItemStack filler = createMenuItem(Material.GRAY_STAINED_GLASS_PANE, " ");

        for (int slot = SLOT_PREV; slot <= SLOT_NEXT; slot++) {
            inventory.setItem(slot, filler);
        }

        if (page > 0) {
            inventory.setItem(SLOT_PREV, createMenuItem(Material.ARROW, color("&ePágina anterior")));
        }

        inventory.setItem(
                SLOT_INFO,
                createMenuItem(
                        getTierIcon(tier),
                        color("&6" + strip(getTierDisplay(tier)) + " &7(" + (page + 1) + "/" + maxPages + ")")
                )
        );

        // On the last page, slot 53 stays a filler pane.
        if (page < maxPages - 1) {
            inventory.setItem(SLOT_NEXT, createMenuItem(Material.ARROW, color("&ePróxima página")));
        }
    }

    private ItemStack createMenuItem(Material material, String name) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();

        meta.setDisplayName(name);
        item.setItemMeta(meta);

        return item;
    }
}
