/* Stand-in for the Bukkit API's InventoryHolder (the Minecraft server is served by no registry here). */
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
