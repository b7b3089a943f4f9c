/*
 * Builds and runs a per-player paged menu for editing the commands each treasure type runs for its
 * finder, with changes saved to treasure.yml at once. Page state lives in static maps keyed by
 * player id: treasurePage holds the page shown, treasureMaxPage the last page once it has been
 * reached, and typeSlot which type sits in each head slot. A left click on a type head marks the
 * player and closes the menu, so onChat takes the next chat line as a command and reopens the menu
 * a tick later. setDefaultPage must run before a player's first createTreasure, and every button
 * rebuilds the page before opening it again.
 */
package me.almevex.luckytreasure.commands;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.almevex.luckytreasure.LuckyTreasure;
import me.almevex.luckytreasure.Utils;
import me.almevex.luckytreasure.configs.Message;
import me.almevex.luckytreasure.configs.Treasure;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Menu of the commands each treasure type runs for its finder (Treasure_command). Admins add a
 * command line through chat or clear a type's lines.
 */
public class TRTreasure implements Listener {

    /**
     * Used for the scheduler call in onChat; each construction sets it, so the plugin given last
     * is the one used.
     */
    private static LuckyTreasure main;
    /**
     * Per player, maps a raw slot of the last built page to the type shown there.
     */
    private static Map<UUID, Map<Integer, String>> typeSlot = new HashMap<UUID, Map<Integer, String>>();
    /**
     * Page index each player is on, starting at 0; createTreasure reads it for the title and the
     * page buttons move it.
     */
    private static Map<UUID, Integer> treasurePage = new HashMap<UUID, Integer>();
    /**
     * Last page index, stored only when the last built page had free head slots; no entry means
     * the next button may still advance.
     */
    private static Map<UUID, Integer> treasureMaxPage = new HashMap<UUID, Integer>();
    /**
     * Type whose command list the player's next chat line is added to.
     */
    private static Map<UUID, String> editType = new HashMap<UUID, String>();
    /**
     * Players whose next chat line becomes a command; entries leave only in onChat.
     */
    private static ArrayList<Player> addCommand = new ArrayList<Player>();

    /**
     * Filler slots. Slots 7, 8, 48 and 50 hold the back, close, previous and next buttons.
     */
    private static int[] pageFilter = {0,1,2,3,4,5,6,45,46,47,49,51,52,53};

    public TRTreasure(LuckyTreasure main) {
        TRTreasure.main = main;
    }

    /**
     * The built menus are kept in TRAdditional's treasureEdit map.
     */
    public static Map<UUID, Inventory> getTreasureEdit() {
        return TRAdditional.getTreasureEdit();
    }

    public static Map<UUID, Integer> getTreasurePage() {
        return treasurePage;
    }

    /**
     * Puts the player on page 0; the title and the page buttons unbox this entry, so it must exist
     * before the first build.
     */
    public static void setDefaultPage(Player player) {
        treasurePage.put(player.getUniqueId(), 0);
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        Player player = (Player) e.getWhoClicked();

        // Only the inventory last built for this player is handled; any other inventory, including
        // a menu built for someone else, is left alone.
        if (!e.getInventory().equals(getTreasureEdit().get(player.getUniqueId()))) return;
        // Raw slots 0 to 53 are the menu, so clicks there are blocked even on empty slots; higher
        // raw slots are the player's own inventory.
        if (e.getRawSlot() < 54) e.setCancelled(true);
        if (e.getCurrentItem() == null) return;
        if (e.getCurrentItem().getItemMeta() == null) return;
        if (e.getCurrentItem().getItemMeta().getDisplayName() == null) return;
        // From here any named item is protected, including one in the player's own inventory below
        // the menu.
        e.setCancelled(true);

        // Type heads: left click asks for a command to add, shift-right clears the type's list.
        if (e.getRawSlot() > 8 && e.getRawSlot() < 44) {
            // Without admin permission the heads can be seen, but clicking them does nothing.
            if (!player.hasPermission("LuckyTreasure.admin")) return;
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 100, 0);
            // isLeftClick also counts shift-left, so both start adding a command.
            if (e.isLeftClick()) {
                if (!addCommand.contains(player)) addCommand.add(player);
                // typeSlot comes from the last build of this page, so the raw slot maps to the
                // type whose head was clicked.
                editType.put(player.getUniqueId(), typeSlot.get(player.getUniqueId()).get(e.getRawSlot()));
                player.closeInventory();
                player.sendTitle("Add command", Utils.color("&aEnter a command without /"), 25, 10, 10);
            } else if (e.getClick().equals(ClickType.SHIFT_RIGHT)) {
                // An empty list is written rather than the key removed, so the type keeps a
                // Treasure_command entry with no lines.
                Treasure.get().set("Treasure_command." + typeSlot.get(player.getUniqueId()).get(e.getRawSlot()), new ArrayList<String>());
                Treasure.save();
                // Rebuilt on the same page so the lore shows the cleared list before the menu
                // reopens.
                createTreasure(player, treasurePage.get(player.getUniqueId()));
                player.openInventory(getTreasureEdit().get(player.getUniqueId()));
            }
            return;
        }

