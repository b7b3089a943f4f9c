package me.almevex.luckytreasure.commands;

import java.util.ArrayList;
import java.util.List;

import me.almevex.luckytreasure.LuckyTreasure;
import me.almevex.luckytreasure.configs.Treasure;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.jetbrains.annotations.NotNull;

/**
 * Completes /tr: the subcommands, then for test the world, then a type or X, Y, Z and a type or
 * random. Only the words starting with what is typed are offered.
 */
public class TRTabComplete implements TabCompleter {

    /**
     * Takes the plugin as the other handlers do, though completing needs only the loaded files.
     */
    public TRTabComplete(LuckyTreasure main) {
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        List<String> options = new ArrayList<>();
        boolean admin = sender.hasPermission("LuckyTreasure.admin");
        if (args.length == 1) {
            options.add("gui");
            options.add("help");
            if (admin) {
                options.add("time");
                options.add("location");
                options.add("test");
            }
        } else if (admin && args[0].equals("test")) {
            if (args.length == 2) {
                for (World world : Bukkit.getWorlds()) {
                    options.add(world.getName());
                }
            } else if (args.length == 3 || args.length == 6) {
                options.addAll(Treasure.get().getConfigurationSection("Treasure").getKeys(false));
                options.add(args.length == 3 ? "X" : "random");
            } else if (args.length == 4) {
                options.add("Y");
            } else if (args.length == 5) {
                options.add("Z");
            }
        }

        List<String> matches = new ArrayList<>();
        for (String option : options) {
            if (option.startsWith(args[args.length - 1])) {
                matches.add(option);
            }
        }
        return matches;
    }
}
