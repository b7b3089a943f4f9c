/*
 * Stand-in for the Bukkit API's PlayerInventory (the Minecraft server is served by no registry
 * here): the player's own 36 slots; each added stack takes the first empty one.
 */
package org.bukkit.inventory;

import java.util.HashMap;

public class PlayerInventory extends Inventory {
    public PlayerInventory() {
        super(36, "Inventory");
    }

    /** Returns the stacks that found no empty slot, by their index in the arguments. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int slot = 0;
            while (slot < getSize() && getItem(slot) != null) slot++;
            if (slot < getSize()) setItem(slot, items[i]);
            else left.put(i, items[i]);
        }
        return left;
    }
}
