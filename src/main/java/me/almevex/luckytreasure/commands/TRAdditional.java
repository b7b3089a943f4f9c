/*
 * Builds and drives two chest menus for each player: a 27-slot main menu and a 54-slot config
 * editor. Each menu is rebuilt from the plugin config and the Message texts and stored in a
 * per-player map before it is opened. The click handlers recognise a menu by comparing the clicked
 * inventory with that player's stored entry. A click either flips a boolean setting in place, or
 * closes the menu and puts the player in a pending list so the next chat line is read as the new
 * value. The chat handler takes that line, writes it to the config (and, for a new world, default
 * bounds to WorldSet), saves, and reopens the editor one tick later. The main menu forwards to
 * menus built by the TR, TRExist, TRTreasure, TRReplace and TRWorld classes.
 */
package me.almevex.luckytreasure.commands;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.almevex.luckytreasure.LuckyTreasure;
import me.almevex.luckytreasure.Utils;
import me.almevex.luckytreasure.configs.Message;
import me.almevex.luckytreasure.configs.WorldSet;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Both click handlers receive every inventory click on the server, and each returns at once unless
 * the clicked inventory is the menu it owns for that player.
 */
public class TRAdditional implements Listener {
    /**
     * Allows up to two fraction digits with no trailing zeros. It formats the no-treasure
     * percentage, so a stored 0.125 becomes 12.5 and shows as "12.5", and 0.25 becomes 25 and
     * shows as "25".
     */
    private static DecimalFormat formatter = new DecimalFormat("##########.##");
    /**
     * Set by the constructor. Every static builder and handler reads the config through it, so the
     * listener must be constructed before createConfigInv or createTR is called.
     */
    private static LuckyTreasure main;
    /**
     * Latest main menu built for each player, keyed by UUID. onClick only reacts to clicks in the
     * exact inventory stored here.
     */
    private static Map<UUID, Inventory> tr = new HashMap<>();
    /**
     * Latest config editor for each player. Each createConfigInv call replaces the entry, and
     * every caller opens the entry right after building it.
     */
    private static Map<UUID, Inventory> configEdit = new HashMap<>();
    private static Map<UUID, Inventory> treasureEdit = new HashMap<>();
    private static Map<UUID, Integer> treasureEditPage = new HashMap<>();
    private static Map<UUID, Integer> treasureEditMaxPage = new HashMap<>();
    /**
     * These lists hold players who clicked a prompt button and whose next chat line will be read
     * as that setting's value. Each list belongs to one setting, and onConfigChat takes the player
     * out once the reply is accepted.
     */
    private static ArrayList<Player> detectWorld = new ArrayList<>();
    private static ArrayList<Player> guiBackButton = new ArrayList<>();
    private static ArrayList<Player> maxTreasure = new ArrayList<>();
    private static ArrayList<Player> noTreasure = new ArrayList<>();
    private static ArrayList<Player> enableWorld = new ArrayList<>();
    private static ArrayList<Player> timeLower = new ArrayList<>();
    private static ArrayList<Player> timeUpper = new ArrayList<>();
    private static ArrayList<Player> treasureTime = new ArrayList<>();
    /**
     * Filler slots of the 54-slot editor: the top row from 0 to 6 and the whole bottom row from 45
     * to 53. Slots 7 and 8 stay free for the back and close panes.
     */
    private static int[] invFilter = new int[]{0, 1, 2, 3, 4, 5, 6, 45, 46, 47, 48, 49, 50, 51, 52, 53};
    /**
     * The same filler layout for the 27-slot main menu, whose bottom row is slots 18 to 26.
     */
    private static int[] trFilter = new int[]{0, 1, 2, 3, 4, 5, 6, 18, 19, 20, 21, 22, 23, 24, 25, 26};

    /**
     * Stores the plugin in a static field, so constructing this class again changes the instance
     * that all static methods use.
     */
    public TRAdditional(LuckyTreasure luckyTreasure) {
        main = luckyTreasure;
    }

