// Stand-in for the Minecraft server that loads a Bukkit plug-in (not the real server): one world,
// its players, the plug-in that plugin.yml names with its listeners, tasks, recipes and commands,
// and the actions of a game client, all in memory.
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private record Handler(Listener listener, Method method, EventHandler info) {
    }

    private final File folder;
    private final World world = new World("world");
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private List<Runnable> tasks = new ArrayList<>();
    private final Map<NamespacedKey, ShapedRecipe> recipes = new LinkedHashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final CommandSender console = new CommandSender("CONSOLE", true);
    private JavaPlugin plugin;

    public Server(File folder) {
        this.folder = folder;
        // Overwrites the static server on every construction, while Bukkit.setServer refuses a
        // second server.
        Bukkit.server = this;
    }

    /** Creates the main class that plugin.yml names, with its data folder in plugins/, and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin enable() {
        Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        String name = (String) description.get("name");

        try {
            plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException(exception);
        }

        plugin.init(name, new File(folder, "plugins/" + name));
        ((Map<String, Object>) description.get("commands")).keySet().forEach(command -> commands.put(command, new Command(command)));
        plugin.onEnable();
        return plugin;
    }

    /** Disables the plug-in and drops its listeners, tasks and commands. */
    public void disable() {
        plugin.onDisable();
        handlers.clear();
        tasks.clear();
        commands.clear();
    }

    public Command getPluginCommand(String name) {
        return commands.get(name);
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.add(new Handler(listener, method, method.getAnnotation(EventHandler.class)));
            }
        }

        handlers.sort(Comparator.comparing((Handler handler) -> handler.info().priority()));
    }

    /** Runs the handlers in priority order; an ignoreCancelled handler is skipped once the event is cancelled. */
    public <T extends Event> T callEvent(T event) {
        for (Handler handler : List.copyOf(handlers)) {
            if (handler.method().getParameterTypes()[0].isInstance(event)
                    && !(handler.info().ignoreCancelled() && event.isCancelled())) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (ReflectiveOperationException exception) {
                    throw new IllegalStateException(exception);
                }
            }
        }

        return event;
    }

    /** The task runs on the next tick. */
    public void runTask(JavaPlugin plugin, Runnable task) {
        // Returns nothing, while Bukkit's scheduler returns a BukkitTask that can be cancelled.
        tasks.add(task);
    }

    public void tick() {
        List<Runnable> due = tasks;
        tasks = new ArrayList<>();
        due.forEach(Runnable::run);
    }

    public boolean addRecipe(ShapedRecipe recipe) {
        if (recipes.putIfAbsent(recipe.getKey(), recipe) != null) {
            throw new IllegalStateException("Duplicate recipe " + recipe.getKey());
        }

        return true;
    }

    public boolean removeRecipe(NamespacedKey key) {
        return recipes.remove(key) != null;
    }

    public Collection<ShapedRecipe> getRecipes() {
        return recipes.values();
    }

    public Player join(String name) {
        Player player = new Player(name, world);
        players.put(name, player);
        return player;
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    public Player getPlayerExact(String name) {
        return players.get(name);
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    /** Has every permission. */
    public CommandSender getConsoleSender() {
        return console;
    }

    /** A plug-in's command, or the vanilla give, gamemode, op or reload. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.split(" ");
        String[] args = Arrays.copyOfRange(words, 1, words.length);

        if (commands.containsKey(words[0])) {
            commands.get(words[0]).execute(sender, words[0], args);
        } else if (!sender.hasPermission("minecraft.command." + words[0])) {
            sender.sendMessage("You do not have permission to use this command.");
        } else {
            switch (words[0]) {
                // An unknown player throws a NullPointerException and an unknown material an
                // IllegalArgumentException here, where the game's give answers with an error
                // message.
                case "give" -> getPlayerExact(args[0]).getInventory().addItem(new ItemStack(
                        Material.valueOf(args[1].toUpperCase(Locale.ROOT)), args.length > 2 ? Integer.parseInt(args[2]) : 1));
                case "gamemode" -> getPlayerExact(args[1]).setGameMode(GameMode.valueOf(args[0].toUpperCase(Locale.ROOT)));
                case "op" -> getPlayerExact(args[0]).setOp(true);
                case "reload" -> {
                    disable();
                    enable();
                }
                // Spigot's default reply to an unknown command also points to /help.
                default -> sender.sendMessage("Unknown command.");
            }
        }
    }

    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        Command command = commands.get(words[0]);
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The held item is set as the block, taken back when cancelled; otherwise one item is used, but not in creative. */
    public void place(Player player, int x, int y, int z) {
        ItemStack held = player.getItemInHand();
        Block block = world.getBlockAt(x, y, z);
        Material before = block.getType();

        if (held == null) {
            return;
        }

        // The block is set without checking that the target is replaceable, which a real placement
        // requires.
        block.setType(held.getType());

        if (callEvent(new BlockPlaceEvent(block, held, player)).isCancelled()) {
            block.setType(before);
        } else if (player.getGameMode() != GameMode.CREATIVE) {
            held.setAmount(held.getAmount() - 1);
        }
    }

    /** A right click on the block with the held item in the main hand. */
    public void use(Player player, int x, int y, int z) {
        callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, player.getItemInHand(),
                world.getBlockAt(x, y, z), EquipmentSlot.HAND));
    }

    /**
     * A plain click swaps the slot with the cursor; a shift-click moves the stack to the first free
     * slot of the other inventory; a double-click collects similar stacks of both inventories onto
     * the cursor, up to 64.
     */
    public void click(Player player, int rawSlot, InventoryAction action) {
        InventoryView view = player.getOpenInventory();
        Inventory top = view.getTopInventory();

        if (top == null || callEvent(new InventoryClickEvent(view, rawSlot, action)).isCancelled()) {
            return;
        }

        boolean inTop = rawSlot < top.getSize();
        Inventory clicked = inTop ? top : view.getBottomInventory();
        Inventory other = inTop ? view.getBottomInventory() : top;
        int slot = inTop ? rawSlot : rawSlot - top.getSize();
        ItemStack item = clicked.getItem(slot);
        ItemStack cursor = view.getCursor();

        if (action == InventoryAction.SWAP_WITH_CURSOR) {
            clicked.setItem(slot, cursor);
            view.setCursor(item);
        } else if (action == InventoryAction.MOVE_TO_OTHER_INVENTORY) {
            if (item != null && other.firstEmpty() >= 0) {
                // Only an empty slot is filled; the game first merges a shift-clicked stack into
                // partial stacks.
                other.setItem(other.firstEmpty(), item);
                clicked.setItem(slot, null);
            }
        } else {
            for (Inventory inventory : List.of(top, view.getBottomInventory())) {
                for (int i = 0; cursor != null && i < inventory.getSize(); i++) {
                    ItemStack there = inventory.getItem(i);

                    if (cursor.isSimilar(there)) {
                        // The collected amount is capped at 64 for every item, where the game uses
                        // the item's own maximum stack size.
                        int moved = Math.min(there.getAmount(), 64 - cursor.getAmount());
                        cursor.setAmount(cursor.getAmount() + moved);
                        there.setAmount(there.getAmount() - moved);
                    }
                }
            }
        }
    }

    public void breakBlock(Player player, int x, int y, int z) {
        Block block = world.getBlockAt(x, y, z);
        BlockBreakEvent event = callEvent(new BlockBreakEvent(block, player));

        if (!event.isCancelled()) {
            destroy(block, event.isDropItems());
        }
    }

    /** An entity's explosion of the block and its six neighbours. */
    public void explode(int x, int y, int z) {
        Block center = world.getBlockAt(x, y, z);
        List<Block> blocks = new ArrayList<>(List.of(center));

        for (BlockFace face : BlockFace.values()) {
            blocks.add(center.getRelative(face));
        }

        blocks.removeIf(block -> block.getType() == Material.AIR);
        EntityExplodeEvent event = callEvent(new EntityExplodeEvent(blocks));

        if (!event.isCancelled()) {
            event.blockList().forEach(block -> destroy(block, true));
        }
    }

    /** The block becomes air, dropping its own item. */
    private void destroy(Block block, boolean drop) {
        if (drop && block.getType() != Material.AIR) {
            // Drops only the block's own item; breaking a real chest also spills its inventory.
            world.dropItemNaturally(block.getLocation(), new ItemStack(block.getType()));
        }

        block.setType(Material.AIR);
    }

    /**
     * Fills a 3x3 grid, row by row, with one item from each of the player's slots given (-1 for an
     * empty cell); the result goes to the player, or else the items go back.
     */
    public ItemStack craft(Player player, int... slots) {
        Inventory inventory = player.getInventory();
        ItemStack[] matrix = new ItemStack[9];

        for (int cell = 0; cell < 9; cell++) {
            ItemStack item = slots[cell] < 0 ? null : inventory.getItem(slots[cell]);

            if (item != null) {
                matrix[cell] = item.clone();
                matrix[cell].setAmount(1);
                item.setAmount(item.getAmount() - 1);
            }
        }

        // Only the plug-in's recipes are searched, so a vanilla recipe never crafts here.
        ItemStack result = recipes.values().stream().filter(recipe -> recipe.matches(matrix))
                .map(ShapedRecipe::getResult).findFirst().orElse(null);
        CraftingInventory grid = callEvent(new PrepareItemCraftEvent(new CraftingInventory(matrix, result))).getInventory();

        if (grid.getResult() != null) {
            inventory.addItem(grid.getResult());
        } else {
            Arrays.stream(matrix).filter(item -> item != null).forEach(inventory::addItem);
        }

        return grid.getResult();
    }
}
