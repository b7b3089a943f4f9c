/*
 * Runs the treasure command and the two chest menus it opens. With no arguments the command opens
 * a menu built by TRAdditional for admins or by TRPlayerGUI for other players. "gui" opens a paged
 * list of treasure types read from the Treasure config, and left-clicking a type opens a paged
 * list of that type's drop entries; "test", "time", "location" and "help" hand off to the plugin
 * or print text. onClick and onEditClick recognise their chest by comparing it with the instance
 * that createInv or createEdit last stored for the player. Edits that need a typed value close the
 * chest and put the player on a waiting list; onChat then takes the next chat line, writes and
 * saves the config, and reopens a rebuilt chest one tick later. All per-player state is static and
 * keyed by UUID, so the page and type entries must be stored before the builders that read them
 * are called.
 */
package me.almevex.luckytreasure.commands;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import me.clip.placeholderapi.PlaceholderAPI;
import me.almevex.luckytreasure.LuckyTreasure;
import me.almevex.luckytreasure.Utils;
import me.almevex.luckytreasure.configs.Message;
import me.almevex.luckytreasure.configs.Treasure;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

/**
 * Handles the /tr command and the two chest GUIs it opens: a paged list of treasure types, and a
 * paged editor for the drops of one type. All GUI and chat-input state lives in static maps shared
 * by every instance. These maps are keyed by player UUID.
 */
public class TR implements CommandExecutor, Listener {
    /**
     * Set by the constructor and static, so the static createInv and every scheduled task can use
     * it as the owning plugin. If more than one instance is created, the last one wins.
     */
    private static LuckyTreasure main;
    /**
     * Players whose next chat line is taken as input instead of being broadcast. onChat checks the
     * lists in a fixed order (rename, reChance, reExp, reQuantityLower, reQuantityUpper,
     * reItemChance) and acts on the first list that holds the player. A player leaves a list only
     * after sending valid input.
     */
    private static ArrayList<Player> rename = new ArrayList<Player>();
    /**
     * Players whose next valid chat number becomes the chance of the type in editType, written
     * under Chance.<type>.
     */
    private static ArrayList<Player> reChance = new ArrayList<Player>();
    /**
     * Players whose next valid chat integer becomes the exp of the type in editType, written under
     * Treasure_exp.<type>.
     */
    private static ArrayList<Player> reExp = new ArrayList<Player>();
    /**
     * Per player, the material name of the drop entry an admin last left- or middle-clicked in the
     * edit chest, kept as a string.
     */
    private static Map<UUID, String> reItemType = new HashMap<UUID, String>();
    /**
     * Players whose next valid chat number becomes the chance of one drop entry, found through
     * itemSlot and editSlot.
     */
    private static ArrayList<Player> reItemChance = new ArrayList<Player>();
    /**
     * First step of the two-step quantity edit. A valid integer here moves the player onto
     * reQuantityUpper without reopening any chest.
     */
    private static ArrayList<Player> reQuantityLower = new ArrayList<Player>();
    /**
     * Second step of the quantity edit. It is reached only from reQuantityLower, and a valid
     * integer finishes it and reopens the editor.
     */
    private static ArrayList<Player> reQuantityUpper = new ArrayList<Player>();
    /**
     * Prints chances with at most two fraction digits and no grouping. For example, a stored 0.5
     * times 100 prints as 50, and 0.1234 times 100 prints as 12.34.
     */
    private static DecimalFormat formatter = new DecimalFormat("##########.##");
    /**
     * Per player, an array indexed by raw slot of the last built edit chest that gives the config
     * key of the drop shown in that slot. Only the admin branch of createEdit fills it, and its
     * 100 cells cover all 54 chest slots.
     */
    private static Map<UUID, String[]> itemSlot = new HashMap<UUID, String[]>();
    /**
     * Per player, the raw slot of the drop entry being edited. onChat uses it as the index into
     * itemSlot when the typed value arrives.
     */
    private static Map<UUID, Integer> editSlot = new  HashMap<UUID ,Integer>();
    /**
     * Per player, maps a raw slot of the last built type list to the treasure type key shown there.
     */
    private static Map<UUID, Map<Integer, String>> typeSlot = new HashMap<UUID, Map<Integer, String>>();
    /**
     * Per player, the type key currently being edited or renamed. The chat handlers and the edit
     * chest build their config paths from it.
     */
    private static Map<UUID, String> editType = new HashMap<UUID, String>();
    private static Map<UUID, Inventory> setting = new HashMap<UUID, Inventory>();
    private static Map<UUID, Inventory> gui = new HashMap<UUID, Inventory>();
    /**
     * Per player, the type-list chest last built by createInv. onClick only reacts to this exact
     * instance, so rebuilding the list makes any older copy stop responding.
     */
    private static Map<UUID, Inventory> inv = new HashMap<UUID, Inventory>();
    /**
     * Per player, the drop editor chest last built by createEdit, matched by onEditClick in the
     * same way.
     */
    private static Map<UUID, Inventory> edit = new HashMap<UUID, Inventory>();
    /**
     * Page numbers are zero based. A page that comes up short sets the max-page entry and a full
     * page clears it, so the next button keeps advancing from full pages.
     */
    private static Map<UUID, Integer> invPage = new HashMap<UUID, Integer>();
    /**
     * Set to the current type-list page when that page came up short, and cleared when it was
     * full.
     */
    private static Map<UUID, Integer> invMaxPage = new HashMap<UUID, Integer>();
    /**
     * Zero-based page of the drop editor. It must be stored before createEdit runs, because the
     * chest title reads it.
     */
    private static Map<UUID, Integer> editPage = new HashMap<UUID, Integer>();
    /**
     * Max page for the editor, kept under the same rule as invMaxPage.
     */
    private static Map<UUID, Integer> editMaxPage = new HashMap<UUID, Integer>();
    /**
     * Raw slots that get a gray filler pane: the top row from 0 to 6, and the bottom row apart
     * from the buttons at 48 and 50. Slots 7 and 8 keep the back and close buttons.
     */
    private static int[] invFilter = {0,1,2,3,4,5,6,45,46,47,49,51,52,53};
    private static int[] editFilter = {0,1,2,3,4,5,6,45,46,47,49,51,52,53};

    /**
     * Keeps the plugin in the static field so that static builders and scheduled tasks can reach
     * it.
     */
    public TR(LuckyTreasure main){
        TR.main = main;
    }

