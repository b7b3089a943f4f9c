/* Stand-in for the Bukkit API's Listener (the Minecraft server is served by no registry here). */
package org.bukkit.event;

public interface Listener {
}
