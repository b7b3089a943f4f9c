/*
 * Builds and drives a paged 54-slot chest menu that shows the keys under the World section of the
 * world settings file, one paper item per world, and lets a player edit or delete those entries.
 * createWorldEdit lays out one page and stores it per player. onWorldEditClick recognizes that
 * stored inventory and then turns pages, cycles the selected lore line, deletes a world, or starts
 * an edit. A left click puts the player into editLine, and onEditLineChat takes the next chat
 * message as the new value; the X, Y and Z ranges take a second message through xUpper, yUpper and
 * zUpper. All state lives in static maps and lists keyed by player and shared by every instance.
 */
package me.almevex.luckytreasure.commands;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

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
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class TRWorld implements Listener 
{
	
	/**
	 * Set by the constructor and read by the static builder and both handlers; it supplies the
	 * main config and owns the scheduled tasks.
	 */
	private static LuckyTreasure main;

	public TRWorld(LuckyTreasure main)
	{
		TRWorld.main = main;
	}
	
	// for setup config
	private static DecimalFormat formatter = new DecimalFormat("##########.##");
	/**
	 * Latest menu built for each player; the click handler treats a click as belonging to this
	 * menu only when the clicked inventory equals this entry.
	 */
	private static Map<UUID, Inventory> worldEdit = new HashMap<UUID, Inventory>();
	/**
	 * Zero-based page each player is viewing; createWorldEdit and the handlers unbox it, so it
	 * must be filled before either runs.
	 */
	private static Map<UUID, Integer> worldPage = new HashMap<UUID, Integer>();
	/**
	 * Page index known to hold the end of the list, or absent while the last page built was full.
	 */
	private static Map<UUID, Integer> worldMaxPage = new HashMap<UUID, Integer>();
	private static Map<UUID, Map<Integer, String>> worldSlot = new HashMap<UUID, Map<Integer, String>>();
	/**
	 * World key that a pending chat edit writes to, stored by the left click.
	 */
	private static Map<UUID, String> whichWorld = new HashMap<UUID, String>();
	/**
	 * Index into each item's lore of the line selected for editing; it also picks the prompt and
	 * the chat case. Null means nothing is selected.
	 */
	private static Map<UUID, Integer> whichLine = new HashMap<UUID, Integer>();
	/**
	 * Players who sent a valid X lower value and whose next chat message sets Treasure_X; yUpper
	 * and zUpper do the same for Treasure_Y_Max and Treasure_Z.
	 */
	private static ArrayList<Player> xUpper = new ArrayList<Player>();
	private static ArrayList<Player> yUpper = new ArrayList<Player>();
	private static ArrayList<Player> zUpper = new ArrayList<Player>();
	/**
	 * Players whose next chat message is the first value for the selected line.
	 */
	private static ArrayList<Player> editLine = new ArrayList<Player>();
	/**
	 * Border slots filled with gray panes; 7, 8, 48 and 50 are left out because they hold the
	 * back, close, previous and next buttons.
	 */
	private static int[] pageFilter = {0, 1, 2, 3, 4, 5, 6, 45, 46, 47, 49, 51, 52, 53};
	
	/**
	 * Returns the live map itself, so callers can read or change a player's page.
	 */
	public static Map<UUID, Integer> getWorldPage()
	{
		return worldPage;
	}
	
	public static Map<UUID, Inventory> getWorldEdit()
	{
		return worldEdit;
	}
		
	/**
	 * Resets the player to the first page; call this before createWorldEdit, which unboxes this
	 * entry.
	 */
	public static void setDefaultPage(Player player)
	{
		worldPage.put(player.getUniqueId(), 0);
	}

	@EventHandler
	public void onWorldEditClick(InventoryClickEvent e)
	{
		// ignore clicks outside this GUI or on empty items
		Player player = (Player) e.getWhoClicked();
		// If no menu was built for this player, the stored entry is null and the check fails, so
		// the click passes through untouched.
		if (!e.getInventory().equals(worldEdit.get(player.getUniqueId()))) return;
		// Raw slots 0-53 are the menu itself; cancelling them stops items from being taken even
		// when the item has no name.
		if (e.getRawSlot() < 54) e.setCancelled(true);
		if (e.getCurrentItem() == null) return;
		if (e.getCurrentItem().getItemMeta() == null) return;
		if (e.getCurrentItem().getItemMeta().getDisplayName() == null) return;
		
		// Reached only for a named item, so this also cancels clicks on named items in the
		// player's own inventory below the menu.
		e.setCancelled(true);
		
		// Previous-page button. On page 0 the menu is rebuilt in place without a sound, which
		// refreshes the lore.
		if(e.getRawSlot() == 48)
		{
			int page = worldPage.get(player.getUniqueId());

			if (page == 0)
			{
				// reload page
				createWorldEdit(player, 0);

				player.openInventory(worldEdit.get(player.getUniqueId()));
				
				return;
			}
			
			player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 100, 0);
			worldPage.put(player.getUniqueId(), page-1);
			
			createWorldEdit(player, worldPage.get(player.getUniqueId()));
			player.openInventory(worldEdit.get(player.getUniqueId()));
		}
		
		// Next-page button. Once worldMaxPage says this page holds the end of the list, the page
		// is rebuilt instead of advanced; while it is unknown, the page advances, and building
		// that next page is what finds the end.
		if(e.getRawSlot() == 50)
		{
			int page = worldPage.get(player.getUniqueId());

			if (worldMaxPage.get(player.getUniqueId()) != null && page >= worldMaxPage.get(player.getUniqueId()))
			{
				// reload page
				createWorldEdit(player, worldPage.get(player.getUniqueId()));

				player.openInventory(worldEdit.get(player.getUniqueId()));
				
				return;
			}
		
			player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 100, 0);
			worldPage.put(player.getUniqueId(), page+1);
			
			createWorldEdit(player, worldPage.get(player.getUniqueId()));
			player.openInventory(worldEdit.get(player.getUniqueId()));
		}
		
		// Covers the world item slots; createWorldEdit fills at most 9-43.
		if (e.getRawSlot() > 8 && e.getRawSlot() < 45)
		{			
			if (e.getClick().equals(ClickType.SHIFT_RIGHT))
			{
				player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 100, 0);
				
				// Removes the whole World.<key> section, so every setting of that world goes with
				// it.
				WorldSet.get().set("World." + worldSlot.get(player.getUniqueId()).get(e.getRawSlot()), null);
				WorldSet.save();
				
				List<String> enableWorldList = main.getConfig().getStringList("Enable_world");
				
				for(int i = 0; i < enableWorldList.size(); i++)
				{
					// Decrementing i after a removal stops the element that shifted into index i
					// from being skipped; with [a, A, b] and key a, index 0 is removed, i returns
					// to 0 and the shifted A is removed too.
					if(enableWorldList.get(i).equalsIgnoreCase(worldSlot.get(player.getUniqueId()).get(e.getRawSlot()))) enableWorldList.remove(i--);
				}
				
				main.getConfig().set("Enable_world", enableWorldList);				
				// The custom display name lives in the main config, not the world settings file,
				// so it is cleared there as well.
				main.getConfig().set("World_name." + worldSlot.get(player.getUniqueId()).get(e.getRawSlot()), null);
				
				main.saveConfig();
				
				// Rebuilding the current page pulls the following worlds forward into the freed
				// slot.
				createWorldEdit(player, worldPage.get(player.getUniqueId()));
				player.openInventory(worldEdit.get(player.getUniqueId()));
				
				return;
			}
			
			if (e.getClick().equals(ClickType.LEFT))
			{
				if (whichLine.get(player.getUniqueId()) == null)
				{
					Utils.msgPlayer(player, "&cYou haven't select line yet!");
					
					player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 100, 0);
					
					return;
				}
				
				player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 100, 0);
				
				// The contains check keeps a single entry if the player left-clicks again before
				// typing.
				if (!editLine.contains(player)) editLine.add(player);
				// The target world is stored now because the menu closes and the chat handler only
				// has the player to go on.
				whichWorld.put(player.getUniqueId(), worldSlot.get(player.getUniqueId()).get(e.getRawSlot()));
				player.closeInventory();

				// Each case matches a selectable lore line; the title only tells the player what
				// to type, and onEditLineChat reads the value.
				switch(whichLine.get(player.getUniqueId()))
				{
					case 1:
						player.sendTitle("Custom world name", Utils.color("&aEnter a name"), 25, 10, 10);
						break;
					case 3:
						player.sendTitle("Half neg location", Utils.color("&aEnter an double"), 25, 10, 10);
						break;
					case 4:
						player.sendTitle("Neg location", Utils.color("&aEnter an double"), 25, 10, 10);
						break;
					case 6:
						player.sendTitle("Treasure-X lower set", Utils.color("&aEnter an integer"), 25, 10, 10);
						break;
					case 7:
						player.sendTitle("Treasure-Y set", Utils.color("&aEnter an integer"), 25, 10, 10);
						break;
					case 8:
						player.sendTitle("Treasure-Z lower set", Utils.color("&aEnter an integer"), 25, 10, 10);
						break;
					case 10:
						player.sendTitle("Range_X set", Utils.color("&aEnter an integer"), 25, 10, 10);
						break;
					case 11:
						player.sendTitle("Range_Z set", Utils.color("&aEnter an integer"), 25, 10, 10);
						break;
				}
				
				return;
			}
			
			if (e.getClick().equals(ClickType.RIGHT))
			{
				player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 100, 0);
				
				if (whichLine.get(player.getUniqueId()) == null)
				{
					whichLine.put(player.getUniqueId(), 1);
					createWorldEdit(player, worldPage.get(player.getUniqueId()));
					player.openInventory(worldEdit.get(player.getUniqueId()));
					
					return;
				}

				if (whichLine.get(player.getUniqueId()) == 1)
				{
					whichLine.put(player.getUniqueId(), 3);
					createWorldEdit(player, worldPage.get(player.getUniqueId()));
					player.openInventory(worldEdit.get(player.getUniqueId()));
					
					return;
				}

				if (whichLine.get(player.getUniqueId()) == 3)
				{
					whichLine.put(player.getUniqueId(), 4);
					createWorldEdit(player, worldPage.get(player.getUniqueId()));
					player.openInventory(worldEdit.get(player.getUniqueId()));
					
					return;
				}

				if (whichLine.get(player.getUniqueId()) == 4)
				{
					whichLine.put(player.getUniqueId(), 6);
					createWorldEdit(player, worldPage.get(player.getUniqueId()));
					player.openInventory(worldEdit.get(player.getUniqueId()));
					
					return;
				}

				if (whichLine.get(player.getUniqueId()) == 6)
				{
					whichLine.put(player.getUniqueId(), 7);
					createWorldEdit(player, worldPage.get(player.getUniqueId()));
					player.openInventory(worldEdit.get(player.getUniqueId()));
					
					return;
				}

				if (whichLine.get(player.getUniqueId()) == 7)
				{
					whichLine.put(player.getUniqueId(), 8);
					createWorldEdit(player, worldPage.get(player.getUniqueId()));
					player.openInventory(worldEdit.get(player.getUniqueId()));
					
					return;
				}

				if (whichLine.get(player.getUniqueId()) == 8)
				{
					whichLine.put(player.getUniqueId(), 10);
					createWorldEdit(player, worldPage.get(player.getUniqueId()));
					player.openInventory(worldEdit.get(player.getUniqueId()));
					
					return;
				}

				if (whichLine.get(player.getUniqueId()) == 10)
				{
					whichLine.put(player.getUniqueId(), 11);
					createWorldEdit(player, worldPage.get(player.getUniqueId()));
					player.openInventory(worldEdit.get(player.getUniqueId()));
					
					return;
				}

				if (whichLine.get(player.getUniqueId()) == 11)
				{
					whichLine.put(player.getUniqueId(), null);
					createWorldEdit(player, worldPage.get(player.getUniqueId()));
					player.openInventory(worldEdit.get(player.getUniqueId()));
					
					return;
				}
				
				// Any other value of whichLine leaves the selection unchanged.
				return;
			}
		}
		
		// Back button: opens the config menu built by TRAdditional for this player.
		if (e.getRawSlot() == 7)
		{
			player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_HARP, 100, 0);
			
			TRAdditional.createConfigInv(player);
			player.openInventory(TRAdditional.getConfigEdit().get(player.getUniqueId()));
			
			return;
		}
		
		if (e.getRawSlot() == 8)
		{
			player.playSound(player.getLocation(), Sound.BLOCK_CHEST_CLOSE, 100, 0);
			
			player.closeInventory();
			
			return;
		}
	}
	
	/**
	 * Builds a fresh page for the player and stores it in worldEdit without opening it; callers
	 * open it afterwards. count is the page whose worlds are listed, while the title reads
	 * worldPage, so callers pass the player's current page for both.
	 */
	public static void createWorldEdit(Player player, int count)
	{
		// worldPage must already hold an entry for the player, as set by setDefaultPage, since
		// it is unboxed. The title shows the page one-based, so page 0 reads "1".
		String page = String.valueOf(worldPage.get(player.getUniqueId()) + 1);
		
		Inventory playerInv = Bukkit.createInventory(null, 54, Message.get().getString("World_edit_GUI_title").replace("%page%", page));

		// The lambda below can only use effectively final locals, so the counters are
		// AtomicIntegers; ItemCount counts worlds seen and slot is the next free menu slot.
		AtomicInteger ItemCount = new AtomicInteger(0);
		AtomicInteger slot = new AtomicInteger(9);
		
		// A new slot map on each build drops entries from the previous page, so clicks resolve
		// only to worlds now shown.
		worldSlot.put(player.getUniqueId(), new HashMap<Integer, String>());
		
		// Worlds are laid out in the key order of the World section; forEach cannot stop early, so
		// once the page is full each remaining key just returns.
		WorldSet.get().getConfigurationSection("World").getKeys(false).forEach(world -> 
		{
			// page is full after slot 43
			if (slot.get() == 44) return;
			
			if (count * 35 > ItemCount.get()) // skip the items of earlier pages, 35 per page (slots 9-43)
			{
				ItemCount.getAndIncrement();
				
				return;
			}
			
			// Example: on page 2, count*35 is 70, so the first 70 worlds are skipped and the 71st
			// lands in slot 9.
			ItemStack worldValue = new ItemStack(Material.PAPER);
			ItemMeta worldValueMeta = worldValue.getItemMeta();
			
			worldValueMeta.setDisplayName(Utils.color("&6" + world));
			
			// The null check below decides whether this name or a placeholder is shown.
			String worldName = main.getConfig().getString("World_name." + world);
			
			// Stored values are fractions; with the pattern's two optional decimals, 0.5 shows as
			// 50 and 0.1234 as 12.34.
			String halfNeg = formatter.format(WorldSet.get().getDouble("World." + world + ".Half_Neg_location") * 100);  // fraction shown as percent
			String neg = formatter.format(WorldSet.get().getDouble("World." + world + ".Neg_location") * 100);  // fraction shown as percent
			// Bukkit's getInt returns 0 for a missing key, so an unset bound shows as 0 in the
			// lore.
			int xLower = WorldSet.get().getInt("World." + world + ".Treasure_X_lower");
			int xUpper = WorldSet.get().getInt("World." + world + ".Treasure_X");
			int zLower = WorldSet.get().getInt("World." + world + ".Treasure_Z_lower");
			int zUpper = WorldSet.get().getInt("World." + world + ".Treasure_Z");
			int yLower = WorldSet.get().getInt("World." + world + ".Treasure_Y");
			int yUpper = WorldSet.get().getInt("World." + world + ".Treasure_Y_Max");		
			int xRange = WorldSet.get().getInt("World." + world + ".Range_X");
			int zRange = WorldSet.get().getInt("World." + world + ".Range_Z");
						
			// Lore order fixes the indices whichLine uses: 0 is the header, 1 the custom name, 3
			// and 4 the percentages, 6 to 8 the X, Y and Z ranges, 10 and 11 the range values,
			// with blanks at 2, 5, 9 and 12.
			ArrayList<String> lore = new ArrayList<String>();
			
			lore.add(Utils.color(Message.get().getString("World_Edit_GUI_item_lore")));
			
			if(main.getConfig().get("World_name." + world) != null)
			{
				lore.add(Utils.color("&7Custom Name: " + worldName));
			}
			else
			{
				lore.add(Utils.color("&7Custom Name: &8Nothing"));
			}
			
			lore.add("");
			
			lore.add(Utils.color("&7Half_Neg_location: &b" + halfNeg + "%"));
			lore.add(Utils.color("&7Neg_location: &a" + neg + "%"));
			
			lore.add("");

			lore.add(Utils.color("&7X: &6" + xLower + "&7-&6" + xUpper));
			lore.add(Utils.color("&7Y: &6" + yLower + "&7-&6" + yUpper));
			lore.add(Utils.color("&7Z: &6" + zLower + "&7-&6" + zUpper));

			lore.add("");

			lore.add(Utils.color("&7Range_X: &6" + xRange));
			lore.add(Utils.color("&7Range_Z: &6" + zRange));

			lore.add("");

			
			// Footer lines from the messages file come after index 12, so they can never be
			// selected.
			for (String key : Message.get().getStringList("World_Edit_GUI_item_down_lore"))
			{
				lore.add(Utils.color(key));
			}
			
			// The selection is per player, not per world, so the same line is marked on every
			// world item of the page.
			if (whichLine.get(player.getUniqueId()) != null)
			{
				String newLine = lore.get(whichLine.get(player.getUniqueId()));
				lore.set(whichLine.get(player.getUniqueId()), Utils.color("&6➠ " + newLine));
			}
			
			worldValueMeta.setLore(lore);
			worldValue.setItemMeta(worldValueMeta);

			playerInv.setItem(slot.get(), worldValue);
			
			// worldSlot maps, per player, a GUI slot to the world key placed there. The click handler
			// uses it to know which world a left click or delete targets.
			worldSlot.get(player.getUniqueId()).put(slot.get(), world);
			
			// ItemCount also rises for placed worlds, but only the skip test reads it, and that
			// test stays false once placement has started.
			ItemCount.getAndIncrement();
			
			// Example: with exactly 35 worlds, page 0 ends with slot at 44, so no max page is
			// stored; page 1 then places nothing, leaves slot at 9 and records 1 as the max.
			slot.getAndIncrement();
		});

		// A max page is only recorded once a page is built with room left, meaning fewer than 35
		// worlds were shown. A full page clears it, so the next button keeps advancing.
		if (slot.get() < 44) worldMaxPage.put(player.getUniqueId(), worldPage.get(player.getUniqueId())); // last page reached
		else worldMaxPage.remove(player.getUniqueId());
		
		// Navigation and frame items are placed after the worlds and use only slots outside 9-44.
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

		// Gray panes carry a single-space name, so a click on them gets past the name checks and
		// is cancelled, but no slot branch matches it.
		for (int j = 0; j < pageFilter.length; j++)
		{
			playerInv.setItem(pageFilter[j], filter);
		}
		
		ItemStack back = new ItemStack(Material.ORANGE_STAINED_GLASS_PANE);
		ItemMeta backMeta = back.getItemMeta();
		backMeta.setDisplayName(Utils.color(Message.get().getString("World_edit_GUI_Back")));
		back.setItemMeta(backMeta);		
		
		playerInv.setItem(7, back);
		
		ItemStack close = new ItemStack(Material.RED_STAINED_GLASS_PANE);
		ItemMeta closeMeta = close.getItemMeta();
		closeMeta.setDisplayName(Utils.color(Message.get().getString("GUI_close")));
		close.setItemMeta(closeMeta);		
		
		playerInv.setItem(8, close);
		
		// A rebuilt page replaces the player's older inventory here, so the older one no longer
		// matches in the click handler.
		worldEdit.put(player.getUniqueId(), playerInv);
	}

	@EventHandler
	public void onEditLineChat(AsyncPlayerChatEvent e)
	{
		Player player = e.getPlayer();
		
		if (editLine.contains(player))
		{
			// Unboxing whichLine relies on the left click having set it before adding the player
			// to editLine.
			switch(whichLine.get(player.getUniqueId()))
			{
				case 1:
					// Cancelling keeps the typed value out of public chat.
					e.setCancelled(true);
					
					editLine.remove(player);
					
					main.getConfig().set("World_name." + whichWorld.get(player.getUniqueId()), e.getMessage());
					main.saveConfig();
					
					// The rebuild and reopen run on the server thread one tick later through the
					// scheduler, since this chat event can arrive on another thread.
					Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable()
	                {
	                    @Override
	                    public void run()
	                    {
	    					createWorldEdit(player, worldPage.get(player.getUniqueId()));
	    					player.openInventory(worldEdit.get(player.getUniqueId()));
	                    }	
	                }, 1);
					break;
				case 3:
					e.setCancelled(true);
					
					// The first parse only validates; on bad input the break leaves the player in
					// editLine, so their next message is tried again. The value is parsed again
					// when saved.
					try 
					{
						Double.parseDouble(e.getMessage());
					} 
					catch (NumberFormatException ex) 
					{
						Utils.msgPlayer(player, "&cPlease enter an double for half neg location");
						
						break;
					}
					
					editLine.remove(player);
					
					// Stored as typed, as a fraction; the menu multiplies by 100 for display, so
					// 0.25 shows as 25%.
					WorldSet.get().set("World." + whichWorld.get(player.getUniqueId()) + ".Half_Neg_location", Double.parseDouble(e.getMessage()));
					WorldSet.save();
					
					Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable()
	                {
	                    @Override
	                    public void run()
	                    {
	    					createWorldEdit(player, worldPage.get(player.getUniqueId()));
	    					player.openInventory(worldEdit.get(player.getUniqueId()));
	                    }	
	                }, 1);
					break;
				case 4:
					e.setCancelled(true);
					
					try 
					{
						Double.parseDouble(e.getMessage());
					} 
					catch (NumberFormatException ex) 
					{
						Utils.msgPlayer(player, "&cPlease enter an double for neg location");
						
						break;
					}

					editLine.remove(player);
					
					WorldSet.get().set("World." + whichWorld.get(player.getUniqueId()) + ".Neg_location", Double.parseDouble(e.getMessage()));
					WorldSet.save();
					
					Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable()
	                {
	                    @Override
	                    public void run()
	                    {
	    					createWorldEdit(player, worldPage.get(player.getUniqueId()));
	    					player.openInventory(worldEdit.get(player.getUniqueId()));
	                    }	
	                }, 1);
					break;
				case 6:
					e.setCancelled(true);
					
					try 
					{
						Integer.parseInt(e.getMessage());
					} 
					catch (NumberFormatException ex) 
					{
						Utils.msgPlayer(player, "&cPlease enter an integer for treasure X Lower");
						
						break;
					}
					
					// X takes two messages: this one saves the lower bound, and moving the player
					// from editLine to xUpper routes the next message to the upper-bound branch
					// below. The menu is reopened only after that second value arrives.
					player.sendTitle("Treasure-X upper set", Utils.color("&aEnter an integer"), 25, 10, 10);
					xUpper.add(player);
					editLine.remove(player);
					
					WorldSet.get().set("World." + whichWorld.get(player.getUniqueId()) + ".Treasure_X_lower", Integer.parseInt(e.getMessage()));
					WorldSet.save();
					
					break;
				case 7:
					e.setCancelled(true);
					
					try 
					{
						Integer.parseInt(e.getMessage());
					} 
					catch (NumberFormatException ex) 
					{
						Utils.msgPlayer(player, "&cPlease enter an integer for treasure Y");
						
						break;
					}
					
					// Y follows the same two-step flow, saving Treasure_Y as the lower bound and
					// waiting in yUpper for Treasure_Y_Max.
					player.sendTitle("Treasure-Y max set", Utils.color("&aEnter an integer"), 25, 10, 10);
					yUpper.add(player);
					editLine.remove(player);
					
					WorldSet.get().set("World." + whichWorld.get(player.getUniqueId()) + ".Treasure_Y", Integer.parseInt(e.getMessage()));
					WorldSet.save();
					
					break;
				case 8:
					e.setCancelled(true);
					
					try 
					{
						Integer.parseInt(e.getMessage());
					} 
					catch (NumberFormatException ex) 
					{
						Utils.msgPlayer(player, "&cPlease enter an integer for treasure Z Lower");
						
						break;
					}
					
					// Z lower bound is saved below; the upper bound comes through zUpper.
					player.sendTitle("Treasure-Z upper set", Utils.color("&aEnter an integer"), 25, 10, 10);
					zUpper.add(player);
					editLine.remove(player);
					
					WorldSet.get().set("World." + whichWorld.get(player.getUniqueId()) + ".Treasure_Z_lower", Integer.parseInt(e.getMessage()));
					WorldSet.save();
					
					break;
				case 10:
					e.setCancelled(true);
					
					try 
					{
						Integer.parseInt(e.getMessage());
					} 
					catch (NumberFormatException ex) 
					{
						Utils.msgPlayer(player, "&cPlease enter an integer for range X");
						
						break;
					}

					editLine.remove(player);
					
					// Range values are single integers and finish in one message, so the menu is
					// reopened right away.
					WorldSet.get().set("World." + whichWorld.get(player.getUniqueId()) + ".Range_X", Integer.parseInt(e.getMessage()));
					WorldSet.save();
					
					Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable()
	                {
	                    @Override
	                    public void run()
	                    {
	    					createWorldEdit(player, worldPage.get(player.getUniqueId()));
	    					player.openInventory(worldEdit.get(player.getUniqueId()));
	                    }	
	                }, 1);
					
					break;
				case 11:
					e.setCancelled(true);
					
					try 
					{
						Integer.parseInt(e.getMessage());
					} 
					catch (NumberFormatException ex) 
					{
						Utils.msgPlayer(player, "&cPlease enter an integer for range Z");
						
						break;
					}

					editLine.remove(player);
					
					WorldSet.get().set("World." + whichWorld.get(player.getUniqueId()) + ".Range_Z", Integer.parseInt(e.getMessage()));
					WorldSet.save();
					
					Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable()
	                {
	                    @Override
	                    public void run()
	                    {
	    					createWorldEdit(player, worldPage.get(player.getUniqueId()));
	    					player.openInventory(worldEdit.get(player.getUniqueId()));
	                    }	
	                }, 1);
					
					break;
			}

			// Any message from a player in editLine ends here, even when no case matched.
			return;
		}
		
		// Second message of the X pair; whichWorld still holds the world chosen by the left click.
		if (xUpper.contains(player))
		{
			e.setCancelled(true);
			
			try 
			{
				Integer.parseInt(e.getMessage());
			} 
			catch (NumberFormatException ex) 
			{
				Utils.msgPlayer(player, "&cPlease enter an integer for treasure X");
				
				// On bad input the player stays in xUpper, so the next message is tried again.
				return;
			}

			xUpper.remove(player);
			
			WorldSet.get().set("World." + whichWorld.get(player.getUniqueId()) + ".Treasure_X", Integer.parseInt(e.getMessage()));
			WorldSet.save();
			
			Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable()
            {
                @Override
                public void run()
                {
					createWorldEdit(player, worldPage.get(player.getUniqueId()));
					player.openInventory(worldEdit.get(player.getUniqueId()));
                }	
            }, 1);
			
			return;
		}
		
		// Second message of the Y pair, saved as Treasure_Y_Max.
		if (yUpper.contains(player))
		{
			e.setCancelled(true);
			
			try 
			{
				Integer.parseInt(e.getMessage());
			} 
			catch (NumberFormatException ex) 
			{
				Utils.msgPlayer(player, "&cPlease enter an integer for treasure Y Max");
				
				return;
			}

			yUpper.remove(player);
			
			WorldSet.get().set("World." + whichWorld.get(player.getUniqueId()) + ".Treasure_Y_Max", Integer.parseInt(e.getMessage()));
			WorldSet.save();
			
			Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable()
            {
                @Override
                public void run()
                {
					createWorldEdit(player, worldPage.get(player.getUniqueId()));
					player.openInventory(worldEdit.get(player.getUniqueId()));
                }	
            }, 1);
			
			return;
		}
	
		// Second message of the Z pair, saved as Treasure_Z.
		if (zUpper.contains(player))
		{
			e.setCancelled(true);
			
			try 
			{
				Integer.parseInt(e.getMessage());
			} 
			catch (NumberFormatException ex) 
			{
				Utils.msgPlayer(player, "&cPlease enter an integer for treasure Z");
				
				return;
			}

			zUpper.remove(player);
			
			WorldSet.get().set("World." + whichWorld.get(player.getUniqueId()) + ".Treasure_Z", Integer.parseInt(e.getMessage()));
			WorldSet.save();
			
			Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable()
            {
                @Override
                public void run()
                {
					createWorldEdit(player, worldPage.get(player.getUniqueId()));
					player.openInventory(worldEdit.get(player.getUniqueId()));
                }	
            }, 1);
			
			return;
		}
	}
}