    /**
     * Handles clicks in the drop editor. It returns unless the top inventory is this player's
     * stored edit chest. An admin placing a stack into a chest slot adds a new drop entry, admin
     * clicks on entries start chance or quantity input or delete the entry, and the buttons at 44,
     * 48, 50, 7 and 8 act for everyone as each branch allows.
     */
    @EventHandler
    public void onEditClick(InventoryClickEvent e){
        Player player = (Player) e.getWhoClicked();

        // getInventory is the top inventory of the open view. A player with no stored edit chest
        // compares against null and is ignored.
        if(!(e.getInventory().equals(edit.get(player.getUniqueId())))) return;
        // Only place actions by an admin create entries, and the click itself is not cancelled.
        // The stack is therefore really dropped into the slot before the scheduled task reads it
        // back.
        if(player.hasPermission("LuckyTreasure.admin") && (e.getAction().equals(InventoryAction.PLACE_ONE) || e.getAction().equals(InventoryAction.PLACE_ALL) || e.getAction().equals(InventoryAction.PLACE_SOME))){
            // Raw slots 54 to 89 belong to the player's own inventory under the 54-slot chest, so
            // placing a stack there adds nothing.
            if(e.getRawSlot() > 53 && e.getRawSlot() < 90) return;
            // A delay of 0 runs on the next tick, after the click has been applied, so getItem on
            // the clicked slot returns the stack the admin put there.
            Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
                @Override
                public void run() {
                    // If a key named after the material already exists for this type, the new
                    // entry takes the first free numeric suffix. For example, with DIAMOND and
                    // DIAMOND_1 present, the loop stops at i = 2 and writes DIAMOND_2.
                    if(Treasure.get().get("Treasure." + editType.get(player.getUniqueId()) + "." + e.getClickedInventory().getItem(e.getRawSlot()).getType()) != null){
                        int i = 1;
                        while(Treasure.get().get("Treasure." + editType.get(player.getUniqueId()) + "." + e.getClickedInventory().getItem(e.getRawSlot()).getType() + "_" + i) != null){
                            i++;
                        }
                        // The placed stack is stored whole under Data, with default lower 100,
                        // upper 300 and chance 0.5, so the editor can show it with its own meta.
                        Treasure.get().set("Treasure." + editType.get(player.getUniqueId()) + "." + e.getClickedInventory().getItem(e.getRawSlot()).getType() + "_" + i + "." + "Data", e.getClickedInventory().getItem(e.getRawSlot()));
                        Treasure.get().set("Treasure." + editType.get(player.getUniqueId()) + "." + e.getClickedInventory().getItem(e.getRawSlot()).getType() + "_" + i + "." + "lower", 100);
                        Treasure.get().set("Treasure." + editType.get(player.getUniqueId()) + "." + e.getClickedInventory().getItem(e.getRawSlot()).getType() + "_" + i + "." + "upper", 300);
                        Treasure.get().set("Treasure." + editType.get(player.getUniqueId()) + "." + e.getClickedInventory().getItem(e.getRawSlot()).getType() +  "_" + i + "." + "chance", 0.5);
                        Treasure.save();
                    } else {
                        // The first entry of a material goes under the bare material name, with
                        // the same defaults.
                        Treasure.get().set("Treasure." + editType.get(player.getUniqueId()) + "." + e.getClickedInventory().getItem(e.getRawSlot()).getType() + "." + "Data", e.getClickedInventory().getItem(e.getRawSlot()));
                        Treasure.get().set("Treasure." + editType.get(player.getUniqueId()) + "." + e.getClickedInventory().getItem(e.getRawSlot()).getType() + "." + "lower", 100);
                        Treasure.get().set("Treasure." + editType.get(player.getUniqueId()) + "." + e.getClickedInventory().getItem(e.getRawSlot()).getType() + "." + "upper", 300);
                        Treasure.get().set("Treasure." + editType.get(player.getUniqueId()) + "." + e.getClickedInventory().getItem(e.getRawSlot()).getType() + "." + "chance", 0.5);
                        Treasure.save();
                    }
                }
            }, 0);
            // With a delay of 1 tick this runs after the save task above, so the rebuilt chest at
            // the stored editor page already lists the new entry.
            Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
                @Override
                public void run() {
                    createEdit(player, editType.get(player.getUniqueId()), editPage.get(player.getUniqueId()));
                    player.openInventory(edit.get(player.getUniqueId()));
                }
            }, 1);
        }
        // Shift-click moves are cancelled for everyone, admins included, so no stack travels
        // between the chest and the player inventory in bulk.
        if(e.getAction().equals(InventoryAction.MOVE_TO_OTHER_INVENTORY)){
            e.setCancelled(true);
        }
        // Clicks on empty slots return without cancelling. This is what lets an admin drop a stack
        // into a free slot for the placement branch above; others can put nothing into the GUI.
        if(!player.hasPermission("LuckyTreasure.admin") && e.getRawSlot() < 54) e.setCancelled(true);
        // From here on, only items with meta and a display name count as entries or buttons;
        // clicks on anything else end here.
        if(e.getCurrentItem() == null) return;
        if(e.getCurrentItem().getItemMeta() == null) return;
        if(e.getCurrentItem().getItemMeta().getDisplayName() == null) return;
        // Admins keep normal use of their own inventory below the chest; the click is left
        // uncancelled.
        if(player.hasPermission("LuckyTreasure.admin") && e.getRawSlot() > 53 && e.getRawSlot() < 90) return;
        // Every remaining click on a labelled item is cancelled before any button logic, so
        // buttons and entries cannot be taken out of the chest.
        e.setCancelled(true);

        // Raw slots 9 to 43 are drop entries, and only admins act on them. Left-click asks for the
        // item chance, middle-click starts the lower then upper quantity input, and
        // shift-right-click deletes the entry.
        if(e.getRawSlot() > 8 && e.getRawSlot() < 44){
            if(!player.hasPermission("LuckyTreasure.admin")) return;
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 100, 0);
            if(e.isLeftClick()){
                // The slot is kept so onChat can later find the entry key as itemSlot[editSlot].
                // The list check keeps the player from being added twice.
                editSlot.put(player.getUniqueId(), e.getRawSlot());
                if(!reItemChance.contains(player)) reItemChance.add(player);
                reItemType.put(player.getUniqueId(), String.valueOf(e.getClickedInventory().getItem(e.getRawSlot()).getType()));
                // The chest is closed so the player can type in chat; the title tells them what
                // kind of value is expected.
                player.closeInventory();
                player.sendTitle("Item chance set", Utils.color("&aEnter an double"), 25, 10, 10);
            } else if(e.getClick().equals(ClickType.MIDDLE)){
                editSlot.put(player.getUniqueId(), e.getRawSlot());
                if(!reQuantityLower.contains(player)) reQuantityLower.add(player);
                reItemType.put(player.getUniqueId(), String.valueOf(e.getClickedInventory().getItem(e.getRawSlot()).getType()));
                player.closeInventory();
                player.sendTitle("Lower set", Utils.color("&aEnter an integer"), 25, 10, 10);
            } else if(e.getClick().equals(ClickType.SHIFT_RIGHT)){
                // The key comes from the array filled when this chest was built, so it matches the
                // entry shown in the clicked slot.
                String[] itemList = itemSlot.get(player.getUniqueId());
                // Setting the entry's path to null removes the whole entry section, Data and
                // numbers included. The chest is then rebuilt at the same page and reopened.
                Treasure.get().set("Treasure." + editType.get(player.getUniqueId()) + "." + itemList[e.getRawSlot()], null);
                Treasure.save();
                createEdit(player, editType.get(player.getUniqueId()), editPage.get(player.getUniqueId()));
                player.openInventory(edit.get(player.getUniqueId()));
            }
        }
        // Slot 44 holds the admin info head; for other players it holds a barrier, and they return
        // here. Left-click waits for a new type chance, and right-click waits for a new type exp.
        if(e.getRawSlot() == 44){
            if(!player.hasPermission("LuckyTreasure.admin")) return;
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 100, 0);
            if(e.isLeftClick()){
                if(!reChance.contains(player)) reChance.add(player);
                player.closeInventory();
                player.sendTitle("Chance set",Utils.color("&aEnter an double"), 25, 10, 10);
            } if(e.isRightClick()){
                if(!reExp.contains(player)) reExp.add(player);
                player.closeInventory();
                player.sendTitle("Exp set",Utils.color("&aEnter an integer"), 25, 10, 10);
            }
        }
        // Previous page. On page 0 it only rebuilds and reopens page 0, with no sound and no page
        // change.
        if(e.getRawSlot() == 48){
            int page = editPage.get(player.getUniqueId());
            if(page == 0){
                createEdit(player, editType.get(player.getUniqueId()), 0);
                player.openInventory(edit.get(player.getUniqueId()));
            } else {
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 100, 0);
                editPage.put(player.getUniqueId(), page - 1);
                createEdit(player, editType.get(player.getUniqueId()), page - 1);
                player.openInventory(edit.get(player.getUniqueId()));
            }
        }
        // Next page. It advances while no max page is recorded or the current page is below it.
        // For example, with 40 entries page 0 is full, so the max is cleared and next goes to page
        // 1; page 1 shows 5 entries and records max 1, so the next click only rebuilds page 1.
        if(e.getRawSlot() == 50){
            int page = editPage.get(player.getUniqueId());
            if(editMaxPage.get(player.getUniqueId()) == null || page < editMaxPage.get(player.getUniqueId())){
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 100, 0);
                editPage.put(player.getUniqueId(), page + 1);
                createEdit(player, editType.get(player.getUniqueId()), page + 1);
                player.openInventory(edit.get(player.getUniqueId()));
            } else {
                createEdit(player, editType.get(player.getUniqueId()), page);
                player.openInventory(edit.get(player.getUniqueId()));
            }
        }
        // Back to the type list at the page stored in invPage. The list is rebuilt first so it
        // shows current config values.
        if(e.getRawSlot() == 7){
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_HARP, 100, 0);
            createInv(player, invPage.get(player.getUniqueId()));
            player.openInventory(inv.get(player.getUniqueId()));
        } else if(e.getRawSlot() == 8){
            player.playSound(player.getLocation(), Sound.BLOCK_CHEST_CLOSE, 100, 0);
            player.closeInventory();
        }
    }

    /**
     * Builds the drop editor for treasure type "type" at zero-based page "count" and stores it in
     * edit. The title reads the page from editPage rather than from count, so callers store the
     * page first. Each direct child key of Treasure.<type> becomes one entry in slots 9 to 43, and
     * the fixed buttons are placed after the entries.
     */
    public void createEdit(Player player, String type, int count){
        String page = String.valueOf(editPage.get(player.getUniqueId()) + 1);
        // The title comes from the GUI_ceate_treasure_title message, with %page% set to the
        // one-based page and %treasure% set to the type's display name with color codes removed.
        Inventory playerInv = Bukkit.createInventory(null, 54, Message.get().getString("GUI_ceate_treasure_title").replace("%page%", page).replace("%treasure%", Utils.decolor(Treasure.get().getString("Treasure_name." + type))));
        // Atomic counters are used because the forEach lambda can only change captured state
        // through a holder.
        AtomicInteger ItemCount = new AtomicInteger(0);
        AtomicInteger slot = new AtomicInteger(9);
        // Indexed by raw slot, so itemList[12] is the key of the entry shown in slot 12; slots
        // with no entry stay null.
        String[] itemList = new String[100];

        if(player.hasPermission("LuckyTreasure.admin")){
            // Keys are read in config order. Because forEach cannot break, each later step leaves
            // the current key with return.
            Treasure.get().getConfigurationSection("Treasure." + type).getKeys(false).forEach(item -> {
                // Once slot 44 is reached the page is full, and every further key is skipped.
                if(slot.get() == 44) return;
                // slots 9..43 hold 35 items per page
                if(count * 35 > ItemCount.get()){
                    // Skipped keys still increase the count. On page 2, keys 0 to 69 pass through
                    // here and key 70 is the first one placed, in slot 9.
                    ItemCount.getAndIncrement();
                    return;
                }

                ItemStack RealTreasureType;
                // An entry with no stored Data is shown as a plain stack of the material its key
                // names. A key that matches no material, such as a suffixed DIAMOND_1 without
                // Data, is removed from the config and saved on the spot.
                if(Treasure.get().getItemStack("Treasure." + type + "." + item + "." + "Data") == null){
                    if(Material.matchMaterial(item) == null) {
                        Treasure.get().set("Treasure." + type + "." + item, null);
                        Treasure.save();
                        return;
                    }
                    RealTreasureType = new ItemStack(Material.matchMaterial(item));
                } else {
                    RealTreasureType = Treasure.get().getItemStack("Treasure." + type + "." + item + "." + "Data");
                }

                // A clone is edited so the lore changes below do not touch the stack read from the
                // config.
                ItemStack treasureType = RealTreasureType.clone();
                ItemMeta treasureTypeMeta = treasureType.getItemMeta();
                ArrayList<String> lore1 = new ArrayList<String>();
                // Chances are stored as fractions and shown as percentages; a stored 0.25 becomes
                // 25.0 and prints as 25%.
                double trChance = Treasure.get().getDouble("Treasure." + type + "." + item + "." + "chance") * 100;
                int lower = Treasure.get().getInt("Treasure." + type + "." + item + "." + "lower");
                int upper = Treasure.get().getInt("Treasure." + type + "." + item + "." + "upper");
                // Only entries that have Data and existing lore keep that lore, followed by one
                // blank line as a separator. Plain material entries get only the message lore.
                if(Treasure.get().getItemStack("Treasure." + type + "." + item + "." + "Data") == null || treasureType.getItemMeta().getLore() == null) {

                } else {
                    for(String key1 : treasureType.getItemMeta().getLore()){
                        lore1.add(key1);
                    }
                    lore1.add(Utils.color(""));
                }

                // Each admin lore line from GUI_create_treasure_item_lore has its placeholders
                // resolved for this player, then its colors applied, then %chance%, %lower% and
                // %upper% filled in.
                for(String key1 : Message.get().getStringList("GUI_create_treasure_item_lore")){
                    String newKey = PlaceholderAPI.setPlaceholders(player, key1);
                    lore1.add(Utils.color(newKey).replace("%chance%", formatter.format(trChance) + "%").replace("%lower%", String.valueOf(lower)).replace("%upper%", String.valueOf(upper)));
                }

                treasureTypeMeta.setLore(lore1);
                treasureType.setItemMeta(treasureTypeMeta);
                playerInv.setItem(slot.get(), treasureType);
                // Only this admin branch records keys, and onEditClick's entry actions and onChat
                // both rely on it.
                itemList[slot.get()] = item;
                ItemCount.getAndIncrement();
                slot.getAndIncrement();
            });

        } else {
            // Same page logic for players without the admin permission. The lore comes from
            // GUI_player_create_treasure_item_lore and no keys are recorded, because these players
            // cannot edit entries.
            Treasure.get().getConfigurationSection("Treasure." + type).getKeys(false).forEach(item -> {
                if(slot.get() == 44) return;
                if(count * 35 > ItemCount.get()){
                    ItemCount.getAndIncrement();
                    return;
                }

                ItemStack RealTreasureType;
                if(Treasure.get().getItemStack("Treasure." + type + "." + item + "." + "Data") == null){
                    if(Material.matchMaterial(item) == null) {
                        Treasure.get().set("Treasure." + type + "." + item, null);
                        Treasure.save();
                        return;
                    }
                    RealTreasureType = new ItemStack(Material.matchMaterial(item));
                } else {
                    RealTreasureType = Treasure.get().getItemStack("Treasure." + type + "." + item + "." + "Data");
                }

                ItemStack treasureType = RealTreasureType.clone();
                ItemMeta treasureTypeMeta = treasureType.getItemMeta();
                ArrayList<String> lore1 = new ArrayList<String>();
                double trChance = Treasure.get().getDouble("Treasure." + type + "." + item + "." + "chance") * 100;
                int lower = Treasure.get().getInt("Treasure." + type + "." + item + "." + "lower");
                int upper = Treasure.get().getInt("Treasure." + type + "." + item + "." + "upper");
                if(Treasure.get().getItemStack("Treasure." + type + "." + item + "." + "Data") == null || treasureType.getItemMeta().getLore() == null) {

                } else {
                    for(String key1 : treasureType.getItemMeta().getLore()){
                        lore1.add(key1);
                    }
                    lore1.add(Utils.color(""));
                }

                for(String key1 : Message.get().getStringList("GUI_player_create_treasure_item_lore")){
                    String newKey = PlaceholderAPI.setPlaceholders(player, key1);
                    lore1.add(Utils.color(newKey).replace("%chance%", formatter.format(trChance) + "%").replace("%lower%", String.valueOf(lower)).replace("%upper%", String.valueOf(upper)));
                }

                treasureTypeMeta.setLore(lore1);
                treasureType.setItemMeta(treasureTypeMeta);
                playerInv.setItem(slot.get(), treasureType);
                ItemCount.getAndIncrement();
                slot.getAndIncrement();
            });
        }

        // Replaced on every build, so a key lookup always refers to the chest that was built most
        // recently.
        itemSlot.put(player.getUniqueId(), itemList);

        // A page that ends before slot 44 is the last page. For example, exactly 35 keys fill page
        // 0 up to slot 44, so the max is cleared; next then opens an empty page 1, which records
        // max 1.
        if (slot.get() < 44){
            editMaxPage.put(player.getUniqueId(), editPage.get(player.getUniqueId()));
        } else {
            editMaxPage.remove(player.getUniqueId());
        }

        // Slot 44 gets the info head for admins, built from a texture string by Utils, and a
        // barrier with the no-permission name for everyone else. onEditClick uses this slot for
        // type chance and exp input.
        if(player.hasPermission("LuckyTreasure.admin")){
            ItemStack createTreasure = Utils.createHeadByTextures("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvOWEyNmM0NWQ0MDk0MjY4YTUzNGQ0YzNjNWExNzIyZTQ0OWFlZjNlYTVkYmM4MDI1MTc1MWE4ZGU4MzllYjUwIn19fQ==");
            ItemMeta createTreasureMeta = createTreasure.getItemMeta();
            createTreasureMeta.setDisplayName(Utils.color(Message.get().getString("GUI_create_treasure_info_name")));
            ArrayList<String> lore = new ArrayList<String>();

            for(String key : Message.get().getStringList("GUI_create_treasure_info_lore")){
                lore.add(Utils.color(key));
            }

            createTreasureMeta.setLore(lore);
            createTreasure.setItemMeta(createTreasureMeta);
            playerInv.setItem(44, createTreasure);
        } else {
            ItemStack filter = new ItemStack(Material.BARRIER);
            ItemMeta filterMeta = filter.getItemMeta();
            filterMeta.setDisplayName(Utils.color(Message.get().getString("GUI_no_perm_name")));
            filter.setItemMeta(filterMeta);
            playerInv.setItem(44, filter);
        }

        // Page buttons go to slots 48 and 50, which onEditClick reads by raw slot.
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

        // One gray pane with a blank name fills the slots listed in invFilter. Its single-space
        // name passes the display-name check, so clicks on it are cancelled.
        ItemStack filter = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta filterMeta = filter.getItemMeta();
        filterMeta.setDisplayName(" ");
        filter.setItemMeta(filterMeta);
        for(int j = 0; j < invFilter.length; j++){
            playerInv.setItem(invFilter[j], filter);
        }

        // The back button in slot 7 returns to the type list; the close button in slot 8 closes
        // the chest.
        ItemStack back = new ItemStack(Material.ORANGE_STAINED_GLASS_PANE);
        ItemMeta backMeta = back.getItemMeta();
        backMeta.setDisplayName(Utils.color(Message.get().getString("GUI_create_treasure_back")));
        back.setItemMeta(backMeta);
        playerInv.setItem(7, back);

        ItemStack close = new ItemStack(Material.RED_STAINED_GLASS_PANE);
        ItemMeta closeMeta = close.getItemMeta();
        closeMeta.setDisplayName(Utils.color(Message.get().getString("GUI_close")));
        close.setItemMeta(closeMeta);
        playerInv.setItem(8, close);

        // The chest is stored last, and onEditClick compares against this exact instance, so a
        // previously open editor stops responding once a new one is built.
        edit.put(player.getUniqueId(), playerInv);


    }

    /**
     * Builds the type-list chest for page "count" and stores it in inv. The title reads invPage,
     * so the player needs an invPage entry first, as set by the gui command or setDefaultInvPage.
     * Each key under the Treasure section is one type, shown as a head in slots 9 to 43 with 35
     * per page, together with the same fixed buttons as the editor.
     */
    public static void createInv(Player player, int count){

        String page = String.valueOf(invPage.get(player.getUniqueId()) + 1);
        Inventory playerInv = Bukkit.createInventory(null, 54, Message.get().getString("GUI_title").replace("%page%",page));

        AtomicInteger ItemCount = new AtomicInteger(0);
        AtomicInteger slot = new AtomicInteger(9);

        // The slot-to-type map is replaced on each build, so onClick never resolves a slot through
        // a mapping left over from an earlier page.
        typeSlot.put(player.getUniqueId(), new HashMap<Integer, String>());
        // Paging works like createEdit: keys before count * 35 are counted and skipped, and
        // filling stops at slot 44.
        Treasure.get().getConfigurationSection("Treasure").getKeys(false).forEach(type -> {
            if(slot.get() == 44) return;
            if(count * 35 > ItemCount.get()){
                ItemCount.getAndIncrement();
                return;
            }

            // Each type's head texture, name, exp and chance live in separate top-level sections,
            // each keyed by the type.
            ItemStack treasureType = Utils.createHeadByTextures(Treasure.get().getString("Treasure_texture." + type));
            ItemMeta treasureTypeMeta = treasureType.getItemMeta();
            treasureTypeMeta.setDisplayName(Utils.color(Treasure.get().getString("Treasure_name." + type)));

            ArrayList<String> lore1 = new ArrayList<String>();
            int trEXP = Treasure.get().getInt("Treasure_exp." + type);
            // The type chance is a fraction; for example, 0.5 is shown as 50%.
            double trChance = Treasure.get().getDouble("Chance." + type) * 100;

            // Lore lines from Treasure_Lore have their placeholders resolved for this player, then
            // their colors applied, then %chance% and %exp% filled in.
            for(String key1 : Message.get().getStringList("Treasure_Lore")){
                String newKey = PlaceholderAPI.setPlaceholders(player, key1);
                lore1.add(Utils.color(newKey)
                        .replace("%chance%",formatter.format(trChance) + "%")
                        .replace("%exp%", String.valueOf(trEXP))
                );
            }

            // The hint lines added below the stats depend on the viewer, so admins see the admin
            // lore and other players see the player lore.
            if(player.hasPermission("LuckyTreasure.admin")){
                for(String key1 : Message.get().getStringList("GUI_admin_treasure_down_lore")){
                    lore1.add(Utils.color(key1));
                }
            } else {
                for(String key1 : Message.get().getStringList("GUI_player_treasure_down_lore")){
                    lore1.add(Utils.color(key1));
                }
            }

            treasureTypeMeta.setLore(lore1);
            treasureType.setItemMeta(treasureTypeMeta);
            playerInv.setItem(slot.get(), treasureType);
            // The raw slot is recorded so onClick can turn a click back into the type key.
            typeSlot.get(player.getUniqueId()).put(slot.get(), type);
            ItemCount.getAndIncrement();
            slot.getAndIncrement();
        });

        // The last page is recorded only when the loop ended below slot 44, and cleared otherwise.
        if (slot.get() < 44){
            invMaxPage.put(player.getUniqueId(), invPage.get(player.getUniqueId()));
        } else {
            invMaxPage.remove(player.getUniqueId());
        }

        // Slot 44 holds the create-type head for admins and a barrier for everyone else; onClick
        // creates a new type from that slot.
        if(player.hasPermission("LuckyTreasure.admin")){
            ItemStack createTreasure = Utils.createHeadByTextures("eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvYjA1NmJjMTI0NGZjZmY5OTM0NGYxMmFiYTQyYWMyM2ZlZTZlZjZlMzM1MWQyN2QyNzNjMTU3MjUzMWYifX19");
            ItemMeta createTreasureMeta = createTreasure.getItemMeta();
            createTreasureMeta.setDisplayName(Utils.color(Message.get().getString("GUI_create_treasure_name")));
            ArrayList<String> lore = new ArrayList<String>();

            for(String key : Message.get().getStringList("GUI_create_treasure_lore")){
                lore.add(Utils.color(key));
            }

            createTreasureMeta.setLore(lore);
            createTreasure.setItemMeta(createTreasureMeta);
            playerInv.setItem(44, createTreasure);
        } else {
            ItemStack filter = new ItemStack(Material.BARRIER);
            ItemMeta filterMeta = filter.getItemMeta();
            filterMeta.setDisplayName(Utils.color(Message.get().getString("GUI_no_perm_name")));
            filter.setItemMeta(filterMeta);
            playerInv.setItem(44, filter);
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
        for(int j = 0; j < invFilter.length; j++){
            playerInv.setItem(invFilter[j], filter);
        }

        ItemStack back = new ItemStack(Material.ORANGE_STAINED_GLASS_PANE);
        ItemMeta backMeta = back.getItemMeta();
        backMeta.setDisplayName(Utils.color(Message.get().getString("GUI_back")));
        back.setItemMeta(backMeta);
        playerInv.setItem(7, back);

        ItemStack close = new ItemStack(Material.RED_STAINED_GLASS_PANE);
        ItemMeta closeMeta = close.getItemMeta();
        closeMeta.setDisplayName(Utils.color(Message.get().getString("GUI_close")));
        close.setItemMeta(closeMeta);
        playerInv.setItem(8, close);

        // The stored instance is what onClick compares against and what getInv exposes.
        inv.put(player.getUniqueId(), playerInv);
    }

    /**
     * Consumes the next chat line of a player who is on one of the waiting lists. The line is
     * never broadcast, because the event is cancelled before the input is checked. Inventory work
     * is passed to the scheduler because this event can fire off the main server thread.
     */
    @EventHandler
    public void onChat(AsyncPlayerChatEvent e){
        Player player = e.getPlayer();
        // The raw message becomes the type's display name; color codes in it are applied whenever
        // the name is shown.
        if(rename.contains(player)){
            e.setCancelled(true);
            Treasure.get().set("Treasure_name." + editType.get(player.getUniqueId()), e.getMessage());
            Treasure.save();
            rename.remove(player);
            // After a 1-tick delay, the type list is rebuilt on the main thread at the stored page
            // so the new name is shown.
            Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
                @Override
                public void run() {
                    createInv(player, invPage.get(player.getUniqueId()));
                    player.openInventory(inv.get(player.getUniqueId()));
                }
            }, 1);
        } else if(reChance.contains(player)){
            // Bad input sends an error and leaves the player on the list, so the next chat line is
            // tried again.
            e.setCancelled(true);
            try {
                // The number is parsed once to check it and again when it is stored.
                Double.parseDouble(e.getMessage());
            } catch (NumberFormatException ex){
                Utils.msgPlayer(player, "&cPlease enter an double for chance");
                return;
            }
            // The number is stored as typed, as a fraction; typing 0.25 shows as 25% in the type
            // list.
            Treasure.get().set("Chance." + editType.get(player.getUniqueId()), Double.parseDouble(e.getMessage()));
            Treasure.save();
            reChance.remove(player);
            Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
                @Override
                public void run() {
                    createInv(player, invPage.get(player.getUniqueId()));
                    player.openInventory(inv.get(player.getUniqueId()));
                }
            }, 1);

        } else if(reExp.contains(player)){
            e.setCancelled(true);
            try {
                Integer.parseInt(e.getMessage());
            } catch (NumberFormatException ex){
                Utils.msgPlayer(player, "&cPlease enter an integer for exp");
                return;
            }
            // Exp must parse as an int. A value with a decimal point is rejected and the player is
            // asked again.
            Treasure.get().set("Treasure_exp." + editType.get(player.getUniqueId()), Integer.parseInt(e.getMessage()));
            Treasure.save();
            reExp.remove(player);
            Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
                @Override
                public void run() {
                    createInv(player, invPage.get(player.getUniqueId()));
                    player.openInventory(inv.get(player.getUniqueId()));
                }
            }, 1);

        } else if(reQuantityLower.contains(player)){
            e.setCancelled(true);
            try {
                Integer.parseInt(e.getMessage());
            } catch (NumberFormatException ex){
                Utils.msgPlayer(player, "&cPlease enter an integer for lower quantity");
                return;
            }

            // The entry key is itemSlot[editSlot], both stored when the admin middle-clicked the
            // entry in the editor.
            Treasure.get().set("Treasure." + editType.get(player.getUniqueId()) + "." + itemSlot.get(player.getUniqueId())[editSlot.get(player.getUniqueId())] + "." + "lower", Integer.parseInt(e.getMessage()));
            Treasure.save();
            reQuantityLower.remove(player);
            // The player moves from the lower step to the upper step. The next chat line skips the
            // lower branch and lands in the upper one.
            reQuantityUpper.add(player);
            player.sendTitle("Upper set", Utils.color("&aEnter an integer"), 25, 10, 10);

        }else if(reQuantityUpper.contains(player)){
            e.setCancelled(true);
            try {
                Integer.parseInt(e.getMessage());
            } catch (NumberFormatException ex){
                Utils.msgPlayer(player, "&cPlease enter an integer for upper quantity");
                return;
            }
            // The same entry key is used again, so lower and upper always apply to the same drop.
            Treasure.get().set("Treasure." + editType.get(player.getUniqueId()) + "." + itemSlot.get(player.getUniqueId())[editSlot.get(player.getUniqueId())] + "." + "upper", Integer.parseInt(e.getMessage()));
            Treasure.save();
            reQuantityUpper.remove(player);
            // Only the final step reopens the editor, rebuilt at the stored page to show both new
            // quantities.
            Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
                @Override
                public void run() {
                    createEdit(player, editType.get(player.getUniqueId()), editPage.get(player.getUniqueId()));
                    player.openInventory(edit.get(player.getUniqueId()));
                }
            }, 1);

        } else if(reItemChance.contains(player)){
            e.setCancelled(true);
            try {
                Double.parseDouble(e.getMessage());
            } catch (NumberFormatException ex){
                Utils.msgPlayer(player, "&cPlease enter an double for item chance");
                return;
            }
            // The item chance is stored as typed, as a fraction; typing 0.1 shows as 10% in the
            // editor lore.
            Treasure.get().set("Treasure." + editType.get(player.getUniqueId()) + "." + itemSlot.get(player.getUniqueId())[editSlot.get(player.getUniqueId())] + "." + "chance", Double.parseDouble(e.getMessage()));
            Treasure.save();
            reItemChance.remove(player);
            Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
                @Override
                public void run() {
                    createEdit(player, editType.get(player.getUniqueId()), editPage.get(player.getUniqueId()));
                    player.openInventory(edit.get(player.getUniqueId()));
                }
            }, 1);
        }
    }

    /**
     * Clicks in the type list. Returns unless the top inventory is the exact instance last built
     * for this player by createInv. Every click in the list is cancelled, so nothing can be put
     * into it.
     */
    @EventHandler
    public void onClick(InventoryClickEvent e){
        Player player = (Player) e.getWhoClicked();

        // Clicks in any other inventory, including the drop editor, are left to their own
        // handlers.
        if(!(e.getInventory().equals(inv.get(player.getUniqueId())))) return;
        // Clicks inside the chest are cancelled even on empty slots, while clicks in the player's
        // own inventory pass when they hit no item.
        if(e.getRawSlot() < 54) e.setCancelled(true);
        if(e.getCurrentItem() == null) return;
        if(e.getCurrentItem().getItemMeta() == null) return;
        if(e.getCurrentItem().getItemMeta().getDisplayName() == null) return;
        e.setCancelled(true);

        // Left-clicking a type opens its editor at page 0, for any player. The page is stored
        // first because createEdit reads editPage for the title, and the type is then stored for
        // the later chat edits.
        if(e.getRawSlot() > 8 && e.getRawSlot() < 44){
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 100, 0);
            if(e.isLeftClick()){
                editPage.put(player.getUniqueId(), 0);
                createEdit(player, typeSlot.get(player.getUniqueId()).get(e.getRawSlot()), 0);
                editType.put(player.getUniqueId(), typeSlot.get(player.getUniqueId()).get(e.getRawSlot()));
                player.openInventory(edit.get(player.getUniqueId()));
            }
        }
        // Admin-only actions on a type: middle-click waits for a new name, and shift-right-click
        // deletes the type.
        if(player.hasPermission("LuckyTreasure.admin")){
            if(e.getRawSlot() > 8 && e.getRawSlot() < 44){
                if(e.getClick().equals(ClickType.MIDDLE)){
                    player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 100, 0);
                    if(!rename.contains(player)) rename.add(player);
                    editType.put(player.getUniqueId(), typeSlot.get(player.getUniqueId()).get(e.getRawSlot()));
                    player.closeInventory();
                    player.sendTitle("Rename", Utils.color("&aEnter a name"), 25, 10, 10);
                } else if(e.getClick().equals(ClickType.SHIFT_RIGHT)){
                    player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 100, 0);
                    // A type is removed from all six sections it lives in, then the list is
                    // rebuilt at the same page.
                    String removeTreasureType = typeSlot.get(player.getUniqueId()).get(e.getRawSlot());
                    Treasure.get().set("Treasure_exp." + removeTreasureType, null);
                    Treasure.get().set("Treasure_name." + removeTreasureType, null);
                    Treasure.get().set("Treasure_texture." + removeTreasureType, null);
                    Treasure.get().set("Chance." + removeTreasureType, null);
                    Treasure.get().set("Treasure_command." + removeTreasureType, null);
                    Treasure.get().set("Treasure." + removeTreasureType, null);
                    Treasure.save();
                    createInv(player, invPage.get(player.getUniqueId()));
                    player.openInventory(inv.get(player.getUniqueId()));
                }
            }
            // Slot 44 creates a new custom type with default values and then rebuilds the list.
            if(e.getRawSlot() == 44){
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 100, 0);
                if(!player.hasPermission("LuckyTreasure.admin")) return;
                //create a treasure
                int i = 1;
                // The first free index is found through the exp section. For example, with
                // customTreasure_1 and customTreasure_2 present, the loop stops at i = 3.
                while(Treasure.get().get("Treasure_exp." + "customTreasure" + "_" + i) != null){
                    i++;
                }
                // Defaults for the new type: exp 0, a colored name with its index, a fixed head
                // texture, chance 0.5, and a one-entry command list whose %player% placeholder is
                // left in the string.
                Treasure.get().set("Treasure_exp." + "customTreasure" + "_" + i, 0);
                Treasure.get().set("Treasure_name." + "customTreasure" + "_" + i, "&f&lCustom Treasure " + i);
                Treasure.get().set("Treasure_texture." + "customTreasure" + "_" + i, "eyJ0ZXh0dXJlcyI6eyJTS0lOIjp7InVybCI6Imh0dHA6Ly90ZXh0dXJlcy5taW5lY3JhZnQubmV0L3RleHR1cmUvMmJkZDYyZjI1ZjRhNDljYzQyZTA1NGEzZjIxMmMzZTAwOTIxMzgyOTkxNzJkN2Q4ZjNkNDM4MjE0Y2E5NzJhYyJ9fX0=");
                Treasure.get().set("Chance." + "customTreasure" + "_" + i, 0.5);
                ArrayList<String> newCommand = new ArrayList<String>();
                newCommand.add("money give %player% 1");
                Treasure.get().set("Treasure_command." + "customTreasure" + "_" + i, newCommand);
                // The new type starts with one DIAMOND drop using the same defaults as a placed
                // stack in the editor. Its key is a material name, so createEdit can show it
                // without Data.
                Treasure.get().set("Treasure." + "customTreasure" + "_" + i + "." + "DIAMOND" + "." + "lower", 100);
                Treasure.get().set("Treasure." + "customTreasure" + "_" + i + "." + "DIAMOND" + "." + "upper", 300);
                Treasure.get().set("Treasure." + "customTreasure" + "_" + i + "." + "DIAMOND" + "." + "chance", 0.5);
                Treasure.save();
                createInv(player, invPage.get(player.getUniqueId()));
                player.openInventory(inv.get(player.getUniqueId()));
            }
        }

        // Previous and next follow the same rules as in the editor, using invPage and invMaxPage
        // instead.
        if(e.getRawSlot() == 48){
            int page = invPage.get(player.getUniqueId());
            if(page == 0) {
                createInv(player, 0);
                player.openInventory(inv.get(player.getUniqueId()));
            } else {
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 100, 0);
                invPage.put(player.getUniqueId(), page - 1);
                createInv(player, page - 1);
                player.openInventory(inv.get(player.getUniqueId()));
            }
        }
        if(e.getRawSlot() == 50){
            int page = invPage.get(player.getUniqueId());
            if(invMaxPage.get(player.getUniqueId()) == null || page < invMaxPage.get(player.getUniqueId())){
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 100, 0);
                invPage.put(player.getUniqueId(), page + 1);
                createInv(player, page + 1);
                player.openInventory(inv.get(player.getUniqueId()));
            } else {
                createInv(player, page);
                player.openInventory(inv.get(player.getUniqueId()));
            }
        }

        // Back leads to the main menu chosen by permission, the same one that /tr with no
        // arguments opens; each class builds its chest and then exposes it through a static map.
        if(e.getRawSlot() == 7){
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_HARP, 100, 0);
            if(player.hasPermission("LuckyTreasure.admin")){
                TRAdditional.createTR(player);
                player.openInventory(TRAdditional.getTr().get(player.getUniqueId()));
            } else {
                TRPlayerGUI.createTR(player);
                player.openInventory(TRPlayerGUI.getPlayerGUI().get(player.getUniqueId()));
            }
        } else if(e.getRawSlot() == 8){
            player.playSound(player.getLocation(), Sound.BLOCK_CHEST_CLOSE, 100, 0);
            player.closeInventory();
        }
    }

    /**
     * Parses /tr by argument count. No arguments opens the main menu; one argument chooses gui,
     * time, location or help; two or three arguments run test on a world; six arguments place a
     * treasure at given coordinates. Any other count gets the help message from the config.
     */
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if(args.length == 0){
            if (sender instanceof Player) {
                Player player = (Player) sender;

                // Admins get the plugin config reloaded before their menu is built, so the menu
                // reflects the file as it is on disk.
                if (player.hasPermission("LuckyTreasure.admin")) {
                    main.reloadConfig();
                    TRAdditional.createTR(player);
                    player.openInventory(TRAdditional.getTr().get(player.getUniqueId()));
                } else {
                    TRPlayerGUI.createTR(player);
                    player.openInventory(TRPlayerGUI.getPlayerGUI().get(player.getUniqueId()));
                }
            } else {
                sender.sendMessage(Utils.color("&7[&eLucky&6Treasure&7] &cYou should be a player to do this"));
            }
            return false;
        }

        // /tr test <world> <x> <y> <z> <type|random>. The type is matched case-insensitively
        // against the Treasure keys and goes on as the stored key; "random" in any case rolls one.
        if(args.length == 6) {
            // With a literal pattern, matches is a case-sensitive whole-string compare, so only
            // "test" exactly passes.
            if(args[0].matches("test")){
                if(sender.hasPermission("LuckyTreasure.admin")){
                    if(Bukkit.getWorld(args[1]) == null){
                        sender.sendMessage(Utils.color("&7[&eLucky&6Treasure&7] &cThe world you typing is not available"));
                        return false;
                    }
                    AtomicBoolean whetherHaveType = new AtomicBoolean(false);
                    // Each key is compared without case. On a match, args[5] is overwritten with
                    // the stored spelling, so later code gets the exact config key.
                    Treasure.get().getConfigurationSection("Treasure").getKeys(false).forEach(key -> {
                        if(key.equalsIgnoreCase(args[5])) {
                            whetherHaveType.set(true);
                            args[5] = key;
                        }
                    });
                    if(!whetherHaveType.get() && !args[5].equalsIgnoreCase("random")) {
                        sender.sendMessage(Utils.color("&7[&eLucky&6Treasure&7] &cThe treasure type you typing is not available"));
                        return false;
                    }
                    // A literal uppercase X, Y or Z is replaced with the sender's own coordinate
                    // as text, so "X" can become "12.5". The console must give numbers, and the
                    // coordinates go on as unparsed strings.
                    if(args[2].matches("X")){
                        if(!(sender instanceof Player)){
                            sender.sendMessage(Utils.color("&7[&eLucky&6Treasure&7] &cYou should be a player to do this"));
                            return false;
                        }
                        Player player = (Player) sender;
                        args[2] = String.valueOf(player.getLocation().getX());
                    }
                    if( args[3].matches("Y")){
                        if(!(sender instanceof Player)){
                            sender.sendMessage(Utils.color("&7[&eLucky&6Treasure&7] &cYou should be a player to do this"));
                            return false;
                        }
                        Player player = (Player) sender;
                        args[3] = String.valueOf(player.getLocation().getY());
                    }
                    if(args[4].matches("Z")){
                        if(!(sender instanceof Player)){
                            sender.sendMessage(Utils.color("&7[&eLucky&6Treasure&7] &cYou should be a player to do this"));
                            return false;
                        }
                        Player player = (Player) sender;
                        args[4] = String.valueOf(player.getLocation().getZ());
                    }
                    // Any casing of random is passed on as lowercase "random".
                    if(args[5].equalsIgnoreCase("random")){
                        main.setDirectTreasure(args[1], args[2], args[3], args[4], "random");
                    } else {
                        main.setDirectTreasure(args[1], args[2], args[3], args[4], args[5]);
                    }
                } else {
                    sender.sendMessage(Utils.color(Message.get().getString("No_perm_message")));
                }
                return false;
            }
            sender.sendMessage(Utils.color(Message.get().getString("Help_message")));
            return false;
        }

        // /tr test <world> passes the world, its name and a null type to setTreasure.
        if(args.length == 2){
            if(args[0].matches("test")){
                if(sender.hasPermission("LuckyTreasure.admin")){
                    if(Bukkit.getWorld(args[1]) == null){
                        sender.sendMessage(Utils.color("&7[&eLucky&6Treasure&7] &cThe world you typing is not available"));
                        return false;
                    }
                    main.setTreasure(Bukkit.getWorld(args[1]), args[1], null);
                } else {
                    sender.sendMessage(Utils.color(Message.get().getString("No_perm_message")));
                }
                return false;
            }
            sender.sendMessage(Utils.color(Message.get().getString("Help_message")));
            return false;
        }

        // /tr test <world> <type>: the type must exist and goes on as the stored key, and "random"
        // is not accepted in this form.
        if(args.length == 3){
            if(args[0].matches("test")){
                if(sender.hasPermission("LuckyTreasure.admin")){
                    if(Bukkit.getWorld(args[1]) == null){
                        sender.sendMessage(Utils.color("&7[&eLucky&6Treasure&7] &cThe world you typing is not available"));
                        return false;
                    }
                    AtomicBoolean whetherHaveType = new AtomicBoolean(false);
                    // On a match, args[2] is overwritten with the stored key, in the same way as
                    // in the six-argument form.
                    Treasure.get().getConfigurationSection("Treasure").getKeys(false).forEach(key -> {
                        if(key.equalsIgnoreCase(args[2])) {
                            whetherHaveType.set(true);
                            args[2] = key;
                        }
                    });
                    if(!whetherHaveType.get()){
                        sender.sendMessage(Utils.color("&7[&eLucky&6Treasure&7] &cThe treasure type you typing is not available"));
                        return false;
                    }
                    main.setTreasure(Bukkit.getWorld(args[1]), args[1], args[2]);
                } else {
                    sender.sendMessage(Utils.color(Message.get().getString("No_perm_message")));
                }

                return false;
            }
            sender.sendMessage(Utils.color(Message.get().getString("Help_message")));
            return false;

        }

        // Exactly one argument. The gui option is open to every player, while time and location
        // need admin permission.
        if(args.length > 0 && args.length < 2){
            if(args[0].matches("gui")){
                if (sender instanceof Player) {
                    Player player = (Player) sender;

                    // The page is reset to 0 before building, because createInv reads invPage for
                    // its title.
                    invPage.put(player.getUniqueId(), 0);
                    createInv(player, invPage.get(player.getUniqueId()));
                    player.openInventory(inv.get(player.getUniqueId()));

                } else {
                    sender.sendMessage(Utils.color("&7[&eLucky&6Treasure&7] &cYou should be a player to do this"));
                }
                return false;
            } else if(args[0].matches("time")){
                if(sender.hasPermission("LuckyTreasure.admin")){
                    // The time comes from the plugin as text and is put into the
                    // Treasure_time_message text in place of %time%.
                    String time = String.valueOf(main.getTreasureTime());
                    if (sender instanceof Player) {
                        Player player = (Player) sender;
                        Utils.msgPlayer(player, Message.get().getString("Treasure_time_message").replace("%time%", time));
                    } else {
                        sender.sendMessage(Utils.color(Message.get().getString("Treasure_time_message").replace("%time%", time)));
                    }
                } else {
                    sender.sendMessage(Utils.color(Message.get().getString("No_perm_message")));
                }
                return false;
            } else if(args[0].matches("location")){
                if(sender.hasPermission("LuckyTreasure.admin")){
                    // With no last location, the no-location message is sent instead and the
                    // command stops.
                    if(main.getLastLocation() == null){
                        if (sender instanceof Player) {
                            Player player = (Player) sender;
                            Utils.msgPlayer(player, Message.get().getString("Treasure_no_location_message"));
                        } else {
                            sender.sendMessage(Utils.color(Message.get().getString("Treasure_no_location_message")));
                        }
                        return false;
                    }
                    String location = main.getLastLocation();
                    if (sender instanceof Player) {
                        Player player = (Player) sender;
                        Utils.msgPlayer(player, Message.get().getString("Treasure_location_message").replace("%location%", location));
                    } else {
                        sender.sendMessage(Utils.color(Message.get().getString("Treasure_location_message").replace("%location%", location)));
                    }
                } else {
                    sender.sendMessage(Utils.color(Message.get().getString("No_perm_message")));
                }
                return false;
            } else if(args[0].matches("help")) {
                // Admins get the full command list; other players see only the commands that open
                // menus and help.
                if(sender.hasPermission("LuckyTreasure.admin")){
                    sender.sendMessage(Utils.color("&7============= &eLucky&6Treasure &7============="));
                    sender.sendMessage(Utils.color("&7This plugin is created by &dSampleDev#0000"));
                    sender.sendMessage(Utils.color("&7============= &eLucky&6Treasure &7============="));
                    sender.sendMessage(Utils.color("&6/tr &7- open the main gui"));
                    sender.sendMessage(Utils.color("&6/tr gui &7- open the treasure type and content gui"));
                    sender.sendMessage(Utils.color("&6/tr help &7- get this help command list"));
                    sender.sendMessage(Utils.color("&6/trreload &7- reload the config"));
                    sender.sendMessage(Utils.color("&6/tr time &7- check the treasure show time"));
                    sender.sendMessage(Utils.color("&6/tr location &7- check the treasure location"));
                    sender.sendMessage(Utils.color("&6/tr test &7[&aworldName&7] &7([&bType]&7) &7- create a treasure"));
                    sender.sendMessage(Utils.color("&6/tr test &7[&aworldName&7] &7[&6X&7] &7[&6Y&7] &7[&6Z&7] &7[&bType&8/&6Random&7] &7- directly spawn a treasure"));
                    sender.sendMessage(Utils.color("&7============= &eLucky&6Treasure &7============="));
                } else {
                    sender.sendMessage(Utils.color("&7============= &eLucky&6Treasure &7============="));
                    sender.sendMessage(Utils.color("&7This plugin is created by &dSampleDev#0000"));
                    sender.sendMessage(Utils.color("&7============= &eLucky&6Treasure &7============="));
                    sender.sendMessage(Utils.color("&6/tr &7- open the main gui"));
                    sender.sendMessage(Utils.color("&6/tr gui &7- open the treasure type and content gui"));
                    sender.sendMessage(Utils.color("&6/tr help &7- get this help command list"));
                    sender.sendMessage(Utils.color("&7============= &eLucky&6Treasure &7============="));
                }
                return false;
            }
            // A single argument that matches none of the options gets the configured help message.
            sender.sendMessage(Utils.color(Message.get().getString("Help_message")));
        } else {
            // Reached for four, five, or more than six arguments.
            sender.sendMessage(Utils.color(Message.get().getString("Help_message")));
        }
        return false;
    }

    /**
     * Resets the type-list page to 0 for callers outside this class that build the list through
     * createInv.
     */
    public static void setDefaultInvPage(Player player){
        invPage.put(player.getUniqueId(), 0);
    }

    /**
     * Returns the map itself, so callers can read and change page entries directly.
     */
    public static Map<UUID, Integer> getInvPage() {
        return invPage;
    }

    /**
     * Returns the map of last built type-list chests, so other classes can open the instance that
     * onClick will recognise.
     */
    public static Map<UUID, Inventory> getInv() {
        return inv;
    }

}
