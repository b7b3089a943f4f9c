/*
 * Stand-in for the Bukkit API's Player (the Minecraft server is served by no registry here): one
 * object and one id per name; an op has every permission. What the player is sent or shown is
 * printed as "[NAME] text". Opening or closing an inventory fires InventoryCloseEvent for the one
 * it replaces. Sounds are not played.
 */
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender, InventoryHolder {
    private final Server server;
    private final String name;
    private final UUID uniqueId;
    private final boolean op;
    private final PlayerInventory inventory = new PlayerInventory();
    private Location location;
    private Inventory openInventory;
    private int experience;

    public Player(Server server, String name, boolean op, Location location) {
        this.server = server;
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.op = op;
        this.location = location;
    }

    @Override
    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        server.print("[" + name + "] " + title + " - " + subtitle);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    public Location getLocation() {
        return new Location(location.getWorld(), location.getX(), location.getY(), location.getZ());
    }

    public org.bukkit.World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location location) {
        this.location = location;
        return true;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    /** The chest inventory the player has open, or null. */
    public Inventory getOpenInventory() {
        return openInventory;
    }

    public void openInventory(Inventory inventory) {
        closeInventory();
        openInventory = inventory;
    }

    public void closeInventory() {
        if (openInventory != null) {
            InventoryCloseEvent event = new InventoryCloseEvent(this, openInventory);
            openInventory = null;
            server.getPluginManager().callEvent(event);
        }
    }

    public boolean performCommand(String command) {
        return server.dispatchCommand(this, command);
    }

    public void giveExp(int amount) {
        experience += amount;
    }

    public int getTotalExperience() {
        return experience;
    }
}
