/* Stand-in for the Bukkit API's InventoryAction (the Minecraft server is served by no registry here). */
package org.bukkit.event.inventory;

public enum InventoryAction {
    NOTHING, PICKUP_ALL, PICKUP_HALF, CLONE_STACK, MOVE_TO_OTHER_INVENTORY, PLACE_ALL, PLACE_ONE, PLACE_SOME
}