    /**
     * Checks the pending lists in a fixed order and handles only the first list that holds the
     * player. A player waiting on two prompts therefore has the one earlier in this chain answered
     * first. Every handled message is cancelled, so it never reaches other players as chat.
     */
    @EventHandler
    public void onConfigChat(AsyncPlayerChatEvent e) {
        final Player player = e.getPlayer();
        // The reply is stored as typed, with no check, and the player leaves the list at once.
        if (detectWorld.contains(player)) {
            e.setCancelled(true);
            detectWorld.remove(player);
            main.getConfig().set("Detect_world", e.getMessage());
            main.saveConfig();
            // AsyncPlayerChatEvent runs off the main server thread, and opening inventories
            // belongs on that thread. This one-tick sync task rebuilds the editor with the new
            // value and reopens it there.
            Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
                @Override
                public void run() {
                    createConfigInv(player);
                    player.openInventory(configEdit.get(player.getUniqueId()));
                }
            }, 1);
            return;
        } else if (guiBackButton.contains(player)) {
            e.setCancelled(true);
            guiBackButton.remove(player);
            // The text is stored as typed. It is later run through performCommand when slot 7 of
            // the main menu is clicked, which is why the prompt asks for it without a slash.
            main.getConfig().set("GUI_back_command", e.getMessage());
            main.saveConfig();
            Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
                @Override
                public void run() {
                    createConfigInv(player);
                    player.openInventory(configEdit.get(player.getUniqueId()));
                }
            }, 1);
            return;
        } else if (maxTreasure.contains(player)) {
            e.setCancelled(true);
            // Parsed here only to test the reply. For example, "12" passes, while "12.5" or "abc"
            // fails, keeps the player in maxTreasure and waits for the next line. The value is
            // parsed again when stored.
            try {
                Integer.parseInt(e.getMessage());
            } catch (NumberFormatException e1) {
                Utils.msgPlayer(player, "&cPlease enter an integer for max treasure");
                return;
            }
            // The player leaves the list only after the reply parsed, so a rejected reply keeps
            // the prompt open.
            maxTreasure.remove(player);
            main.getConfig().set("Max_treasure", Integer.parseInt(e.getMessage()));
            main.saveConfig();
            Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
                @Override
                public void run() {
                    createConfigInv(player);
                    player.openInventory(configEdit.get(player.getUniqueId()));
                }
            }, 1);
            return;
        } else if (noTreasure.contains(player)) {
            e.setCancelled(true);
            // Any text Double.parseDouble accepts is stored, such as "0.25". The editor later
            // shows it multiplied by 100, so 0.25 appears as 25.
            try {
                Double.parseDouble(e.getMessage());
            } catch (NumberFormatException e1) {
                Utils.msgPlayer(player, "&cPlease enter an double for no treasure");
                return;
            }
            noTreasure.remove(player);
            main.getConfig().set("No_treasure", Double.parseDouble(e.getMessage()));
            main.saveConfig();
            Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
                @Override
                public void run() {
                    createConfigInv(player);
                    player.openInventory(configEdit.get(player.getUniqueId()));
                }
            }, 1);
            return;
        } else if (timeLower.contains(player)) {
            e.setCancelled(true);
            try {
                Integer.parseInt(e.getMessage());
            } catch (NumberFormatException e1) {
                Utils.msgPlayer(player, "&cPlease enter an integer for time lower");
                return;
            }
            // This is a two-step prompt. An accepted lower bound moves the player from timeLower
            // to timeUpper, so the next chat line reaches the branch below. The editor is not
            // reopened between the two steps.
            timeLower.remove(player);
            timeUpper.add(player);
            main.getConfig().set("Treasure_time_lower", Integer.parseInt(e.getMessage()));
            // The title announces the second step; the player stays out of any menu until the
            // upper bound is accepted.
            player.sendTitle("Time upper set", Utils.color("&aEnter an integer"), 25, 10, 10);
            main.saveConfig();
            return;
        } else if (timeUpper.contains(player)) {
            e.setCancelled(true);
            try {
                Integer.parseInt(e.getMessage());
            } catch (NumberFormatException e1) {
                Utils.msgPlayer(player, "&cPlease enter an integer for time upper");
                return;
            }
            // Finishing the second step is the only point where the lower and upper bounds
            // sequence ends and the editor comes back.
            timeUpper.remove(player);
            main.getConfig().set("Treasure_time_upper", Integer.parseInt(e.getMessage()));
            main.saveConfig();
            Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
                @Override
                public void run() {
                    createConfigInv(player);
                    player.openInventory(configEdit.get(player.getUniqueId()));
                }
            }, 1);
            return;
        } else if (treasureTime.contains(player)) {
            e.setCancelled(true);
            try {
                // Same validate-then-store pattern as max treasure: a bad reply leaves the player
                // in treasureTime for another try.
                Integer.parseInt(e.getMessage());
            } catch (NumberFormatException e2) {
                Utils.msgPlayer(player, "&cPlease enter an integer for treasure time");
                return;
            }
            treasureTime.remove(player);
            main.getConfig().set("Treasure_time", Integer.parseInt(e.getMessage()));
            main.saveConfig();
            Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
                @Override
                public void run() {
                    createConfigInv(player);
                    player.openInventory(configEdit.get(player.getUniqueId()));
                }
            }, 1);
            return;
        } else if (enableWorld.contains(player)) {
            e.setCancelled(true);
            // The player is removed before the name is checked, so an invalid name closes the
            // prompt rather than retrying. The player lands back in the editor and must click the
            // sign again.
            enableWorld.remove(player);
            // getWorld only finds loaded worlds, so a world that exists on disk but is not loaded
            // is rejected, and so is a world already in Enable_world.
            if (Bukkit.getWorld(e.getMessage()) == null || main.getConfig().getStringList("Enable_world").contains(e.getMessage())) {
                Utils.msgPlayer(player, "&cPlease enter a valid world name!");
                Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
                    @Override
                    public void run() {
                        createConfigInv(player);
                        player.openInventory(configEdit.get(player.getUniqueId()));
                    }
                }, 1);
                return;
            } else {
                // The list gets the new name and is written back with set, so Enable_world holds
                // the added world.
                List<String> stringList = main.getConfig().getStringList("Enable_world");
                stringList.add(e.getMessage());
                main.getConfig().set("Enable_world", stringList);
                // Seeds the new world's entries in WorldSet under World.<name>. Half_Neg_location
                // is 0.2 and Neg_location is 0.5. X and Z run from 0 to 30000, Y runs from 5 to
                // 100, and both ranges are 30. WorldSet is saved before the main config.
                WorldSet.get().set("World." + e.getMessage() + ".Half_Neg_location", 0.2);
                WorldSet.get().set("World." + e.getMessage() + ".Neg_location", 0.5);
                WorldSet.get().set("World." + e.getMessage() + ".Treasure_X_lower", 0);
                WorldSet.get().set("World." + e.getMessage() + ".Treasure_X", 30000);
                WorldSet.get().set("World." + e.getMessage() + ".Treasure_Z_lower", 0);
                WorldSet.get().set("World." + e.getMessage() + ".Treasure_Z", 30000);
                WorldSet.get().set("World." + e.getMessage() + ".Treasure_Y", 5);
                WorldSet.get().set("World." + e.getMessage() + ".Treasure_Y_Max", 100);
                WorldSet.get().set("World." + e.getMessage() + ".Range_X", 30);
                WorldSet.get().set("World." + e.getMessage() + ".Range_Z", 30);
                WorldSet.save();
                main.saveConfig();
                Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
                    @Override
                    public void run() {
                        createConfigInv(player);
                        player.openInventory(configEdit.get(player.getUniqueId()));
                    }
                }, 1);
                return;
            }
        } else return;
    }

    @EventHandler
    public void onConfigClick(InventoryClickEvent e) {
        Player player = (Player) e.getWhoClicked();
        // If no editor was ever built for this player, the map returns null and the comparison
        // fails, so only this player's current editor is handled.
        if (!e.getInventory().equals(configEdit.get(player.getUniqueId()))) return;
        // Nothing can be put into the editor. Only items with meta and a non-null display name
        // reach the buttons below.
        if (e.getRawSlot() < 54) e.setCancelled(true);
        if (e.getCurrentItem() == null) return;
        if (e.getCurrentItem().getItemMeta() == null) return;
        if (e.getCurrentItem().getItemMeta().getDisplayName() == null) return;
        // Once a named item is clicked, the click is cancelled even in the player's own inventory
        // below the editor. Raw slots 54 and up belong to that inventory.
        e.setCancelled(true);
        // Each slot number here must match where createConfigInv places the button, so moving a
        // button means changing the branch too.
        if (e.getRawSlot() == 13) {
            // The contains check keeps the player in the list once, however often the button is
            // clicked.
            if (!detectWorld.contains(player)) detectWorld.add(player);
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 100, 0);
            // Closing the editor lets the player type the reply, and the title says what to enter.
            player.closeInventory();
            player.sendTitle("Change world", Utils.color("&aEnter a world name"), 25, 10, 10);
            return;
        } else if (e.getRawSlot() == 19) {
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 100, 0);
            // Toggle: reads the current boolean, stores its opposite, saves, then rebuilds and
            // reopens the editor so the lore shows the new status. Slots 39, 41, 42 and 43 follow
            // the same pattern.
            if (main.getConfig().getBoolean("Disable_random_treasure"))
                main.getConfig().set("Disable_random_treasure", false);
            else
                main.getConfig().set("Disable_random_treasure", true);
            main.saveConfig();
            createConfigInv(player);
            player.openInventory(configEdit.get(player.getUniqueId()));
            return;
        } else if (e.getRawSlot() == 21) {
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 100, 0);
            // Left click toggles the back button, right click asks for its command. isLeftClick
            // and isRightClick also count shift-clicks. Other click types only play the sound.
            if (e.isLeftClick()) {
                if (main.getConfig().getBoolean("GUI_back_button"))
                    main.getConfig().set("GUI_back_button", false);
                else
                    main.getConfig().set("GUI_back_button", true);
                main.saveConfig();
                createConfigInv(player);
                player.openInventory(configEdit.get(player.getUniqueId()));
                return;
            } else if (e.isRightClick()) {
                if (!guiBackButton.contains(player)) guiBackButton.add(player);
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 100, 0);
                player.closeInventory();
                player.sendTitle("Back command", Utils.color("&aEnter a command without /"), 25, 10, 10);
            }
            return;
        } else if (e.getRawSlot() == 23) {
            if (!maxTreasure.contains(player)) maxTreasure.add(player);
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 100, 0);
            player.closeInventory();
            player.sendTitle("Max treasure", Utils.color("&aEnter an integer"), 25, 10, 10);
            return;
        } else if (e.getRawSlot() == 25) {
            if (!noTreasure.contains(player)) noTreasure.add(player);
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 100, 0);
            player.closeInventory();
            player.sendTitle("No treasure", Utils.color("&aEnter an double"), 25, 10, 10);
            return;
        } else if (e.getRawSlot() == 31) {
            // Left click asks for a world to add, and right click opens the world list editor. A
            // click of any other type matches neither and does nothing.
            if (e.isLeftClick()) {
                if (!enableWorld.contains(player)) enableWorld.add(player);
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 100, 0);
                player.closeInventory();
                player.sendTitle("Add world", Utils.color("&aEnter a world name"), 25, 10, 10);
                return;
            } else if (e.isRightClick()) {
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 100, 0);
                // The world editor page is reset to the default on every open, unlike the
                // main-menu paths, which keep an earlier page.
                TRWorld.setDefaultPage(player);
                TRWorld.createWorldEdit(player, TRWorld.getWorldPage().get(player.getUniqueId()));
                player.openInventory(TRWorld.getWorldEdit().get(player.getUniqueId()));
                return;
            }
        } else if (e.getRawSlot() == 37) {
            // Starts the lower-then-upper sequence handled in onConfigChat; only the lower bound
            // is asked for here.
            if (!timeLower.contains(player)) timeLower.add(player);
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 100, 0);
            player.closeInventory();
            player.sendTitle("Time lower set", Utils.color("&aEnter an integer"), 25, 10, 10);
            return;
        } else if (e.getRawSlot() == 38) {
            if (!treasureTime.contains(player)) treasureTime.add(player);
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 100, 0);
            player.closeInventory();
            player.sendTitle("Treasure time", Utils.color("&aEnter an integer"), 25, 10, 10);
            return;
        } else if (e.getRawSlot() == 39) {
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 100, 0);
            if (main.getConfig().getBoolean("Treasure_haveExpEarn"))
                main.getConfig().set("Treasure_haveExpEarn", false);
            else
                main.getConfig().set("Treasure_haveExpEarn", true);
            main.saveConfig();
            createConfigInv(player);
            player.openInventory(configEdit.get(player.getUniqueId()));
            return;
        } else if (e.getRawSlot() == 41) {
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 100, 0);
            if (e.isLeftClick()) {
                // Left click flips the particle setting and right click flips the hologram
                // setting. Both are shown on the same button by createConfigInv.
                if (main.getConfig().getBoolean("Treasure_particle"))
                    main.getConfig().set("Treasure_particle", false);
                else
                    main.getConfig().set("Treasure_particle", true);
                main.saveConfig();
                createConfigInv(player);
                player.openInventory(configEdit.get(player.getUniqueId()));
            } else if (e.isRightClick()) {
                if (main.getConfig().getBoolean("Treasure_hologram_enable"))
                    main.getConfig().set("Treasure_hologram_enable", false);
                else
                    main.getConfig().set("Treasure_hologram_enable", true);
                main.saveConfig();
                createConfigInv(player);
                player.openInventory(configEdit.get(player.getUniqueId()));
            }
            return;
        } else if (e.getRawSlot() == 42) {
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 100, 0);
            // e.getClick().isLeftClick() is the same test as e.isLeftClick() used in the other
            // branches.
            if (e.getClick().isLeftClick()) {
                if (main.getConfig().getBoolean("Treasure_command_enable"))
                    main.getConfig().set("Treasure_command_enable", false);
                else
                    main.getConfig().set("Treasure_command_enable", true);
                main.saveConfig();
                createConfigInv(player);
                player.openInventory(configEdit.get(player.getUniqueId()));
                return;
            } else if (e.getClick().isRightClick()) {
                if (main.getConfig().getBoolean("Spawn_treasure_command_enable"))
                    main.getConfig().set("Spawn_treasure_command_enable", false);
                else
                    main.getConfig().set("Spawn_treasure_command_enable", true);
                main.saveConfig();
                createConfigInv(player);
                player.openInventory(configEdit.get(player.getUniqueId()));
                return;
            }
            return;
        } else if (e.getRawSlot() == 43) {
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 100, 0);
            if (main.getConfig().getBoolean("Treasure_item_enable"))
                main.getConfig().set("Treasure_item_enable", false);
            else
                main.getConfig().set("Treasure_item_enable", true);
            main.saveConfig();
            createConfigInv(player);
            player.openInventory(configEdit.get(player.getUniqueId()));
            return;
        } else if (e.getRawSlot() == 7) {
            // The back pane rebuilds the main menu and opens it in place of the editor.
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_HARP, 100, 0);
            createTR(player);
            player.openInventory(tr.get(player.getUniqueId()));
            return;
        } else if (e.getRawSlot() == 8) {
            // The close pane only closes the inventory; the stored editor stays in configEdit.
            player.playSound(player.getLocation(), Sound.BLOCK_CHEST_CLOSE, 100, 0);
            player.closeInventory();
            return;
        }
    }

    /**
     * Handles the 27-slot main menu in the same way: it finds the menu by its stored inventory,
     * blocks item moves, and acts only on named items.
     */
    @EventHandler
    public void onClick(InventoryClickEvent e) {
        Player player = (Player) e.getWhoClicked();
        if (!e.getInventory().equals(tr.get(player.getUniqueId()))) return;
        // Raw slots 0 to 26 are the menu itself; higher slots belong to the player's own
        // inventory.
        if (e.getRawSlot() < 27) e.setCancelled(true);
        if (e.getCurrentItem() == null) return;
        if (e.getCurrentItem().getItemMeta() == null) return;
        if (e.getCurrentItem().getItemMeta().getDisplayName() == null) return;
        e.setCancelled(true);
        if (e.getRawSlot() == 10) {
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 100, 0);
            // Rebuilds the editor from the current config, so settings changed elsewhere appear
            // too.
            createConfigInv(player);
            player.openInventory(configEdit.get(player.getUniqueId()));
            return;
        } else if (e.getRawSlot() == 13) {
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 100, 0);
            if (e.isLeftClick()) {
                // A default page is set only when none is stored, so reopening the content menu
                // returns the player to the last page viewed.
                if (TR.getInvPage().get(player.getUniqueId()) == null) TR.setDefaultInvPage(player);
                TR.createInv(player, TR.getInvPage().get(player.getUniqueId()));
                player.openInventory(TR.getInv().get(player.getUniqueId()));
                return;
            } else if (e.isRightClick()) {
                if (TRExist.getPage().get(player.getUniqueId()) == null) TRExist.setDefaultPage(player);
                TRExist.createInv(player, TRExist.getPage().get(player.getUniqueId()));
                player.openInventory(TRExist.getTreasureExist().get(player.getUniqueId()));
                // The player is registered with TRExist after the menu is opened, so TRExist can
                // tell who is viewing it.
                TRExist.addOpenPlayer(player);
                return;
            }
            return;
        } else if (e.getRawSlot() == 16) {
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 100, 0);
            if (e.isLeftClick()) {
                // Left click opens the treasure menu and right click the replace menu, each
                // keeping its stored page in the same way.
                if (TRTreasure.getTreasurePage().get(player.getUniqueId()) == null)
                    TRTreasure.setDefaultPage(player);
                TRTreasure.createTreasure(player, TRTreasure.getTreasurePage().get(player.getUniqueId()));
                player.openInventory(TRTreasure.getTreasureEdit().get(player.getUniqueId()));
                return;
            } else if (e.isRightClick()) {
                if (TRReplace.getReplacePage().get(player.getUniqueId()) == null)
                    TRReplace.setDefaultPage(player);
                TRReplace.createReplaceInv(player, TRReplace.getReplacePage().get(player.getUniqueId()));
                player.openInventory(TRReplace.getReplaceInv().get(player.getUniqueId()));
                return;
            }
            return;
        } else if (e.getRawSlot() == 7) {
            // Slot 7 acts only while the back button is enabled. Otherwise it holds a gray " "
            // pane, which passes the name checks but does nothing here.
            if (main.getConfig().getBoolean("GUI_back_button")) {
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_HARP, 100, 0);
                // Runs the command stored through the editor prompt as if the player typed it.
                player.performCommand(main.getConfig().getString("GUI_back_command"));
                return;
            }
            return;
        } else if (e.getRawSlot() == 8) {
            player.playSound(player.getLocation(), Sound.BLOCK_CHEST_CLOSE, 100, 0);
            player.closeInventory();
            return;
        }
    }

    /**
     * Builds a new 54-slot editor from the current config and Message texts and stores it in
     * configEdit without opening it. Each button takes its name from Message, colours every lore
     * line, then fills placeholders.
     */
    public static void createConfigInv(Player player) {
        Inventory playerInv = Bukkit.createInventory(null, 54, Message.get().getString("Config_edit_GUI_title"));
        ItemStack detect = new ItemStack(Material.CLOCK);
        ItemMeta detectMeta = detect.getItemMeta();
        detectMeta.setDisplayName(Utils.color(Message.get().getString("Config_detect_world_name")));
        ArrayList<String> detectLore = new ArrayList<>();
        for (String key : Message.get().getStringList("Config_detect_world_lore")) {
            // %world% is replaced with the Detect_world value in each lore line.
            detectLore.add(Utils.color(key).replace("%world%", main.getConfig().getString("Detect_world")));
        }
        detectMeta.setLore(detectLore);
        detect.setItemMeta(detectMeta);
        playerInv.setItem(13, detect);

        // The button's head is built from a fixed texture string.
        ItemStack random = Utils.createHeadByTextures("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOWQ5Y2M1OGFkMjVhMWFiMTZkMzZiYjVkNmQ0OTNjOGY1ODk4YzJiZjMwMmI2NGUzMjU5MjFjNDFjMzU4NjcifX19");
        ItemMeta randomMeta = random.getItemMeta();
        randomMeta.setDisplayName(Utils.color(Message.get().getString("Config_disable_random_treasure_name")));
        ArrayList<String> randomLore = new ArrayList<>();
        String checkRandom;
        // The lore shows the Config_status_enable text when the flag is true and the disable text
        // otherwise. The status text is coloured on its own because it is placed after the lore
        // line was coloured.
        if (main.getConfig().getBoolean("Disable_random_treasure"))
            checkRandom = Message.get().getString("Config_status_enable");
        else
            checkRandom = Message.get().getString("Config_status_disable");
        for (String key : Message.get().getStringList("Config_disable_random_treasure_lore")) {
            randomLore.add(Utils.color(key).replace("%status%", Utils.color(checkRandom)));
        }
        randomMeta.setLore(randomLore);
        random.setItemMeta(randomMeta);
        playerInv.setItem(19, random);

        ItemStack guiBack = Utils.createHeadByTextures("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvM2Q0ZGVlZjE4Mzk3ZGVkNzM4ODhmMmE0NGIxZGJhNmU4NWM5NTNiOGFmZTcyMjFkZWVmZjBjZWViNmFjNWUzIn19fQ==");
        ItemMeta guiBackMeta = guiBack.getItemMeta();
        guiBackMeta.setDisplayName(Utils.color(Message.get().getString("Config_GUI_back_button_name")));
        ArrayList<String> guiBackLore = new ArrayList<>();
        String checkBack;
        if (main.getConfig().getBoolean("GUI_back_button"))
            checkBack = Message.get().getString("Config_status_enable");
        else
            checkBack = Message.get().getString("Config_status_disable");
        for (String key : Message.get().getStringList("Config_GUI_back_button_lore")) {
            guiBackLore.add(Utils.color(key).replace("%status%", Utils.color(checkBack)));
        }
        guiBackMeta.setLore(guiBackLore);
        guiBack.setItemMeta(guiBackMeta);
        playerInv.setItem(21, guiBack);

        ItemStack maxTreasure = Utils.createHeadByTextures("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZGE2M2IwZjU2ZjdlYzY0ZWFjYmI3MWZjYTMxNTQ5ZDAyMjc0MGQ5YjdkNGI2MTc2MmEyZWZlNTg0MWE0YmYyNSJ9fX0=");
        ItemMeta maxTreasureMeta = maxTreasure.getItemMeta();
        maxTreasureMeta.setDisplayName(Utils.color(Message.get().getString("Config_max_treasure_name")));
        ArrayList<String> maxTreasureLore = new ArrayList<>();
        // Max_treasure is read as an int and shown through the %status% placeholder.
        String maxValue = String.valueOf(main.getConfig().getInt("Max_treasure"));
        for (String key : Message.get().getStringList("Config_max_treasure_lore")) {
            maxTreasureLore.add(Utils.color(key).replace("%status%", maxValue));
        }
        maxTreasureMeta.setLore(maxTreasureLore);
        maxTreasure.setItemMeta(maxTreasureMeta);
        playerInv.setItem(23, maxTreasure);

        ItemStack noTreasure;
        // The head picture depends on whether No_treasure is above zero.
        if (main.getConfig().getDouble("No_treasure") <= 0)
            noTreasure = Utils.createHeadByTextures("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNmM1MWE0OWNmMTViOGNlYTQ2NWVlNmYzMWUwYzdmNzA2NGU5YjhiODRkZTJjZjAxZDJjNzRiODk3YTAyZGRlNyJ9fX0=");
        else
            noTreasure = Utils.createHeadByTextures("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZTljZGI5YWYzOGNmNDFkYWE1M2JjOGNkYTc2NjVjNTA5NjMyZDE0ZTY3OGYwZjE5ZjI2M2Y0NmU1NDFkOGEzMCJ9fX0=");
        ItemMeta noTreasureMeta = noTreasure.getItemMeta();
        noTreasureMeta.setDisplayName(Utils.color(Message.get().getString("Config_no_treasure_name")));
        ArrayList<String> noTreasureLore = new ArrayList<>();
        // Converts the stored fraction to a percentage, so 0.125 shows as "12.5" and 0.5 shows as
        // "50".
        String noTreasureValue = formatter.format(main.getConfig().getDouble("No_treasure") * 100);
        for (String key : Message.get().getStringList("Config_no_treasure_lore")) {
            noTreasureLore.add(Utils.color(key).replace("%value%", noTreasureValue));
        }
        noTreasureMeta.setLore(noTreasureLore);
        noTreasure.setItemMeta(noTreasureMeta);
        playerInv.setItem(25, noTreasure);

        ItemStack world = new ItemStack(Material.OAK_SIGN);
        ItemMeta worldMeta = world.getItemMeta();
        worldMeta.setDisplayName(Utils.color(Message.get().getString("Config_enable_world_name")));
        ArrayList<String> worldLore = new ArrayList<>();
        for (String key : Message.get().getStringList("Config_enable_world_lore")) {
            worldLore.add(Utils.color(key));
        }
        // One "&7- name" line per enabled world sits between the header and footer lines. An empty
        // list gives only header and footer.
        for (String worldLine : main.getConfig().getStringList("Enable_world")) {
            worldLore.add(Utils.color("&7- " + worldLine));
        }
        for (String key : Message.get().getStringList("Config_enable_world_down_lore")) {
            worldLore.add(Utils.color(key));
        }
        worldMeta.setLore(worldLore);
        world.setItemMeta(worldMeta);
        playerInv.setItem(31, world);

        ItemStack timeLower = Utils.createHeadByTextures("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNzQxOTQxZTdlN2U5MTRhMTE1YzM0MmQ2ZDM4YTIyOTMxZTEzOGIzZGExZWViNGU5OTg1NzFlOTBmODcxNTE3In19fQ==");
        ItemMeta timeLowerMeta = timeLower.getItemMeta();
        timeLowerMeta.setDisplayName(Utils.color(Message.get().getString("Config_treasure_time_lower_upper_name")));
        ArrayList<String> timeLowerLore = new ArrayList<>();
        // Both bounds share one button: with a lower bound of 10 and an upper bound of 30, %lower%
        // becomes 10 and %upper% becomes 30.
        int Lower = main.getConfig().getInt("Treasure_time_lower");
        int Upper = main.getConfig().getInt("Treasure_time_upper");
        for (String key : Message.get().getStringList("Config_treasure_time_lower_upper_lore")) {
            timeLowerLore.add(Utils.color(key).replace("%lower%", String.valueOf(Lower)).replace("%upper%", String.valueOf(Upper)));
        }
        timeLowerMeta.setLore(timeLowerLore);
        timeLower.setItemMeta(timeLowerMeta);
        playerInv.setItem(37, timeLower);

        ItemStack treasureTime = Utils.createHeadByTextures("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvZDZhYmUwNzI3MWVkZjllMDhhNTM2ZjE0MWIxZjRiYTg0YzJkNzRhYTk0YzkyYzhjMGY2YzQxMmFiMDJhMmY0NiJ9fX0=");
        ItemMeta treasureTimeMeta = treasureTime.getItemMeta();
        treasureTimeMeta.setDisplayName(Utils.color(Message.get().getString("Config_treasure_time_name")));
        ArrayList<String> treasureTimeLore = new ArrayList<>();
        int timer = main.getConfig().getInt("Treasure_time");
        for (String key : Message.get().getStringList("Config_treasure_time_lore")) {
            treasureTimeLore.add(Utils.color(key).replace("%time%", String.valueOf(timer)));
        }
        treasureTimeMeta.setLore(treasureTimeLore);
        treasureTime.setItemMeta(treasureTimeMeta);
        playerInv.setItem(38, treasureTime);

        ItemStack treasureExp = Utils.createHeadByTextures("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMzk5YWQ3YTA0MzE2OTI5OTRiNmM0MTJjN2VhZmI5ZTBmYzQ5OTc1MjQwYjczYTI3ZDI0ZWQ3OTcwMzVmYjg5NCJ9fX0=");
        ItemMeta treasureExpMeta = treasureExp.getItemMeta();
        treasureExpMeta.setDisplayName(Utils.color(Message.get().getString("Config_treasure_exp_name")));
        ArrayList<String> treasureExpLore = new ArrayList<>();
        String checkExp;
        if (main.getConfig().getBoolean("Treasure_haveExpEarn"))
            checkExp = Message.get().getString("Config_status_enable");
        else
            checkExp = Message.get().getString("Config_status_disable");
        for (String key : Message.get().getStringList("Config_treasure_exp_lore")) {
            treasureExpLore.add(Utils.color(key).replace("%status%", Utils.color(checkExp)));
        }
        treasureExpMeta.setLore(treasureExpLore);
        treasureExp.setItemMeta(treasureExpMeta);
        playerInv.setItem(39, treasureExp);

        ItemStack treasurePar = Utils.createHeadByTextures("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOWY4NDczNWZjOWM3NjBlOTVlYWYxMGNlYzRmMTBlZGI1ZjM4MjJhNWZmOTU1MWVlYjUwOTUxMzVkMWZmYTMwMiJ9fX0=");
        ItemMeta treasureParMeta = treasurePar.getItemMeta();
        treasureParMeta.setDisplayName(Utils.color(Message.get().getString("Config_treasure_particle_name")));
        ArrayList<String> treasureParLore = new ArrayList<>();
        String checkPar;
        if (main.getConfig().getBoolean("Treasure_particle"))
            checkPar = Message.get().getString("Config_status_enable");
        else
            checkPar = Message.get().getString("Config_status_disable");
        String checkHol;
        // The hologram status is shown on the particle button through %hologram%, matching the
        // right click on slot 41.
        if (main.getConfig().getBoolean("Treasure_hologram_enable"))
            checkHol = Message.get().getString("Config_status_enable");
        else
            checkHol = Message.get().getString("Config_status_disable");
        for (String key : Message.get().getStringList("Config_treasure_particle_lore")) {
            treasureParLore.add(Utils.color(key).replace("%status%", Utils.color(checkPar)).replace("%hologram%", Utils.color(checkHol)));
        }
        treasureParMeta.setLore(treasureParLore);
        treasurePar.setItemMeta(treasureParMeta);
        playerInv.setItem(41, treasurePar);

        ItemStack treasureCom = Utils.createHeadByTextures("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNWY0YzIxZDE3YWQ2MzYzODdlYTNjNzM2YmZmNmFkZTg5NzMxN2UxMzc0Y2Q1ZDliMWMxNWU2ZTg5NTM0MzIifX19");
        ItemMeta treasureComMeta = treasureCom.getItemMeta();
        treasureComMeta.setDisplayName(Utils.color(Message.get().getString("Config_treasure_command_name")));
        ArrayList<String> treasureComLore = new ArrayList<>();
        String checkCom;
        if (main.getConfig().getBoolean("Treasure_command_enable"))
            checkCom = Message.get().getString("Config_status_enable");
        else
            checkCom = Message.get().getString("Config_status_disable");
        String checkOpenCom;
        // The spawn command status is shown on the command button through %spawn%, matching the
        // right click on slot 42.
        if (main.getConfig().getBoolean("Spawn_treasure_command_enable"))
            checkOpenCom = Message.get().getString("Config_status_enable");
        else
            checkOpenCom = Message.get().getString("Config_status_disable");
        for (String key : Message.get().getStringList("Config_treasure_command_lore")) {
            treasureComLore.add(Utils.color(key).replace("%status%", Utils.color(checkCom)).replace("%spawn%", Utils.color(checkOpenCom)));
        }
        treasureComMeta.setLore(treasureComLore);
        treasureCom.setItemMeta(treasureComMeta);
        playerInv.setItem(42, treasureCom);

        ItemStack treasureItem = Utils.createHeadByTextures("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOTY0ZjI1Y2ZmZjc1NGYyODdhOTgzOGQ4ZWZlMDM5OTgwNzNjMjJkZjdhOWQzMDI1YzQyNWUzZWQ3ZmY1MmMyMCJ9fX0=");
        ItemMeta treasureItemMeta = treasureItem.getItemMeta();
        treasureItemMeta.setDisplayName(Utils.color(Message.get().getString("Config_treasure_item_name")));
        ArrayList<String> treasureItemLore = new ArrayList<>();
        String checkItem;
        if (main.getConfig().getBoolean("Treasure_item_enable"))
            checkItem = Message.get().getString("Config_status_enable");
        else
            checkItem = Message.get().getString("Config_status_disable");
        for (String key : Message.get().getStringList("Config_treasure_item_lore")) {
            treasureItemLore.add(Utils.color(key).replace("%status%", Utils.color(checkItem)));
        }
        treasureItemMeta.setLore(treasureItemLore);
        treasureItem.setItemMeta(treasureItemMeta);
        playerInv.setItem(43, treasureItem);

        // The filler's display name is " ", which is not null, so clicks on it pass the name
        // checks and are cancelled but match no branch.
        ItemStack filter = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta filterMeta = filter.getItemMeta();
        filterMeta.setDisplayName(" ");
        filter.setItemMeta(filterMeta);
        for (int j = 0; j < invFilter.length; j++) {
            playerInv.setItem(invFilter[j], filter);
        }

        // Back and close go to slots 7 and 8, which the filler layout leaves empty.
        ItemStack back = new ItemStack(Material.ORANGE_STAINED_GLASS_PANE);
        ItemMeta backMeta = back.getItemMeta();
        backMeta.setDisplayName(Utils.color(Message.get().getString("Config_edit_GUI_Back")));
        back.setItemMeta(backMeta);
        playerInv.setItem(7, back);

        ItemStack close = new ItemStack(Material.RED_STAINED_GLASS_PANE);
        ItemMeta closeMeta = close.getItemMeta();
        closeMeta.setDisplayName(Utils.color(Message.get().getString("GUI_close")));
        close.setItemMeta(closeMeta);
        playerInv.setItem(8, close);

        // An editor built earlier no longer equals the stored one after this, so clicks in it are
        // ignored by onConfigClick.
        configEdit.put(player.getUniqueId(), playerInv);
    }

    /**
     * Builds the 27-slot main menu with the config, content and treasure buttons at slots 10, 13
     * and 16, and stores it in tr without opening it.
     */
    public static void createTR(Player player) {
        Inventory playerInv = Bukkit.createInventory(null, 27, Message.get().getString("TR_GUI_title"));
        ItemStack configItem = Utils.createHeadByTextures("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYTdlZDY2ZjVhNzAyMDlkODIxMTY3ZDE1NmZkYmMwY2EzYmYxMWFkNTRlZDVkODZlNzVjMjY1ZjdlNTAyOWVjMSJ9fX0=");
        ItemMeta configItemMeta = configItem.getItemMeta();
        configItemMeta.setDisplayName(Utils.color(Message.get().getString("TR_config_item_name")));
        ArrayList<String> lore = new ArrayList<>();
        for (String key : Message.get().getStringList("TR_config_item_lore")) {
            lore.add(Utils.color(key));
        }
        configItemMeta.setLore(lore);
        configItem.setItemMeta(configItemMeta);
        playerInv.setItem(10, configItem);

        ItemStack contentItem = Utils.createHeadByTextures("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNGNkM2M0NWQ3YjgzODRlOGExOTYzZTRkYTBhZTZiMmRhZWIyYTNlOTdhYzdhMjhmOWViM2QzOTU5NzI1Nzk5ZiJ9fX0=");
        ItemMeta contentItemMeta = contentItem.getItemMeta();
        contentItemMeta.setDisplayName(Utils.color(Message.get().getString("TR_content_item_name")));
        ArrayList<String> contentLore = new ArrayList<>();
        for (String key : Message.get().getStringList("TR_content_item_lore")) {
            contentLore.add(Utils.color(key));
        }
        contentItemMeta.setLore(contentLore);
        contentItem.setItemMeta(contentItemMeta);
        playerInv.setItem(13, contentItem);

        ItemStack treasureItem = Utils.createHeadByTextures("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvNzdmMWZhNjFjNDQ5ZDFhNDFhM2IyZDAyMDUyMDQ1NWRhMWU1MDU2MDRjMTJhOGNlZTdjNDY4NmNhMWNhOWI5NSJ9fX0=");
        ItemMeta treasureItemMeta = treasureItem.getItemMeta();
        treasureItemMeta.setDisplayName(Utils.color(Message.get().getString("TR_treasure_item_name")));
        ArrayList<String> treasureLore = new ArrayList<>();
        for (String key : Message.get().getStringList("TR_treasure_item_lore")) {
            treasureLore.add(Utils.color(key));
        }
        treasureItemMeta.setLore(treasureLore);
        treasureItem.setItemMeta(treasureItemMeta);
        playerInv.setItem(16, treasureItem);

        ItemStack filter = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta filterMeta = filter.getItemMeta();
        filterMeta.setDisplayName(" ");
        filter.setItemMeta(filterMeta);
        for (int j = 0; j < trFilter.length; j++) {
            playerInv.setItem(trFilter[j], filter);
        }

        // Slot 7 shows the back pane only while GUI_back_button is true, matching the check in
        // onClick; otherwise it gets a plain filler.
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

        // Replacing the entry makes onClick respond only to this newest menu.
        tr.put(player.getUniqueId(), playerInv);
    }

    /**
     * Returns the map itself, so callers see and can change the per-player entries.
     */
    public static Map<UUID, Inventory> getTr() {
        return tr;
    }

    public static Map<UUID, Inventory> getConfigEdit() {
        return configEdit;
    }

    public static Map<UUID, Inventory> getTreasureEdit() {
        return treasureEdit;
    }

}
