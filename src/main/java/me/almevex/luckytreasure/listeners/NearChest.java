package me.almevex.luckytreasure.listeners;

import me.almevex.luckytreasure.LuckyTreasure;
import me.almevex.luckytreasure.Utils;
import me.almevex.luckytreasure.configs.Message;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Tells a player who walks into Near_treasure_distance of a placed head.
 */
public class NearChest implements Listener {
    private static LuckyTreasure main;

    public NearChest(LuckyTreasure main) {
        NearChest.main = main;
    }

    /**
     * Only the step from outside the distance to inside it counts, so walking around near a head
     * tells the player once.
     */
    @EventHandler
    public void onMove(PlayerMoveEvent e) {
        double distance = main.getConfig().getDouble("Near_treasure_distance");
        for (Block block : FindChest.getChests()) {
            Location treasure = block.getLocation();
            if (!treasure.getWorld().equals(e.getTo().getWorld()) || !treasure.getWorld().equals(e.getFrom().getWorld())) continue;
            if (e.getFrom().distance(treasure) > distance && e.getTo().distance(treasure) <= distance) {
                Utils.msgPlayer(e.getPlayer(), Message.get().getString("Near_treasure_message"));
            }
        }
    }
}
