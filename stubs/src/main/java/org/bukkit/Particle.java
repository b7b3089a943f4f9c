/* Stand-in for the Bukkit API's Particle (the Minecraft server is served by no registry here). */
package org.bukkit;

public enum Particle {
    VILLAGER_HAPPY
}
