package me.almevex.luckytreasure.listeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import me.almevex.luckytreasure.LuckyTreasure;
import me.almevex.luckytreasure.Utils;
import me.almevex.luckytreasure.configs.Message;
import me.almevex.luckytreasure.configs.Treasure;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Holds the placed treasure heads and rewards the player who clicks one.
 */
public class FindChest implements Listener {
    private static LuckyTreasure main;
    /**
     * Heads that can still be found. A found or expired head leaves the list, which also ends its
     * countdown.
     */
    private static ArrayList<Block> chests = new ArrayList<>();
    /**
     * Treasure type per placed head. Entries stay after the head is found.
     */
    private static Map<Block, String> map = new HashMap<>();

    public FindChest(LuckyTreasure main) {
        FindChest.main = main;
    }

    public static ArrayList<Block> getChests() {
        return chests;
    }

    public static Map<Block, String> getMap() {
        return map;
    }

    /**
     * A click on a placed head finds it: everyone is told, the finder gets the switched-on
     * rewards, and the head turns to air. The treasure timer then removes the holograms.
     */
    @EventHandler
    public void onFind(PlayerInteractEvent e) {
        if (e.getAction() != Action.RIGHT_CLICK_BLOCK && e.getAction() != Action.LEFT_CLICK_BLOCK) return;
        Block block = e.getClickedBlock();
        if (!chests.contains(block)) return;
        e.setCancelled(true);
        chests.remove(block);

        Player player = e.getPlayer();
        String type = map.get(block);
        for (Player online : Bukkit.getOnlinePlayers()) {
            Utils.msgPlayer(online, Message.get().getString("Find_message").replace("%player%", player.getName()).replace("%treasure%", Treasure.get().getString("Treasure_name." + type)));
        }

        // Each drop rolls on its own, with the same draw test as the type roll. A drop without a
        // stored stack is named after its material.
        if (main.getConfig().getBoolean("Treasure_item_enable")) {
            for (String drop : Treasure.get().getConfigurationSection("Treasure." + type).getKeys(false)) {
                if (new Random().nextFloat() > (float) Treasure.get().getDouble("Treasure." + type + "." + drop + ".chance")) continue;
                ItemStack item = Treasure.get().getItemStack("Treasure." + type + "." + drop + ".Data");
                if (item == null) {
                    if (Material.matchMaterial(drop) == null) continue;
                    item = new ItemStack(Material.matchMaterial(drop));
                } else {
                    item = item.clone();
                }
                item.setAmount(Utils.getRandom(Treasure.get().getInt("Treasure." + type + "." + drop + ".lower"), Treasure.get().getInt("Treasure." + type + "." + drop + ".upper")));
                player.getInventory().addItem(item);
            }
        }
        if (main.getConfig().getBoolean("Treasure_haveExpEarn")) {
            player.giveExp(Treasure.get().getInt("Treasure_exp." + type));
        }
        if (main.getConfig().getBoolean("Treasure_command_enable")) {
            for (String command : Treasure.get().getStringList("Treasure_command." + type)) {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("%player%", player.getName()));
            }
        }
        block.setType(Material.AIR);
    }
}
