/* Stand-in for the Bukkit API's EntityType (the Minecraft server is served by no registry here). */
package org.bukkit.entity;

public enum EntityType {
    ARMOR_STAND
}
