/*
 * Stand-in for the Bukkit API's ArmorStand (the Minecraft server is served by no registry here):
 * holograms are invisible armor stands that show their custom name.
 */
package org.bukkit.entity;

import org.bukkit.Location;

public class ArmorStand extends Entity {
    private boolean customNameVisible;
    private boolean gravity = true;
    private boolean visible = true;

    public ArmorStand(Location location) {
        super(location);
    }

    public void setCustomNameVisible(boolean flag) {
        customNameVisible = flag;
    }

    public void setGravity(boolean gravity) {
        this.gravity = gravity;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
