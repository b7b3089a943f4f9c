/*
 * A paged 54-slot chest menu, built per player, lists the material names stored in the config list
 * "Replace_check". Admins add an entry by placing an item into the menu and remove one by clicking
 * it. Every click rebuilds the page through createReplaceInv and reopens it. Per-player state
 * lives in static maps keyed by UUID: the built inventory, the slot-to-key map, the current page
 * and the last page. setDefaultPage must run before the first createReplaceInv call, and the
 * constructor must run before any static method uses the plugin.
 */
package me.almevex.luckytreasure.commands;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import me.almevex.luckytreasure.LuckyTreasure;
import me.almevex.luckytreasure.Utils;
import me.almevex.luckytreasure.configs.Message;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class TRReplace implements Listener {

    /**
     * Set only by the constructor; every static method reads config and schedules tasks through
     * it.
     */
    private static LuckyTreasure main;
    /**
     * Holds the latest inventory built for each player; onClick ignores any inventory that is not
     * equal to this one.
     */
    private static Map<UUID, Inventory> replaceInv = new HashMap<UUID, Inventory>();
    private static Map<UUID,Map<Integer,String>> typeSlot = new HashMap<UUID, Map<Integer,String>>();
    /**
     * A page index starting at 0; createReplaceInv unboxes it for the title, so a missing entry
     * breaks the build.
     */
    private static Map<UUID,Integer> replacePage = new HashMap<UUID, Integer>();
    /**
     * No entry means the last built page was full, so the next-page button may still advance.
     */
    private static Map<UUID,Integer> replaceMaxPage = new HashMap<UUID, Integer>();

    /**
     * Gray filler slots: the top row except 7 and 8, and the bottom row except the buttons at 48
     * and 50.
     */
    private static int[] pageFilter = {0,1,2,3,4,5,6,45,46,47,49,51,52,53};

    public TRReplace(LuckyTreasure main) {
        TRReplace.main = main;
    }

    public static Map<UUID, Inventory> getReplaceInv() {
        return replaceInv;
    }
    public static Map<UUID, Integer> getReplacePage() {
        return replacePage;
    }

    public static void setDefaultPage(Player player){
        // 設置玩家預設頁面為0
        replacePage.put(player.getUniqueId(),0);
    }

    @EventHandler
    public void onClick(InventoryClickEvent e){
        Player player = (Player) e.getWhoClicked();

        // Raw slots 0-53 are this chest and 54-89 are the player's own inventory.
        if(!(e.getInventory().equals(replaceInv.get(player.getUniqueId())))){
            return;
        }

        // 若當前玩家為管理員，才能新增取代的物品
        if(player.hasPermission("LuckyTreasure.admin") &&
                (e.getAction().equals(InventoryAction.PLACE_ONE) ||
                e.getAction().equals(InventoryAction.PLACE_ALL) ||
                e.getAction().equals(InventoryAction.PLACE_SOME))){
            // 限定取代物品的位置
            if(e.getRawSlot() > 53 && e.getRawSlot() < 90){
                // Placing into the player's own inventory registers nothing.
                return;
            }
            // 使用排程器延遲1 tick取得放入GUI的物品
            Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
                @Override
                public void run() {
                    // The placed stack is only in the slot once the click has been applied, so it
                    // is read one tick later by raw slot, which equals the chest slot index.
                    ItemStack checking = e.getClickedInventory().getItem(e.getRawSlot());
                    // Only the material is kept, so the placed stack goes back to the player.
                    player.getInventory().addItem(checking);
                    // 檢查是否重複
                    AtomicBoolean sameItem = new AtomicBoolean(false);
                    // Duplicates are found by material type, whatever the key's spelling.
                    for(String key : main.getConfig().getStringList("Replace_check")){
                        ItemStack existItem = new ItemStack(Material.matchMaterial(key));
                        // 若註冊物品種類相同
                        if(existItem.getType().equals(checking.getType())){
                            sameItem.set(true);
                        }
                    }
                    if(sameItem.get()){
                        Utils.msgPlayer(player, Message.get().getString("Same_item_warn"));
                        return;
                    }

                    // 將物品註冊進config並儲存
                    List<String> replaceList = main.getConfig().getStringList("Replace_check");
                    // Stored as the enum name, for example "STONE".
                    replaceList.add(String.valueOf(checking.getType()));
                    main.getConfig().set("Replace_check",replaceList);
                    main.saveConfig();
                }
            },1);

            // The 5-tick delay lets the 1-tick save run first, so the rebuilt page shows the new
            // entry and replaces the slot that held the placed stack.
            Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
                @Override
                public void run() {
                    createReplaceInv(player,replacePage.get(player.getUniqueId()));
                    player.openInventory(replaceInv.get(player.getUniqueId()));
                }
            },5);
        }

        // 禁止將物品直接丟進背包
        if(e.getAction().equals(InventoryAction.MOVE_TO_OTHER_INVENTORY)){
            // Shift-clicks are cancelled for everyone, admins included.
            e.setCancelled(true);
        }

        // 玩家對GUI點擊的事件處理
        if(e.getCurrentItem() == null){
            // Clicks on slots with no item, no meta or no display name stop here without
            // cancelling.
            return;
        }
        if(e.getCurrentItem().getItemMeta() == null){
            return;
        }
        if(e.getCurrentItem().getItemMeta().getDisplayName()==null){
            return;
        }

        // 管理員可自由操作自己背包中的物品
        if(player.hasPermission("LuckyTreasure.admin") &&
                e.getRawSlot() > 53 && e.getRawSlot() < 90){
            // Only admins keep free use of their own inventory; for everyone else the click is
            // cancelled below.
            return;
        }
        e.setCancelled(true);

        // 點擊取代物品區域
        if(e.getRawSlot() > 8 && e.getRawSlot() < 45 ){
            if(!player.hasPermission("LuckyTreasure.admin")){
                return;
            }
            // 若為管理員 → 點擊GUI中的物品就可將物品移除
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL,100,0);

            // 將移除的取代物品資訊，儲存進Config
            List<String> replaceList = main.getConfig().getStringList("Replace_check");
            for(int i=0; i<replaceList.size(); i++){
                // Every case-insensitive match is removed, and i-- rechecks the entry shifted into
                // the freed index. For example, in [STONE, DIRT, stone], clicking STONE removes
                // index 0, checks DIRT, then removes "stone".
                if(replaceList.get(i).equalsIgnoreCase(typeSlot.get(player.getUniqueId()).get(e.getRawSlot()))){
                    replaceList.remove(i--);
                }
            }
            main.getConfig().set("Replace_check",replaceList);
            main.saveConfig();

            // 重新開啟GUI
            createReplaceInv(player,replacePage.get(player.getUniqueId()));
            player.openInventory(replaceInv.get(player.getUniqueId()));
        }

        // 上一頁
        if(e.getRawSlot() == 48){
            // 若為第一頁，則只重新開啟GUI
            int page = replacePage.get(player.getUniqueId());
            // Page 0 has nothing before it, so the same page is redrawn.
            if(page == 0){
                createReplaceInv(player,0);
                player.openInventory(replaceInv.get(player.getUniqueId()));
                return;
            }

            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL,100,0);
            // The page is stored before the rebuild because createReplaceInv takes the title and
            // last-page mark from replacePage, not from its argument.
            replacePage.put(player.getUniqueId(), page-1);
            createReplaceInv(player,page-1);
            player.openInventory(replaceInv.get(player.getUniqueId()));
        }

        // 下一頁
        if(e.getRawSlot() == 50){
            // 若為最後一頁，則只重新開啟GUI
            int page = replacePage.get(player.getUniqueId());
            // With 70 entries, pages 0 and 1 each fill 35 slots and clear the mark, and page 2 is
            // empty and records 2. A third next-click from page 0 therefore lands on the empty
            // page 2, and further clicks stay there.
            if(replaceMaxPage.get(player.getUniqueId())!=null &&
                    page>=replaceMaxPage.get(player.getUniqueId())){
                createReplaceInv(player,page);
                player.openInventory(replaceInv.get(player.getUniqueId()));
                return;
            }

            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL,100,0);
            replacePage.put(player.getUniqueId(), page+1);
            createReplaceInv(player,page+1);
            player.openInventory(replaceInv.get(player.getUniqueId()));
        }

        // 返回主目錄
        if(e.getRawSlot() == 7){
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_HARP,100,0);

            // 若為管理員，則開啟管理員的目錄
            if(player.hasPermission("LuckyTreasure.admin")){
                // Admins return to the admin menu, other players to the player menu.
                TRAdditional.createTR(player);
                player.openInventory(TRAdditional.getTr().get(player.getUniqueId()));
                return;
            }

            // 開啟一般玩家的目錄
            TRPlayerGUI.createTR(player);
            player.openInventory(TRPlayerGUI.getPlayerGUI().get(player.getUniqueId()));
            return;
        }

        // 關閉背包
        if(e.getRawSlot() == 8){
            player.playSound(player.getLocation(), Sound.BLOCK_CHEST_CLOSE,100,0);
            // Closing drops nothing from the maps, so the last built inventory stays stored.
            player.closeInventory();
            return;
        }
    }


    /**
     * count is the page index: the first count*35 entries are skipped and the next 35 fill slots
     * 9-43. For example, count 1 with 80 entries shows entries 36-70.
     */
    public static void createReplaceInv(Player player, int count){
        String page = String.valueOf(replacePage.get(player.getUniqueId())+1);
        Inventory playerInv = Bukkit.createInventory(null, 54,Message.get().getString("Replace_GUI_title").replace("%page%",page));

        AtomicInteger ItemCount = new AtomicInteger(0);
        AtomicInteger slot = new AtomicInteger(9);
        typeSlot.put(player.getUniqueId(), new HashMap<Integer, String>());
        for(String key : main.getConfig().getStringList("Replace_check")) {
            // Slot 44 means 35 items are placed, so every later key is passed over.
            if(slot.get()==44) continue;    // 本頁已滿
            // ItemCount counts only skipped and placed keys, so skipping ends after exactly
            // count*35 keys.
            if(count*35>ItemCount.get()){
                ItemCount.getAndIncrement();
                continue;
            }
            ItemStack itemStack = new ItemStack(Material.matchMaterial(key));
            // Materials whose stack has no meta, such as AIR, are shown as a barrier named with
            // the raw key.
            if(itemStack.getItemMeta()==null){
                itemStack = new ItemStack(Material.BARRIER);
                ItemMeta itemMeta = itemStack.getItemMeta();
                itemMeta.setDisplayName(Utils.color("&f"+key));

                ArrayList<String> lore = new ArrayList<String>();
                for(String keys : Message.get().getStringList("Replace_GUI_item_lore")){
                    lore.add(Utils.color(keys));
                }
                itemMeta.setLore(lore);
                itemStack.setItemMeta(itemMeta);
                playerInv.setItem(slot.get(),itemStack);
                // Stores the config key itself, so removing the entry later matches it exactly.
                // typeSlot holds, per player, what their most recently built page put at each slot.
                typeSlot.get(player.getUniqueId()).put(slot.get(),key);
                ItemCount.getAndIncrement();
                slot.getAndIncrement();
                continue;
            }

            ItemMeta itemMeta = itemStack.getItemMeta();
            ArrayList<String> lore = new ArrayList<String>();
            for(String keys : Message.get().getStringList("Replace_GUI_item_lore")){
                lore.add(Utils.color(keys));
            }

            itemMeta.setLore(lore);
            itemStack.setItemMeta(itemMeta);
            playerInv.setItem(slot.get(),itemStack);
            // Normal entries map their slot to the type name, which the removal in onClick
            // compares case-insensitively against the config list.
            typeSlot.get(player.getUniqueId()).put(slot.get(),String.valueOf(itemStack.getType()));
            ItemCount.getAndIncrement();
            slot.getAndIncrement();
        }

        // A page with free slots left is recorded as the last page. A page that fills exactly to
        // slot 43 clears the maximum, so the next-page button still moves on.
        if(slot.get()<44){
            // The recorded page comes from replacePage, so it matches count only when callers
            // store the page first.
            replaceMaxPage.put(player.getUniqueId(),replacePage.get(player.getUniqueId()));
        } else {
            replaceMaxPage.remove(player.getUniqueId());
        }

        // 下一頁按鈕
        ItemStack nextPage = new ItemStack(Material.BROWN_STAINED_GLASS_PANE);
        ItemMeta nextPageMeta = nextPage.getItemMeta();
        nextPageMeta.setDisplayName(Utils.color(Message.get().getString("GUI_next")));
        nextPage.setItemMeta(nextPageMeta);
        // Navigation sits at 48 and 50, which pageFilter leaves free; onClick matches these raw
        // slots.
        playerInv.setItem(50,nextPage);

        // 上一頁按鈕
        ItemStack previousPage = new ItemStack(Material.BROWN_STAINED_GLASS_PANE);
        ItemMeta previousPageMeta = previousPage.getItemMeta();
        previousPageMeta.setDisplayName(Utils.color(Message.get().getString("GUI_previous")));
        previousPage.setItemMeta(previousPageMeta);
        playerInv.setItem(48,previousPage);

        // 頁面裝飾板
        ItemStack filter = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta filterMeta = filter.getItemMeta();
        filterMeta.setDisplayName(" ");
        filter.setItemMeta(filterMeta);
        // Each filler has the display name " ", so onClick cancels clicks on it and takes no
        // action.
        for(int j=0; j<pageFilter.length; j++){
            playerInv.setItem(pageFilter[j],filter);
        }

        ItemStack back = new ItemStack(Material.ORANGE_STAINED_GLASS_PANE);
        ItemMeta backMeta = back.getItemMeta();
        backMeta.setDisplayName(Utils.color(Message.get().getString("Replace_GUI_back")));
        back.setItemMeta(backMeta);
        // Slot 7 returns to the main menu and slot 8 closes; onClick matches both by raw slot.
        playerInv.setItem(7,back);

        ItemStack close = new ItemStack(Material.RED_STAINED_GLASS_PANE);
        ItemMeta closeMeta = close.getItemMeta();
        closeMeta.setDisplayName(Utils.color(Message.get().getString("GUI_close")));
        close.setItemMeta(closeMeta);
        playerInv.setItem(8,close);

        // 將製造出來的Inv存入Map(replaceInv)
        replaceInv.put(player.getUniqueId(),playerInv);
    }
}
