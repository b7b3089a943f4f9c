/*
 * Answers PlaceholderAPI requests under the luckytreasure identifier and takes the author and
 * version from the plug-in description. The time parameter returns the stored spawn tick, and the
 * amount parameter counts the placed heads. Any other parameter gets null.
 */
package me.almevex.luckytreasure.expansions;

import me.almevex.luckytreasure.LuckyTreasure;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * %luckytreasure_time%: the rolled spawn tick of the day. %luckytreasure_amount%: the number of
 * placed treasures.
 */
public class Placeholder extends PlaceholderExpansion {
    private final LuckyTreasure main;

    public Placeholder(LuckyTreasure main) {
        this.main = main;
    }

    @Override
    public @NotNull String getIdentifier() {
        return "luckytreasure";
    }

    @Override
    public @NotNull String getAuthor() {
        return String.join(", ", main.getDescription().getAuthors());
    }

    @Override
    public @NotNull String getVersion() {
        return main.getDescription().getVersion();
    }

    @Override
    public String onPlaceholderRequest(Player player, @NotNull String params) {
        if (params.equals("time")) {
            return String.valueOf(LuckyTreasure.getTreasureTime());
        }
        if (params.equals("amount")) {
            // Null entries in the stored list are skipped, so a list holding two heads and one
            // null gives "2".
            int amount = 0;
            for (Block block : LuckyTreasure.getStoreTreasures()) {
                if (block != null) amount++;
            }
            return String.valueOf(amount);
        }
        // Null tells PlaceholderAPI the parameter is unknown, so the placeholder text is left as
        // written.
        return null;
    }
}
