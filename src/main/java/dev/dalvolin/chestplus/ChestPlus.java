/*
 * Starts the plugin. On enable it writes the default config if needed, builds one message helper
 * and one chest manager, and loads stored chest data. It then registers seven event listeners and
 * the command handler, and all of them share that same manager. After that it adds six shaped
 * recipes, and each recipe's result is a tier-tagged chest item made by the manager, so the
 * manager must exist before the recipes are built. On disable the manager writes its data back to
 * disk.
 */
package dev.dalvolin.chestplus;

import dev.dalvolin.chestplus.chest.ChestManager;
import dev.dalvolin.chestplus.command.ChestPlusCommand;
import dev.dalvolin.chestplus.listener.ChestBreakListener;
import dev.dalvolin.chestplus.listener.ChestCloseListener;
import dev.dalvolin.chestplus.listener.ChestCraftListener;
import dev.dalvolin.chestplus.listener.ChestInteractListener;
import dev.dalvolin.chestplus.listener.ChestMenuClickListener;
import dev.dalvolin.chestplus.listener.ChestPlaceListener;
import dev.dalvolin.chestplus.listener.ChestProtectionListener;
import dev.dalvolin.chestplus.util.MessageUtil;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.java.JavaPlugin;

public class ChestPlus extends JavaPlugin {

    private ChestManager chestManager;
    private MessageUtil messages;

    @Override
    public void onEnable() {
        // Runs before anything else is built, so the config file is already on disk when the
        // message helper and the listeners are created.
        saveDefaultConfig();

        this.messages = new MessageUtil(this);
        this.chestManager = new ChestManager(this, messages);
        // Must come before listener registration: the manager's data stays null until load() runs,
        // and almost every manager method reads it.
        this.chestManager.load();

        Bukkit.getPluginManager().registerEvents(new ChestInteractListener(this, chestManager), this);
        Bukkit.getPluginManager().registerEvents(new ChestMenuClickListener(this, chestManager), this);
        Bukkit.getPluginManager().registerEvents(new ChestCloseListener(chestManager), this);
        Bukkit.getPluginManager().registerEvents(new ChestPlaceListener(this, chestManager), this);
        Bukkit.getPluginManager().registerEvents(new ChestBreakListener(chestManager), this);
        Bukkit.getPluginManager().registerEvents(new ChestProtectionListener(chestManager), this);
        Bukkit.getPluginManager().registerEvents(new ChestCraftListener(chestManager), this);

        ChestPlusCommand command = new ChestPlusCommand(this, chestManager, messages);

        // getCommand returns null when the command is not declared in plugin.yml, so the executor
        // and tab completer are only attached when it exists.
        if (getCommand("chestplus") != null) {
            getCommand("chestplus").setExecutor(command);
            getCommand("chestplus").setTabCompleter(command);
        }

        // Recipes are registered last because each result item comes from
        // chestManager.createChestItem, which needs the manager built above.
        registerBaseRecipes();

        getLogger().info("ChestPlus ativado com sucesso.");
    }

    @Override
    public void onDisable() {
        // onDisable can run even when onEnable failed before the manager was assigned, so a null
        // manager is skipped and not saved.
        if (chestManager != null) {
            chestManager.save();
        }
    }

    public MessageUtil getMessages() {
        return messages;
    }

    /**
     * Six recipes, one per tier. Each recipe first removes any recipe already under its key, so a
     * second enable in the same server session does not register the same key twice.
     */
    private void registerBaseRecipes() {
        registerCopperRecipe();
        registerIronRecipe();
        registerGoldRecipe();
        registerDiamondRecipe();
        registerObsidianRecipe();
        registerNetheriteRecipe();
    }

    private void registerCopperRecipe() {
        NamespacedKey key = new NamespacedKey(this, "copper_chest");
        Bukkit.removeRecipe(key);

        // The result carries the tier id in its persistent data, and placing the item later reads
        // that id back.
        ItemStack result = chestManager.createChestItem("copper");
        ShapedRecipe recipe = new ShapedRecipe(key, result);

        // Grid: copper ingots in the four corners, copper blocks on the four edges, and a chest in
        // the centre. An ingredient set by Material matches on item type only, so any item of type
        // CHEST fits the 'C' slot.
        recipe.shape("IBI", "BCB", "IBI");
        recipe.setIngredient('I', Material.COPPER_INGOT);
        recipe.setIngredient('B', Material.COPPER_BLOCK);
        recipe.setIngredient('C', Material.CHEST);

        Bukkit.addRecipe(recipe);
    }

    private void registerIronRecipe() {
        NamespacedKey key = new NamespacedKey(this, "iron_chest");
        Bukkit.removeRecipe(key);

        ItemStack result = chestManager.createChestItem("iron");
        ShapedRecipe recipe = new ShapedRecipe(key, result);

        // Same layout as copper, using iron ingots in the corners and iron blocks on the edges.
        recipe.shape("IBI", "BCB", "IBI");
        recipe.setIngredient('I', Material.IRON_INGOT);
        recipe.setIngredient('B', Material.IRON_BLOCK);
        recipe.setIngredient('C', Material.CHEST);

        Bukkit.addRecipe(recipe);
    }

    private void registerGoldRecipe() {
        NamespacedKey key = new NamespacedKey(this, "gold_chest");
        Bukkit.removeRecipe(key);

        ItemStack result = chestManager.createChestItem("gold");
        ShapedRecipe recipe = new ShapedRecipe(key, result);

        // Same corner and edge layout, using gold ingots and gold blocks.
        recipe.shape("IBI", "BCB", "IBI");
        recipe.setIngredient('I', Material.GOLD_INGOT);
        recipe.setIngredient('B', Material.GOLD_BLOCK);
        recipe.setIngredient('C', Material.CHEST);

        Bukkit.addRecipe(recipe);
    }

    private void registerDiamondRecipe() {
        NamespacedKey key = new NamespacedKey(this, "diamond_chest");
        Bukkit.removeRecipe(key);

        ItemStack result = chestManager.createChestItem("diamond");
        ShapedRecipe recipe = new ShapedRecipe(key, result);

        // Eight diamonds surround a single chest in the centre.
        recipe.shape("III", "ICI", "III");
        recipe.setIngredient('I', Material.DIAMOND);
        recipe.setIngredient('C', Material.CHEST);

        Bukkit.addRecipe(recipe);
    }

    private void registerObsidianRecipe() {
        NamespacedKey key = new NamespacedKey(this, "obsidian_chest");
        Bukkit.removeRecipe(key);

        ItemStack result = chestManager.createChestItem("obsidian");
        ShapedRecipe recipe = new ShapedRecipe(key, result);

        // Obsidian in the corners and crying obsidian on the edges, around a central chest.
        recipe.shape("OXO", "XCX", "OXO");
        recipe.setIngredient('O', Material.OBSIDIAN);
        recipe.setIngredient('X', Material.CRYING_OBSIDIAN);
        recipe.setIngredient('C', Material.CHEST);

        Bukkit.addRecipe(recipe);
    }

    private void registerNetheriteRecipe() {
        NamespacedKey key = new NamespacedKey(this, "netherite_chest");
        Bukkit.removeRecipe(key);

        ItemStack result = chestManager.createChestItem("netherite");
        ShapedRecipe recipe = new ShapedRecipe(key, result);

        // Eight netherite ingots surround the chest, in the same ring layout as diamond.
        recipe.shape("III", "ICI", "III");
        recipe.setIngredient('I', Material.NETHERITE_INGOT);
        recipe.setIngredient('C', Material.CHEST);

        Bukkit.addRecipe(recipe);
    }
}
