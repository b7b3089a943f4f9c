/*
 * Stand-in for the Bukkit API's InventoryClickEvent (the Minecraft server is served by no registry
 * here): a click of a player in the inventory view of a chest (the top inventory) above their own.
 */
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {
    private final Player whoClicked;
    private final Inventory top;
    private final Inventory clicked;
    private final int rawSlot;
    private final ClickType click;
    private final InventoryAction action;
    private final ItemStack current;
    private boolean cancelled;

    public InventoryClickEvent(Player whoClicked, Inventory top, Inventory clicked, int rawSlot, ClickType click, InventoryAction action, ItemStack current) {
        this.whoClicked = whoClicked;
        this.top = top;
        this.clicked = clicked;
        this.rawSlot = rawSlot;
        this.click = click;
        this.action = action;
        this.current = current;
    }

    public Player getWhoClicked() {
        return whoClicked;
    }

    /** The top inventory of the view. */
    public Inventory getInventory() {
        return top;
    }

    public Inventory getClickedInventory() {
        return clicked;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public ClickType getClick() {
        return click;
    }

    public boolean isLeftClick() {
        return click.isLeftClick();
    }

    public boolean isRightClick() {
        return click.isRightClick();
    }

    public InventoryAction getAction() {
        return action;
    }

    public ItemStack getCurrentItem() {
        return current;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
