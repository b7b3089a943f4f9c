/*
 * Builds and handles a 27-slot menu for each player with two head items: one leads to TR's menu at
 * its default page and one to TRExist's treasure list at page 0, plus optional back and close
 * buttons. createTR fills the items, running each lore line through PlaceholderAPI for that player
 * before colour codes, and stores the inventory per player. onClick recognises that stored
 * inventory and routes slot clicks. The back button's look in createTR and its action in onClick
 * both depend on the GUI_back_button config flag.
 */
package me.almevex.luckytreasure.commands;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.clip.placeholderapi.PlaceholderAPI;
import me.almevex.luckytreasure.LuckyTreasure;
import me.almevex.luckytreasure.Utils;
import me.almevex.luckytreasure.configs.Message;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class TRPlayerGUI implements Listener {

    /**
     * Set by the constructor; it is static so that createTR can read the back-button config.
     */
    private static LuckyTreasure main;

    /**
     * Current menu per player UUID; onClick only handles the inventory stored here.
     */
    private static Map<UUID, Inventory> playerGUI = new HashMap<>();

    public static Map<UUID, Inventory> getPlayerGUI() {
        return playerGUI;
    }

    public TRPlayerGUI(LuckyTreasure main) {
        this.main = main;
    }

    /**
     * Filler slots: the top row from 0 to 6 and the whole bottom row; slots 12, 14, 7 and 8 get
     * the real items.
     */
    private static int[] trFilter = {
            0, 1, 2, 3, 4, 5, 6,
            18, 19, 20, 21, 22, 23, 24, 25, 26
    };

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        Player player = (Player) e.getWhoClicked();

        if (!e.getInventory().equals(playerGUI.get(player.getUniqueId()))) return;
        // Slots below 27 are the menu, so nothing can be placed or taken there.
        if (e.getRawSlot() < 27) e.setCancelled(true);
        if (e.getCurrentItem() == null) return;
        if (e.getCurrentItem().getItemMeta() == null) return;
        // Unnamed or empty items of the player's own inventory are not cancelled. The filler and
        // the disabled back slot carry the name " " so clicks on them are cancelled.
        if (e.getCurrentItem().getItemMeta().getDisplayName() == null) return;
        e.setCancelled(true);

        // Resets TR's page before building, so the menu opens at its first page.
        if (e.getRawSlot() == 12) {
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 100, 0);

            TR.setDefaultInvPage(player);
            TR.createInv(player, TR.getInvPage().get(player.getUniqueId()));
            player.openInventory(TR.getInv().get(player.getUniqueId()));
            return;
        }
        // setDefaultPage must run first, since TRExist.createInv reads Page for its title and for
        // the page to show.
        if (e.getRawSlot() == 14) {
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 100, 0);

            TRExist.setDefaultPage(player);
            TRExist.createInv(player, TRExist.getPage().get(player.getUniqueId()));
            player.openInventory(TRExist.getTreasureExist().get(player.getUniqueId()));
            TRExist.addOpenPlayer(player);
            return;
        }
        // With the flag off, the slot holds a filler pane and the click does nothing; with it on,
        // the player runs the configured command.
        if (e.getRawSlot() == 7) {
            if (main.getConfig().getBoolean("GUI_back_button")) {
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_HARP, 100, 0);

                player.performCommand(main.getConfig().getString("GUI_back_command"));
            }
            return;
        }
        if (e.getRawSlot() == 8) {
            player.playSound(player.getLocation(), Sound.BLOCK_CHEST_CLOSE, 100, 0);

            player.closeInventory();
            return;
        }
    }

    public static void createTR(Player player) {
        Inventory playerInv = Bukkit.createInventory
                (null, 27, Message.get().getString("TR_player_GUI_title"));

        // The head textures are fixed strings passed straight to Utils.createHeadByTextures.
        ItemStack contentItem = Utils.createHeadByTextures
                ("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNGNkM2M0NWQ3YjgzODRlOGExOTYzZTRkYTBhZTZiMmRhZWIyYTNlOTdhYzdhMjhmOWViM2QzOTU5NzI1Nzk5ZiJ9fX0=");

        ItemMeta contentItemMeta = contentItem.getItemMeta();
        contentItemMeta.setDisplayName(Utils.color(Message.get().getString("TR_player_GUI_content_item_name")));
        ArrayList<String> lore = new ArrayList<>();
        for (String key : Message.get().getStringList("TR_player_GUI_content_item_lore")) {
            // Placeholders are resolved for the viewing player before colouring, once per build,
            // so the lore does not update while the menu is open.
            String newKey = PlaceholderAPI.setPlaceholders(player, key);
            lore.add(Utils.color(newKey));
        }
        contentItemMeta.setLore(lore);

        contentItem.setItemMeta(contentItemMeta);

        playerInv.setItem(12, contentItem);

        ItemStack existItem = Utils.createHeadByTextures
                ("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNzRiODlhZDA2ZDMxOGYwYWUxZWVhZjY2MGZlYTc4YzM0ZWI1NWQwNWYwMWUxY2Y5OTlmMzMxZmIzMmQzODk0MiJ9fX0=");

        ItemMeta existItemMeta = existItem.getItemMeta();
        existItemMeta.setDisplayName(Utils.color(Message.get().getString("TR_player_GUI_exist_item_name")));
        ArrayList<String> existLore = new ArrayList<>();
        for (String key : Message.get().getStringList("TR_player_GUI_exist_item_lore")) {
            String newKey = PlaceholderAPI.setPlaceholders(player, key);
            existLore.add(Utils.color(newKey));
        }
        existItemMeta.setLore(existLore);

        existItem.setItemMeta(existItemMeta);

        playerInv.setItem(14, existItem);

        ItemStack filter = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta filterMeta = filter.getItemMeta();

        filterMeta.setDisplayName(" ");

        filter.setItemMeta(filterMeta);

        for (int j = 0; j < trFilter.length; j++) {
            playerInv.setItem(trFilter[j], filter);
        }

        // When the back button is off, slot 7 gets a gray pane named " " that looks like the
        // filler, so a click on it is still cancelled.
        if (main.getConfig().getBoolean("GUI_back_button")) {
            ItemStack back = new ItemStack(Material.ORANGE_STAINED_GLASS_PANE);
            ItemMeta backMeta = back.getItemMeta();

            backMeta.setDisplayName(Utils.color(Message.get().getString("TR_player_GUI_back")));

            back.setItemMeta(backMeta);
            playerInv.setItem(7, back);
        } else {
            ItemStack back = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
            ItemMeta backMeta = back.getItemMeta();

            backMeta.setDisplayName(Utils.color(" "));

            back.setItemMeta(backMeta);
            playerInv.setItem(7, back);
        }

        ItemStack close = new ItemStack(Material.RED_STAINED_GLASS_PANE);
        ItemMeta closeMeta = close.getItemMeta();

        closeMeta.setDisplayName(Utils.color(Message.get().getString("GUI_close")));

        close.setItemMeta(closeMeta);
        playerInv.setItem(8, close);

        // Replaces any earlier menu for this player; callers open it from this map.
        playerGUI.put(player.getUniqueId(), playerInv);
    }
}
