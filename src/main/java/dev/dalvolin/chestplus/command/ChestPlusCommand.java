/*
 * Runs the admin command with two subcommands, reload and give, and tab completion for them.
 * onCommand checks the admin permission first and then branches on the first argument. Every
 * branch sends a configurable message with the prefix in front and returns true, so the server
 * never prints its own usage text. The give branch finds an online player by exact name and a tier
 * id, reads an optional positive amount, and hands out chest items from the chest manager in
 * stacks of at most 64. onTabComplete suggests subcommands, online player names or tier ids,
 * depending on the argument's position.
 */
package dev.dalvolin.chestplus.command;

import dev.dalvolin.chestplus.ChestPlus;
import dev.dalvolin.chestplus.chest.ChestManager;
import dev.dalvolin.chestplus.chest.ChestTier;
import dev.dalvolin.chestplus.util.MessageUtil;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ChestPlusCommand implements CommandExecutor, TabCompleter {

    private final ChestPlus plugin;
    private final ChestManager chestManager;
    private final MessageUtil messages;

    public ChestPlusCommand(ChestPlus plugin, ChestManager chestManager, MessageUtil messages) {
        this.plugin = plugin;
        this.chestManager = chestManager;
        this.messages = messages;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The prefix is read once, before the permission check, so even the denial message starts
        // with it.
        String prefix = messages.get("messages.prefix", "&6ChestPlus &8» ");

        // This check comes before the help text, so a sender without chestplus.admin only ever
        // sees the no-permission reply.
        if (!sender.hasPermission("chestplus.admin")) {
            sender.sendMessage(prefix + messages.get("messages.no-permission", "&cVocê não tem permissão para isso."));
            return true;
        }

        if (args.length == 0) {
            sender.sendMessage(prefix + messages.get("messages.help-1", "&e/chestplus give <player> <tier> [quantidade]"));
            sender.sendMessage(prefix + messages.get("messages.help-2", "&e/chestplus reload"));
            return true;
        }

        if (args[0].equalsIgnoreCase("reload")) {
            plugin.reloadConfig();

            // Chest data is saved before it is loaded again, so the load starts from what was just
            // written.
            chestManager.save();
            chestManager.load();

            sender.sendMessage(prefix + messages.get("messages.reloaded", "&aConfig recarregada."));
            return true;
        }

        if (args[0].equalsIgnoreCase("give")) {
            if (args.length < 3) {
                sender.sendMessage(prefix + messages.get("messages.help-1", "&e/chestplus give <player> <tier> [quantidade]"));
                return true;
            }

            // Only online players are found; a name that is offline or unknown gives null and the
            // reply stops here.
            Player target = Bukkit.getPlayerExact(args[1]);
            if (target == null) {
                sender.sendMessage(prefix + messages.get("messages.player-not-found", "&cJogador não encontrado."));
                return true;
            }

            // An unknown tier id gives null, which this check relies on to reject the command
            // before any item is made.
            ChestTier tier = ChestTier.fromId(args[2]);
            if (tier == null) {
                sender.sendMessage(prefix + messages.get("messages.invalid-tier", "&cTier inválido."));
                return true;
            }

            // The amount defaults to 1 without a fourth argument. Zero, negatives, non-numbers and
            // numbers beyond int range are all rejected before any item is given; for example
            // "give Steve iron 0" only gets the invalid-amount reply.
            int amount = 1;
            if (args.length >= 4) {
                try {
                    amount = Integer.parseInt(args[3]);
                    if (amount <= 0) {
                        sender.sendMessage(prefix + messages.get("messages.invalid-amount", "&cQuantidade inválida."));
                        return true;
                    }
                } catch (NumberFormatException e) {
                    sender.sendMessage(prefix + messages.get("messages.invalid-amount", "&cQuantidade inválida."));
                    return true;
                }
            }

            // The amount is split into stacks of up to 64, so 150 gives stacks of 64, 64 and 22.
            // Each pass builds a fresh item, because setAmount changes the very stack the builder
            // wraps.
            int remaining = amount;
            while (remaining > 0) {
                int stack = Math.min(64, remaining);
                ItemStackBuilder builder = new ItemStackBuilder(chestManager.createChestItem(tier.getId()));
                builder.setAmount(stack);
                // Whatever addItem cannot fit in the inventory is dropped at the target's feet, so
                // the full amount that the message reports reaches the player.
                for (ItemStack left : target.getInventory().addItem(builder.build()).values()) {
                    target.getWorld().dropItemNaturally(target.getLocation(), left);
                }
                remaining -= stack;
            }

            // The message reports the requested amount, not how many items landed in the
            // inventory. The placeholder tokens are replaced by the value that follows each of
            // them.
            String message = messages.format(prefix + messages.get("messages.gave-item", "&aEnviado &f%amount%x &a%tier% &apara &f%player%&a."),
                    "%amount%", String.valueOf(amount),
                    "%tier%", chestManager.strip(chestManager.getTierDisplay(tier.getId())),
                    "%player%", target.getName());

            sender.sendMessage(message);
            return true;
        }

        // Any first argument other than reload or give ends here.
        sender.sendMessage(prefix + messages.get("messages.unknown-subcommand", "&cSubcomando desconhecido."));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Suggestions depend on how many arguments have been typed so far; a fourth or later
        // argument gets none.
        if (args.length == 1) {
            return filter(List.of("give", "reload"), args[0]);
        }

        if (args.length == 2 && args[0].equalsIgnoreCase("give")) {
            List<String> players = new ArrayList<>();
            for (Player player : Bukkit.getOnlinePlayers()) {
                players.add(player.getName());
            }
            return filter(players, args[1]);
        }

        if (args.length == 3 && args[0].equalsIgnoreCase("give")) {
            List<String> tiers = new ArrayList<>();
            for (ChestTier tier : ChestTier.values()) {
                tiers.add(tier.getId());
            }
            return filter(tiers, args[2]);
        }

        return List.of();
    }

    /**
     * Keeps the values whose lower-cased form starts with the lower-cased typed text and keeps
     * their original case; for example "G" matches "give".
     */
    private List<String> filter(List<String> source, String current) {
        String lower = current.toLowerCase();
        List<String> result = new ArrayList<>();

        for (String value : source) {
            if (value.toLowerCase().startsWith(lower)) {
                result.add(value);
            }
        }

        return result;
    }

    /**
     * Holds the given stack without copying it: setAmount changes that stack, and build returns
     * the same instance.
     */
    private static final class ItemStackBuilder {
        private final ItemStack item;

        private ItemStackBuilder(ItemStack item) {
            this.item = item;
        }

        private void setAmount(int amount) {
            item.setAmount(amount);
        }

        private ItemStack build() {
            return item;
        }
    }
}