        if (e.getRawSlot() == 48) {
            // Unboxed to int, so a player with no entry makes this throw.
            int page = treasurePage.get(player.getUniqueId());
            if (page == 0) {
                // On the first page the previous button only redraws page 0, with no sound and no
                // change of index.
                createTreasure(player, 0);
                player.openInventory(getTreasureEdit().get(player.getUniqueId()));
                return;
            }
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 100, 0);
            // The index moves before the build because createTreasure titles the page from
            // treasurePage, not from its count argument.
            treasurePage.put(player.getUniqueId(), page - 1);
            createTreasure(player, page - 1);
            player.openInventory(getTreasureEdit().get(player.getUniqueId()));
        }

        if (e.getRawSlot() == 50) {
            int page = treasurePage.get(player.getUniqueId());
            // With the last page known and reached, the page is only redrawn. Example with 40
            // types: page 0 fills all 35 head slots so no last page is stored, next opens page 1
            // with 5 heads and stores 1, and a further next stays on page 1.
            if (treasureMaxPage.get(player.getUniqueId()) != null && page >= treasureMaxPage.get(player.getUniqueId())) {
                createTreasure(player, page);
                player.openInventory(getTreasureEdit().get(player.getUniqueId()));
                return;
            }
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 100, 0);
            treasurePage.put(player.getUniqueId(), page + 1);
            createTreasure(player, page + 1);
            player.openInventory(getTreasureEdit().get(player.getUniqueId()));
        }

        if (e.getRawSlot() == 7) {
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_HARP, 100, 0);
            // TRAdditional builds the main menu into its own map, and that entry is then opened.
            TRAdditional.createTR(player);
            player.openInventory(TRAdditional.getTr().get(player.getUniqueId()));
            return;
        }

        if (e.getRawSlot() == 8) {
            player.playSound(player.getLocation(), Sound.BLOCK_CHEST_CLOSE, 100, 0);
            player.closeInventory();
        }
    }

    /**
     * The chat line after a left click is added to the type's commands as typed.
     */
    @EventHandler
    public void onChat(AsyncPlayerChatEvent e) {
        Player player = e.getPlayer();
        // Only players marked by a left click on a type head are handled; other chat passes
        // through.
        if (!addCommand.contains(player)) return;
        // Cancelled so the command is not sent to chat; the player is unmarked at once, so only
        // one line is taken.
        e.setCancelled(true);
        addCommand.remove(player);

        // getStringList gives an empty list for a type with no lines yet, so the first command
        // starts a new list.
        List<String> commands = Treasure.get().getStringList("Treasure_command." + editType.get(player.getUniqueId()));
        commands.add(e.getMessage());
        Treasure.get().set("Treasure_command." + editType.get(player.getUniqueId()), commands);
        Treasure.save();
        // This chat event runs off the main server thread, so the rebuild and the opening of the
        // menu are scheduled on it one tick later.
        Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
            @Override
            public void run() {
                createTreasure(player, treasurePage.get(player.getUniqueId()));
                player.openInventory(getTreasureEdit().get(player.getUniqueId()));
            }
        }, 1);
    }

    /**
     * Builds one 54-slot page: the types of the Treasure section, 35 a page from slot 9, each with
     * its command lines. count is the page index; the title reads treasurePage, which must hold an
     * entry for the player.
     */
    public static void createTreasure(Player player, int count) {
        // The page number shown is the index plus one, so index 0 fills %page% with 1.
        String page = String.valueOf(treasurePage.get(player.getUniqueId()) + 1);
        Inventory playerInv = Bukkit.createInventory(null, 54, Message.get().getString("Treasure_GUI_title").replace("%page%", page));

        // itemCount counts the types passed so far, skipped or placed; slot is the next head slot,
        // 9 up to 43.
        int itemCount = 0;
        int slot = 9;
        // Rebuilt empty so no type from an earlier page stays tied to a slot.
        typeSlot.put(player.getUniqueId(), new HashMap<Integer, String>());
        // The Treasure section must exist; a type with a name or commands but no entry there is
        // not shown.
        for (String type : Treasure.get().getConfigurationSection("Treasure").getKeys(false)) {
            // Stops once 35 heads fill slots 9 to 43.
            if (slot == 44) break;
            // Skips the first count * 35 types; with count 2, types 0 to 69 are passed over and
            // the page starts at the 71st.
            if (count * 35 > itemCount) {
                itemCount++;
                continue;
            }
            // Each shown type needs a Treasure_texture value, since its head is built from it.
            ItemStack treasureType = Utils.createHeadByTextures(Treasure.get().getString("Treasure_texture." + type));
            ItemMeta treasureTypeMeta = treasureType.getItemMeta();
            treasureTypeMeta.setDisplayName(Utils.color(Treasure.get().getString("Treasure_name." + type)));
            ArrayList<String> lore = new ArrayList<String>();
            for (String key : Message.get().getStringList("Treasure_GUI_item_lore")) {
                lore.add(Utils.color(key));
            }
            // The type's command lines sit in the lore between the header and footer lines from
            // messages.yml.
            for (String command : Treasure.get().getStringList("Treasure_command." + type)) {
                lore.add(Utils.color("&7- " + command));
            }
            for (String key : Message.get().getStringList("Treasure_GUI_item_down_lore")) {
                lore.add(Utils.color(key));
            }
            treasureTypeMeta.setLore(lore);
            treasureType.setItemMeta(treasureTypeMeta);
            playerInv.setItem(slot, treasureType);
            // Lets onClick map a clicked raw slot back to this type.
            typeSlot.get(player.getUniqueId()).put(slot, type);
            itemCount++;
            slot++;
        }

        // A page with free slots left is the last one; a full page clears that.
        if (slot < 44) {
            // Stores treasurePage rather than count; the two agree because the handlers update the
            // page before building.
            treasureMaxPage.put(player.getUniqueId(), treasurePage.get(player.getUniqueId()));
        } else {
            treasureMaxPage.remove(player.getUniqueId());
        }

        ItemStack nextPage = new ItemStack(Material.BROWN_STAINED_GLASS_PANE);
        ItemMeta nextPageMeta = nextPage.getItemMeta();
        nextPageMeta.setDisplayName(Utils.color(Message.get().getString("GUI_next")));
        nextPage.setItemMeta(nextPageMeta);
        playerInv.setItem(50, nextPage);

        ItemStack previousPage = new ItemStack(Material.BROWN_STAINED_GLASS_PANE);
        ItemMeta previousPageMeta = previousPage.getItemMeta();
        previousPageMeta.setDisplayName(Utils.color(Message.get().getString("GUI_previous")));
        previousPage.setItemMeta(previousPageMeta);
        playerInv.setItem(48, previousPage);

        ItemStack filter = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta filterMeta = filter.getItemMeta();
        filterMeta.setDisplayName(" ");
        filter.setItemMeta(filterMeta);
        // Filler panes have a blank display name, so onClick passes its name checks, cancels the
        // click and finds no action for their slots.
        for (int j = 0; j < pageFilter.length; j++) {
            playerInv.setItem(pageFilter[j], filter);
        }

        ItemStack back = new ItemStack(Material.ORANGE_STAINED_GLASS_PANE);
        ItemMeta backMeta = back.getItemMeta();
        backMeta.setDisplayName(Utils.color(Message.get().getString("Treasure_GUI_back")));
        back.setItemMeta(backMeta);
        playerInv.setItem(7, back);

        ItemStack close = new ItemStack(Material.RED_STAINED_GLASS_PANE);
        ItemMeta closeMeta = close.getItemMeta();
        closeMeta.setDisplayName(Utils.color(Message.get().getString("GUI_close")));
        close.setItemMeta(closeMeta);
        playerInv.setItem(8, close);

        // Replaces the player's entry in TRAdditional's map, which onClick compares against, so
        // only the newest page counts as this menu.
        getTreasureEdit().put(player.getUniqueId(), playerInv);
    }
}
