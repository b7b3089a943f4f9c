/*
 * Stand-in for the Bukkit API's Entity (the Minecraft server is served by no registry here): a
 * thing in a world with a custom name, kept by its world until removed.
 */
package org.bukkit.entity;

import org.bukkit.Location;

public class Entity {
    private final Location location;
    private String customName;

    public Entity(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return new Location(location.getWorld(), location.getX(), location.getY(), location.getZ());
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String name) {
        customName = name;
    }

    public void remove() {
        location.getWorld().getEntities().remove(this);
    }
}
