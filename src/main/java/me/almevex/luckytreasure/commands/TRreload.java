/*
 * Handles the reload command for admins: every file is read from disk again, so changes made in
 * memory but not yet saved are dropped, and the reply comes from the reloaded messages.
 */
package me.almevex.luckytreasure.commands;

import me.almevex.luckytreasure.LuckyTreasure;
import me.almevex.luckytreasure.Utils;
import me.almevex.luckytreasure.configs.Data;
import me.almevex.luckytreasure.configs.Message;
import me.almevex.luckytreasure.configs.Treasure;
import me.almevex.luckytreasure.configs.WorldSet;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

/**
 * /trreload: reads config.yml and the four plugin files again.
 */
public class TRreload implements CommandExecutor {
    private static LuckyTreasure main;

    public TRreload(LuckyTreasure main) {
        TRreload.main = main;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Without admin permission nothing is reloaded; returning true keeps Bukkit from showing
        // usage text.
        if (!sender.hasPermission("LuckyTreasure.admin")) {
            sender.sendMessage(Utils.color(Message.get().getString("No_perm_message")));
            return true;
        }
        main.reloadConfig();
        Message.load();
        Treasure.load();
        Data.load();
        WorldSet.load();
        // Read after Message.load, so an edited reply shows at once.
        sender.sendMessage(Utils.color(Message.get().getString("Reload_message")));
        return true;
    }
}
