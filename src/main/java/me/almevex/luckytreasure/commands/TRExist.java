/*
 * Shows each player a paged 54-slot menu of the placed treasure blocks, 36 per page in slots 9 to
 * 44, with page, back and close buttons around them. createInv builds the frame and stores the
 * inventory per player. It also starts a once-per-second task that redraws the heads from
 * LuckyTreasure's treasure array and records which block sits in each slot. onClick reads these
 * per-player maps: admins can teleport to a treasure or remove it, and anyone can turn pages, go
 * back or close. Page must be set, as setDefaultPage does, before createInv or a page button runs,
 * since both read it.
 */
package me.almevex.luckytreasure.commands;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import me.almevex.luckytreasure.LuckyTreasure;
import me.almevex.luckytreasure.Utils;
import me.almevex.luckytreasure.configs.Message;
import me.almevex.luckytreasure.configs.Treasure;
import me.almevex.luckytreasure.listeners.FindChest;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class TRExist implements Listener {

    private static LuckyTreasure main;

    /**
     * Players with a live menu; the refresh task checks this list, and onClose removes the player
     * from it.
     */
    private static ArrayList<Player> open = new ArrayList<>();
    private static Map<UUID, Inventory> treasureExist = new HashMap<>();
    /**
     * Zero-based page index per player; createInv shows it plus one in the title.
     */
    private static Map<UUID, Integer> Page = new HashMap<>();
    /**
     * Index of the last page per player, present only while the shown page has fewer than 36
     * heads.
     */
    private static Map<UUID, Integer> MaxPage = new HashMap<>();
    /**
     * Per player, the treasure block behind each raw slot of the shown page, indexed by slot
     * number, so onClick can find the block a head stands for.
     */
    private static Map<UUID, Block[]> treasureList = new HashMap<>();
    /**
     * Slots filled with unnamed gray panes: the top row up to slot 6 and the bottom row around the
     * page buttons.
     */
    private static int[] invFilter = {
            0, 1, 2, 3, 4, 5, 6,
            45, 46, 47, 49, 51, 52, 53
    };

    /**
     * Stores the plugin in the static field shared by all instances; createInv needs it to
     * schedule its task and read the world-name config.
     */
    public TRExist(LuckyTreasure main) {
        this.main = main;
    }

    public static void addOpenPlayer(Player player) {
        open.add(player);
    }

    public static void setDefaultPage(Player player) {
        Page.put(player.getUniqueId(), 0);
    }

    public static Map<UUID, Inventory> getTreasureExist() {
        return treasureExist;
    }

    public static Map<UUID, Integer> getPage() {
        return Page;
    }

    @EventHandler
    public void onClose(InventoryCloseEvent e) {
        Player player = (Player) e.getPlayer();

        // Removing the player lets the refresh task of the closed menu cancel itself on its next
        // run.
        if (open.contains(player)) open.remove(player);
    }


    @EventHandler
    public void onClick(InventoryClickEvent e) {
        Player player = (Player) e.getWhoClicked();

        // Only clicks in this player's current treasure menu are handled, compared against the
        // stored Inventory.
        if (!e.getInventory().equals(treasureExist.get(player.getUniqueId()))) return;
        // Nothing can be put into the menu. Clicks on empty or unnamed items of the player's own
        // inventory are not blocked. The filler panes are named " " so that clicks on them are
        // cancelled.
        if (e.getRawSlot() < 54) e.setCancelled(true);
        if (e.getCurrentItem() == null) return;
        if (e.getCurrentItem().getItemMeta() == null) return;
        if (e.getCurrentItem().getItemMeta().getDisplayName() == null) return;
        e.setCancelled(true);

        // Slots 9 to 44 hold treasure heads, and only admins can act on them.
        if (e.getRawSlot() > 8 && e.getRawSlot() < 45) {
            if (!player.hasPermission("LuckyTreasure.admin")) return;

            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 100, 0);
            // isLeftClick also covers shift-left, so both teleport the player to the block mapped
            // for the clicked slot.
            if (e.isLeftClick()) {
                Block[] blocks = treasureList.get(player.getUniqueId());
                Block treasureBlock = blocks[e.getRawSlot()];

                player.teleport(treasureBlock.getLocation());

                player.closeInventory();
                return;
            }
            // Shift-right deletes the treasure: the block becomes air, its cooldown entry is set
            // to null, its hologram is removed, and its entry in the stored treasure array is
            // nulled.
            if (e.getClick().equals(ClickType.SHIFT_RIGHT)) {
                Block[] blocksCheck = treasureList.get(player.getUniqueId());
                Block treasureBlock = blocksCheck[e.getRawSlot()];

                treasureBlock.setType(Material.AIR);
                LuckyTreasure.getChestCD().put(treasureBlock, null);
                LuckyTreasure.hologramRemove(treasureBlock);

                Block[] blocks = LuckyTreasure.getStoreTreasures();
                for (int y = 0; y < blocks.length; y++) {
                    if (blocks[y] != null) {
                        if (blocks[y].equals(treasureBlock)) {
                            blocks[y] = null;
                            break;
                        }
                    }
                }

                // Shift the remaining treasures forward to close the gap
                Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
                    @Override
                    public void run() {
                        // Each empty index that is the first one, or that follows a filled one,
                        // takes the nearest later non-null entry. For example [A, null, B, null,
                        // C] becomes [A, B, null, null, C] at index 1 and then [A, B, C, null,
                        // null] at index 2; the later empty indexes find nothing to pull.
                        for (int i = 0; i < blocks.length; i++) {
                            if (i == 0 && blocks[i] == null) {
                                for (int j = i; j < blocks.length; j++) {
                                    if (blocks[j] != null) {
                                        blocks[i] = blocks[j];
                                        blocks[j] = null;
                                        break;
                                    }
                                }
                                continue;
                            }
                            if (i != 0 && blocks[i - 1] != null && blocks[i] == null) {
                                for (int j = i; j < blocks.length; j++) {
                                    if (blocks[j] != null) {
                                        blocks[i] = blocks[j];
                                        blocks[j] = null;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }, 1L);
                LuckyTreasure.setStoreTreasures(blocks);
                // Redrawing two ticks later runs after the one-tick compaction, so the reopened
                // page is built from the shifted array.
                Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
                    @Override
                    public void run() {
                        createInv(player, Page.get(player.getUniqueId()));
                        player.openInventory(treasureExist.get(player.getUniqueId()));
                    }
                }, 2L);
                return;
            }
            return;
        }

        // Previous page; on page 0 the menu is only rebuilt and reopened, with no sound.
        if (e.getRawSlot() == 48) {
            int page = Page.get(player.getUniqueId());
            if (page == 0) {
                createInv(player, 0);
                player.openInventory(treasureExist.get(player.getUniqueId()));
                return;
            }
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 100, 0);
            Page.put(player.getUniqueId(), page - 1);
            createInv(player, page - 1);
            player.openInventory(treasureExist.get(player.getUniqueId()));
        }
        // Next page. For example, with 50 treasures page 1 holds 14 heads, so the task sets
        // MaxPage to 1 and further clicks only reopen page 1.
        if (e.getRawSlot() == 50) {
            int page = Page.get(player.getUniqueId());
            // The refresh task sets MaxPage on the last page and clears it on a full one. Until then
            // the page can keep advancing.
            if (MaxPage.get(player.getUniqueId()) != null && page >= MaxPage.get(player.getUniqueId())) {
                createInv(player, page);
                player.openInventory(treasureExist.get(player.getUniqueId()));
                return;
            }
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 100, 0);
            Page.put(player.getUniqueId(), page + 1);
            createInv(player, page + 1);
            player.openInventory(treasureExist.get(player.getUniqueId()));
        }

        // Back button: admins go to the TRAdditional menu and others to TRPlayerGUI's menu, each
        // built fresh before opening.
        if (e.getRawSlot() == 7) {
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_HARP, 100, 0);

            if (player.hasPermission("LuckyTreasure.admin")) {
                TRAdditional.createTR(player);
                player.openInventory(TRAdditional.getTr().get(player.getUniqueId()));
                return;
            }
            TRPlayerGUI.createTR(player);
            player.openInventory(TRPlayerGUI.getPlayerGUI().get(player.getUniqueId()));
            return;
        }
        if (e.getRawSlot() == 8) {
            player.playSound(player.getLocation(), Sound.BLOCK_CHEST_CLOSE, 100, 0);

            player.closeInventory();
            return;
        }
    }

    /**
     * Builds a new 54-slot menu for page count and stores it in treasureExist, replacing the
     * player's previous one, which makes the previous page's task stop. The title uses the stored
     * Page value, so callers keep Page and count in step. Head slots start empty and are filled by
     * the repeating task, which runs every 20 ticks, starting on a tick after this call.
     */
    public static void createInv(Player player, int count) {
        String page = String.valueOf(Page.get(player.getUniqueId()) + 1);
        Inventory playerInv = Bukkit.createInventory
                (null, 54, Message.get().getString("TR_exist_GUI_title").replace("%page%", page));
        open.add(player);
        new BukkitRunnable() {
            @Override
            public void run() {
                if (!open.contains(player)) cancel();
                // A page no longer on screen stops here, so only the shown page records its slots.
                if (!playerInv.equals(treasureExist.get(player.getUniqueId()))) {
                    cancel();
                    return;
                }
                // ItemCount counts the treasures skipped for earlier pages; slot is the next head
                // slot, starting at 9.
                AtomicInteger ItemCount = new AtomicInteger(0);
                AtomicInteger slot = new AtomicInteger(9);
                Block[] slotBlocks = new Block[LuckyTreasure.getStoreTreasures().length];
                Block[] blocks = LuckyTreasure.getStoreTreasures();
                for (int i = 0; i < blocks.length; i++) {
                    // A null entry clears the current slot without advancing, which removes a head
                    // left from an earlier refresh.
                    if (blocks[i] == null) {
                        if (playerInv.getItem(slot.get()) != null) playerInv.setItem(slot.get(), null);
                        continue;
                    }
                    // The 36 treasure slots, 9–44, are full. The rest are on later pages.
                    if (slot.get() == 45) break;
                    // Skip the treasures shown on earlier pages
                    if (count * 36 > ItemCount.get()) {
                        ItemCount.getAndIncrement();
                        continue;
                    }
                    // For example, on page 1 (count 1) the first 36 non-null treasures are skipped
                    // and the 37th becomes the head in slot 9. Texture and name come from the
                    // Treasure config under the key that FindChest maps the block to.
                    ItemStack itemStack = Utils.createHeadByTextures(Treasure.get().getString("Treasure_texture." +
                            FindChest.getMap().get(blocks[i])));
                    ItemMeta itemMeta = itemStack.getItemMeta();

                    itemMeta.setDisplayName(Utils.color(Treasure.get().getString("Treasure_name." +
                            FindChest.getMap().get(blocks[i]))));
                    ArrayList<String> lore = new ArrayList<>();

                    // The world's raw name is shown unless the World_name config has an entry for
                    // it.
                    String world = blocks[i].getWorld().getName();
                    if (main.getConfig().get("World_name." + world) != null) {
                        world = main.getConfig().getString("World_name." + world);
                    }

                    // The cooldown is split into minutes and seconds: 125 gives 2 and 5.
                    int timer = LuckyTreasure.getChestCD().get(blocks[i]);
                    int min = timer / 60;
                    int sec = timer % 60;

                    String range = LuckyTreasure.getChestRange().get(blocks[i]);
                    // Admins and players get separate lore templates from the Message config, and
                    // both fill %range%, %min%, %sec% and %world%.
                    if (player.hasPermission("LuckyTreasure.admin")) {
                        for (String key : Message.get().getStringList("TR_exist_admin_GUI_item_lore")) {
                            lore.add(Utils.color(key).replace("%range%", Utils.color(range))
                                    .replace("%min%", Utils.color(String.valueOf(min)))
                                    .replace("%sec%", Utils.color(String.valueOf(sec)))
                                    .replace("%world%", Utils.color(world)));
                        }
                    } else {
                        for (String key : Message.get().getStringList("TR_exist_player_GUI_item_lore")) {
                            lore.add(Utils.color(key).replace("%range%", Utils.color(range))
                                    .replace("%min%", Utils.color(String.valueOf(min)))
                                    .replace("%sec%", Utils.color(String.valueOf(sec)))
                                    .replace("%world%", Utils.color(world)));
                        }
                    }

                    itemMeta.setLore(lore);
                    itemStack.setItemMeta(itemMeta);
                    // Recording each block by raw slot lets onClick map a clicked slot back to its
                    // block.
                    slotBlocks[slot.get()] = blocks[i];
                    playerInv.setItem(slot.get(), itemStack);
                    slot.getAndIncrement();
                }
                // treasureList is replaced on every run, so it follows the array as redrawn.
                treasureList.put(player.getUniqueId(), slotBlocks);
                // A slot below 45 means fewer than 36 heads were placed, so this page is recorded
                // as the last one.
                if (slot.get() < 45) {
                    MaxPage.put(player.getUniqueId(), Page.get(player.getUniqueId()));
                } else {
                    MaxPage.remove(player.getUniqueId());
                }
            }
        }.runTaskTimer(main, 0L, 20L);

        // The frame items are set here, synchronously, before the task's first run.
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

        // invFilter leaves out 48 and 50, so the page buttons placed above stay.
        for (int j = 0; j < invFilter.length; j++) {
            playerInv.setItem(invFilter[j], filter);
        }

        ItemStack back = new ItemStack(Material.ORANGE_STAINED_GLASS_PANE);
        ItemMeta backMeta = back.getItemMeta();

        backMeta.setDisplayName(Utils.color(Message.get().getString("TR_exist_back")));

        back.setItemMeta(backMeta);
        playerInv.setItem(7, back);

        ItemStack close = new ItemStack(Material.RED_STAINED_GLASS_PANE);
        ItemMeta closeMeta = close.getItemMeta();

        closeMeta.setDisplayName(Utils.color(Message.get().getString("GUI_close")));

        close.setItemMeta(closeMeta);
        playerInv.setItem(8, close);

        // Stored last; the task compares against this entry, and onClick and callers open it from
        // here.
        treasureExist.put(player.getUniqueId(), playerInv);
    }

}
